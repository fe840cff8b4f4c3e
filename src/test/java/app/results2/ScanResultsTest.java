/*
 * Drives SavedLinesAdapter rows and MegaMillionsView under Robolectric. It checks the amount a
 * saved line wins, the prize text shown when a row's sweep icon is clicked, that a recycled row
 * keeps nothing from the line it showed before, and which of several draws the view displays. The
 * helpers build each line from six numbers and wrap the rows, one draw and the prize tiers in an
 * adapter. Every test binds a row with getView before it reads getAmountWon or clicks, so the
 * amount is always read after a row has been bound.
 */
package app.results2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.lottery.Draw;
import cn.pedant.SweetAlert.SweetAlertDialog;
import draws.PrizeTier;
import ie.welsavik.powerball.R;
import lottery.DrawRecord;
import lottery3.PowerballDraw;
import ui.MegaMillionsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The scanned ticket's result screen: its lines against the draw, and the draw shown. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultsTest {

    /**
     * One plain activity serves as the context for every adapter and as the host of the layout in
     * the last test; parent only gives getView a container to inflate into.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final FrameLayout parent = new FrameLayout(activity);

    /**
     * Takes exactly six numbers in setNumbers order: fewer throw ArrayIndexOutOfBoundsException
     * and extra ones are ignored.
     */
    private static DrawRecord line(int... n) {
        DrawRecord line = new DrawRecord();
        line.setNumbers(n[0], n[1], n[2], n[3], n[4], n[5]);
        return line;
    }

    /**
     * Wraps the single draw in a one-element list and copies the rows into a mutable list. In
     * these tests game 0 goes with a PowerballDraw and 1 with the shared Mega draw, while the null
     * and the two false arguments stay the same throughout.
     */
    private SavedLinesAdapter adapter(Object ticket, List<PrizeTier> tiers, int game, DrawRecord... rows) {
        return new SavedLinesAdapter(new ArrayList<>(Arrays.asList(rows)), Arrays.asList(ticket), tiers, null, game, activity, false, false);
    }

    @Test
    public void winningLinesScoreWithAnEmptyPrizeList() {
        // The tier list is empty, yet 10000 is expected for this line, so the amount cannot come
        // from the tiers passed in.
        SavedLinesAdapter mega = adapter(ResultsAdapterTest.draw(), new ArrayList<>(), 1, line(2, 14, 30, 51, 1, 22));
        mega.getView(0, null, parent);
        // A delta of 0 demands the exact amount.
        assertEquals(10000, mega.getAmountWon(), 0);

        PowerballDraw draw = new PowerballDraw();
        draw.setBall1(5);
        draw.setBall2(11);
        draw.setBall3(22);
        draw.setBall4(23);
        draw.setBall5(69);
        draw.setPowerball(7);
        // 5, 11, 22 and 23 match, 1 misses 69, and 7 matches the Powerball: four numbers plus the
        // Powerball, expected to pay 50000.
        SavedLinesAdapter powerball = adapter(draw, new ArrayList<>(), 0, line(5, 11, 22, 23, 1, 7));
        powerball.getView(0, null, parent);
        assertEquals(50000, powerball.getAmountWon(), 0);
    }

    @Test
    public void megaJackpotTierWithoutAnAmountShowsTheDrawsJackpot() {
        PrizeTier jackpot = new PrizeTier();
        jackpot.setWinnerCount(1);
        // The tier has a winner count but no amount. Clicking the sweep icon opens a
        // SweetAlertDialog, and its title must carry the draw's own jackpot with a dollar sign and
        // thousands separators.
        View row = adapter(ResultsAdapterTest.draw(), Arrays.asList(jackpot), 1, line(2, 14, 30, 51, 68, 22)).getView(0, null, parent);
        row.findViewById(R.id.img_saved_line_sweep_line).performClick();
        assertEquals("Prize: $525,000,000", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnMatchesAndIcon() {
        // Row 0 matches the draw and row 1 matches nothing; null tiers are passed this time.
        SavedLinesAdapter adapter = adapter(ResultsAdapterTest.draw(), null, 1, line(2, 14, 30, 51, 68, 22), line(1, 3, 4, 5, 6, 7));
        // The view bound for row 0 is handed back as convertView for row 1, so a ball highlight or
        // icon left over from row 0 would still show.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        // Neither the first ball nor the Powerball may still have its background created from the
        // winning_number drawable.
        for (int ball : new int[]{R.id.img_draw_result_ball1, R.id.img_draw_result_powerball})
            assertNotEquals(R.drawable.winning_number, shadowOf(row.findViewById(ball).getBackground()).getCreatedFromResId());
        assertNull(((ImageView) row.findViewById(R.id.img_saved_line_sweep_line)).getDrawable());
    }

    @Test
    public void theLatestOfTheDrawsIsShown() {
        activity.setContentView(R.layout.fragmentmain_double_lines);
        Draw older = ResultsAdapterTest.draw();
        // Three days earlier in milliseconds, with a different first ball, so the ball field shows
        // which draw was used.
        older.setDate(older.getDate() - 3 * 86400000L);
        older.setBall1(9);
        new MegaMillionsView(activity, Arrays.asList(ResultsAdapterTest.draw(), older));
        // The later draw's date is expected in the long weekday format, with its first ball of 2
        // rather than the older draw's 9.
        assertEquals("Friday, Jun 7, 2024", ((TextView) activity.findViewById(R.id.mega_date)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.mega_ball1_field)).getText().toString());
    }
}
