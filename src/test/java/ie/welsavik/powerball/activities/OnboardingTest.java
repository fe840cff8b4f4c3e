/*
 * Robolectric tests that walk the AppIntroV2 onboarding flow against a per-test ResultsServer,
 * published through the "server.url" property. They cover state picking, the notification
 * switches, the choices saved in AppPrefs, the form the server records under the messaging token,
 * and the topic subscription. Other tests check that saved switch choices survive a second pass,
 * that recreating the activity during the state picker's delay does not crash, and that Double
 * Play rows follow the fetched config. awaitStarted polls the application for the next started
 * screen. tap finds a view under content_frame by exact text, clicks it and idles 500 ms.
 */
package ie.welsavik.powerball.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import app.lottery2.Game;
import app.prefs.AppPrefs;
import app.results.AppStart;
import com.google.firebase.messaging.FirebaseMessaging;
import ie.welsavik.powerball.R;
import lottery.DrawRecord;
import lottery.NumberSync;
import server.ResultsServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ResultsServer server;

    @Before
    public void startServer() throws Exception {
        server = new ResultsServer(new File("stubs/server/data")).start(0);
        System.setProperty("server.url", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    /** The next screen the app starts, waiting for the work that leads there. */
    private static Intent awaitStarted() throws InterruptedException {
        // Up to 300 rounds of 100 ms looper time and 20 ms real sleep: about 30 s virtual and 6 s
        // real before the AssertionError.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The application shadow catches starts from any activity, whether the splash or the
            // intro.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen started");
    }

    private static View findByText(View view, String text) {
        // contentEquals compares any CharSequence, styled text included, against the whole text,
        // so "NY" does not match "NYC".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing matches, and tap's assertNotNull then names the missing text.
        return null;
    }

    private static void tap(Activity activity, String text) {
        View view = findByText(activity.findViewById(R.id.content_frame), text);
        assertNotNull(text, view);
        view.performClick();
        // 500 ms of looper time lets page changes posted after the click run before the next
        // lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void firstRunGoesThroughEveryIntroPageSavingStateAndSchedules() throws Exception {
        // setup runs the splash's full lifecycle. On a first run with no intro flag it routes to
        // the intro.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent started = awaitStarted();
        assertEquals(AppIntroV2.class.getName(), started.getComponent().getClassName());
        // Built from the started intent so any extras the splash set reach the intro.
        AppIntroV2 intro = Robolectric.buildActivity(AppIntroV2.class, started).setup().get();

        tap(intro, intro.getString(R.string.intro_get_started));
        // State buttons show abbreviations, and choosing one fills in the full name.
        tap(intro, "NY");
        assertEquals("New York", ((TextView) intro.findViewById(R.id.current_state_full_name)).getText().toString());
        intro.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The notification page: no Double Play row, as New York does not sell it; Mega Millions switched off.
        assertEquals(View.GONE, intro.findViewById(R.id.double_play_switch_container).getVisibility());
        // One click turns this switch off, so it starts on.
        intro.findViewById(R.id.megamillion_jackpot_notify_switch).performClick();
        tap(intro, intro.getString(R.string.intro_allow_notifications));
        tap(intro, intro.getString(R.string.intro_finish));

        // Finishing the intro starts the upgrade screen with source "intro_screen" and finishes
        // the intro.
        Intent upgrade = awaitStarted();
        assertEquals(UpgradeActivityV2.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("intro_screen", upgrade.getStringExtra("source"));
        assertTrue(intro.isFinishing());
        assertTrue(context.getSharedPreferences("intro", 0).getBoolean("intro_shown", false));
        assertEquals("NY", AppPrefs.getTicketState(context));
        assertTrue(AppPrefs.loadNotificationSchedule(context, Game.POWERBALL).isNotificationOn());
        assertFalse(AppPrefs.loadNotificationSchedule(context, Game.MEGAMILLIONS).isNotificationOn());
        assertFalse(AppPrefs.isMegaJackpotOn(context));
        // Finishing the intro leaves one reward scan.
        assertEquals(1, AppPrefs.getRewardScans(context));

        // The choices reached the backend when notifications were allowed.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The form reaches the server off the main thread, so this polls for up to 100 rounds of
        // 50 ms, about 5 s.
        for (int i = 0; i < 100 && !server.getSubscriptions().containsKey(token); i++) {
            Thread.sleep(50);
        }
        Map<String, String> form = server.getSubscriptions().get(token);
        // The single Mega Millions switch set both mega_t and jp_mega to "0", while both Powerball
        // fields stay "1".
        assertEquals("0", form.get("mega_t"));
        assertEquals("1", form.get("powerball_m"));
        assertEquals("0", form.get("jp_mega"));
        assertEquals("1", form.get("jp_powerball"));
        // The stored topic group is both sent as group_no and subscribed as a topic. For example,
        // group "3" gives topic "group3".
        String group = AppPrefs.getTopicGroup(context);
        assertEquals(group, form.get("group_no"));
        assertTrue(FirebaseMessaging.subscribedTopics().contains("group" + group));
    }

    @Test
    public void notificationPageShownAgainKeepsTheSwitchesTheUserTurnedOff() throws Exception {
        // A first pass in Colorado (sells Double Play): Mega Millions and Double Play off, then back out.
        AppIntroV2 intro = Robolectric.buildActivity(AppIntroV2.class).setup().get();
        tap(intro, intro.getString(R.string.intro_get_started));
        tap(intro, "CO");
        intro.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Both switches go from on to off on this pass.
        intro.findViewById(R.id.megamillion_jackpot_notify_switch).performClick();
        intro.findViewById(R.id.doubleplay_notify_switch).performClick();
        // Backing out without finishing still leaves these choices saved, as the checks after the
        // second pass show.
        intro.onBackPressed();

        // After an update (version 37 stored, 38 installed) the intro shows the page again.
        AppPrefs.setVersionCode(context, 37);
        // A fresh intro built after the stored version changed, using the same preferences.
        intro = Robolectric.buildActivity(AppIntroV2.class).setup().get();
        tap(intro, intro.getString(R.string.intro_get_started));
        tap(intro, "CO");
        intro.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The switches reflect the saved choices rather than defaults: Powerball stays on and the
        // two turned off stay off.
        assertTrue(((SwitchCompat) intro.findViewById(R.id.powerball_jackpot_notify_switch)).isChecked());
        assertFalse(((SwitchCompat) intro.findViewById(R.id.megamillion_jackpot_notify_switch)).isChecked());
        assertFalse(((SwitchCompat) intro.findViewById(R.id.doubleplay_notify_switch)).isChecked());
        assertTrue(AppPrefs.loadNotificationSchedule(context, Game.POWERBALL).isNotificationOn());
        assertFalse(AppPrefs.loadNotificationSchedule(context, Game.MEGAMILLIONS).isNotificationOn());
        assertFalse(AppPrefs.isMegaJackpotOn(context));
        assertFalse(AppPrefs.loadNotificationSchedule(context, Game.DOUBLEPLAY).isNotificationOn());
    }

    @Test
    public void statePickerTurnedWithinItsButtonDelayDoesNotCrash() {
        // Anything reaching this thread's uncaught handler is collected instead. The old handler
        // is restored in finally so later tests keep it.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Opened from settings, then the device is turned before the state buttons appear.
            Intent fromSettings = new Intent(context, AppIntroV2.class).putExtra("from", "settings");
            ActivityController<AppIntroV2> picker = Robolectric.buildActivity(AppIntroV2.class, fromSettings).setup();
            // The recreate comes before any idling, so the old instance's delayed work is still
            // pending when it is destroyed.
            picker.recreate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Compared with an empty list so a failure prints the collected throwables.
            assertEquals(List.of(), crashes);
            // The new instance still shows the state buttons after the delay.
            assertNotNull(findByText(picker.get().findViewById(R.id.content_frame), "CO"));
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void doublePlayShowsWhereTheConfigServerSaysTheStateSellsIt() throws Exception {
        // The start fetches the config values: Colorado sells Double Play.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        AppIntroV2 intro = Robolectric.buildActivity(AppIntroV2.class, awaitStarted()).setup().get();
        tap(intro, intro.getString(R.string.intro_get_started));
        tap(intro, "CO");
        intro.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // For CO the Double Play row is visible, unlike for NY in the first test.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.double_play_switch_container).getVisibility());

        DrawRecord line = new DrawRecord();
        line.setNumbers(10, 24, 39, 41, 57, 6);  // June 8: 3 on the main draw, 2 + Powerball on Double Play
        line.setGame(0);
        line.setDoublePlay(1);
        // Saved through NumberSync so the Results screen reads this line from storage.
        new NumberSync().saveAll(List.of(line));
        // Opens the Results screen from home with tag "Results" and returns the home activity.
        MainFragmentActivity results = AppStart.openFromHome(R.id.results_btn, 0, "Results").get();
        // The results pager's second page is titled Double Play.
        assertEquals("Double Play", ((ViewPager) results.findViewById(R.id.vpPager)).getAdapter().getPageTitle(1));
        View doublePlay = results.findViewById(R.id.dp2);
        // The six drawn Double Play balls are read from their fields and joined with spaces.
        assertEquals("1 13 29 41 57 6", String.join(" ", AppStart.text(doublePlay, R.id.ball1_2_field),
                AppStart.text(doublePlay, R.id.ball2_2_field), AppStart.text(doublePlay, R.id.ball3_2_field),
                AppStart.text(doublePlay, R.id.ball4_2_field), AppStart.text(doublePlay, R.id.ball5_2_field),
                AppStart.text(doublePlay, R.id.powerball_2_field)));
        ListView lines = results.findViewById(R.id.lines_list);
        ListView doublePlayLines = results.findViewById(R.id.double_lines_list);
        // The first row of each list is the saved line, read through AppStart.reveal.
        assertEquals("You won: $7 (Total with Powerplay: $21)", AppStart.reveal(lines.getChildAt(0)));
        assertEquals("You won: $20 null", AppStart.reveal(doublePlayLines.getChildAt(0)));
    }
}
