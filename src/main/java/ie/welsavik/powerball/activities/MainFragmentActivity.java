/*
 * Runs the app's home screen. It picks a layout from the pro flag and remote config, builds the
 * toolbar menu and puts HomeFragment in frame_container. Other screens open as fragments on the
 * back stack, either directly or through a game-picker dialog. For non-pro users, ad setup waits
 * on the consent flow; it then loads an interstitial and either a native or a standard banner, and
 * falls back to an in-house upgrade banner when no native ad is available. Static fields
 * (instance, mainMenu, menuBuilder, analytics, nativeAd) are shared with fragments and later
 * instances. analytics must be set in onCreate before any handler logs an event.
 */
package ie.welsavik.powerball.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.results.AboutFragment;
import app.results.GameSelectFragment;
import app.results.HomeFragment;
import app.results.LotteryNumbersFragment;
import app.results.MyNumbersFragment;
import app.results.ResultsFragment;
import app.results.SettingsFragment2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.scanner.v2.ScannerV2MainActivity;
import ie.welsavik.powerball.settings.LotteryApplication;

import app.ui.NetworkUtils;
import logging.AppLog;
import app.prefs.AppPrefs;
import app.prefs.DrawSettings;
import app.ui.MainMenuPopup;
import app.ui.MenuPopupBuilder;
import ads.AdManager;
import lottery.stats.BallSets;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainFragmentActivity extends BaseActivity
{
    /**
     * Last interstitial this activity loaded. It is cleared when the ad is dismissed, fails to
     * show or fails to load; showing it goes through AdManager, which gets the same object in
     * onAdLoaded.
     */
    private InterstitialAd interstitialAd;
    /**
     * Standard banner, looked up only in createAdmobBanner. It stays null on the native-banner and
     * pro paths, which is why onPause, onResume and onDestroy check it before use.
     */
    private AdView adView;
    /**
     * The game-picker dialog shown last; each showGameSelectDialog call overwrites it.
     */
    private AlertDialog dialog;
    boolean adsEnabled = true;
    /**
     * Set only on the consent branch of onCreate. requestConsentInfo and onConsentInfoUpdated
     * dereference it, so they may run only after that branch.
     */
    private ConsentInformation consentInformation;
    /**
     * The "pref" preferences file, assigned in onCreate after setupHome has already run.
     */
    private SharedPreferences prefs;
    /**
     * Static, so toolbar calls from fragments reach the menu built by the latest onCreate. The
     * toolbar methods at the end of the class assume it is non-null.
     */
    public static MainMenuPopup mainMenu;
    /**
     * The items of mainMenu's overflow menu; HomeFragment picks which of them show.
     */
    public static MenuPopupBuilder menuBuilder;
    /**
     * The activity created last; fragments reach its toolbar through it.
     */
    public static MainFragmentActivity instance;
    boolean interstitialLoaded = false;
    /**
     * Guard against double taps on home buttons. onClickFeature clears it. Buttons that open a
     * screen directly set it back at once; dialog buttons get it back from the dialog's dismiss
     * listener. onStart and a back press with a non-empty stack also set it back.
     */
    boolean clickEnabled=true;
    /**
     * Assigned in onCreate. Every logEvent call in this class, including ad callbacks,
     * dereferences it.
     */
    public static FirebaseAnalytics analytics;
    /**
     * Static so an ad loaded by one instance can be shown by setupNativeBanner here or in a later
     * instance. Only loadNativeBanner replaces it, and it destroys the previous ad when it does.
     */
    public static NativeAd nativeAd;
    /**
     * Read from remote config in onCreate. It decides both the layout (activity_native_banner or
     * activity_container) and which banner initMobileAds sets up.
     */
    public static boolean useNativeBanners = true;
    /**
     * When true, openFragmentWithAnim skips its forward interstitial, so only back presses show
     * one. It also selects which analytics event names the interstitial callbacks use.
     */
    public static boolean showOnlyBackInterstitials = false;
    double unusedDelay = 0;
    private int unusedCount =1;
    private boolean  unusedFlag = false,spareFlag=false;
    /**
     * True when onCreate ran for a pro user and skipped ads. onResume uses it to start ads once if
     * pro status has since been lost.
     */
    private boolean wasProUser= false;
    /**
     * The banner listener raises bannerFailCount on each failure until it reaches this value, then
     * only logs. onAdLoaded resets the count to 0, and no reload is issued from that listener.
     */
    private int maxBannerRetries = 3;
    private int bannerFailCount = 0;
    /**
     * Bounds interstitial reloads after failures. Count 0 fails, becomes 1, reload; 1 fails,
     * becomes 2, reload; the third failure sees 2 < 2 false and stops. That makes three attempts
     * until a successful load resets the count.
     */
    private int maxInterstitialRetries = 2;
    private int interstitialFailCount = 0;

    // Makes sure the ads setup in initMobileAds() runs only once for this activity.
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);

    /**
     * Reached only from initMobileAds, and only when timesUsed is above zero.
     */
    private void setupInterstitial(){
        loadInterstitialAd();
    }

    /**
     * Fills nativeAdContainer with an in-house banner that opens UpgradeActivityV2. It is the
     * fallback on first launch, while consent is pending on first launch, when no native ad is
     * stored and when a native ad fails to load.
     */
    private void setupGoProBanner()
    {
        AppLog.debug("settin up go pro native banner in main fragment");

        LinearLayout backgroundLayout = findViewById(R.id.nativeAdContainer);
        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.native_ad_layout, null);
        ViewGroup.LayoutParams lp = backgroundLayout.getLayoutParams();
        backgroundLayout.setLayoutParams(lp);

        setViewMargins(adView, 0, 0, 0, 0);
        // Margins are raw pixels, not dp. The 2 here is two physical pixels of top gap on any
        // screen density.
        setViewMargins(backgroundLayout, 0, 2, 0, 0);
        adView.setLayoutParams(lp);

        TextView bodyAdText = adView.findViewById(R.id.ad_body);
        TextView adHeadline = adView.findViewById(R.id.ad_headline);

        AppCompatButton actionButton = adView.findViewById(R.id.ad_call_to_action);
        ImageView adIcon = adView.findViewById(R.id.ad_icon);



        bodyAdText.setText(getString(R.string.your_lottery_lucky_numbers_search));
        adHeadline.setText(getString(R.string.your_retro_lottery_app));
        actionButton.setText(getString(R.string.upgrade_lower_case));

        adIcon.setBackground(getDrawable(R.drawable.retro_noise));

        ImageView adFlagIcon = adView.findViewById(R.id.ad_flag_icon);
        adFlagIcon.setVisibility(View.GONE);

        adHeadline.setTextColor(getResources().getColor(R.color.textColorMiddle));
        bodyAdText.setTextColor(getResources().getColor(R.color.textColorMiddle));

        // Launches through current rather than this, so the upgrade screen starts from whichever
        // activity that field refers to at click time.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(current, UpgradeActivityV2.class);
                current.startActivity(intent);
            }
        });

        adView.setBackground(getDrawable(R.drawable.round_rect_shape2));

        // Clears any earlier banner first, so the container only ever holds the view added below.
        backgroundLayout.removeAllViews();

        AppLog.debug("adding native pro banner view");
        // Starts fully transparent and fades in over 1000 ms. While it fades, the container's
        // black44 background shows as a border, then switches to backgroundColour when the
        // animation ends.
        adView.setAlpha(0);
        backgroundLayout.addView(adView);
        backgroundLayout.setBackgroundColor(getResources().getColor(R.color.black44));

        // back layout (border)
        adView.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.backgroundColour));
            }
        });
    }


    /**
     * Shows the stored static native ad in nativeAdContainer. It is called from loadNativeBanner's
     * onAdLoaded and hands over to setupGoProBanner when nothing is stored.
     */
    private void setupNativeBanner()
    {
        AppLog.debug("settin up native banner in main fragment");

        LinearLayout backgroundLayout = findViewById(R.id.nativeAdContainer);

        if(nativeAd == null)
        {
           setupGoProBanner();
           return;
        }

        // Local copy, so the view is filled from the same object even if loadNativeBanner replaces
        // the static field meanwhile.
        NativeAd nativeAd = MainFragmentActivity.nativeAd;

        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.native_ad_layout, null);


        ViewGroup.LayoutParams layoutParams = backgroundLayout.getLayoutParams();
        backgroundLayout.setLayoutParams(layoutParams);

        setViewMargins(adView, 0, 0, 0, 0);
        // One pixel of top margin here, against two for the upgrade banner.
        setViewMargins(backgroundLayout, 0, 1, 0, 0);
        adView.setLayoutParams(layoutParams);

        // Binds the ad's assets and registers the ad with the view before the view is attached
        // below.
        populateNativeAdView(nativeAd, adView);

        backgroundLayout.removeAllViews();
        backgroundLayout.setVisibility(View.VISIBLE);
        AppLog.debug("adding native banner view");
        adView.setAlpha(0);
        // Background comes from the remote-config string "banner_bg_colour". Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse, which would abort this
        // setup.
        String bgColour = LotteryApplication.remoteConfig.getString("banner_bg_colour");
        adView.setBackground(new ColorDrawable(Color.parseColor(bgColour)));
        backgroundLayout.setBackgroundColor(getResources().getColor(R.color.black44));

        adView.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade, the container's colour switches from black44 to textColorMiddle,
                // so the one-pixel gap reads as a border line.
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.textColorMiddle));
            }
        });
        backgroundLayout.addView(adView);

    }

    private void setupSmartBanner(){
        this.createAdmobBanner();
    }

    /**
     * Replaces only when the back stack is empty, so a call made while a screen opened from home
     * is showing does not swap Home in under it. The "Home" tag is what onBackPressed looks up.
     */
    private void showHomeFragment()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() == 0) {
            // Home tag.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_container, new HomeFragment(), "Home");
            transaction.commit();
        }

        // Logged on every call, including calls where no transaction was made.
        analytics.logEvent("home_screen_open", null);
    }

    /**
     * Starts the scanner only when Play services report SUCCESS. An update-required status and any
     * other status each get their own toast, and the scanner is not opened.
     */
    private void checkPlayServicesAndStartScanner(String[] strGamesList)
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS)
        {
            startScanner();
        }
        else if(googleApiAvailability.isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
        {
            AppLog.debug("Google Play Services must be updated");
            Toast.makeText(this, "Google Play Services must be updated to use the Scanner", Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(this, "Google Play Services must be running to use the Scanner", Toast.LENGTH_LONG).show();
        }
    }

    // Native banners are allowed on every device.
    private boolean supportsNativeBanners()
    {
        return true;
    }

    /**
     * Opens LoadingActivity to refresh data when either game's stored prize time is at least 71
     * hours old and the last results check is at least an hour old. toHours truncates, so 70 h 59
     * min counts as 70 and does not trigger, while 72 h does. A missing prize key defaults to 0,
     * which gives hours since the epoch and so always passes the 71-hour test.
     */
    private void checkPrizeUpdate()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        long lastUpdate = AppPrefs.getResultsLastCheckTime(this);
        Date now = new Date(System.currentTimeMillis());
        TimeUnit unit = TimeUnit.MILLISECONDS;
        int hoursSinceUpdate = (int) unit.toHours(now.getTime() - lastUpdate);
        AppLog.debug("Hours since last update:" + hoursSinceUpdate);
        long megaUpdated = sharedPreferences.getLong("pref.update.mega.prize", 0L);
        long powerballUpdated = sharedPreferences.getLong("pref.update.powerball.prize", 0L);
        AppLog.debug("Mega last updated" + megaUpdated);
        int megaHours = (int) unit.toHours(now.getTime() - megaUpdated);
        int powerballHours = (int) unit.toHours(now.getTime() - powerballUpdated);
        AppLog.debug("difference Mega:" + megaHours);
        AppLog.debug("difference PB:" + powerballHours);

        // Both conditions must hold. For example, mega at 80 h but a results check 30 minutes ago
        // gives hoursSinceUpdate 0, and nothing starts.
        if ((megaHours >= 71 || powerballHours >= 71) && hoursSinceUpdate >= 1)
        {
            if (NetworkUtils.isNetworkAvailable())
            {
                Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                // Extra tells LoadingActivity it was started from here rather than at launch.
                intent.putExtra("fromActivity", true);
                startActivity(intent);
            }
            else if (NetworkUtils.isNetworkAvailable())
            {
                Toast.makeText(this, R.string.update_failed, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds mainMenu and menuBuilder and reshuffles the shared DrawSettings.drawList in place
     * before showing Home. Any other reader of that list sees the new order.
     */
    public void setupHome()
    {
        mainMenu = new MainMenuPopup(this);
        menuBuilder = mainMenu.createMenu();
        setupStatusBar();
        Collections.shuffle(DrawSettings.drawList);
        showHomeFragment();
    }

    /**
     * Forward navigation used by the game picker. For non-pro users, unless back-only mode is on,
     * AdManager is asked to show an interstitial before the fragment is swapped in.
     */
    public void openFragmentWithAnim(final Activity activity, final Fragment fragment, final String tag)
    {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(!AppPrefs.isProVersion(this) && !showOnlyBackInterstitials )
        {
            AdManager.INSTANCE.showInterstitial(this,"ad_shown_mainactivity",true,null);
        }

        Bundle bundle = new Bundle();
        bundle.putString("buttonPressed", tag);
        // Replaces any arguments the fragment already had with a bundle holding only
        // "buttonPressed", set to the tag.
        fragment.setArguments(bundle);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);


        // The replace runs from a timer thread with delay 0. commitAllowingStateLoss lets it go
        // through even if this activity's state was already saved while the interstitial was in
        // front; a plain commit would throw in that case.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                transaction.replace(R.id.frame_container, fragment, tag);
                // Pushed with a null name. Back pops it, and onBackPressed then decides whether to
                // show a back interstitial.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
                // One run only: cancelling ends the Timer's thread.
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 0);
    }

    /**
     * Direct navigation with no forward interstitial, committed at once on the caller's thread.
     * commit() throws if state has already been saved. Settings and About open this way, and
     * onBackPressed skips the back interstitial for those tags.
     */
    public void openFragment(Activity activity, Fragment fragment, String tag) {

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        beginTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        beginTransaction.replace(R.id.frame_container, fragment, tag);
        // Back-stack entry is named after the tag, whereas openFragmentWithAnim pushes unnamed
        // entries.
        beginTransaction.addToBackStack(tag);
        beginTransaction.commit();
    }

    /**
     * Used when a native ad has no icon: hides the icon view and moves the AdChoices container
     * with dp-based margins. At density 2.0 the margins become 40 px on the left and 260 px on the
     * right. The cast requires the container's parent to give it FrameLayout params, otherwise a
     * ClassCastException is thrown.
     */
    public void adjustIconLayout(LinearLayout adChoicesView,NativeAdView nativeAd)
    {
        float scale = getResources().getDisplayMetrics().density;
        int leftMargin = (int) (20.0f * scale);
        int rightMargin = (int) (scale * 130.0f);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adChoicesView.getLayoutParams();
        layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        adChoicesView.setLayoutParams(layoutParams);
        nativeAd.getIconView().setVisibility(View.GONE);
    }

    /**
     * Runs from every onResume, so the placeholder is set up again each time a pro user returns to
     * this screen.
     */
    private void checkProVersion()
    {
      if (AppPrefs.isProVersion(this))
        {
            this.setupAddButtonPlaceholder();
        }
    }

    /**
     * On first use, shows ScannerIntroV2 and stores firstStartScanner=false, so every later call
     * goes straight to ScannerV2MainActivity. The scanner is skipped while its static isResumed
     * flag is true, so a second copy is not stacked on a running one.
     */
    private void startScanner()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        boolean firstStartScanner = sharedPreferences.getBoolean("firstStartScanner", true);

        if (!firstStartScanner)
        {
            AppLog.debug("Not first use");
            if(!ScannerV2MainActivity.isResumed)
            {
                AppLog.debug("Starting scanner from MainFragmentActivity");
                Intent intent = new Intent(current, ScannerV2MainActivity.class);
                current.startActivity(intent);
            }
        }
        else
        {
            AppLog.debug("First use");
            final Intent introIntent = new Intent(this, ScannerIntroV2.class);
            // runOnUiThread runs at once when already on the UI thread, as it is from the click
            // handlers.
            runOnUiThread(new Runnable() {
                public void run() {
                    startActivity(introIntent);
                }
            });

            // apply() writes asynchronously; the in-memory value changes immediately, so a second
            // tap already sees false.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("firstStartScanner", false);
            editor.apply();
        }
    }

    /**
     * Reloads the native banner once it is older than the remote-config refresh interval; used
     * from onBackPressed. With an interval of 60 and a last load 90 seconds ago, 90 >= 60 and a
     * new ad is requested. An interval of 0 reloads on every back press.
     */
    public void refreshBannerIfNeeded()
    {
        if (useNativeBanners && !AppPrefs.isProVersion(this))
        {
            long refreshSeconds = LotteryApplication.remoteConfig.getLong("native_banner_refresh_seconds");
            long lastShown = AppPrefs.getBannerAdLastShown(this);
            // The time compared against is the request time that loadNativeBanner saves, not the
            // time the ad appeared.
            long secondDifference = (System.currentTimeMillis() - lastShown) / 1000L;

            AppLog.info("banner refresh rate: " + refreshSeconds);
            AppLog.info("Banner Ad second difference: " + secondDifference);
            if (secondDifference >= refreshSeconds)
            {
                analytics.logEvent("refreshing_banner", null);
                loadNativeBanner();
            }
        }
    }

    /**
     * Shows the standard banner for non-pro users and hides the whole container for pro users. The
     * pro check here uses the application context rather than the activity.
     */
    private void createAdmobBanner()
    {
        LinearLayout backgroundLayout = findViewById(R.id.nativeAdContainer);
        adView = findViewById(R.id.adView);

        if (!AppPrefs.isProVersion(LotteryApplication.getAppContext()))
        {
            AppLog.debug("is not Pro version - createAdmobBanner");
            if (backgroundLayout != null && backgroundLayout.getVisibility() == View.GONE)
            {
                backgroundLayout.setVisibility(View.VISIBLE);
            }
            // Hidden until onAdLoaded, so a failed request never leaves an empty banner frame on
            // screen.
            adView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                    Log.i("Ads", "onAdFailedToLoad");
                    analytics.logEvent("banner_admob_load_failed",null);
                    if(bannerFailCount<maxBannerRetries)
                    {
                        bannerFailCount++;
                    }
                    else
                    {
                        AppLog.debug("too many tries, not loading banner");
                    }

                }

                @Override
                public void onAdLoaded()
                {
                    bannerFailCount = 0;
                    adView.setVisibility(View.VISIBLE);
                }
            });

        }
        else
        {
            AppLog.debug("is Pro version - createAdmobBanner");
            backgroundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A back press with screens on the stack is swallowed with a toast while the app reports
     * loading. Otherwise it refreshes the banner if due, pops one entry, and shows a back
     * interstitial unless the fragment being removed is Settings, About or Help. With an empty
     * stack, the default back handling runs.
     */
    @Override
    public void onBackPressed()
    {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            clickEnabled=true;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("Home");
            fragment = getSupportFragmentManager().findFragmentByTag("Home");

            boolean wasLoading = LotteryApplication.isLoading();

            if(!wasLoading)
            {
                analytics.logEvent("back_to_home_from_fragment",null);
                this.refreshBannerIfNeeded();
                // The pop happens before the tag checks below, which rely on the removed fragment
                // reporting isRemoving().
                super.onBackPressed();

                // check if interstitial needs to be shown
                Fragment Settings = getSupportFragmentManager().findFragmentByTag("Settings");
                Fragment AboutFragment = getSupportFragmentManager().findFragmentByTag("About");
                Fragment Help = getSupportFragmentManager().findFragmentByTag("Help");

                boolean doNotShow = false;

                if(Settings!=null && Settings.isRemoving())
                {
                    doNotShow=true;
                }

                if(AboutFragment!=null && AboutFragment.isRemoving())
                {
                    doNotShow=true;
                }

                if(Help!=null && Help.isRemoving())
                {
                    doNotShow=true;
                }

                if(!doNotShow)
                {
                    AdManager.INSTANCE.showInterstitial(this,"ad_shown_mainactivity_back",true,null);
                }

            }
            else
            {
                Toast toast = Toast.makeText(this, "Please wait, loading...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Routes home-screen buttons, and only while clickEnabled is true. Results, My Numbers,
     * Generator and Stats open the picker with types 0, 1, 2 and 3 and leave the flag false until
     * the dialog is dismissed. Scanner, Settings, About and Donate act at once and set the flag
     * back themselves. For an id not listed, the flag stays false until onStart or a back press.
     */
    public void onClickFeature(View view)
    {
        AppLog.debug("button pressed");
        int id = view.getId();
        // Order matters: the picker passes these indexes on, and Stats maps 0 to "powerball" and 1
        // to "mega".
        String[] gameNames= {getString(R.string.powerball) , getString(R.string.mega)};

        if(clickEnabled)
        {
            clickEnabled=false;
            switch (id)
            {
                case R.id.scanner_btn:
                    analytics.logEvent("scanner_opened_from_home",null);
                    checkPlayServicesAndStartScanner(gameNames);
                    clickEnabled=true;
                    return;
                case R.id.stats_btn:
                    showGameSelectDialog(3,gameNames);
                    return;
                case R.id.results_btn:
                    showGameSelectDialog(0,gameNames);
                    return;
                case R.id.PB_generator_btn:
                    showGameSelectDialog(2,gameNames);
                    return;
                case R.id.my_numbers_btn:
                    showGameSelectDialog(1,gameNames);
                    return;
                case R.id.settings_btn:
                    analytics.logEvent("settings_opened_from_home",null);
                    this.openFragment(getCurrent(), new SettingsFragment2(), "Settings");
                    clickEnabled=true;
                    return;
                case R.id.about_btn:
                    analytics.logEvent("about_opened_from_home",null);
                    this.openFragment(getCurrent(), new AboutFragment(), "About");
                    clickEnabled=true;
                    return;
                case R.id.donate_btn:

                    Intent intent = new Intent(current, UpgradeActivityV2.class);
                    current.startActivity(intent);
                    clickEnabled=true;
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 82 is KeyEvent.KEYCODE_MENU. The key is consumed even when the menu cannot open.
        if (i == 82) {

            AppLog.debug("pressing menu btn");
            if(mainMenu!=null && LotteryApplication.isAppVisible())
            {
                mainMenu.openMenu();
            }
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * Setup runs in this order: layout, static instance, status bar, analytics, remote-config
     * flags, final layout, home and menu, then either the consent path or a direct ad start. The
     * launch count is raised last, so on the very first launch initMobileAds reads timesUsed 0. It
     * then shows the upgrade banner and loads no interstitial; from the second launch it loads
     * real ads.
     */
    @Override public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        AppLog.debug("fragment activity onCreate(Main)");
        setContentView(R.layout.activity_container);

        // Published before any fragment is created, so fragments can reach the toolbar methods
        // through it.
        instance = this;
        LotteryApplication.setupActivity(this);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusBarColour));

        Collections.shuffle(DrawSettings.drawList);

        analytics=FirebaseAnalytics.getInstance(this);

        useNativeBanners = LotteryApplication.remoteConfig.getBoolean("use_native_banners_live");
        showOnlyBackInterstitials  = LotteryApplication.remoteConfig.getBoolean("show_only_back_interstitials");
        AppLog.debug("show only back:" + showOnlyBackInterstitials);
        AppLog.debug("show back interstitials is set to "+ showOnlyBackInterstitials);

        if(!supportsNativeBanners())
        {
            useNativeBanners = false;
        }

        // Only non-pro users with native banners enabled get the native layout; every other case
        // uses activity_container.
        if(!AppPrefs.isProVersion(this))
        {
            if(useNativeBanners)
            {
                AppLog.debug("using native ads");
                setContentView(R.layout.activity_native_banner);
            }
            else
            {
                AppLog.debug("not using native ads");
                setContentView(R.layout.activity_container);
            }
        }
        else
        {
            AppLog.debug("not using native ads");
            setContentView(R.layout.activity_container);
        }


        // setupHome already builds the menu and shows Home. The lines below build a new menu over
        // it and call showHomeFragment again, which replaces only while the back stack is empty.
        setupHome();

        prefs = getSharedPreferences("pref", MODE_PRIVATE);
        boolean consentEnabled = LotteryApplication.remoteConfig.getBoolean("consent_enabled");
        mainMenu = new MainMenuPopup(this);
        menuBuilder = mainMenu.createMenu();

        showHomeFragment();


        // The consent form is used only when remote config enables it and the user is not pro. Ads
        // start at once if consent already allows requests; otherwise only after the consent
        // update and form.
        if(consentEnabled && !AppPrefs.isProVersion(this))
        {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().
                    setTagForUnderAgeOfConsent(false).build();


            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            AppLog.debug("Free user");
            if(consentInformation.canRequestAds())
            {
                AppLog.debug("Can request ads");
                initMobileAds();
            }
            else
            {
                AppLog.debug("Cannot request ads");

                int timesUsed = AppPrefs.getTimesUsed(this);
                // On first launch the upgrade banner fills the ad slot while consent is still
                // being requested; both branches request consent the same way.
                if(timesUsed==0) {
                    setupGoProBanner();
                    SharedPreferences preferences = this.getSharedPreferences("pref", MODE_PRIVATE);
                    requestConsentInfo(params);
                }
                else
                {
                    requestConsentInfo(params);
                }
            }
        }
        else
        {
            if(!AppPrefs.isProVersion(this))
            {
                AppLog.debug("Free user");
                initMobileAds();
            }
            else
            {
                AppLog.debug("PRO user");
                // Remembered so onResume can start ads if pro status is later lost while this
                // instance is alive.
                wasProUser = true;
            }
        }


        // Counts launches of this activity. initMobileAds and the consent branch read the value
        // before this increment.
        int timesUsed = AppPrefs.getTimesUsed(this) +1;
        AppPrefs.setTimesUsed(this,timesUsed);
    }

    @Override
    protected void onDestroy() {
        AppLog.debug("fragment activity onDestroy(Main)");
        // Releases whatever LotteryApplication holds for the activity before the banner is
        // destroyed.
        LotteryApplication.release();
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
        AppLog.debug("fragment activity onPause(Main)");
    }

    /**
     * Builds a picker listing both games, titled by dialogType (0 results, 1 my numbers, 2
     * generator, 3 stats, 4 scanner). The chosen index goes to setSelectedIndex before the
     * matching screen opens with a forward interstitial. Any dismissal, including by back or by
     * tapping outside, sets clickEnabled back.
     */
    private void showGameSelectDialog(final int dialogType, String[] gameNames)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Base_Theme_Powerball));
        String title = getString(R.string.select_a_game);

        switch (dialogType) {
            case 0:
                title = getString(R.string.results_select_a_game);
                break;
            case 1:
                title = getString(R.string.my_numbers_select_a_game);
                break;
            case 2:
                title = getString(R.string.main_generator_select_a_game);
                break;
            case 3:
                title = getString(R.string.main_stats_select_a_game);
                break;
            case 4:
                title = getString(R.string.main_scanner_select_a_game);
                break;
        }

        builder.setItems(gameNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                setSelectedIndex(i);
                if (dialogType != 0)
                {
                    if (dialogType == 1)
                    {
                        openFragmentWithAnim(getCurrent(), new MyNumbersFragment(), "Saved Numbers");
                        analytics.logEvent("saved_nums_opened_from_home",null);
                        dialogInterface.dismiss();
                    }
                    else if (dialogType != 2)
                    {
                        if (dialogType != 3) {
                            if (dialogType == 4)
                            {
                                startScanner();
                                dialogInterface.dismiss();
                            }
                        }
                        else
                        {
                            // Stats also sets the shared ball-set name: index 1 is "mega" and
                            // index 0 is "powerball".
                            if (i == 1)
                            {
                                BallSets.POWERBALL_BALLSET = "mega";
                            }
                            else if (i == 0)
                            {
                                BallSets.POWERBALL_BALLSET = "powerball";
                            }
                            openFragmentWithAnim(getCurrent(), new GameSelectFragment(), "Stats");
                            analytics.logEvent("stats_opened_from_home",null);
                            dialogInterface.dismiss();
                        }
                    }
                    else
                    {
                        openFragmentWithAnim(getCurrent(), new LotteryNumbersFragment(), "Generator");
                        analytics.logEvent("generator_opened_from_home",null);
                        dialogInterface.dismiss();
                    }
                }
                else
                {
                    openFragmentWithAnim(getCurrent(), new ResultsFragment(), "Results");
                    analytics.logEvent("results_opened_from_home",null);
                    dialogInterface.dismiss();
                }
            }
        });

        builder.setTitle(title);
        dialog = builder.create();
        dialog.show();
        // Set after show(); this still works because dismissal can only happen later, on a user
        // action.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                clickEnabled=true;
            }
        });
    }

    /**
     * Runs after the consent form closes or is not needed. An error is only logged, and ads still
     * start if consent now allows requests. initMobileAds ignores repeat calls, so this is safe to
     * reach more than once.
     */
    private void onConsentInfoUpdated(FormError consentError)
    {
        if (consentError != null)
        {
            String errorMesage = (String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
            Log.w("ContentValues", errorMesage);
        }


        if(consentInformation.canRequestAds())
        {
            // Initialize the Mobile Ads SDK.
            initMobileAds();
        }

        int dialogCount = prefs.getInt("terms_dialog", 0);

    }

    /**
     * Shows the consent form only when the consent library says one is required; either way the
     * callback goes to onConsentInfoUpdated.
     */
    private void requestConsentUpdate()
    {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, (ConsentForm.OnConsentFormDismissedListener) consentError -> onConsentInfoUpdated(consentError));
    }

    /**
     * Registers the headline, body, call-to-action and icon views, then fills them from the ad. If
     * the ad or its headline is null, nothing is filled and the ad is not attached to the view. A
     * missing body or call-to-action is made INVISIBLE rather than GONE, so the layout keeps its
     * space.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView)
    {
        AppLog.debug("populating");
        LinearLayout adChoicesContainer = adView.findViewById(R.id.adChoicesContainer);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        if (nativeAd != null && nativeAd.getHeadline() != null)
        {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            // Headlines longer than 20 characters get the smaller dimension. getDimension returns
            // pixels, and setTextSize unit 0 is COMPLEX_UNIT_PX, so the size is applied as is.
            if (nativeAd.getHeadline().length() > 20)
            {
                ((TextView) adView.getHeadlineView()).setTextSize(0, getResources().getDimension(R.dimen.banner_headline_shrink_size));
            }

            if (nativeAd.getBody() == null)
            {
                AppLog.debug("body is null");
                adView.getBodyView().setVisibility(View.INVISIBLE);
            }
            else
            {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null)
            {
                AppLog.debug("call to action is null");
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            }
            else
            {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                // Call-to-action texts over 13 characters get the smaller button size, in pixels
                // as above.
                if (nativeAd.getCallToAction().length() > 13)
                {
                    ((Button) adView.getCallToActionView()).setTextSize(0, getResources().getDimension(R.dimen.banner_cta_button_shrink_size));
                }
            }

            if (nativeAd.getIcon() == null)
            {
                AppLog.debug("icon is null");
                adjustIconLayout(adChoicesContainer, adView);
            }
            else
            {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // Attaching the ad last, after every asset view is set, lets the SDK track clicks and
            // impressions on those views.
            adView.setNativeAd(nativeAd);
        }

    }

    /**
     * Sets margins in pixels. It changes nothing when the view's params are not
     * MarginLayoutParams, including when the view has no params at all.
     */
    public static void setViewMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    /**
     * Initialises the AdMob SDK and sets up the interstitial and banner ads.
     * Only the first call on this activity instance does anything.
     */
    private void initMobileAds()
    {
        // getAndSet makes only the first call run setup, even though onCreate, the consent
        // callback and onResume can all call this.
        if (adsInitStarted.getAndSet(true))
        {
            return;
        }

        // The completion callback only logs each adapter's status. The ad loads below start
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("AdmobInfo", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });
        // Set the volume used by video ads.
        MobileAds.setAppVolume(0.015f);

        AppLog.debug("Use native banners? "+ useNativeBanners);

        int timesUsed = AppPrefs.getTimesUsed(this);
        // A launch count of 0 means this is the first launch: no interstitial, and the upgrade
        // banner instead of an ad banner.
        if(timesUsed>0)
        {
            setupInterstitial();

            AppLog.debug("use native banner value:" +useNativeBanners);
            if(useNativeBanners)
            {
                AppLog.debug("true - setting up native banner");
                loadNativeBanner();
            }
            else
            {
                AppLog.debug("false - setting up smart banner");
                setupSmartBanner();
            }
        }
        else
        {
            setupGoProBanner();

        }
    }

    /**
     * Fetches the consent status. On success it goes on to the consent form; on failure it only
     * logs, so ads are not started from this path.
     */
    private void requestConsentInfo(ConsentRequestParameters params)
    {
        consentInformation.requestConsentInfoUpdate(this, params, () -> requestConsentUpdate(), (ConsentInformation.OnConsentInfoUpdateFailureListener) consentError -> logConsentError(consentError));
    }

    private static void logConsentError(FormError consentError)
    {
        String errorMesage = (String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
        Log.w("ContentValues", errorMesage);
    }

    /**
     * Checks run on every return to the screen: the pro placeholder, a possible data refresh,
     * resuming the banner, and starting ads for a user who was pro when onCreate ran but no longer
     * is.
     */
    @Override protected void onResume()
    {
        AppLog.debug("Main fragment started");
        super.onResume();
        checkProVersion();
        checkPrizeUpdate();

        if(adView!=null)
        {
            adView.resume();
        }

        if(!AppPrefs.isProVersion(this))
        {
            if(wasProUser)
            {
                AppLog.debug("was pro user oncreate but not anymore");
                initMobileAds();
                // Cleared so a later resume does not try again; initMobileAds would ignore it
                // anyway.
                wasProUser = false;
            }
        }

        AppLog.debug("fragment activity onResume(Main)");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set back here as well, so a button left disabled, for example after leaving for another
        // activity, works again on return.
        clickEnabled=true;
        AppLog.debug("fragment activity onStart(Main)");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.debug("fragment activity onStop(Main)");
    }

    /**
     * Loads an interstitial and hands it to AdManager, which shows it. After a dismissal the next
     * one loads at once, so one is normally ready. Failures retry up to maxInterstitialRetries
     * times in a row.
     */
    public void loadInterstitialAd() {

        AppLog.debug("loading ad in MainFragment");
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id is a literal passed straight to the SDK.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("admob", loadAdError.toString());
                interstitialLoaded = true;
                if(interstitialFailCount<maxInterstitialRetries) {
                    interstitialFailCount++;
                    interstitialAd = null;
                    loadInterstitialAd();
                }

                // Runs after the retry has been started, so AdManager and the field are cleared
                // while the new request is still pending.
                AdManager.INSTANCE.clearInterstitialAd();
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
            {
                AdManager.INSTANCE.updateInterstitialAd(interstitialAd);
                MainFragmentActivity.this.interstitialAd = interstitialAd;
                MainFragmentActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        AppLog.debug("ad has been closed");
                        // Cleared first so AdManager does not try to show an ad that has already
                        // been used.
                        AdManager.INSTANCE.clearInterstitialAd();

                        // If the app went to the background while the ad was up, this activity is
                        // started again through BaseActivity.current to bring it back.
                        if(!LotteryApplication.isAppVisible())
                        {
                            AppLog.debug("application visible: false");
                            Intent intent = new Intent(BaseActivity.current, MainFragmentActivity.class);
                            startActivity(intent);
                        }

                        Log.d("admob", "Ad dismissed fullscreen content.");
                        MainFragmentActivity.this.interstitialAd = null;
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.e("admob", "Ad failed to show fullscreen content.");
                        AdManager.INSTANCE.clearInterstitialAd();
                        MainFragmentActivity.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d("admob", "Ad recorded an impression.");
                        // Group 1 means forward and back interstitials, group 2 back-only, as set
                        // by the remote-config flag.
                        if(!showOnlyBackInterstitials)
                        {
                            analytics.logEvent("group1_ad_impression", null);
                        }
                        else
                        {
                            analytics.logEvent("group2_ad_impression", null);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d("admob", "Ad showed fullscreen content.");

                    }

                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d("admob", "Ad was clicked.");

                        if(!showOnlyBackInterstitials)
                        {
                            analytics.logEvent("home_fwd_back_ad_click", null);
                        }
                        else
                        {
                            analytics.logEvent("home_back_only_ad_click", null);
                        }
                    }
                });

                Log.i("admob", "onAdLoaded");
                // A success resets the retry budget, so the next failure again gets up to two
                // reloads.
                interstitialFailCount = 0;
            }
        });
    }

    /**
     * Requests one native ad with the application context. A loaded ad is kept only while the app
     * is visible; otherwise it is destroyed and the stored ad is left as it was. The AdListener
     * then shows the stored ad, or the upgrade banner when loading fails.
     */
    public void loadNativeBanner()
    {
        AdLoader.Builder builder = new AdLoader.Builder(LotteryApplication.getAppContext(), "YOUR_NATIVE_AD_UNIT_ID");
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener()
        {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd)
            {
                if(!LotteryApplication.isAppVisible())
                {
                    AppLog.debug("native banner ad not loading - application not visible");
                    nativeAd.destroy();
                    return;
                }

                // Stored statically so setupNativeBanner and later instances of this activity can
                // read it. The ad it replaces is destroyed.
                if (MainFragmentActivity.nativeAd != null) {
                    MainFragmentActivity.nativeAd.destroy();
                }
                MainFragmentActivity.nativeAd = nativeAd;
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                AppLog.debug("native ad failed to load: " + loadAdError);
                analytics.logEvent("banner_native_load_failed",null);
                setupGoProBanner();
            }

            @Override
            public void onAdLoaded()
            {
                AppLog.debug("native ad loaded mainfragment");
                setupNativeBanner();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

        long currentTimeMillis = System.currentTimeMillis();
        // Saved when the request is made, not when the ad arrives. refreshBannerIfNeeded measures
        // the interval from this time, so a failed load still delays the next refresh.
        AppPrefs.setBannerAdLastShown(this,currentTimeMillis);
    }

    /**
     * Same three window calls as in onCreate. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
     * setStatusBarColor take effect.
     */
    public void setupStatusBar()
    {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusBarColour));
    }

    /**
     * The screen's title as the system knows it; the top bar's back clears it on the way home.
     */
    public void updateTitle(String title)
    {
        setTitle(title);
    }

    /**
     * The toolbar of a screen opened from home: back only.
     */
    public void resetToolbar()
    {
        // Works on the static mainMenu, so it affects the menu built by the latest onCreate or
        // setupHome.
        mainMenu.reset();
    }

    public void setToolbarTitle(String title)
    {
        // Like the other toolbar methods here, this throws a NullPointerException if called before
        // any instance has built mainMenu.
        mainMenu.setTitle(title);
    }

    public void updateToolbarButtons()
    {
        // Switches the toolbar to show its back button action, for screens opened on top of Home.
        mainMenu.showBackButtonAction();
    }

    public void refreshToolbar()
    {
        // Lets fragments ask the shared menu to redraw after they change its state.
        mainMenu.refresh();
    }

}
