/*
 * Stores a static instance and the Firebase Remote Config defaults in onCreate. Everything else
 * here is static and reads that instance, so it works only once the Application exists. Databases
 * open lazily and are cached by name in one map. getDatabase and resetDatabase share that map's
 * lock, and installDatabase simply reopens the draw database through getDatabase. Screen
 * visibility is a counter driven by per-activity lifecycle callbacks, and loading is a flag that
 * screens set and poll.
 */
package ie.welsavik.powerball.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.lottery.Draw;
import app.prefs.AppPrefs;
import app.results.doubleplay.DoublePlayResult;
import draws.PrizeTier;
import logging.AppLog;
import lottery.DrawRecord;
import lottery.stats.DrawFrequency;
import lottery3.PowerballDraw;
import schema.TableBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: the context for code that has none, and the owner of the two local
 * databases, whose tables are created from the row classes' own schemas.
 */
public class LotteryApplication extends Application {

    /** Draws, prizes, Double Play results and frequencies, rebuilt when the server says so. */
    public static final String LOTTERY_DATABASE = "lottery.db";
    /** The user's saved lines. */
    public static final String SAVED_NUMBERS_DATABASE = "mynumbers.db";

    /** Flags and values that the server can change; until it does, the defaults set in onCreate. */
    public static FirebaseRemoteConfig remoteConfig;

    /**
     * Null until onCreate runs; getAppContext returns it as is.
     */
    private static LotteryApplication instance;

    /** A screen is loading data: back and the top bar's buttons wait for it. */
    private static boolean loading;

    /** Screens set up with setupActivity that are started now. */
    private static int visibleScreens;

    /**
     * Open handles by file name; each name stays until resetDatabase removes it, so a database is
     * opened once per process.
     */
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("ad_interval", 120L);
        defaults.put("banner_bg_colour", "#FFFFFF");
        defaults.put("native_banner_refresh_seconds", 60L);
        defaults.put("use_native_banners_live", false);
        defaults.put("show_only_back_interstitials", false);
        defaults.put("consent_enabled", true);
        remoteConfig.setDefaultsAsync(defaults);
    }

    /**
     * Every screen calls this once its layout is set: from then on its starts and stops count
     * toward isAppVisible.
     */
    public static void setupActivity(Activity activity) {
        // Registered on the activity rather than the Application, so each screen reports only its
        // own starts and stops to the shared counter.
        activity.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity a) {
                // When moving between screens the next one starts before the previous stops, so
                // the count briefly reaches 2 rather than dropping to 0.
                visibleScreens++;
            }

            @Override
            public void onActivityStopped(Activity a) {
                // Clamped at zero because release can set 0 while screens are still started, and
                // their later stops must not push the count negative.
                visibleScreens = Math.max(0, visibleScreens - 1);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    /** The main screen is gone, so no screen of the app is visible. */
    public static void release() {
        visibleScreens = 0;
    }

    public static boolean isAppVisible() {
        return visibleScreens > 0;
    }

    public static void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    public static boolean isLoading() {
        return loading;
    }

    /** Ads are for free users only. */
    public static boolean isAdsEnabled() {
        // Asks AppPrefs on every call, so a change of the pro flag shows on the next check.
        return !AppPrefs.isProVersion(instance);
    }

    /**
     * True when the intro's notification choices were already made under this app version (the
     * stored version code is at least version); the version is stored from now on.
     */
    public static boolean checkVersion(int version) {
        // Example: with 40 stored, version 41 gives false and stores 41, and the next call with 41
        // gives true. A lower version overwrites a higher stored one.
        boolean seen = AppPrefs.getVersionCode(instance) >= version;
        AppPrefs.setVersionCode(instance, version);
        return seen;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static LotteryApplication getInstance() {
        return instance;
    }

    /**
     * Opens the named database on first use and creates any of its tables that are missing.
     */
    public static SQLiteDatabase getDatabase(String name) {
        // The lock covers the lookup, the open and the table creation, so two threads cannot open
        // one file twice or run its schema twice.
        synchronized (instance.databases) {
            SQLiteDatabase db = instance.databases.get(name);
            if (db == null) {
                db = instance.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
                // Any name other than the saved-lines file gets the draw schema. The three prize
                // tables share one schema, told apart only by their table names.
                TableBuilder[] tables = SAVED_NUMBERS_DATABASE.equals(name)
                        ? new TableBuilder[]{DrawRecord.schema()}
                        : new TableBuilder[]{Draw.getTableSchema(), PrizeTier.getTableSchema("table_prize_mega"),
                        PowerballDraw.getTableSchema(), PrizeTier.getTableSchema("table_prize_powerball"),
                        DoublePlayResult.buildTable(), PrizeTier.getTableSchema("table_prize_doubleplay"),
                        DrawFrequency.createTableSchema()};
                for (TableBuilder table : tables) {
                    // Runs on the first open in each process, also when the file and its tables
                    // already exist.
                    db.execSQL(table.toSql());
                }
                // Cached only after every statement succeeded; if one throws, no handle is kept
                // and the next call opens the file again.
                instance.databases.put(name, db);
            }
            return db;
        }
    }

    /**
     * Deletes the draw database with all its rows, and the stored dates of those rows, which go
     * back to their defaults. The saved lines stay.
     */
    public static void resetDatabase(Context context) {
        synchronized (instance.databases) {
            // Dropped from the cache before deleting, so the next getDatabase builds a new file
            // instead of returning a closed handle.
            SQLiteDatabase db = instance.databases.remove(LOTTERY_DATABASE);
            if (db != null) {
                db.close();
            }
            // Deleted even when it was never opened in this process.
            context.deleteDatabase(LOTTERY_DATABASE);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
        for (String key : new String[]{"pref.update.mega", "pref.update.mega.prize", "pref.update.powerball",
                "pref.update.powerball.prize", "pref.update.doubleplay", "pref.update.doubleplay.prize",
                "pref.update.frequency"}) {
            editor.remove(key);
        }
        // commit writes synchronously, so the dates are gone by the time this returns.
        editor.commit();
    }

    /**
     * Creates the draw database afresh, with empty tables; the sync then downloads its rows.
     */
    public static void installDatabase(Context context, long dbDate) {
        AppLog.info("installing database of " + dbDate);
        // Creates the file and its empty tables; when the database is already open and cached,
        // nothing happens.
        getDatabase(LOTTERY_DATABASE);
    }
}
