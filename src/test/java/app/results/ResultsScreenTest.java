/*
 * An end-to-end Robolectric test of the results screen against the local results server, which
 * setup starts and syncs and teardown stops. The test saves lines and opens results from home. It
 * then checks the latest draw, the prize table, the marks on a matching line, paging, picking a
 * day in the calendar and switching game. Last it checks the draw history limit with its upgrade
 * prompt and the saved numbers screen.
 */
package app.results;

import static app.results.AppStart.idle;
import static app.results.AppStart.reveal;
import static app.results.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.prefs.DrawSettings;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.AddLineActivity;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import ie.welsavik.powerball.activities.UpgradeActivityV2;
import ie.welsavik.powerball.settings.LotteryApplication;
import lottery.DrawRecord;
import lottery.NumberSync;
import server.ResultsServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResultsScreenTest {

    private ResultsServer server;
    /** DrawSettings reads its limits from the context that it took when first used. */
    private final SharedPreferences limits = ((Context) ReflectionHelpers.getStaticField(DrawSettings.class, "context"))
            .getSharedPreferences("pref", 0);

    @Before
    public void start() throws Exception {
        server = AppStart.startServerAndSync();
    }

    @After
    public void stop() {
        // The test sets the history limit, so it is removed here to keep it from reaching the next
        // test; commit writes at once.
        limits.edit().remove("appsettings_num_draws").commit();
        AppStart.stopServer(server);
    }

    private static View line(Activity activity) {
        // Child 0 is the first row the ListView has laid out, so this works only while the list is
        // shown from its top.
        return ((ListView) activity.findViewById(R.id.lines_list)).getChildAt(0);
    }

    private static boolean matched(View line, int ball) {
        // A ball counts as matched when its background was built from the green circle drawable;
        // the shadow records which resource created it.
        return shadowOf(line.findViewById(ball).getBackground()).getCreatedFromResId() == R.drawable.circle_green;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the looper so work and dialogs posted by the click appear before the next check.
        idle();
    }

    @Test
    public void showsDrawsAndScoresASavedLine() throws Exception {
        DrawRecord line = new DrawRecord();
        line.setNumbers(10, 24, 39, 53, 1, 3);  // 4 + Powerball on June 8
        line.setGame(0);
        line.setDoublePlay(1);
        // Ten copies reach the free limit, which is why add_line_btn shows the limit dialog below.
        new NumberSync().saveAll(Collections.nCopies(10, line));  // the free limit of saved lines

        // Row 0 of the game dialog is the game the saved line belongs to, game 0.
        ActivityController<MainFragmentActivity> home = AppStart.openFromHome(R.id.results_btn, 0, "Results");
        MainFragmentActivity activity = home.get();

        // The latest Powerball draw, its prize table and the line's four matches with their prize.
        assertEquals("Winning Numbers", text(activity, R.id.indicator));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vpPager)).getAdapter().getCount());  // California: no Double Play page
        assertEquals("Saturday, Jun 8, 2024 10 67 3 Powerplay: 3X Jackpot: $171,000,000", text(activity, R.id.date) + " "
                + text(activity, R.id.ball1_field) + " " + text(activity, R.id.ball5_field) + " " + text(activity, R.id.powerball_field)
                + " " + text(activity, R.id.powerplay_field) + " " + text(activity, R.id.jackpot));
        // The fourth child of the prize table; adding or removing a row above it shifts this
        // index.
        TableRow prizeRow = (TableRow) ((TableLayout) activity.findViewById(R.id.results_prizes_table)).getChildAt(3);
        assertEquals("4 + Powerball 6 $50,000", text(prizeRow, R.id.prizes_row_match) + " " + text(prizeRow, R.id.prizes_row_winners)
                + " " + text(prizeRow, R.id.prizes_row_amount));
        // A sample of the line's marks: ball4 and ball6 are green, ball5 is not.
        assertEquals("true false true", matched(line(activity), R.id.ball4) + " " + matched(line(activity), R.id.ball5)
                + " " + matched(line(activity), R.id.ball6));
        // reveal joins title and content, so both are asserted in one string.
        assertEquals("You won: $50,000 (Total with Powerplay: $150,000)", reveal(line(activity)));
        click(activity, R.id.add_line_btn);
        assertEquals("The free version checks up to 10 lines. Upgrade to Pro to check more.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));

        // Older and newer draws, and a day picked in the calendar; the line is scored against each.
        click(activity, R.id.next_btn);
        // next_btn moves to the older draw, and prev_btn moves back to the newer one.
        assertEquals("Wednesday, Jun 5, 2024 5", text(activity, R.id.date) + " " + text(activity, R.id.ball1_field));
        assertEquals(false, matched(line(activity), R.id.ball1));
        // A losing line's dialog has no content text, which reveal renders as null.
        assertEquals("Not a winner this time. null", reveal(line(activity)));
        click(activity, R.id.prev_btn);
        assertEquals("Saturday, Jun 8, 2024", text(activity, R.id.date));
        click(activity, R.id.calendar_icon);
        // The first row of the calendar dialog; its first cell is the older draw's day, and
        // tapping it moves the screen to that draw.
        TableRow days = (TableRow) ((TableLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.calendar)).getChildAt(0);
        assertEquals("05", ((TextView) days.getChildAt(0)).getText().toString());
        days.getChildAt(0).performClick();
        // The click was made directly, not through click, so the looper is run here to apply the
        // choice.
        idle();
        assertEquals("Wednesday, Jun 5, 2024", text(activity, R.id.date));

        // Another game: Mega Millions' latest draw, and no saved lines for it.
        click(activity, R.id.game_select);
        // Row 1 of the game dialog switches to the other game.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // The switch loads in the background, so the test waits until the no-lines message shows.
        AppStart.waitUntil(() -> activity.findViewById(R.id.no_lines).getVisibility() == View.VISIBLE);
        assertEquals("Friday, Jun 7, 2024 2 22 Megaplier: 4X Jackpot: $525,000,000", text(activity, R.id.mega_date) + " "
                + text(activity, R.id.mega_ball1_field) + " " + text(activity, R.id.megaball_field) + " "
                + text(activity, R.id.megaplier_field) + " " + text(activity, R.id.mega_jackpot));
        assertEquals(activity.getString(R.string.no_number_lines), text(activity, R.id.no_lines));
        click(activity, R.id.add_line_btn);
        // With no saved lines, add_line_btn starts AddLineActivity rather than showing the limit
        // dialog, and passes the game as GAME.
        Intent addLine = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddLineActivity.class.getName() + " 1", addLine.getComponent().getClassName() + " " + addLine.getIntExtra("GAME", -1));

        // With a free history depth of one draw, the older draw is behind the upgrade prompt.
        limits.edit().putInt("appsettings_num_draws", 1).commit();
        // Pausing and resuming makes the screen reload with the new limit, and the wait covers
        // that reload.
        home.pause().resume();
        AppStart.waitUntil(() -> !LotteryApplication.isLoading());
        // With only one draw allowed, moving to an older draw shows the no-data prompt instead.
        click(activity, R.id.next_btn);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_data), text(prompt.getWindow().getDecorView(), R.id.dialog_message));
        prompt.findViewById(R.id.upgrade_dialog_btn).performClick();
        // The upgrade button starts UpgradeActivityV2, while the screen stays on the latest draw.
        assertEquals(UpgradeActivityV2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Friday, Jun 7, 2024", text(activity, R.id.mega_date));

        // Saved numbers.
        click(activity, R.id.get_pn_btn);
        // The saved numbers screen opens asynchronously, so the test waits for its fragment to
        // appear.
        AppStart.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("Saved Numbers") != null);
        assertEquals(true, activity.getSupportFragmentManager().findFragmentByTag("Saved Numbers").isAdded());
    }
}
