/**
 * Stands in for the scanner-statistics server that ScanStats.SyncTask reports to (the code names
 * no host for it): it keeps what the install last registered or updated.
 */
package stats;

public final class StatsServer {

    private static boolean registered;
    private static int status;
    private static int count;

    private StatsServer() {
    }

    /** mode "0" registers the install; "1" updates its details. */
    public static synchronized void sync(String mode, int status, int count) {
        if ("0".equals(mode)) {
            registered = true;
        }
        StatsServer.status = status;
        StatsServer.count = count;
    }

    public static synchronized boolean isRegistered() {
        return registered;
    }
}
