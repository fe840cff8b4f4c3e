package stats;

import android.os.AsyncTask;

import logging.AppLog;

/**
 * Counts of the user's ticket scans.
 */
public abstract class ScanStats {

    private static int count;

    /**
     * The scanner's status for this user: 0 free; the billing checks set it.
     */
    private static int status;

    public static void setCount(int count) {
        ScanStats.count = count;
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
            AppLog.log("syncing scanner details, mode " + params[0]);
            StatsServer.sync(params[0], status, count);
            return null;
        }
    }
}
