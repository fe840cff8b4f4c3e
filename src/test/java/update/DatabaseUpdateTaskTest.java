/*
 * Runs DatabaseUpdateTask end to end against a ResultsServer serving the files under
 * stubs/server/data, then reads what it stored back through the repositories, frequency statistics
 * and timeline scoring. The server is started before each test and stopped after, and its URL sits
 * in the server.url system property for that time. sync subclasses the task to record every
 * progress value, waits for it to finish, then drains the main looper so all posted progress is in
 * the list. The test checks row counts and update dates after a first sync and scores a saved
 * line. It then shows that a sync with nothing new and a sync with the server stopped leave the
 * stored dates as they were.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;

import app.lottery.Draw;
import app.lottery.LotteryRepository;
import app.lottery2.UpdateInfo;
import app.prefs.AppPrefs;
import app.results.doubleplay.DoublePlayRepository;
import app.ui.ScanLine;
import dbquery.CursorCallback;
import dbquery.Database;
import draws.BaseParser;
import ie.welsavik.powerball.settings.LotteryApplication;
import lottery.DrawRecord;
import lottery.NumberSync;
import lottery.RecordMapper;
import lottery.stats.FrequencyStatistics;
import lottery2.Ticket;
import lottery3.PowerballDataSource;
import server.ResultsServer;
import ticket.timeline.UltraTimelineTicket;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTaskTest {

    /**
     * The tables rows() counts, in this order, which fixes the order of the expected count
     * strings.
     */
    private static final String[] TABLES = {"table_mega", "table_prize_mega", "table_powerball",
            "table_prize_powerball", "table_doubleplay", "table_prize_doubleplay", "table_frequency"};

    private final Context context = RuntimeEnvironment.getApplication();
    private ResultsServer server;

    @Before
    public void startServer() throws Exception {
        // The relative data folder is resolved against the test's working directory.
        server = new ResultsServer(new File("stubs/server/data")).start(0);
        System.setProperty("server.url", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so the property does not outlive this test's server.
        System.clearProperty("server.url");
    }

    /** Runs the sync as LoadingActivity does and returns the progress it showed. */
    private List<Integer> sync() throws Exception {
        final List<Integer> progress = new ArrayList<>();
        DatabaseUpdateTask task = new DatabaseUpdateTask(context) {
            @Override
            protected void onProgressUpdate(Integer... values) {
                // Fails the sync if progress is ever reported off the main thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                progress.add(values[0]);
            }
        };
        // get waits at most 30 seconds, throwing TimeoutException if the task has not finished and
        // ExecutionException if its background work threw.
        task.execute().get(30, TimeUnit.SECONDS);
        // Progress is posted to the main looper, which Robolectric runs only when idled; without
        // this the list could come back incomplete.
        shadowOf(Looper.getMainLooper()).idle();
        return progress;
    }

    private static long day(String date) throws Exception {
        return BaseParser.DATE_FORMAT.parse(date).getTime();
    }

    /**
     * Gives "table=count " for each table in TABLES, trailing space included.
     */
    private static String rows() {
        StringBuilder counts = new StringBuilder();
        for (String table : TABLES) {
            counts.append(table).append('=').append(DatabaseUtils.queryNumEntries(
                    LotteryApplication.getDatabase(LotteryApplication.LOTTERY_DATABASE), table)).append(' ');
        }
        return counts.toString();
    }

    /**
     * Joins the stored update dates, the last-updated text and the version with single spaces, so
     * two schedules compare as one string.
     */
    private static String dates(UpdateInfo info) {
        return info.getMegaNumbersUpdated() + " " + info.getMegaPrizesUpdated() + " " + info.getPowerballNumbersUpdated()
                + " " + info.getPowerballPrizesUpdated() + " " + info.getDoubleplayNumbersUpdated() + " "
                + info.getDoubleplayPrizesUpdated() + " " + info.getLastUpdated() + " " + info.getVersion();
    }

    @Test
    public void syncFillsEveryTableFromTheServerAndScoresASavedLine() throws Exception {
        // Progress must arrive as exactly these five steps, in this order.
        assertEquals(Arrays.asList(30, 50, 60, 75, 100), sync());

        // Only the server's rows after the stored default dates arrive; the dates move to the newest.
        assertEquals("table_mega=2 table_prize_mega=18 table_powerball=2 table_prize_powerball=18 "
                + "table_doubleplay=2 table_prize_doubleplay=18 table_frequency=24 ", rows());
        UpdateInfo stored = AppPrefs.getUpdateSchedule(context);
        // Mega numbers and prizes end at 2024-06-07, every other date at 2024-06-08; the last
        // update is kept as that date's text and the version as 702.
        assertEquals(day("2024-06-07") + " " + day("2024-06-07") + " " + day("2024-06-08") + " " + day("2024-06-08")
                + " " + day("2024-06-08") + " " + day("2024-06-08") + " 2024-06-08 702", dates(stored));
        assertEquals("Jackpot: &#36;552 Million", AppPrefs.getMegaWidget(context).getNextAmount());

        // The repositories read back what was stored.
        Draw mega = (Draw) new LotteryRepository().getRecentDraws(5).get(0);
        // get(0) is the newest mega draw: ball1 2, ball5 68, Mega Ball 22, megaplier 4.
        assertEquals(day("2024-06-07") + " 2 68 22 4", mega.getDate() + " " + mega.getBall1() + " "
                + mega.getBall5() + " " + mega.getMegaball() + " " + mega.getMegaplier());
        assertEquals(2, new PowerballDataSource().getEntries().size());
        assertEquals(20, new DoublePlayRepository().findByDate(day("2024-06-05")).get(0).getPowerball());
        FrequencyStatistics megaStats = new FrequencyStatistics(new Database(), "mega", "number", "asc");
        assertEquals(12, megaStats.getFrequencies().size());
        assertEquals(2104, megaStats.getLastDrawId());
        // The two 12-row frequency sets make up the 24 rows counted in table_frequency.
        assertEquals(12, new FrequencyStatistics(new Database(), "powerball", "number", "asc").getFrequencies().size());

        // A saved line: 4 + Powerball on 2024-06-05 (50000 from its prize list, power play 2) and
        // 3 numbers on that day's Double Play (20).
        Ticket ticket = new Ticket();
        for (int number : new int[]{5, 22, 31, 46, 60}) {
            ticket.addNumber(number, false);
        }
        ticket.setMultiplier(11);
        new NumberSync().saveAll(Collections.singletonList(RecordMapper.fromResult(ticket)));
        final List<DrawRecord> lines = new ArrayList<>();
        // Each stored line reaches onRow as a cursor row and is read into a DrawRecord; nothing is
        // needed when the rows end.
        new NumberSync().loadGame(new CursorCallback<Cursor>() {
            @Override
            public void onRow(Cursor cursor) {
                DrawRecord line = new DrawRecord();
                line.readCursor(cursor);
                lines.add(line);
            }

            @Override
            public void onFinished() {
            }
        }, 0);
        DrawRecord line = lines.get(0);
        UltraTimelineTicket timeline = new UltraTimelineTicket();
        // The line's star1 fills the sixth slot of the scan line.
        timeline.calculateWinningsWithDoublePlay(Collections.singletonList(new ScanLine(line.getBall1(),
                line.getBall2(), line.getBall3(), line.getBall4(), line.getBall5(), line.getStar1())), true);
        assertEquals(50020, timeline.getTotalWon(), 0);
        // Power play 2 doubles only the main prize: 50000 x 2 + 20 = 100020, against 50020 without
        // it.
        assertEquals(100020, timeline.getTotalMultiplierWon(), 0);

        // Nothing new: a second sync changes nothing.
        sync();
        assertEquals(dates(stored), dates(AppPrefs.getUpdateSchedule(context)));
        assertEquals("table_mega=2 table_prize_mega=18 table_powerball=2 table_prize_powerball=18 "
                + "table_doubleplay=2 table_prize_doubleplay=18 table_frequency=24 ", rows());

        // A server that does not answer leaves the stored dates as they were.
        server.stop();
        // The sync still finishes within the wait, with no exception from get, though the server
        // is gone.
        sync();
        assertEquals(dates(stored), dates(AppPrefs.getUpdateSchedule(context)));
    }
}
