/*
 * getInstallTime reads the package's first-install time through LotteryApplication's context and
 * falls back to the current time. PurchaseCheckTask calls SubscriptionServer.check on AsyncTask's
 * worker thread and keeps the product ID and token it was given. On the main thread it returns
 * them with the status, so the listener gets the same pair that was checked.
 */
package purchases;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import ie.welsavik.powerball.settings.LotteryApplication;
import logging.AppLog;

/**
 * The install's age and the server check of a Play subscription.
 */
public abstract class DeviceUtils {

    /**
     * When the app was first installed, in milliseconds; now when the package cannot be read.
     */
    public static Long getInstallTime() {
        Context context = LotteryApplication.getAppContext();
        try {
            // firstInstallTime stays the same across app updates, so this measures the age of the
            // install, not of the current version.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error("cannot read install time: " + e);
            return System.currentTimeMillis();
        }
    }

    /**
     * Asks the subscription server about a product ID and purchase token (both null when Play
     * lists no subscription) and hands its state to the listener on the main thread.
     */
    public static class PurchaseCheckTask extends AsyncTask<String, Void, Integer> {

        private final ResultListener listener;
        private String productId;
        private String token;

        public PurchaseCheckTask(ResultListener listener) {
            this.listener = listener;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Needs at least two parameters, product ID then token; the fields are written here
            // and read in onPostExecute on the main thread.
            productId = params[0];
            token = params[1];
            return SubscriptionServer.check(productId, token);
        }

        @Override
        protected void onPostExecute(Integer status) {
            AppLog.log("subscription state from server: " + status);
            // The third argument is always 0L from this task.
            listener.onStatusResult(status, token, 0L, productId);
        }
    }
}
