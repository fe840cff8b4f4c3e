/*
 * Robolectric tests for MainFragmentActivity and ReportTicketActivity. home marks results as
 * checked, builds the activity through its whole lifecycle and then idles. texts flattens every
 * TextView's text under a view into one '|'-separated string for substring assertions. The first
 * test gets its intent from LoadingActivityTest.launchAndRoute against a live ResultsServer, then
 * opens each feature and backs out. The others drive the top bar's popup menu and the report form.
 */
package ie.welsavik.powerball.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.prefs.AppPrefs;
import ie.welsavik.powerball.R;
import server.ResultsServer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home: the jackpots, the feature buttons, the top bar's menu, back, help and the report screen. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainFragmentActivity home(Intent intent) throws InterruptedException {
        // Set before the activity is built, so any check of this flag during creation already sees
        // it. The second test passes a null intent.
        AppPrefs.markResultsChecked(context);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() throws InterruptedException {
        // Ten rounds give 500 ms of looper time and 100 ms of real sleep for fragment transactions
        // and posted work.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first and in child order. For example, a layout holding TextViews "a" then "b" yields
     * "a|b|".
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void fromTheStartHomeShowsTheSyncedJackpotsAndEachFeatureButtonOpensItsScreen() throws Exception {
        // The server is needed only for the launch. The finally block stops it and clears the
        // property even if routing fails, before the home screen is checked.
        ResultsServer server = new ResultsServer(new File("stubs/server/data")).start(0);
        System.setProperty("server.url", server.getUrl());
        MainFragmentActivity activity;
        try {
            // With intro_shown set, the splash routes to MainFragmentActivity instead of the
            // intro, and that intent builds home.
            context.getSharedPreferences("intro", Context.MODE_PRIVATE).edit().putBoolean("intro_shown", true).commit();
            activity = home(LoadingActivityTest.launchAndRoute());
        } finally {
            server.stop();
            System.clearProperty("server.url");
        }
        String slider = texts(activity.findViewById(R.id.viewpager));
        // The slider shows a plain dollar sign, although the saved next-amount holds the escaped
        // entity.
        assertTrue(slider, slider.contains("Tuesday, June 11|Jackpot: $552 Million*"));
        assertTrue(slider, slider.contains("Monday, June 10|Jackpot: $185 Million*"));

        FragmentManager fragments = activity.getSupportFragmentManager();
        // buttons and tags are parallel arrays: the button at index i must add a fragment tagged
        // tags[i].
        int[] buttons = {R.id.results_btn, R.id.my_numbers_btn, R.id.PB_generator_btn, R.id.stats_btn,
                R.id.settings_btn, R.id.about_btn};
        String[] tags = {"Results", "Saved Numbers", "Generator", "Stats", "Settings", "About"};
        for (int i = 0; i < buttons.length; i++) {
            activity.onClickFeature(activity.findViewById(buttons[i]));
            // The first four buttons (results, my numbers, generator, stats) first show a choice
            // dialog. Picking item 1 must record index 1 in BaseActivity.
            if (i < 4) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
                assertEquals(1, BaseActivity.getSelectedIndex());
            }
            idle();
            assertNotNull(tags[i], fragments.findFragmentByTag(tags[i]));
            // Reset so the next round's getLatestAlertDialog cannot return this dialog.
            ShadowAlertDialog.reset();

            // Back must pop the feature fragment completely, leaving an empty back stack and Home
            // visible.
            activity.onBackPressed();
            idle();
            assertEquals(0, fragments.getBackStackEntryCount());
            assertTrue(fragments.findFragmentByTag("Home").isVisible());
        }

        // Donate starts UpgradeActivityV2 directly, with no dialog or fragment.
        activity.onClickFeature(activity.findViewById(R.id.donate_btn));
        assertEquals(UpgradeActivityV2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onClickFeature(activity.findViewById(R.id.scanner_btn));
        // The scanner's start only appears after idling, unlike donate's.
        idle();
        assertEquals(ScannerIntroV2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuItemsWorkAndTheTopBarsBackReturnsHome() throws Exception {
        MainFragmentActivity activity = home(null);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The popup's content view comes from the static menuBuilder, so its buttons can be
        // clicked directly once the menu is shown.
        View menu = MainFragmentActivity.menuBuilder.getContentView();

        activity.findViewById(R.id.mIbMenu).performClick();
        idle();
        assertTrue(menu.isShown());
        menu.findViewById(R.id.mIbShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, and the text to share is inside the wrapped intent, not on the
        // chooser itself.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://market.android.com/details?id=ie.welsavik.powerball",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        menu.findViewById(R.id.mIbAbout).performClick();
        idle();
        assertTrue(texts(activity.findViewById(R.id.frame_container)).contains("The latest Powerball"));
        // The top bar's back leaves About with an empty back stack and shows the menu button
        // again.
        activity.findViewById(R.id.mIbBack).performClick();
        idle();
        assertEquals(0, fragments.getBackStackEntryCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mIbMenu).getVisibility());

        menu.findViewById(R.id.mIbHelp).performClick();
        idle();
        View help = fragments.findFragmentByTag("Help").getView();
        // The report button lives in the Help fragment's own view, so it is found there rather
        // than through the activity.
        help.findViewById(R.id.button_report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportTicketActivity.class.getName(), report.getComponent().getClassName());
        help.findViewById(R.id.button_back).performClick();
        idle();
        assertTrue(fragments.findFragmentByTag("Home").isVisible());

        // Reload restarts the splash with fromResults set to true.
        activity.findViewById(R.id.mIbReload).performClick();
        Intent reload = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), reload.getComponent().getClassName());
        assertTrue(reload.getBooleanExtra("fromResults", false));
    }

    @Test
    public void theReportScreenMailsTheUsersReport() {
        ReportTicketActivity activity = Robolectric.buildActivity(ReportTicketActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.report_text)).setText("Line B was read as 1 2 3");
        activity.findViewById(R.id.send_report).performClick();

        // The started intent is a chooser, and the mail intent is its EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // startsWith with a trailing newline checks that the user's text comes first and that more
        // text follows it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Line B was read as 1 2 3\n"));
        // Sending the report also finishes the report screen.
        assertTrue(activity.isFinishing());
    }
}
