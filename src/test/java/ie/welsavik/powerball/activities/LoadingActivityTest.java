/*
 * Robolectric tests that drive LoadingActivity against a ResultsServer built from
 * stubs/server/data. startServer starts the server before each test and publishes its URL in the
 * "server.url" system property, and stopServer clears it afterwards. Most tests call
 * launchAndRoute, which pumps the main looper and sleeps real time until the splash starts its
 * next screen. They then check the routing target, the database rows, the saved widget text, the
 * pro flags and toasts. Two tests use ordering on AsyncTask.SERIAL_EXECUTOR and the shadow clock
 * to end a load near its timeout or across a recreate, and assert that exactly one screen starts.
 */
package ie.welsavik.powerball.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import app.prefs.AppPrefs;
import ie.welsavik.powerball.settings.LotteryApplication;
import server.ResultsServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The splash: sync, routing, connection message and the pro check. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /**
     * The Robolectric application is the same context the code under test uses, so preferences
     * written or read here are the ones the activities see.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ResultsServer server;

    @Before
    public void startServer() throws Exception {
        // The server's URL is read back only after start, and the property has to be set before
        // any activity is built so every fetch goes to this server.
        server = new ResultsServer(new File("stubs/server/data")).start(0);
        System.setProperty("server.url", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so a URL from this test never reaches a later test.
        System.clearProperty("server.url");
    }

    /** Starts the launcher and runs it until it starts the next screen, which it returns. */
    static Intent launchAndRoute() throws InterruptedException {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = null;
        // Each round advances the shadow clock 20 ms so posted and delayed main-thread tasks run,
        // and sleeps 20 ms of real time so background work can progress. The 1500-round cap gives
        // about 30 s of real time before assertNotNull fails.
        for (int i = 0; i < 1500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(loading).getNextStartedActivity();
        }
        assertNotNull("no screen after the splash", next);
        // the billing checks end after the routing
        for (int i = 0; i < 25; i++) {
            // 25 extra rounds give about 500 ms, virtual and real, for late billing callbacks to
            // write their flags before callers assert on them.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void firstStartFillsTheDatabaseGoesToTheIntroAndStaysFree() throws Exception {
        Intent next = launchAndRoute();

        assertEquals(AppIntroV2.class.getName(), next.getComponent().getClassName());
        // Two rows in table_mega are expected from the data the server serves.
        assertEquals(2, DatabaseUtils.queryNumEntries(
                LotteryApplication.getDatabase(LotteryApplication.LOTTERY_DATABASE), "table_mega"));
        // The saved next-amount keeps the HTML entity for the dollar sign as stored, not a decoded
        // character.
        assertEquals("Jackpot: &#36;552 Million", AppPrefs.getMegaWidget(context).getNextAmount());
        assertFalse(AppPrefs.isProVersion(context));

        // once the intro has been seen, the start goes home
        context.getSharedPreferences("intro", Context.MODE_PRIVATE).edit().putBoolean("intro_shown", true).commit();
        // The second launch in the same test reuses the filled database and preferences, so only
        // the intro flag differs from the first run.
        assertEquals(MainFragmentActivity.class.getName(), launchAndRoute().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkItShowsTheConnectionMessageAndRoutesOn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both TYPE_MOBILE and TYPE_WIFI are marked disconnected so that neither network type
        // reports as available.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }

        // Routing still happens without a network, and goes to the intro because intro_shown was
        // never set in this test.
        assertEquals(AppIntroV2.class.getName(), launchAndRoute().getComponent().getClassName());
        assertEquals(context.getString(ie.welsavik.powerball.R.string.toast_database_connection_msg),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoadEndingJustBeforeItsTimeoutRoutesOnceWithoutTheMessage() throws Exception {
        // Only create runs, so whatever the splash schedules comes from onCreate alone.
        Robolectric.buildActivity(LoadingActivity.class).create();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Loops until the last task posted on the main looper lies at least 9 s after the current
        // uptime, which is taken as the timeout having been posted. The loop is capped at 1500
        // rounds of 20 ms real sleep.
        for (int i = 0; i < 1500 && main.getLastScheduledTaskTime().toMillis() < SystemClock.uptimeMillis() + 9_000; i++) {
            main.idle();
            Thread.sleep(20);
        }
        // The load has started and its timeout is set: it ends 9.5 s on, once this runs after it.
        long timeout = main.getLastScheduledTaskTime().toMillis();
        // The latch task goes onto the serial executor, so it runs only after the tasks already
        // queued there.
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        // Moves the clock to 500 ms before the timeout. For example, with the timeout at 19_500
        // and uptime at 10_000, it advances by 9_000, to 19_000.
        ShadowSystemClock.advanceBy(Duration.ofMillis(timeout - 500 - SystemClock.uptimeMillis()));
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
        // idle first runs the load's completion posted to the main thread. The next 2 s then also
        // pass the timeout, so a second route or a toast from it would show.
        main.idle();
        main.idleFor(Duration.ofSeconds(2));

        // The application shadow records starts from any activity. A non-null first intent
        // followed by a null second one means exactly one start.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // No toast at all means the connection message was never shown.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void recreatedWhileLoadingItRoutesOnce() throws Exception {
        // The first load waits behind this until the splash has been recreated.
        CountDownLatch hold = new CountDownLatch(1);
        // Only create runs here; start and resume come after the blocking task has been queued.
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).create();
        // This task occupies the serial executor for up to 30 s, so anything queued behind it
        // cannot run until hold is counted down.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        splash.start().resume();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Same wait as in the timeout test: it stops once a task about 9 s ahead is on the main
        // looper.
        for (int i = 0; i < 1500 && main.getLastScheduledTaskTime().toMillis() < SystemClock.uptimeMillis() + 9_000; i++) {
            main.idle();
            Thread.sleep(20);
        }
        // The old instance is destroyed and a new one created while the held work still cannot
        // run. Counting down only afterwards makes that work finish after the recreate.
        splash.recreate();
        hold.countDown();
        // Polls the current instance for up to 250 rounds of 20 ms, real and virtual, until it
        // begins finishing.
        for (int i = 0; i < 250 && !splash.get().isFinishing(); i++) {
            main.idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Two more seconds let any remaining timeout or completion run, so a second start would be
        // caught below.
        main.idleFor(Duration.ofSeconds(2));

        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aOneTimePurchaseMakesProForLife() throws Exception {
        // Registers a purchased in-app item before launch so the billing check during the splash
        // finds it.
        BillingClient.addTestPurchase("inapp", "powerball_pro_purchase_1.99", Purchase.PurchaseState.PURCHASED, false);
        launchAndRoute();
        assertTrue(AppPrefs.isProForLifeVersion(context));
        assertTrue(AppPrefs.isProVersion(context));
    }

    @Test
    public void aSubscriptionTheServerDoesNotConfirmEndsPro() throws Exception {
        // Pro starts on, so the assertion shows the splash turning it off.
        AppPrefs.setProVersion(context, true);
        BillingClient.addTestPurchase("subs", "powerball_pro_monthly", Purchase.PurchaseState.PURCHASED, true);
        launchAndRoute();
        assertFalse(AppPrefs.isProVersion(context));
    }
}
