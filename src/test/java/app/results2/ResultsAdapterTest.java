/*
 * Robolectric tests of ResultsAdapter, which score saved lines against one fixed Mega Millions
 * draw with a megaplier of 4 and a $525,000,000 jackpot. reveal builds an adapter for one line,
 * taps the row's reveal icon and returns the title and content of the SweetAlertDialog that opens.
 * The second test passes a row's view back in for another position to check that nothing carries
 * over from the recycled row.
 */
package app.results2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.lottery.Draw;
import cn.pedant.SweetAlert.SweetAlertDialog;
import draws.PrizeTier;
import ie.welsavik.powerball.R;
import lottery.DrawRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultsAdapterTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** The Mega Millions draw of June 7, 2024. */
    static Draw draw() {
        Draw draw = new Draw();
        draw.setDate(1717732800000L);
        draw.setBall1(2);
        draw.setBall2(14);
        draw.setBall3(30);
        draw.setBall4(51);
        draw.setBall5(68);
        draw.setMegaball(22);
        draw.setMegaplier(4);
        draw.setPrize(525000000);
        return draw;
    }

    /** What the line's reveal icon tells when tapped, scored against the draw above. */
    private String reveal(List tiers, int... numbers) {
        DrawRecord line = new DrawRecord();
        line.setNumbers(numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], numbers[5]);
        ResultsAdapter adapter = new ResultsAdapter(new ArrayList(Collections.singletonList(Collections.singletonList(line))),
                Collections.singletonList(draw()), tiers, null, 1, activity, false);
        View row = adapter.getView(0, null, new FrameLayout(activity));
        row.findViewById(R.id.resultReveal).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        return dialog.getTitleText() + " " + dialog.getContentText();
    }

    @Test
    public void megaJackpotAndFixedAmountsWithoutPrizeTiers() {
        // A jackpot tier with winners but no amount shows the Mega draw's own jackpot.
        PrizeTier jackpot = new PrizeTier();
        jackpot.setWinnerCount(1);
        // All six match, and the tier has winners but no amount, so the draw's own jackpot is
        // shown.
        assertEquals("You won: $525,000,000 null", reveal(Arrays.asList(jackpot), 2, 14, 30, 51, 68, 22));
        // An empty prize list counts as none: the fixed amount, and the megaplier's total below it.
        assertEquals("You won: $10,000 (Total with Megaplier: $40,000)", reveal(new ArrayList(), 2, 14, 30, 51, 1, 22));
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnMatches() {
        DrawRecord win = new DrawRecord();
        win.setNumbers(2, 14, 30, 51, 68, 22);
        DrawRecord miss = new DrawRecord();
        miss.setNumbers(1, 3, 4, 5, 6, 7);
        ResultsAdapter adapter = new ResultsAdapter(new ArrayList(Arrays.asList(Collections.singletonList(win), Collections.singletonList(miss))),
                Collections.singletonList(draw()), new ArrayList(), null, 1, activity, false);
        FrameLayout parent = new FrameLayout(activity);
        // Row 0 is a full match, and its view is passed back in for row 1, a line that matches
        // nothing. Any green ball or changed reveal icon from row 0 would therefore show up here.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        for (int ball : new int[]{R.id.ball1, R.id.ball6})
            assertNotEquals(R.drawable.circle_green, shadowOf(row.findViewById(ball).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.reveal_idle, shadowOf(((ImageView) row.findViewById(R.id.resultReveal)).getDrawable()).getCreatedFromResId());
    }
}
