package host;

/** Boots the host run once for every test class: Surefire runs them all in one JVM and the host's state is global. */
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
