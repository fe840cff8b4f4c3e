/*
 * Inserts three draws into the game's table and inflates the landscape picker layout. It then
 * checks that DayPickerView opens on the latest draw's month and reports that day at once, and
 * that paging back a month shows the earlier days and reports a tapped day. It also checks that
 * refilling with a date the data lacks falls back to the latest draw.
 */
package app.datepicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.lottery.Draw;
import dbquery.InsertQuery;
import executor.LotteryExecutor;
import ie.welsavik.powerball.R;
import ticket.timeline.MegaTimelineTicket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DayPickerViewTest {

    private static final long MAY_28 = 1716868800000L, MAY_31 = 1717128000000L, JUNE_7 = 1717732800000L;

    /**
     * Only the date is set; the test needs nothing else from a draw.
     */
    private static ContentValues draw(long date) {
        Draw draw = new Draw();
        draw.setDate(date);
        return draw.toContentValues();
    }

    /** Shown days of the month on screen, in their cells' order. */
    private static String days(View view) {
        StringBuilder days = new StringBuilder();
        TableLayout calendar = view.findViewById(R.id.calendar);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            TableRow row = (TableRow) calendar.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView cell = (TextView) row.getChildAt(j);
                // A cell counts only if it is visible and its row is not faded to zero alpha, so
                // cells hidden either way are left out.
                if (cell.getVisibility() == View.VISIBLE && row.getAlpha() > 0) {
                    days.append(cell.getText()).append(' ');
                }
            }
        }
        // trim drops the trailing space, so two days read as "28 31".
        return days.toString().trim();
    }

    /** Embedded in a given view: opens on the latest draw's month with that day picked, pages by month, reports taps, refills. */
    @Test
    public void picksTheLatestDrawAndReportsTappedDays() {
        // The three dates go into table_mega, so the timeline built below has them as its draws.
        LotteryExecutor.INSTANCE_LOTTERY.execute(InsertQuery.build("table_mega", Arrays.asList(draw(MAY_28), draw(MAY_31), draw(JUNE_7))));
        Context activity = new ContextThemeWrapper(Robolectric.setupActivity(Activity.class),
                com.google.android.material.R.style.Theme_MaterialComponents_Light);
        View view = LayoutInflater.from(activity).inflate(R.layout.date_picker_landscape_2020, null);
        final List<Long> picked = new ArrayList<>();

        // picked::add records every day the picker reports, in order; 0L is not a draw date, so
        // the picker starts on the latest draw.
        DayPickerView picker = new DayPickerView(activity, new MegaTimelineTicket(), picked::add, view, 0L, true);

        assertEquals("Jun 2024", ((TextView) view.findViewById(R.id.month_name)).getText().toString());
        assertEquals("07", days(view));
        assertEquals(Arrays.asList(JUNE_7), picked);
        assertEquals(activity.getString(R.string.date_prompt), ((TextView) view.findViewById(R.id.calendar_prompt)).getText().toString());
        // The latest draw is in the last month, so there is no later month to page to.
        assertEquals(false, view.findViewById(R.id.btn_next).isEnabled());

        view.findViewById(R.id.btn_previous).performClick();
        assertEquals("May 2024", ((TextView) view.findViewById(R.id.month_name)).getText().toString());
        assertEquals("28 31", days(view));
        ((TableRow) ((TableLayout) view.findViewById(R.id.calendar)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Arrays.asList(JUNE_7, MAY_28), picked);

        // Refilled with a day that the timeline lacks, it falls back to the latest draw again.
        picker.updateData(new MegaTimelineTicket(), 1L);
        assertEquals("Jun 2024", ((TextView) view.findViewById(R.id.month_name)).getText().toString());
        // The fallback day is reported again, so the list grows by one even though that day was
        // already picked.
        assertEquals(Arrays.asList(JUNE_7, MAY_28, JUNE_7), picked);
    }
}
