package host;

/** The one host run shared by every test class in the JVM. */
public class TestHost {
    private static HostRun host;

    public static synchronized HostRun get() {
        if (host == null) {
            try {
                host = HostRun.start("jei,l2hostility,champions,apotheosis,autoleveling", 4);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }
}
