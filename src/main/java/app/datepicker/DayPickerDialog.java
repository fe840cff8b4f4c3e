/*
 * Shows a ticket's draw dates in a modal AlertDialog calendar, one month per page, with a button
 * per date that reports the tapped timestamp to a DateSelectListener. populateDays groups the
 * ticket's timestamps into per-month lists keyed by their New York month title. showNextMonth and
 * showPreviousMonth move currentIndex through those keys, retitle the page and rebuild the day
 * table through renderDays. The constructor must populate before its first showNextMonth, which
 * moves currentIndex from -1 to 0. The next, previous and close buttons of the inflated layout all
 * route through onClick.
 */
package app.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import listeners.DateSelectListener;
import app.prefs.DrawSettings;
import ie.welsavik.powerball.R;
import ticket.timeline.TimelineTicket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DayPickerDialog implements View.OnClickListener {

    /**
     * Formats a timestamp as full month name and year; the result is both the grouping key in
     * daysByMonth and the page title.
     */
    private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");

    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

    private final AlertDialog dialog;

    private final View view;

    private final Context context;

    /**
     * Index into monthKeys of the month on screen; it starts at -1 so the first showNextMonth
     * lands on 0.
     */
    private int currentIndex = -1;

    /**
     * Holds at most DrawSettings.getNumDraws() timestamps, and containsDay answers from it.
     */
    private final List displayedDays = new ArrayList();

    /**
     * Maps a month title to that month's timestamps; LinkedHashMap keeps months in first-seen
     * order, so iteration matches monthKeys.
     */
    private final Map daysByMonth = new LinkedHashMap();

    /**
     * Month titles in the order they first appear in the ticket's dates; currentIndex walks these
     * positions.
     */
    private final List monthKeys = new ArrayList();

    private final DateSelectListener dayListener;

    static {
        // Both formatters use New York time, so a timestamp's month group and day number follow
        // that zone rather than the device's.
        TimeZone tz = TimeZone.getTimeZone("America/New_York");
        dayFormat.setTimeZone(tz);
        monthYearFormat.setTimeZone(tz);
    }

    public DayPickerDialog(Context context, TimelineTicket timelineTicket, DateSelectListener dayListener, boolean cancelable) {
        this.view = LayoutInflater.from(context).inflate(R.layout.date_picker_landscape_2020, null);
        this.context = context;
        this.dayListener = dayListener;

        // Grouping must come first, because showNextMonth reads monthKeys and daysByMonth to
        // render month 0.
        populateDays(timelineTicket);
        showNextMonth();

        Button nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        Button prevButton =   view.findViewById(R.id.btn_previous);
        prevButton.setOnClickListener(this);

        Button closeButton =  view.findViewById(R.id.btn_close);
        TextView calendarTitle =  view.findViewById(R.id.calendar_title);

        // A non-cancelable dialog hides the close button and shows the title text in its place;
        // setCancelable below also blocks back and outside taps.
        if (!cancelable)
        {
            closeButton.setVisibility(View.GONE);
            calendarTitle.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_DayPicker));
        builder.setView(view);
        builder.setCancelable(cancelable);

        this.dialog = builder.create();

        // showNextMonth left the next button enabled, so this call makes the first page open with
        // it disabled.
        setNextEnabled(false);
    }

    private void setNextEnabled(boolean enabled) {
        Button nextButton = view.findViewById(R.id.btn_next);
        nextButton.setEnabled(enabled);
    }

    private void setPreviousEnabled(boolean enabled) {
        Button prevButton =  view.findViewById(R.id.btn_previous);
        prevButton.setEnabled(enabled);
    }

    /**
     * Every cell has weight 1, so a row's cells split its width evenly; the 1-unit right and
     * bottom margins leave a gap between neighbours.
     */
    private Button createDayButton(String dayTitle, boolean enabled) {
        Button button = (Button) LayoutInflater.from(context).inflate(R.layout.date_item_landscape, null);

        TableRow.LayoutParams dp = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT, (float) 1.0);
        dp.setMargins(0, 0, 1, 1);
        button.setLayoutParams(dp);

        button.setText(dayTitle);
        button.setEnabled(enabled);
        return button;
    }

    /**
     * Gives the zero-based position of the last cell in a six-cell row: row 1 ends at 5, row 2 at
     * 11, row 5 at 29.
     */
    private int rowEndIndex(int row) {
        return row * 6 - 1;
    }

    /**
     * Expects getDates() to hold Long values, since each is cast before formatting; a month seen
     * again is appended to, and a new month also gets a monthKeys entry.
     */
    private void populateDays(TimelineTicket timelineTicket) {
        List dates = timelineTicket.getDates();

        for (int j = 0; j < dates.size(); j++) {
            long dateTime = (Long) dates.get(j);
            String monthYear = monthYearFormat.format(new Date(dateTime));

            if (daysByMonth.containsKey(monthYear)) {
                // Add to existing month
                List list = (List) daysByMonth.get(monthYear);
                list.add(dateTime);
            } else {
                // Create new month
                List list = new ArrayList();
                list.add(dateTime);

                daysByMonth.put(monthYear, list);
                monthKeys.add(monthYear);
            }
        }

        // Ensure sorting of timestamps
        Iterator iterator = daysByMonth.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            List value = (List) entry.getValue();
            Collections.sort(value);
        }


        // Takes dates from the end of each month's ascending list, so latest first, and stops once
        // the running total reaches the limit. Example: limit 5, month A with 3 dates and month B
        // with 4 gives all of A and B's 2 latest.
        int days = 0;

        Iterator iterator1 = this.daysByMonth.entrySet().iterator();
        while(iterator1.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator1.next();
            List value = (List) entry.getValue();

            for (int j = value.size() - 1; j >= 0 && days < DrawSettings.getNumDraws(); j--) {
                displayedDays.add(value.get(j));
                days++;
            }
        }

    }

    /**
     * Steps back one month with no lower-bound check; landing on index 0 disables the next button.
     */
    private void showPreviousMonth() {
        currentIndex--;

        if (monthKeys.size() > 0) {
            updateMonthTitle();
            renderDays();
        }

        if (getCurrentIndex() == 0) {
            setNextEnabled(false);
            setPreviousEnabled(true);
        } else {
            setPreviousEnabled(true);
        }
    }

    /**
     * Steps forward one month; landing on the last key disables the previous button. With no
     * months it only moves the index and enables next.
     */
    private void showNextMonth() {
        currentIndex++;

        if (monthKeys.size() > 0) {
            updateMonthTitle();
            renderDays();
        }

        if (getCurrentIndex() == monthKeys.size() - 1) {
            setPreviousEnabled(false);
            setNextEnabled(true);
        } else {
            setNextEnabled(true);
        }
    }

    /**
     * Builds one TableRow per six dates, then pads the last row so every row has six cells.
     */
    private void renderDays() {
        String monthYear = (String) monthKeys.get(getCurrentIndex());
        List list = (List) daysByMonth.get(monthYear);

        TableLayout dayTable =  view.findViewById(R.id.calendar);
        dayTable.removeAllViews();

        TableRow row = new TableRow(context);

        for (int j = 0; j < list.size(); j++) {
            final long dateTime = (Long) list.get(j);
            String dayTitle = dayFormat.format(new Date(dateTime));

            Button dayButton = createDayButton(dayTitle, true);

            dayButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dayListener.onDateSelected(dateTime);
                }

            });

            row.addView(dayButton);

            // A row closes after cells 5, 11, 17, 23 and 29, after a date at index 30 on its own,
            // or at the month's last date. Example: 8 dates close rows at j=5 and j=7, giving rows
            // of 6 and 2.
            if (j == rowEndIndex(1) || j == rowEndIndex(2) ||
                    j == rowEndIndex(3) || j == rowEndIndex(4) ||
                    j == rowEndIndex(5) || j == 30 || j == list.size() - 1) {
                dayTable.addView(row);
                row = new TableRow(context);
            }
        }

        // The last row is the partial one; in the 8-date example it gets 6 - 2 = 4 blank, disabled
        // cells.
        row = (TableRow) dayTable.getChildAt(dayTable.getChildCount() -1);
        int numberOfMissingCells = 6 - row.getChildCount();
        for (int j = 0; j < numberOfMissingCells; j++) {
            Button dayButton = createDayButton(null, false);
            row.addView(dayButton);
        }

        // Replaces each row's last cell's layout params with zero-margin ones of the same weight,
        // so no gap trails at the right edge.
        for (int j = 0; j < dayTable.getChildCount(); j++) {
            row = (TableRow) dayTable.getChildAt(j);
            Button dayButton = (Button) row.getChildAt(row.getChildCount() - 1);

            TableRow.LayoutParams dp = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT, (float) 1.0);
            dp.setMargins(0, 0, 0, 0);
            dayButton.setLayoutParams(dp);
        }
    }

    private void updateMonthTitle() {
        String title = (String) monthKeys.get(getCurrentIndex());
        TextView label =  view.findViewById(R.id.month_name);
        label.setText(title);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The long is boxed to Long, so the lookup matches by value against the stored timestamps.
     */
    public boolean containsDay(long day) {
        return displayedDays.contains(day);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss()
    {
        dialog.dismiss();
    }

    /**
     * btn_next steps currentIndex down through showPreviousMonth, and btn_previous steps it up
     * through showNextMonth.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_next) {
            showPreviousMonth();
        } else if (viewId == R.id.btn_previous) {
            showNextMonth();
        } else if (viewId == R.id.btn_close) {
            dismiss();
        }
    }
}
