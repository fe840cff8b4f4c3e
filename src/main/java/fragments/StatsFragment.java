/*
 * Shows per-number frequency statistics in a list whose three column headings sort it.
 * onCreateView wires the headings to onClick and draws the first table. Each tap sets a new sort
 * field and order, then showStats rebuilds FrequencyStatistics and its adapter from scratch. The
 * sort state lives in the two fields, so every rebuild uses the last choice.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dbquery.Database;
import ie.welsavik.powerball.R;
import lottery.stats.BallSets;
import lottery.stats.FrequencyAdapter;
import lottery.stats.FrequencyStatistics;

/**
 * Statistics page listing how often each number of the game that BallSets selects was drawn and
 * how many draws ago it last came up. Tapping a column heading sorts by that column.
 */
public class StatsFragment extends Fragment implements View.OnClickListener {

    /**
     * A table_frequency column and the order it is listed in.
     */
    private String sortField = "number";
    private String sortOrder = "asc";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_stats, container, false);
        view.findViewById(R.id.stats_sort_number).setOnClickListener(this);
        view.findViewById(R.id.stats_sort_frequency).setOnClickListener(this);
        view.findViewById(R.id.stats_sort_last_seen).setOnClickListener(this);
        showStats(view);
        return view;
    }

    private void showStats(View view) {
        // A new query runs on every call. The sort field and order decide the row order, and the
        // adapter also receives the field.
        FrequencyStatistics stats = new FrequencyStatistics(new Database(), BallSets.POWERBALL_BALLSET, sortField, sortOrder);

        ListView list = (ListView) view.findViewById(R.id.stats_list);
        list.setEmptyView(view.findViewById(R.id.stats_empty));
        list.setAdapter(new FrequencyAdapter(getActivity(), stats.getFrequencies(), stats.getLastDrawId(), BallSets.POWERBALL_BALLSET, sortField));

        TextView updated = (TextView) view.findViewById(R.id.stats_updated);
        updated.setText(getString(R.string.stats_updated, stats.getLastSeenText()));
    }

    @Override
    public void onClick(View v) {
        // Frequency and last seen sort descending. Any other view id, the number heading included,
        // falls back to number ascending.
        switch (v.getId()) {
            case R.id.stats_sort_frequency:
                sortField = "frequency";
                sortOrder = "desc";
                break;
            case R.id.stats_sort_last_seen:
                sortField = "last_seen";
                sortOrder = "desc";
                break;
            default:
                sortField = "number";
                sortOrder = "asc";
                break;
        }
        // getView() returns the root inflated in onCreateView, which holds the headings that were
        // clicked.
        showStats(getView());
    }
}
