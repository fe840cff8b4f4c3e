/*
 * Feeds an adapter-backed list from saved-line groups, drawing each group as one row: the date of
 * its first record, then one text line per DrawRecord. The selection lives in selectedLines, which
 * is kept apart from the row views, so a recycled view shows it again through contains. Checkbox
 * changes update that list and pass a copy to the ResultsListener. setLines swaps the data and
 * empties the selection.
 */
package app.results2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ie.welsavik.powerball.R;

import lottery.DrawRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Lists saved lines, one row per saving date with the lines saved then. Each row can be selected;
 * every change hands the selected groups to the listener, an empty list when none is left.
 */
public class LineListAdapter extends BaseAdapter {

    /**
     * One formatter is shared by every row. Times are shown in New York time whatever the device
     * zone, and day and month names follow the default locale because no Locale is given.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("EEE dd MMM yyyy - HH:mm");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    private final LayoutInflater inflater;
    private final ResultsListener listener;
    private List<List<DrawRecord>> lines;
    /**
     * Holds the group lists taken from lines. contains and remove use List.equals, which compares
     * element by element.
     */
    private final List<List<DrawRecord>> selectedLines = new ArrayList<List<DrawRecord>>();

    public LineListAdapter(Activity activity, List<List<DrawRecord>> lines, ResultsListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.lines = lines;
        this.listener = listener;
    }

    public List<List<DrawRecord>> getLines() {
        return lines;
    }

    /**
     * New lines drop the selection, which belonged to the old ones.
     */
    public void setLines(List<List<DrawRecord>> lines) {
        this.lines = lines;
        selectedLines.clear();
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public List<DrawRecord> getItem(int i) {
        return lines.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Rows are recycled: a view passed in is reused, and every field below is overwritten.
        if (view == null) {
            view = inflater.inflate(R.layout.row_saved_lines, parent, false);
        }

        // Declared final so the checkbox listener below captures this row's group. The group needs
        // at least one record, because the date is read from its first element.
        final List<DrawRecord> group = getItem(i);

        StringBuilder text = new StringBuilder();
        for (DrawRecord line : group) {
            // One text line per record, separated by newlines.
            if (text.length() > 0)
                text.append('\n');
            // Each line reads the title, the five balls, then "+" and the star ball, separated by
            // two spaces.
            text.append(line.getTitle()).append("  ")
                    .append(line.getBall1()).append("  ")
                    .append(line.getBall2()).append("  ")
                    .append(line.getBall3()).append("  ")
                    .append(line.getBall4()).append("  ")
                    .append(line.getBall5()).append("  + ")
                    .append(line.getStar1());
            // Only a doublePlay value of 1 appends the double_header string; any other value adds
            // nothing.
            if (line.getDoublePlay() == 1)
                text.append("  ").append(view.getContext().getString(R.string.double_header));
        }

        ((TextView) view.findViewById(R.id.line_date)).setText(
                dateFormat.format(new Date(group.get(0).getDate())));
        ((TextView) view.findViewById(R.id.line_numbers)).setText(text);

        CheckBox select = (CheckBox) view.findViewById(R.id.line_select);
        // The old listener is removed before the state is set, so rebinding a row reports nothing.
        select.setOnCheckedChangeListener(null);
        // Restores this row's state from selectedLines, since the recycled checkbox may still show
        // another row's state.
        select.setChecked(selectedLines.contains(group));
        select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updates the shared selection; remove drops the first group equal to this one.
                if (isChecked)
                    selectedLines.add(group);
                else
                    selectedLines.remove(group);

                // A copy is passed, so the listener cannot change the adapter's own selection.
                listener.onSelectionChanged(new ArrayList<List<DrawRecord>>(selectedLines));
            }
        });

        return view;
    }
}
