/*
 * Robolectric tests that drive the home activity against a stub results server to check saved
 * lines: entering one on the number board, quick pick, the generator, the free-user line limit,
 * double play, line titles and deletion. Before each test the server is started, its URL is put in
 * the server.url system property, the home activity is built, and the test waits for the
 * my-numbers button; afterwards the server is stopped and the property is cleared. Helpers reach
 * each screen through a home button and its game-picking dialog, and they read stored lines
 * straight from NumberSync rather than from the screen. Most UI work is queued on the main looper,
 * so each step idles it before asserting.
 */
package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.prefs.AppPrefs;
import com.google.firebase.analytics.FirebaseAnalytics;
import app.prefs.DrawSettings;
import dbquery.CursorCallback;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.AddLineActivity;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import ie.welsavik.powerball.activities.UpgradeActivityV2;
import ie.welsavik.powerball.settings.LotteryApplication;
import lottery.DrawRecord;
import lottery.NumberSync;
import server.ResultsServer;
import update.DatabaseUpdateTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My numbers, adding a line and the generator, from the home screen of a free user. */
@RunWith(RobolectricTestRunner.class)
public class SavedLinesTest {

    private ResultsServer server;
    /**
     * The controller is kept so tests can pause, resume and recreate the home activity; after a
     * recreate, home must be fetched from it again.
     */
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity home;

    @Before
    public void startHome() throws Exception {
        server = new ResultsServer(new File("stubs/server/data")).start(0);
        // Set before the activity is built on the next line, so anything the activity reads while
        // starting already sees the stub server's address.
        System.setProperty("server.url", server.getUrl());
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        home = controller.get();
        DrawSettings.resetSettings();
        // The home buttons exist only once the looper has run the fragment work that setup queued,
        // so the test waits for them before clicking.
        idleUntil(() -> home.findViewById(R.id.my_numbers_btn) != null);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("server.url");
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms between checks, so
     * background threads get about five seconds to post their results. A final idle and assert
     * follow, so a condition that never holds fails the test here rather than later. If the
     * condition already holds, the loop is skipped and only the final idle and check run.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Taps a home button and picks the game in its dialog. */
    private void open(int button, int game, String tag) throws InterruptedException {
        home.findViewById(button).performClick();
        // Clicks the item at index game in the newest alert dialog, which must be the picker that
        // the button click just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(game);
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
    }

    /** The rows My numbers shows, -1 before it has any. */
    private int rows() {
        ListView list = home.findViewById(R.id.lv);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private ListView myNumbers(int rows) throws InterruptedException {
        open(R.id.my_numbers_btn, 0, "Saved Numbers");
        idleUntil(() -> rows() == rows);
        ListView list = home.findViewById(R.id.lv);
        // Populating the shadow list creates its child views, so getChildAt can reach row views in
        // the tests.
        shadowOf(list).populateItems();
        // Clears the activities recorded so far, so a later getNextStartedActivity sees only what
        // the test itself started.
        shadowOf(home).clearNextStartedActivities();
        return list;
    }

    private static List<DrawRecord> saved() {
        // The list is filled from onRow callbacks, so it holds only the rows delivered before
        // loadAll returns.
        List<DrawRecord> lines = new ArrayList<>();
        new NumberSync().loadAll(new CursorCallback<Cursor>() {
            public void onRow(Cursor cursor) {
                DrawRecord line = new DrawRecord();
                line.readCursor(cursor);
                lines.add(line);
            }

            public void onFinished() {
            }
        });
        return lines;
    }

    private static List<Integer> numbers(DrawRecord l) {
        // Order is the five balls, then the bonus in star1, which matches how the quick-pick test
        // builds its expected list.
        return List.of(l.getBall1(), l.getBall2(), l.getBall3(), l.getBall4(), l.getBall5(), l.getStar1());
    }

    /** Saves Powerball lines 1 2 3 4 date + 9, one per date. */
    private static void save(long... dates) {
        List<DrawRecord> lines = new ArrayList<>();
        for (long date : dates) {
            DrawRecord line = new DrawRecord();
            line.setNumbers(1, 2, 3, 4, (int) date, 9);
            line.setDate(date);
            lines.add(line);
        }
        new NumberSync().saveAll(lines);
    }

    /**
     * Builds the board directly with a GAME extra. As the tests use it, 0 gives the Powerball
     * board and 1 gives Mega Millions, whose line is saved with game 1.
     */
    private AddLineActivity addLine(int game) {
        return Robolectric.buildActivity(AddLineActivity.class,
                new Intent(home, AddLineActivity.class).putExtra("GAME", game)).setup().get();
    }

    /** A box of the number board by its label; the bonus ball's shows "?" until chosen. */
    private static CheckBox box(AddLineActivity board, String label) {
        // Walks each row of the board and compares trimmed labels. It returns null when no box has
        // the label, so a caller's performClick then throws.
        ViewGroup rows = board.findViewById(R.id.num_board);
        for (int r = 0; r < rows.getChildCount(); r++)
            for (int i = 0; i < ((ViewGroup) rows.getChildAt(r)).getChildCount(); i++) {
                CheckBox box = (CheckBox) ((ViewGroup) rows.getChildAt(r)).getChildAt(i);
                if (box.getText().toString().trim().equals(label))
                    return box;
            }
        return null;
    }

    /** The bonus ball's box: the last of the board. */
    private static TextView bonus(AddLineActivity board) {
        ViewGroup rows = board.findViewById(R.id.num_board);
        // Relies on the bonus box being the last child of the board's last row.
        ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        return (TextView) last.getChildAt(last.getChildCount() - 1);
    }

    private static String save(AddLineActivity board) {
        // The click's toast is posted on the main looper, so the looper is idled before reading
        // it. If the click shows no toast, the text of an earlier one comes back.
        board.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lineEnteredOnTheBoardShowsInMyNumbers() throws Exception {
        // Starts with no saved lines, so the list has zero rows and the empty layout is shown.
        ListView list = myNumbers(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_empty_layout).getVisibility());
        // The home activity is paused while the board covers it, so resuming it later is what
        // should reload My numbers.
        controller.pause();
        home.findViewById(R.id.main_button_1).performClick();
        AddLineActivity board = Robolectric.buildActivity(AddLineActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        for (String n : new String[]{"3", "14", "25", "36", "69"})
            box(board, n).performClick();
        bonus(board).performClick();
        // Tapping the bonus box opens a dialog with a number table; the chosen cell is reached by
        // row and column.
        ViewGroup grid = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.number_table);
        ((ViewGroup) grid.getChildAt(1)).getChildAt(4).performClick(); // 12
        assertEquals("Line added", save(board));
        assertTrue(board.isFinishing());

        controller.resume();
        idleUntil(() -> rows() == 1);
        shadowOf(list).populateItems();
        // The first line is titled A., then the five balls, then the bonus after a plus sign.
        assertEquals("A.  3  14  25  36  69  + 12",
                ((TextView) list.getChildAt(0).findViewById(R.id.line_numbers)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.my_empty_layout).getVisibility());
        new DatabaseUpdateTask(home) {}.execute().get(30, TimeUnit.SECONDS); // the draws, as the splash syncs them
        // Opening results now uses a saved line and the draws synced just above.
        home.findViewById(R.id.main_button_2).performClick(); // see results
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Results") != null);
    }

    @Test
    public void quickPickFillsALineAndAnIncompleteOneIsRefused() {
        AddLineActivity board = addLine(1);
        // An empty board is refused with a message that names everything still missing.
        assertEquals("Select 5 numbers & the Megaball", save(board));
        for (String n : new String[]{"1", "2", "3", "4", "70"})
            box(board, n).performClick();
        // With five numbers chosen, only the Megaball is still asked for; the board stays open and
        // nothing is stored.
        assertEquals("Select the Megaball", save(board));
        assertFalse(board.isFinishing());
        assertTrue(saved().isEmpty());

        // The quick-pick button fills the whole line, so the test reads back which of 1 to 70 are
        // checked and what the bonus box shows.
        board.findViewById(R.id.mIbChonincles).performClick();
        List<Integer> picked = new ArrayList<>();
        for (int n = 1; n <= 70; n++)
            if (box(board, String.valueOf(n)).isChecked())
                picked.add(n);
        picked.add(Integer.parseInt(bonus(board).getText().toString()));
        assertEquals(6, picked.size());
        // The Mega Millions bonus range is 1 to 24; the same range is passed to shown in the
        // generator test.
        assertTrue(picked.get(5) >= 1 && picked.get(5) <= 24);
        assertEquals("Line added", save(board));
        assertEquals(1, saved().get(0).getGame());
        assertEquals(picked, numbers(saved().get(0)));

        // Brought back after the process was gone, the board has no home screen's analytics.
        FirebaseAnalytics analytics = MainFragmentActivity.analytics;
        // Restored in the finally block, because the field is static and would otherwise stay null
        // for later tests.
        MainFragmentActivity.analytics = null;
        try {
            board = addLine(0);
            board.findViewById(R.id.mIbChonincles).performClick();
            assertEquals("Line added", save(board));
            assertTrue(board.isFinishing());
            assertEquals(2, saved().size());
        } finally {
            MainFragmentActivity.analytics = analytics;
        }
    }

    /** The shown lines, each checked: five ascending numbers in 1..main, the bonus in 1..bonus. */
    private List<List<Integer>> shown(int main, int bonus) {
        List<List<Integer>> shown = new ArrayList<>();
        for (int line : new int[]{R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5}) {
            ViewGroup balls = home.findViewById(line);
            List<Integer> n = new ArrayList<>();
            for (int b = 0; b < 6; b++)
                n.add(Integer.parseInt(((TextView) balls.getChildAt(b)).getText().toString()));
            for (int b = 0; b < 6; b++)
                assertTrue(n.toString(), n.get(b) >= (b == 0 || b == 5 ? 1 : n.get(b - 1) + 1)
                        && n.get(b) <= (b == 5 ? bonus : main));
            shown.add(n);
        }
        return shown;
    }

    @Test
    public void generatorMakesLinesInEachGamesRangesAndSavesThem() throws Exception {
        open(R.id.PB_generator_btn, 0, "Generator");
        for (int i = 0; i < 10; i++) { // five lines, made afresh each time
            home.findViewById(R.id.mIbSettings).performClick();
            // Item 4 of the settings dialog regenerates the lines, and every batch is checked
            // against the Powerball ranges.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
            shown(69, 26);
        }
        List<List<Integer>> before = shown(69, 26);
        home.findViewById(R.id.hide).performClick(); // swing, fade out, bounce in with new lines
        // Idles the looper for three seconds of simulated time so the animation finishes before
        // the new lines are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(before, shown(69, 26));

        home.findViewById(R.id.dropdown_text).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Mega Millions
        // Switching to Mega Millions redraws the lines in its own ranges, 1 to 70 and 1 to 24.
        List<List<Integer>> mega = shown(70, 24);
        home.findViewById(R.id.save).performClick();
        List<List<Integer>> stored = new ArrayList<>();
        // Saving stores exactly the five shown lines in order, each as game 1.
        for (DrawRecord line : saved()) {
            assertEquals(1, line.getGame());
            stored.add(numbers(line));
        }
        assertEquals(mega, stored);
        Dialog done = ShadowDialog.getLatestDialog();
        done.onBackPressed(); // closed with back, it still comes when the lines are saved again
        home.findViewById(R.id.save).performClick();
        confirm(); // save the lines that are already saved
        assertNotSame(done, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirm(); // on to My numbers
        // Five lines saved twice make ten rows.
        idleUntil(() -> rows() == 10);
    }

    @Test
    public void theEleventhLineOfAFreeUserBringsTheUpgradePrompt() throws Exception {
        // Ten saved lines reach the free limit, so the add button shows the upgrade prompt instead
        // of starting the board.
        save(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        myNumbers(10);
        home.findViewById(R.id.main_button_1).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("The free version lets you add up to 10 lines. Upgrade to Pro to save more.",
                ((TextView) prompt.findViewById(R.id.body)).getText().toString());
        // Choosing yes starts the upgrade activity.
        prompt.findViewById(R.id.button_yes).performClick();
        assertEquals(UpgradeActivityV2.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A board opened directly also refuses the line when saving, so the limit holds even
        // without the home screen's check.
        AddLineActivity board = addLine(0);
        board.findViewById(R.id.mIbChonincles).performClick();
        assertEquals("You have reached the maximum number of lines", save(board));

        home.getSupportFragmentManager().popBackStack();
        idleUntil(() -> home.findViewById(R.id.PB_generator_btn) != null);
        open(R.id.PB_generator_btn, 0, "Generator");
        home.findViewById(R.id.save).performClick();
        // The generator's save shows the upgrade dialog with the limit in its text, and nothing
        // more is stored.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_dialog_text))
                .getText().toString().contains(" 10 "));
        assertEquals(10, saved().size());

        AppPrefs.setProVersion(home, true); // pro: 50 lines
        home.getSupportFragmentManager().popBackStack();
        idleUntil(() -> home.findViewById(R.id.my_numbers_btn) != null);
        // With pro set, the same ten lines no longer block the add button.
        myNumbers(10);
        home.findViewById(R.id.main_button_1).performClick();
        assertEquals(AddLineActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doublePlayIsOfferedForPowerballWhereTheStateSellsIt() throws Exception {
        LotteryApplication.remoteConfig.setDefaultsAsync(Map.of("CA_hasDoublePlay", true)); // the server's flag
        try {
            AddLineActivity board = addLine(0);
            assertEquals(View.VISIBLE, board.findViewById(R.id.optionsLayout).getVisibility());
            ((CheckBox) board.findViewById(R.id.doublePlayCheckbox)).setChecked(true);
            board.findViewById(R.id.mIbChonincles).performClick();
            assertEquals("Line added", save(board));

            open(R.id.PB_generator_btn, 0, "Generator");
            home.findViewById(R.id.save).performClick();
            ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.check_box_2)).setChecked(false);
            confirm();
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                    .getText().toString().endsWith(home.getString(R.string.text_pb_warning)));
            // The board's line comes first with 1, and the generator's first line second with 0.
            assertEquals(List.of(1, 0), List.of(saved().get(0).getDoublePlay(), saved().get(1).getDoublePlay()));
        } finally {
            // Reset in finally so the flag does not carry into later tests.
            LotteryApplication.remoteConfig.setDefaultsAsync(Map.of("CA_hasDoublePlay", false));
        }
    }

    /** Lines past the 52 titles of A. to Z1. go on as A2.; the game picked in the top bar stays when recreated. */
    @Test
    public void myNumbersTitlesEveryLineAndKeepsItsGameWhenRecreated() throws Exception {
        long[] dates = new long[53];
        // Dates 1 to 53 give 53 distinct lines.
        for (int i = 0; i < dates.length; i++) dates[i] = i + 1;
        save(dates);
        ListView list = myNumbers(53);
        // Only visible rows become children of the list, so row 52 is built directly from the
        // adapter.
        View last = list.getAdapter().getView(52, null, list);
        assertTrue(((TextView) last.findViewById(R.id.line_numbers)).getText().toString().startsWith("A2."));

        home.findViewById(R.id.toolbar_title).performClick();
        // Item 1 of the title picker is the other game, and because every saved line is Powerball,
        // the list drops to zero rows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntil(() -> rows() == 0);
        controller.recreate();
        // recreate replaces the activity instance, so home is fetched again before the next
        // lookups.
        home = controller.get();
        idleUntil(() -> rows() == 0);
        assertEquals(home.getString(R.string.megafun), ((TextView) home.findViewById(R.id.mtvTopViewCurrency)).getText().toString());
    }

    @Test
    public void deleteRemovesWhatWasChosen() throws Exception {
        save(1000, 2000, 3000);
        ListView list = myNumbers(3);
        // Selects the middle line, dated 2000, which turns the second bottom button into Delete
        // selected.
        list.getChildAt(1).findViewById(R.id.line_select).performClick();
        TextView deleteSelected = home.findViewById(R.id.main_button_2);
        assertEquals("Delete selected", deleteSelected.getText().toString());
        deleteSelected.performClick();
        confirm();
        idleUntil(() -> rows() == 2);
        // Only the selected line is gone; the other two keep their dates and order.
        assertEquals(List.of(1000L, 3000L), List.of(saved().get(0).getDate(), saved().get(1).getDate()));

        // The list is repopulated because its rows were rebuilt after the delete.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.line_select).performClick();
        home.findViewById(R.id.main_button_1).performClick(); // delete all
        confirm();
        idleUntil(() -> rows() == 0);
        // Delete all empties the store as well as the list, and the empty layout returns.
        assertTrue(saved().isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_empty_layout).getVisibility());
    }
}
