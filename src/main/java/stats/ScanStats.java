/*
 * Keeps scan counters in static fields for the whole process. The ticket and line counts are
 * loaded from the "pref" preferences when the class is first used and are written back only by
 * saveStats, so a change made without a later saveStats does not reach the next start. SyncTask
 * reads status and the ticket count on a background thread and passes them to StatsServer.
 */
package stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import ie.welsavik.powerball.settings.LotteryApplication;
import logging.AppLog;

/**
 * Counts of the user's ticket scans.
 */
public abstract class ScanStats {

    private static int count;
    private static int lines;

    static {
        SharedPreferences prefs = LotteryApplication.getAppContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
        count = prefs.getInt("scan.stats.tickets", 0);
        lines = prefs.getInt("scan.stats.lines", 0);
    }

    /**
     * The scanner's status for this user: 0 free; the billing checks set it.
     */
    private static int status;
    private static int winningTickets;
    private static long totalStake;

    public static void setCount(int count) {
        ScanStats.count = count;
    }

    /**
     * Adds the lines of one scanned ticket and returns the lines scanned in all.
     */
    public static int addLines(int scannedLines) {
        // Example: with 12 lines stored, a 3-line ticket gives 15; the sum stays in memory until
        // saveStats.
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
        // apply writes in the background; the keys match the ones read in the static block, so the
        // two must change together.
        LotteryApplication.getAppContext().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putInt("scan.stats.tickets", count)
                .putInt("scan.stats.lines", lines)
                .apply();
    }

    public static void setStatus(int status) {
        ScanStats.status = status;
    }

    /**
     * Sends this user's scanner details to the stats server: "0" registers the install, "1"
     * updates what it holds.
     */
    public static class SyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the mode, so execute needs at least one argument.
            AppLog.log("syncing scanner details, mode " + params[0]);
            StatsServer.sync(params[0], status, count);
            return null;
        }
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
