/*
 * Robolectric tests of the Stats screen, whose pages are held in a ViewPager: the summary page,
 * the draw list and the number statistics list, for Powerball and then for Mega Millions. AppStart
 * starts the stub server and syncs before each test, opens the screen from a home button, and
 * supplies the idle, text and waitUntil helpers; after each test, the server is stopped through
 * it. The second test holds back the game-name load that runs on recreation, to check that the
 * game picked in the top bar survives it.
 */
package app.results;

import static app.results.AppStart.idle;
import static app.results.AppStart.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import ie.welsavik.powerball.settings.LotteryApplication;
import server.ResultsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsScreenTest {

    private ResultsServer server;

    @Before
    public void start() throws Exception {
        server = AppStart.startServerAndSync();
    }

    @After
    public void stop() {
        AppStart.stopServer(server);
    }

    /** The texts of a list row: a draw's date, balls, multiplier and jackpot, or a number's statistics. */
    private static String row(ListView list, int position, int... ids) {
        View row = list.getChildAt(position);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(text(row, id)).append(id == ids[ids.length - 1] ? "" : " ");
        }
        return texts.toString();
    }

    private static void page(ViewPager pager, int page) {
        // Changing page builds it through queued work, so the looper is idled before the page is
        // read.
        pager.setCurrentItem(page);
        idle();
    }

    @Test
    public void showsEachGamesSummaryDrawsAndNumberStatistics() throws Exception {
        MainFragmentActivity activity = AppStart.openFromHome(R.id.stats_btn, 0, "Stats").get();
        ViewPager pager = activity.findViewById(R.id.pager);

        assertEquals("Home Powerball", text(activity, R.id.indicator) + " " + text(activity, R.id.summary_game));
        assertEquals("Latest draw, Sat, Jun 8, 2024:\n10 24 39 53 67 and 3\nJackpot: $171,000,000", text(activity, R.id.summary_latest));
        assertEquals("Next draw, Mon, Jun 10, 2024:\nJackpot: $185 Million", text(activity, R.id.summary_next));
        assertEquals("Drawn most often up to 08 June 2024:\n5 (1×), 10 (1×), 22 (1×), 24 (1×), 31 (1×)", text(activity, R.id.summary_hot));

        page(pager, 1);
        ListView draws = activity.findViewById(R.id.draw_list);
        // The stub holds two Powerball draws, and the second row is the older one.
        assertEquals(2, draws.getCount());
        assertEquals("Wed, Jun 5, 2024 5 58 11 Power Play 2x Jackpot: $157,000,000", row(draws, 1, R.id.draw_date, R.id.draw_ball1,
                R.id.draw_ball5, R.id.draw_bonus, R.id.draw_multiplier, R.id.draw_jackpot));

        // Each number seen since the stored statistics date, how often and how many draws ago.
        page(pager, 2);
        ListView stats = activity.findViewById(R.id.stats_list);
        assertEquals("Stats 12", text(activity, R.id.indicator) + " " + stats.getCount());
        // Each statistics row shows the ball, how often it was drawn, and how many draws ago it
        // was last seen.
        assertEquals("5 1 2 draws ago", row(stats, 0, R.id.ball, R.id.frequencyNumber, R.id.dateLastSeen));
        assertEquals("10 1 1 draw ago", row(stats, 1, R.id.ball, R.id.frequencyNumber, R.id.dateLastSeen));
        // After sorting by last seen, the top row is the most recently drawn number.
        activity.findViewById(R.id.stats_sort_last_seen).performClick();
        idle();
        assertEquals("1 draw ago", row(stats, 0, R.id.dateLastSeen));

        // The other game from the top bar: every page is rebuilt for Mega Millions.
        activity.findViewById(R.id.mtvTopViewCurrency).performClick();
        idle();
        // Item 1 of the game picker is Mega Millions; the pages are rebuilt asynchronously, so the
        // test waits for the summary's game name.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        AppStart.waitUntil(() -> "Mega Millions".equals(text(activity, R.id.summary_game)));
        assertEquals("Home Mega Millions", text(activity, R.id.indicator) + " " + text(activity, R.id.mtvTopViewCurrency));
        assertEquals("Latest draw, Fri, Jun 7, 2024:\n2 14 30 51 68 and 22\nJackpot: $525,000,000", text(activity, R.id.summary_latest));
        page(pager, 1);
        assertEquals("Tue, Jun 4, 2024 11 4 Megaplier 3x", row(activity.findViewById(R.id.draw_list), 1, R.id.draw_date,
                R.id.draw_ball1, R.id.draw_bonus, R.id.draw_multiplier));
        page(pager, 2);
        ListView megaStats = activity.findViewById(R.id.stats_list);
        assertEquals("12 1 draw ago", megaStats.getCount() + " " + row(megaStats, 0, R.id.dateLastSeen));
    }

    /** Recreates the screen with its game-name load held back, and returns that load. */
    private static List<Runnable> recreateWhileLoading(ActivityController<MainFragmentActivity> home) {
        // Swaps the AsyncTask executor for one that only collects the tasks, so the recreation's
        // load does not run; the executor is reset afterwards. The returned tasks can then be run
        // at a chosen moment.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        home.recreate();
        idle();
        ShadowPausedAsyncTask.reset();
        return held;
    }

    /** The game picked in the top bar stays when the screen is recreated, even while its names load; an early tap is safe. */
    @Test
    public void keepsThePickedGameAcrossRecreationWhileTheGameNamesLoad() throws Exception {
        ActivityController<MainFragmentActivity> home = AppStart.openFromHome(R.id.stats_btn, 0, "Stats");
        home.get().findViewById(R.id.mtvTopViewCurrency).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        AppStart.waitUntil(() -> "Mega Millions".equals(text(home.get(), R.id.summary_game)));

        List<Runnable> firstLoad = recreateWhileLoading(home);
        // Tapping the top bar while the names are still unloaded must not throw or change the
        // picked game.
        home.get().findViewById(R.id.mtvTopViewCurrency).performClick();
        List<Runnable> secondLoad = recreateWhileLoading(home);
        // Both held loads run only after the second recreation, and in order, so the first load
        // ends after its activity has been replaced.
        firstLoad.forEach(Runnable::run);
        secondLoad.forEach(Runnable::run);
        AppStart.waitUntil(() -> !LotteryApplication.isLoading());
        // Once loading is over, the top bar still shows the game picked before both recreations.
        assertEquals("Mega Millions", text(home.get(), R.id.mtvTopViewCurrency));
    }
}
