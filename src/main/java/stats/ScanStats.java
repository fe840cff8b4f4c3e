package stats;

import android.content.SharedPreferences;

import ie.welsavik.powerball.settings.LotteryApplication;

/**
 * Counts of the user's ticket scans.
 */
public abstract class ScanStats {

    private static int count;
    private static int lines;

    static {
        SharedPreferences prefs = LotteryApplication.getAppContext().getSharedPreferences("pref", 0);
        count = prefs.getInt("scan.stats.tickets", 0);
        lines = prefs.getInt("scan.stats.lines", 0);
    }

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

    public static int getTicketCount() {
        return count;
    }

    public static void incrementTickets() {
        count++;
    }

    /**
     * Keeps the counts for the next start.
     */
    public static void saveStats() {
        LotteryApplication.getAppContext().getSharedPreferences("pref", 0).edit()
                .putInt("scan.stats.tickets", count)
                .putInt("scan.stats.lines", lines)
                .apply();
    }
}
