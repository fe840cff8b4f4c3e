/*
 * Checks MegaTimelineTicket against draws written straight into table_mega with InsertQuery on
 * LotteryExecutor.INSTANCE_LOTTERY, inserted before each ticket is built. One test scores three
 * scan lines on two draws dated either side of the cutoff named in the test's comment. The other
 * steps back on a ticket dated after the only stored draw.
 */
package ticket.timeline;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import app.lottery.Draw;
import app.ui.ScanLine;
import dbquery.InsertQuery;
import executor.LotteryExecutor;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimelineTicketTest {

    /**
     * Builds one table_mega row from a Draw; balls must hold at least five numbers, read in order
     * into ball1 to ball5.
     */
    private static ContentValues draw(long date, int[] balls, int megaball, int megaplier, int prize) {
        Draw draw = new Draw();
        draw.setDate(date);
        draw.setBall1(balls[0]);
        draw.setBall2(balls[1]);
        draw.setBall3(balls[2]);
        draw.setBall4(balls[3]);
        draw.setBall5(balls[4]);
        draw.setMegaball(megaball);
        draw.setMegaplier(megaplier);
        draw.setPrize(prize);
        return draw.toContentValues();
    }

    /** Without prize lists the fixed tables apply: the megaplier only before April 2025, never on the jackpot. */
    @Test
    public void megaWinningsFollowTheFixedTableOfTheDrawDate() {
        LotteryExecutor.INSTANCE_LOTTERY.execute(InsertQuery.build("table_mega", Arrays.asList(
                draw(1717473600000L, new int[]{11, 19, 27, 42, 66}, 4, 3, 500000000),   // 2024-06-04
                draw(1744084800000L, new int[]{1, 2, 3, 4, 5}, 6, 3, 50000000))));      // 2025-04-08

        MegaTimelineTicket timeline = new MegaTimelineTicket();
        timeline.calculateWinnings(Arrays.asList(
                new ScanLine(11, 19, 27, 42, 1, 4),     // old draw: 4 + Mega Ball, 10000 x 3
                new ScanLine(1, 2, 3, 4, 70, 6),        // new draw: 4 + Mega Ball, 20000
                new ScanLine(11, 19, 27, 42, 66, 4)));  // old draw: jackpot, the draw's prize

        // Plain totals: 10000 and 20000 from the tables plus the first draw's 500000000 prize; a
        // delta of 0 demands exact equality.
        assertEquals(10000 + 20000 + 500000000, timeline.getTotalWon(), 0);
        // Only the old non-jackpot line is multiplied, 10000 x 3 = 30000; the new line and the
        // jackpot keep their base amounts.
        assertEquals(30000 + 20000 + 500000000, timeline.getTotalMultiplierWon(), 0);
    }

    /** A ticket dated after every stored draw has no dates: stepping back leaves nothing selected. */
    @Test
    public void steppingBackOnATimelineWithoutDatesKeepsNoneSelected() {
        LotteryExecutor.INSTANCE_LOTTERY.execute(InsertQuery.build("table_mega", Arrays.asList(
                draw(1717473600000L, new int[]{11, 19, 27, 42, 66}, 4, 3, 500000000))));   // 2024-06-04

        MegaTimelineTicket timeline = new MegaTimelineTicket(1717732800000L, 1);          // 2024-06-07
        timeline.movePrevious();

        // An index of -1 means no date is selected.
        assertEquals(-1, timeline.getCurrentIndex());
        // Still the 1 the ticket was built with.
        assertEquals(1, timeline.getMissingDraws());
    }
}
