/*
 * Splash screen that syncs scanner stats with the server, may check Google Play purchases, then
 * loads the database while it shows progress, and finally opens the intro or the main screen. When
 * at least 15 minutes have passed since the stored install time, billing runs in this order:
 * setUpBilling, connectBilling, queryInAppPurchases, then querySubscriptions only when no one-time
 * purchase exists, then the purchase check task, whose status reports arrive in onStatusResult and
 * set the pro or free prefs. Loading runs only if a network is available. A 10-second timeout
 * posted after loadData starts routes on by itself unless the load finishes first or the activity
 * is destroyed.
 */
package ie.welsavik.powerball.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.prefs.AppPrefs;
import app.prefs.DrawSettings;
import app.ui.NetworkUtils;
import ads.AdManager;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;
import ui.ToastHelper;
import update.DatabaseUpdateTask;
import stats.ScanStats;
import purchases.DeviceUtils;
import purchases.ResultListener;

import logging.AppLog;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

public class LoadingActivity extends BaseActivity
        implements ResultListener {
    /**
     * Constant false, so the billing check in onCreate depends only on the app-age test.
     */
    private final boolean testMode = false;
    Context context = this;
    boolean busy = false;
    /**
     * Last state recorded by onStatusResult, with -1 meaning none yet. A state recorded on an
     * earlier report can override a later one.
     */
    int purchaseState = -1;
    int statusCount = 0;
    /**
     * Incremented on every onStatusResult call.
     */
    int updateCount = 0;
    /**
     * Reconnect attempts made so far; retryBillingConnection allows at most 3.
     */
    int retryCount = 0;
    private PackageInfo packageInfo;
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesListener;
    private FirebaseAnalytics analytics;
    private DatabaseUpdateTask dataLoadTask;
    /**
     * Set once a subscription query returns OK. After that, retryBillingConnection ends the
     * connection instead of reconnecting.
     */
    private boolean subscriptionChecked = false;
    /**
     * Main-thread handler that holds the load timeout, so the timeout can be removed by loadData's
     * onPostExecute and by onDestroy.
     */
    private final Handler handler = new Handler();
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // dataLoadTask is null only if loading never started. isFinishing stops a second route
            // once the activity is already going away.
            if (dataLoadTask != null && !isFinishing()) {
                // Timeout reached, cancel the task and show a toast
                Toast toast = ToastHelper.makeToast(LoadingActivity.this,
                        R.string.toast_database_connection_msg,
                        Toast.LENGTH_LONG,
                        true);
                toast.setGravity(Gravity.BOTTOM, 0, 300);
                toast.show();
                // cancel(false) asks the load to stop without interrupting its thread. The splash
                // then routes on right away instead of waiting for the data.
                dataLoadTask.cancel(false);
                routeToNextScreen();
                finish();
            }
        }
    };

    /**
     * The auto-renew branches only log. The product ID, token and this activity, as ResultListener,
     * go to PurchaseCheckTask.
     */
    private void verifySubscription(Purchase purch) {
        // Only the first product on the purchase is checked, so the product list must not be
        // empty.
        String productId = purch.getProducts().get(0);
        String purchaseToken = purch.getPurchaseToken();
        boolean autoRenew = purch.isAutoRenewing();

        AppLog.log("token found");
        AppLog.log("User is still subscribed to " + productId + " but need to check auto_renew status");
        if (!autoRenew) {
            AppLog.log("auto renew is false, checking expiry time on server");
        } else {
            AppLog.log("auto_renew is set to true - has not been cancelled");
        }
        AppLog.log("Checking purchase with productID, and token: " + productId);

        // The check runs with the real product ID and token. Its outcome is handled by
        // onStatusResult, this activity's ResultListener method.
        new DeviceUtils.PurchaseCheckTask(this).execute(productId, purchaseToken);
    }

    /**
     * Runs only after a successful billing connection. Every product of every returned purchase is
     * tested against the pro product ID, and each purchased match applies pro-for-life.
     */
    private void queryInAppPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                AppLog.log("Listing all purchase order IDs:");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (Purchase purchase : list) {
                        AppLog.log(purchase.getOrderId());

                        List<String> productIds = purchase.getProducts();
                        for (String productId : productIds) {
                            AppLog.log("Product: " + productId);
                            // The test runs per product, so a purchase with several products can
                            // log both the found and the not-found message.
                            if (productId.equals("powerball_pro_purchase_1.99")
                                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                AppLog.log("Pro one time purchase found");
                                applyProForLife();
                            } else {
                                AppLog.log("No pro one time purchase found");
                            }
                        }
                    }

                    // Only an empty list clears pro-for-life and goes on to subscriptions. A
                    // non-empty list with no pro product does neither, so no subscription check
                    // happens that launch.
                    if (list.size() == 0) {
                        AppLog.log("No one time purchases found");
                        applyNotProForLife();
                        querySubscriptions();
                    }
                } else {
                    // A non-OK response ends the flow here, with no subscription query and no
                    // reconnect.
                    AppLog.log("Problem checking purchases");
                }
            }
        });
    }

    /**
     * Reached only after an empty one-time purchase list.
     */
    private void querySubscriptions() {
        AppLog.log("Checking subscriptions");
        QueryPurchasesParams params2 = QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build();
        billingClient.queryPurchasesAsync(params2, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult2, List<Purchase> list2) {
                AppLog.log("Listing all subscription purchase order IDs:" + billingResult2.getResponseCode());
                // A non-OK response leaves subscriptionChecked false, so a later disconnect can
                // still start a reconnect.
                if (billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    subscriptionChecked = true;
                    if (list2 != null && list2.size() > 0) {
                        AppLog.log("subscription purchases found");

                        // With several subscriptions, only the first one is verified.
                        Purchase purch = list2.get(0);
                        verifySubscription(purch);
                    } else if (list2 != null && list2.size() == 0) {
                        AppLog.log("subscription list is empty");
                        // The empty-list and null-list branches both pass a null product and token
                        // to the check task, so the final state depends on what it reports back.
                        new DeviceUtils.PurchaseCheckTask(LoadingActivity.this).execute(null, null);
                    } else {
                        AppLog.log("subscription list is null");
                        new DeviceUtils.PurchaseCheckTask(LoadingActivity.this).execute(null, null);
                    }
                }
            }
        });

    }

    /**
     * Called when progress reaches 100. setRepeatCount(0) lets the looping Lottie animation finish
     * its current cycle instead of looping again. The animation and the title then fade from alpha
     * 1 to 0 together over 900 ms, while loadData waits 800 ms after the load ends before routing.
     */
    private void fadeOutSplash() {
        final LottieAnimationView animatedView = findViewById(R.id.loadingAnimation);
        final TextView title = findViewById(R.id.txt_app_name_third);

        animatedView.setRepeatCount(0);
        animatedView.resumeAnimation();
        // Create ObjectAnimator objects to change the alpha (transparency) of the views to 0
        ObjectAnimator animation = ObjectAnimator.ofFloat(animatedView, "alpha", 1f, 0f);
        ObjectAnimator titleAnimation = ObjectAnimator.ofFloat(title, "alpha", 1f, 0f);

        // Set the duration of the animations
        animation.setDuration(900);
        titleAnimation.setDuration(900);

        // Create an AnimatorSet to play the animations together
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animation, titleAnimation);

        // Start the animations
        animatorSet.start();
    }

    /**
     * fetchAndActivate runs asynchronously, so this returns at once and loading does not wait for
     * remote values. Binding the listener to the activity limits its callback to that activity's
     * lifetime.
     */
    public static void fetchRemoteConfig(Activity activity) {
        AppLog.log("getting remote values");
        LotteryApplication.remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> result) {
                if (result.isSuccessful()) {
                    // the fetched value is read but not acted upon
                    ((Boolean) result.getResult()).booleanValue();
                }
            }
        });
    }

    /**
     * Progress values reported by the load drive both the bar and the message. When the load
     * completes, it cancels the timeout, waits 800 ms, marks results as checked, routes on and
     * finishes.
     */
    private void loadData() {
        AppLog.log("loading data");
        dataLoadTask = new DatabaseUpdateTask(this) {
            @Override
            protected void onPostExecute(Void v) {
                // The load has ended, so its timeout no longer applies.
                handler.removeCallbacks(timeoutRunnable);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppPrefs.markResultsChecked(LoadingActivity.this);
                        routeToNextScreen();
                        finish();
                    }
                }, 800);
            }

            @Override
            protected void onProgressUpdate(Integer... intProgress) {
                // An empty progress array counts as 0, which shows the initial message.
                int progress = intProgress.length > 0 ? intProgress[0] : 0;
                updateProgress(progress);
                updateProgressMessage(progress);
            }
        };
        dataLoadTask.execute();
    }

    /**
     * Clears only the pro-for-life flag. The general pro flag is left as it was.
     */
    private void applyNotProForLife() {
        AppPrefs.setProForLifeVersion(LotteryApplication.getAppContext(), false);
        AppLog.log("is Not PRO For Life version");
    }

    /**
     * Sets both the pro-for-life and the pro flags, and raises draw settings to their maximum
     * limits.
     */
    private void applyProForLife() {
        if (analytics != null) {
            analytics.setUserProperty("app_version", "PRO");
        }
        AppPrefs.setProForLifeVersion(LotteryApplication.getAppContext(), true);
        AppPrefs.setProVersion(LotteryApplication.getAppContext(), true);
        // set max limits
        DrawSettings.setMaxLimits();
        AppLog.log("is PRO For Life version");
    }

    /**
     * Sets the pro flag but not pro-for-life, so a subscriber is not marked lifetime pro.
     */
    private void applyProSubscription() {
        if (analytics != null) {
            analytics.setUserProperty("app_version", "PRO");
        }
        AppPrefs.setProVersion(LotteryApplication.getAppContext(), true);
        // set max limits
        DrawSettings.setMaxLimits();

        // The probe blocks, so it runs off the main thread.
        new Thread(() -> {
            // The stats sync with "1" runs only if the server answers the probe.
            if (NetworkUtils.isServerReachable()) new ScanStats.SyncTask().execute("1");
        }).start();
        AppLog.log("is PRO version");
    }

    /**
     * Resets draw settings and scan status to 0. The stats sync here runs without a reachability
     * probe.
     */
    private void applyFreeVersion() {
        if (analytics != null) {
            analytics.setUserProperty("app_version", "FREE");
        }
        AppPrefs.setProVersion(LotteryApplication.getAppContext(), false);
        // reset draw settings
        DrawSettings.resetSettings();
        ScanStats.setStatus(0);
        // update server details
        new ScanStats.SyncTask().execute("1");
        AppLog.log("is NOT PRO version");
    }

    /**
     * Order matters here: analytics is created before any billing callback can call the apply
     * methods, and billing starts before the network check, so both run at the same time as
     * loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = this.getSharedPreferences("pref", 0);
        // Load view
        setContentView(R.layout.loading_screen);
        analytics = FirebaseAnalytics.getInstance(this);
        // 3,600,000 ms, so an analytics session times out after one hour of inactivity.
        analytics.setSessionTimeoutDuration(3600000);

        // Uses the pro flag stored on an earlier launch, because this launch's billing check has
        // not run yet.
        if (!AppPrefs.isProVersion(this)) {
            AdManager.INSTANCE.loadRewarded(this);
        }

        Configuration configuration = getResources().getConfiguration();
        Log.d("DeviceConfig", "Density: " + configuration.densityDpi + "dpi, Smallest width: " + configuration.smallestScreenWidthDp + "dp");

        // if first launch, register user on DB with default settings
        if (AppPrefs.isFirstLaunchNew(this)) {
            AppLog.log("First Launch - Registering user on DB for use of scanner");
            // register user on db
            // The probe blocks, so it runs off the main thread.
            new Thread(() -> {
                // The first-launch flag below is cleared before this background sync runs, whether
                // or not the server turns out to be reachable.
                if (NetworkUtils.isServerReachable()) new ScanStats.SyncTask().execute("0");
            }).start();
            // set flag
            AppPrefs.setFirstLaunchNew(this, false);
        } else { // every other launch, update settings on server
            AppLog.log("Updating user scanner details on DB");
            // Unlike the first-launch branch, this sync has no reachability probe.
            new ScanStats.SyncTask().execute("1");
        }
        Window window = getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// finally change the color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
// Check pro version only once at least 15 minutes have passed since the stored time
        Long lastInstallTime = DeviceUtils.getInstallTime();
        Date currentTime = new Date(System.currentTimeMillis());

        // Whole minutes since the stored install time, with the remainder dropped. For example,
        // 20.5 minutes gives 20, which is at least 15, so billing is set up. 14.9 minutes gives
        // 14, so the billing check is skipped on this launch.
        int totalAppAge = (int) ((TimeUnit.MILLISECONDS.toMinutes(currentTime.getTime() - lastInstallTime)));
        if (totalAppAge >= 15 || testMode) {
            AppLog.log("test mode on, always checking if pro or free version");
            // Set up a connection to Google Play Billing
            setUpBilling();
        }

        // get database
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // call firebase to get remote values/default values
                if (NetworkUtils.isNetworkAvailable()) {
                    // Called from the background thread, but the fetch only starts here. Its
                    // result is delivered later through the activity-bound listener.
                    LoadingActivity.fetchRemoteConfig(LoadingActivity.this);
                    // read pro version info
                    boolean pro = AppPrefs.isProVersion(LotteryApplication.getAppContext());
                    return true;
                }
                return false;

            }

            @Override
            protected void onPostExecute(Boolean result) {
                // With a network, loading starts and the 10-second timeout is posted right after.
                // Without one, a toast is shown and the splash routes on after 100 ms, so no data
                // is loaded.
                if (result) {
                    loadData();
                    // Start the Runnable with a timeout of 10 seconds (10000 milliseconds)
                    handler.postDelayed(timeoutRunnable, 10000);
                } else {
                    AppLog.log("showing connection error");
                    Toast toast = ToastHelper.makeToast(LoadingActivity.this,
                            R.string.toast_database_connection_msg,
                            Toast.LENGTH_LONG,
                            true);
                    toast.setGravity(Gravity.BOTTOM, 0, 300);
                    toast.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            routeToNextScreen();
                            finish();
                        }
                    }, 100);
                }
            }
        }.execute();

    }

    @Override
    protected void onDestroy() {
        // billingClient exists only when the app-age check passed, hence the null check before
        // ending its connection.
        super.onDestroy();
        // A splash that goes (recreated, say) neither times out nor routes on; a new one loads.
        handler.removeCallbacks(timeoutRunnable);
        if (dataLoadTask != null) {
            dataLoadTask.cancel(false);
        }
        if (billingClient != null) {
            billingClient.endConnection();
        }
        purchasesListener = null;
    }

    /**
     * Both the load-complete path and the timeout path call finish() right after this, so this
     * method only chooses which screen to start.
     */
    private void routeToNextScreen() {
        // Read version
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError("Error reading versionCode");
            e.printStackTrace();
        }
        AppPrefs.getWhatsNewVersion(this);

        // The "intro_shown" flag in the "intro" prefs decides between the intro and the main
        // screen. A missing flag counts as not shown.
        SharedPreferences settings = getSharedPreferences("intro", 0);
        boolean hasIntroBeenShown = settings.getBoolean("intro_shown", false);
        if (!hasIntroBeenShown) {
            AppLog.log("intro has not been shown, showing");
            Intent i;
            i = new Intent(this, AppIntroV2.class);
            startActivity(i);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            AppLog.log("intro has been shown, not showing");
            // Create intent to load main fragment activity
            Intent i = new Intent(this, MainFragmentActivity.class);
            Intent intent = getIntent();
            boolean fromResults = intent.getBooleanExtra("fromResults", false);
            boolean fromActivity = intent.getBooleanExtra("fromActivity", false);
            // These extras mean the splash was opened from another screen. Finishing returns to
            // that screen instead of starting a second main activity on top of it.
            if (fromResults || fromActivity) {
                finish();
            } else {
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * Called from onProgressUpdate and sets the bar value directly.
     */
    private void updateProgress(int i) {
        ((ProgressBar) findViewById(R.id.loading_screen_progress_horizontal_drawable)).setProgress(i);
    }

    /**
     * Only the exact values 30, 50, 60, 75 and 100 change the text. Any other value, for example
     * 45, shows the initial loading message again. Reaching 100 also starts the fade-out.
     */
    private void updateProgressMessage(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] messageText = new String[1];
                messageText[0] = getString(R.string.txt_loading_data_init);
                switch (progress) {
                    case 30:
                        messageText[0] = getString(R.string.txt_loading_data_local);
                        break;
                    case 50:
                        messageText[0] = getString(R.string.txt_loading_data_remote);
                        break;
                    case 60:
                        messageText[0] = getString(R.string.txt_loading_data_trend);
                        break;
                    case 75:
                        messageText[0] = getString(R.string.txt_loading_data_final);
                        break;
                    case 100:
                        messageText[0] = getString(R.string.txt_loading_data_final);
                        fadeOutSplash();
                        break;
                }
                ((TextView) findViewById(R.id.txt_app_name_third)).setText(messageText[0]);
            }
        });
    }

    /**
     * The update listener does nothing, because this screen only reads existing purchases. The
     * client uses the application context and enables pending purchases.
     */
    private void setUpBilling() {
        AppLog.log("Setting up billing (new)");
        purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

            }
        };

        billingClient = BillingClient.newBuilder(LotteryApplication.getAppContext())
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build();

        connectBilling();
    }

    /**
     * A failed setup and a lost connection both lead to retryBillingConnection, and a successful
     * setup starts the one-time purchase query.
     */
    void connectBilling() {
        AppLog.log("trying to establish connection");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    AppLog.log("connection established");
                    queryInAppPurchases();
                } else {
                    retryBillingConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                retryBillingConnection();
            }
        });

    }

    /**
     * For example, if setup fails four times, calls 1 to 3 reconnect while the state is
     * DISCONNECTED, and the fourth call (count 4) ends the connection. A state other than
     * DISCONNECTED also ends it at once.
     */
    void retryBillingConnection() {
        // check if a subscription query completed successfully already
        if (subscriptionChecked) {
            billingClient.endConnection();
            AppLog.log("no need to retry, a check has completed");
            return;
        }
        retryCount++;
        AppLog.log("retryCount:" + retryCount);
        if (retryCount <= 3 && billingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {
            AppLog.log("re-trying to establish connection");
            connectBilling();
        } else {
            billingClient.endConnection();
            AppLog.log("all tries gone. connection failed");
        }
    }

    /**
     * Reports from the check task are merged with purchaseState. A recorded 1 always wins. A
     * recorded 3 or 2 replaces anything except a new 1. A recorded 0 turns a new 4 into 0. For
     * example, 3 followed by 4 stays 3 and keeps pro, and 0 followed by 4 becomes 0, which only
     * logs and leaves the version unchanged.
     */
    @Override
    public void onStatusResult(int billingState, String purchaseToken, Long purchaseTime, String productId) {
        updateCount++;

        // a previously seen state can override the newly reported one
        if (purchaseState == 1) {
            billingState = 1;
        } else if (purchaseState == 3 && billingState != 1) {
            billingState = 3;
        } else if (purchaseState == 2 && billingState != 1) {
            billingState = 2;
        } else if (purchaseState == 0 && billingState == 4) {
            billingState = 0;
        }

        switch (billingState) {
            // Only logs; the version flags and purchaseState stay as they were.
            case 0:
                AppLog.log("State 0: Could not get details!");
                break;
            case 1:
                AppLog.log("State 1: Active");
                applyProSubscription();
                purchaseState = 1;
                break;
            case 2:
                AppLog.log("State 2: Cancelled");
                applyProSubscription();
                purchaseState = 2;
                break;
            case 3:
                // 3: Payment pending, was declined
                AppLog.log("State 3: Payment Pending, was declined");
                applyProSubscription();
                purchaseState = 3;
                break;
            // Applies the free version and also sets the on-hold flag.
            case 5:
                AppLog.log("State 5: Account on hold!");
                applyFreeVersion();
                AppPrefs.setSubscriptionOnHold(LotteryApplication.getAppContext(), true);
                purchaseState = 5;
                break;
            // Applies the free version but does not record -1, so an earlier recorded state still
            // counts on the next report.
            case -1:
                AppLog.log("State -1: No purchase found");
                // Need to set to free
                applyFreeVersion();
                break;
            case 4:
                AppLog.log("State 4: No subscription, expired!");
                applyFreeVersion();
                purchaseState = 4;
                break;
            // Any other state value is ignored.
            default:
        }
    }
}
