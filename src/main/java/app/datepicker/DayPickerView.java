/*
 * Drives a calendar inside a caller-supplied view: it groups a ticket's draw timestamps by GMT
 * month, shows one month at a time as rows of six day buttons, and keeps one day highlighted as
 * the selection. The constructor and updateData both pick a selected day, set currentIndex one
 * before its month through indexOfMonth, and call showNextMonth. Its renderDays then marks and
 * clicks the matching button, so the listener hears the selection. When no rendered day matches,
 * needsDefaultSelection stays true and both fall back to the ticket's first date. The next and
 * previous buttons share onClick.
 */
package app.datepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.button.MaterialButton;

import listeners.DateSelectListener;
import logging.AppLog;
import app.prefs.DrawSettings;
import ie.welsavik.powerball.R;
import ticket.timeline.TimelineTicket;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DayPickerView implements View.OnClickListener {

    /**
     * Short month name plus year in GMT; the result is the grouping key, the monthKeys entry and
     * the page title.
     */
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");

    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

    /**
     * Compares at day granularity: two timestamps on the same GMT calendar day format to the same
     * string.
     */
    private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

    private final View view;

    private final Context context;

    /**
     * Can go negative, through indexOfMonth returning -1 or showPreviousMonth stepping below 0;
     * getCurrentIndex clamps reads to 0.
     */
    private int currentIndex = -1;

    private final List displayedDays = new ArrayList();

    private final Map daysByMonth = new LinkedHashMap();

    private final List monthKeys = new ArrayList();

    private final DateSelectListener dayListener;

    /**
     * The button currently painted as selected; selectButton repaints it when another button takes
     * over.
     */
    private MaterialButton selectedButton;

    /**
     * Timestamp of the chosen day; renderDays highlights the button whose GMT date matches it.
     */
    private Long selectedDay = 0L;

    /**
     * renderDays sets this false once it renders the selected day; if it is still true afterwards,
     * the selection was not in the rendered month.
     */
    private boolean needsDefaultSelection = true;

    static {
        TimeZone tz = TimeZone.getTimeZone("GMT");
        dayFormat.setTimeZone(tz);
        monthFormat.setTimeZone(tz);
        fullDateFormat.setTimeZone(tz);
    }

    /**
     * dateTime must be non-null, because it is unboxed for the zero test; 0 means the ticket's
     * first date, so the ticket then needs at least one date.
     */
    public DayPickerView(Context context, TimelineTicket timelineTicket, DateSelectListener dayListener, View view, Long dateTime, boolean showDatePrompt) {
        this.view = view;
        this.context = context;
        this.dayListener = dayListener;

        if (dateTime != 0) selectedDay = dateTime;
        else selectedDay = (Long) timelineTicket.getDates().get(0);

        Date date = new Date(selectedDay);
        DateFormat sourceFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sourceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        AppLog.debug("Selected day set to " + selectedDay + " which is " +sourceFormat.format(date));

        // Grouping must come before indexOfMonth, which looks the selected month up in monthKeys.
        populateDays(timelineTicket);

        currentIndex = indexOfMonth(selectedDay);
        showNextMonth();

        // No button matched selectedDay, for example a dateTime not among the ticket's dates, so
        // the first ticket date is selected and its month shown instead.
        if(needsDefaultSelection)
        {
            selectedDay = (Long) timelineTicket.getDates().get(0);
            currentIndex = indexOfMonth(selectedDay);
            showNextMonth();
        }

        AppLog.debug("currentIndex: " +currentIndex);


        Button nextButton =  view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        Button prevButton = view.findViewById(R.id.btn_previous);
        prevButton.setOnClickListener(this);

        TextView calendarTitle = view.findViewById(R.id.calendar_title);
        TextView datePrompt = view.findViewById(R.id.calendar_prompt);

        // Without the flag, the prompt keeps whatever text the layout gives it.
        if (showDatePrompt) datePrompt.setText(R.string.date_prompt);

    }

    private int rowEndIndex(int row) {
        return row * 6 - 1;
    }

    /**
     * Adds rows of six blank buttons, each row fully transparent, until the table holds the given
     * count; renderDays passes 3, so a short month still takes three rows of height.
     */
    private void padRows(TableLayout dayTable, int rows) {
        for (int j = dayTable.getChildCount(); j < rows; j++) {
           TableRow row = new TableRow(context);
            for (int i = 0; i < 6; i++) {
                MaterialButton dayButton = createDayButton(null, false);
                row.addView(dayButton);
                row.setAlpha((float) 0.0);
            }
            dayTable.addView(row);
        }
    }

    /**
     * Dims the button to 20% opacity while disabled and restores full opacity when enabled; the
     * previous button gets no such change.
     */
    private void setNextEnabled(boolean enabled) {

        AppLog.debug("changing next button state to " + enabled);
        Button nextButton = view.findViewById(R.id.btn_next);
        nextButton.setEnabled(enabled);

        if(!nextButton.isEnabled())
        {
            nextButton.setAlpha((float) 0.2);
        }
        else{
            nextButton.setAlpha((float) 1.0);
        }
    }

    private void setPreviousEnabled(boolean enabled) {
        Button prevButton = view.findViewById(R.id.btn_previous);
        prevButton.setEnabled(enabled);
    }

    /**
     * The enabled flag only picks colours, yellow highlight or white default, and the button
     * itself is always left enabled. A null title makes the cell invisible, though it still takes
     * its share of the row. The corner radius is 10 scaled by screen density, for example 20
     * pixels at density 2.0.
     */
    private MaterialButton createDayButton(String dayTitle, boolean enabled) {

        MaterialButton button = new MaterialButton(context);

        TableRow.LayoutParams dp = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT, (float) 1.0);
        dp.setMargins(0, 0, 5, 1);
        button.setLayoutParams(dp);

        button.setText(dayTitle);
        button.setEnabled(true);
        button.setCornerRadius((int) (context.getResources().getDisplayMetrics().density * 10));
        button.setTextSize(16);
        button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
        Typeface tf = ResourcesCompat.getFont(context, R.font.sofia_pro_semibold);

        button.setTypeface(tf);

        Resources res = context.getResources();
        int backgroundColor = ResourcesCompat.getColor(res, R.color.brand_white,null);
        int highlightColor = ResourcesCompat.getColor(res, R.color.brand_yellow,null);

        int textColorDefault = ResourcesCompat.getColor(res, R.color.date_button_text_default,null);
        int textColorHighlight =  ResourcesCompat.getColor(res, R.color.date_button_text_highlight,null);

        if(enabled)
        {
            button.setBackgroundColor(highlightColor);
            button.setTextColor(textColorHighlight);
        } else
        {
            button.setBackgroundColor(backgroundColor);
            button.setTextColor(textColorDefault);
        }

        if(dayTitle == null)
        {
            button.setVisibility(View.INVISIBLE);
        }

        return button;
    }

    /**
     * Returns one less than the month's position so the following showNextMonth increment lands on
     * it; a month at key 2 yields 1. An unknown month yields -1, which makes showNextMonth show
     * month 0.
     */
    private int indexOfMonth(long dateTime) {

        String month = monthFormat.format(new Date(dateTime));

        AppLog.debug("month: " + month);
        AppLog.debug("index for day " + dateTime + " is " + monthKeys.indexOf(month));

        if(monthKeys.indexOf(month) >= 0)
        {
            return monthKeys.indexOf(month)-1;
        }

        return -1;
    }



    /**
     * Clears all three collections first, so updateData rebuilds them for a new ticket instead of
     * appending.
     */
    private void populateDays(TimelineTicket timelineTicket) {
        List dates = timelineTicket.getDates();

        daysByMonth.clear();
        monthKeys.clear();
        displayedDays.clear();

        for (int j = 0; j < dates.size(); j++) {
            long dateTime = (Long) dates.get(j);
            String monthYear = monthFormat.format(new Date(dateTime));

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


        // Keeps at most numDraws timestamps, walking each month's sorted list from its latest date
        // down and carrying the count across months.
        int days = 0;
        int numDraws = DrawSettings.getNumDraws();

        Iterator iterator1 = this.daysByMonth.entrySet().iterator();
        while(iterator1.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator1.next();
            List value = (List) entry.getValue();

            for (int j = value.size() - 1; j >= 0 && days < numDraws; j--) {
                displayedDays.add(value.get(j));
                days++;
            }
        }

    }

    /**
     * Stepping below 0 leaves currentIndex at -1, but getCurrentIndex reads 0, so month 0 is
     * redrawn and next is disabled.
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

        AppLog.debug("showPrevious currentIndex " + getCurrentIndex());

        // This last check decides the next button's state: it is enabled only past index 0,
        // overriding the settings just above.
        if(getCurrentIndex() > 0)
        {
            setNextEnabled(true);
        }
        else  setNextEnabled(false);

    }


/**
 * Rebuilds the table for the current month and highlights each button whose GMT date equals
 * selectedDay; the last such button is clicked at the end so its listener runs.
 */
private void renderDays() {
    AppLog.debug("updating day view");
    String monthYear = (String) monthKeys.get(getCurrentIndex());
    List list = (List) daysByMonth.get(monthYear);

    TableLayout dayTable = view.findViewById(R.id.calendar);
    dayTable.removeAllViews();

    TableRow row = new TableRow(context);
    MaterialButton activeButton = null;

    for (int j = 0; j < list.size(); j++) {
        final long dateTime = (Long) list.get(j);
        String dayTitle = dayFormat.format(new Date(dateTime));

        String checkDay = fullDateFormat.format(new Date(dateTime));
        String selectedDate = fullDateFormat.format(new Date(selectedDay));
        AppLog.debug("Selected day is  " + selectedDate);

        AppLog.debug("Current calendar day is  " + checkDay);

        boolean enabled;

        // A match also clears needsDefaultSelection, which the constructor and updateData check
        // afterwards.
        if (checkDay.equals(selectedDate)) {
            needsDefaultSelection = false;
            enabled = true;
        } else {
            AppLog.debug("Date does not exist");
            enabled = false;
        }

        MaterialButton dayButton = createDayButton(dayTitle, enabled);

        dayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap records the day, tells the listener and moves the highlight; the
                // performClick below goes through this same path.
                selectedDay = dateTime;
                dayListener.onDateSelected(dateTime);
                selectButton((MaterialButton) view);

                AppLog.debug("updating selected button");
            }

        });

        if (enabled) {
            activeButton = dayButton;
        }

        row.addView(dayButton);

        // A row closes at exactly six cells; a month whose count is a multiple of six leaves an
        // empty row, which the size check below skips.
        if (row.getChildCount() == 6) {
            dayTable.addView(row);
            row = new TableRow(context);
        }
    }

// only add final row if some cells were added
if(row.getChildCount() > 0) {
    while (row.getChildCount() < 6) {
        MaterialButton dayButton = createDayButton(null, false);
        row.addView(dayButton);
    }
    dayTable.addView(row);
}

        // Example: a 4-date month gives one real row padded to six cells, then two invisible
        // padding rows.
        padRows(dayTable, 3);

        // This programmatic click reapplies the selection on every render of the month holding
        // selectedDay, so dayListener is notified each time.
        if(activeButton != null)
        {
           activeButton.performClick();
       }
    }

    private void updateMonthTitle() {

        AppLog.debug("Updating month view");
        AppLog.debug("Current index:" + getCurrentIndex());
        String title = (String) monthKeys.get(getCurrentIndex());
        TextView label =  view.findViewById(R.id.month_name);
        label.setText(title);
    }

    /**
     * Clamps a negative index to 0, so monthKeys.get is never called with -1.
     */
    public int getCurrentIndex() {

    if(currentIndex >= 0) return currentIndex;
    else return 0;

    }

    /**
     * Keeps one button highlighted: the previous one is repainted in the default white and text
     * colours before the new one turns yellow.
     */
    private void selectButton(MaterialButton selectedButton) {
    Resources res = context.getResources();

    if(this.selectedButton != null)
    {
        this.selectedButton.setBackgroundColor(ResourcesCompat.getColor(res, R.color.brand_white,null));
        this.selectedButton.setTextColor(ResourcesCompat.getColor(res, R.color.date_button_text_default,null));
    }

    selectedButton.setBackgroundColor(ResourcesCompat.getColor(res, R.color.brand_yellow,null));
    selectedButton.setTextColor(ResourcesCompat.getColor(res, R.color.date_button_text_highlight,null));
    this.selectedButton = selectedButton;
}

    /**
     * Repeats the constructor's selection steps for a new ticket; resetting needsDefaultSelection
     * stops a false left by an earlier render from skipping the fallback.
     */
    public void updateData(TimelineTicket timelineTicket, Long dateTime)
    {
        populateDays(timelineTicket);

        if (dateTime != 0) selectedDay = dateTime;
        else selectedDay = (Long) timelineTicket.getDates().get(0);

        AppLog.debug("updateTimeline Selected day set to " + selectedDay + " which is " + new Date(selectedDay).toString());

        currentIndex = indexOfMonth(selectedDay);
        AppLog.debug("updateTimeline currentIndex: " +currentIndex);

        needsDefaultSelection = true;
        showNextMonth();

        if(needsDefaultSelection)
        {
            selectedDay = (Long) timelineTicket.getDates().get(0);
            currentIndex = indexOfMonth(selectedDay);
            AppLog.debug("noDaySelected updateTimeline Selected day set to " + selectedDay + " which is " + new Date(selectedDay).toString());
            AppLog.debug("noDaySelected updateTimeline currentIndex: " +currentIndex);
            showNextMonth();
        }

        // Applies showNextMonth's final next-button rule to the index left after any fallback.
        if(currentIndex > 0)
        {
            setNextEnabled(true);
        }
        else setNextEnabled(false);
    }

    /**
     * btn_next moves to the lower index and btn_previous to the higher; a close button gets no
     * handling here.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_next) {
            showPreviousMonth();
        } else if (viewId == R.id.btn_previous) {
            showNextMonth();
        }
    }

}
