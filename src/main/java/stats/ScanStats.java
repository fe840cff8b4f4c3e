package stats;

/**
 * Counts of the user's ticket scans.
 */
public abstract class ScanStats {

    private static int count;
    private static int lines;
    private static int winningTickets;
    private static long totalStake;

    public static void setCount(int count) {
        ScanStats.count = count;
    }

    /**
     * Adds the lines of one scanned ticket and returns the lines scanned in all.
     */
    public static int addLines(int scannedLines) {
        lines += scannedLines;
        return lines;
    }

    /**
     * Counts one more scanned ticket and returns the tickets scanned in all.
     */
    public static int addTicket() {
        count++;
        return count;
    }

    public static int getWinningTickets() {
        return winningTickets;
    }

    public static long getTotalStake() {
        return totalStake;
    }
}
