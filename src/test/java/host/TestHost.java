package host;

/** Boots the host run once per JVM, since all its state is global, and hands the same run to every test. */
public final class TestHost {
    private static HostRun host;

    private TestHost() {}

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
