package stats;

/**
 * Counts of the user's ticket scans.
 */
public abstract class ScanStats {

    private static int count;

    public static void setCount(int count) {
        ScanStats.count = count;
    }
}
