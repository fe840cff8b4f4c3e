/*
 * Fills three text blocks for the chosen game. The latest draw comes from
 * DrawListFragment.loadDraws with a count of one and reuses its date and money formatting. The
 * next draw comes from the widget data that AppPrefs stores. The hot numbers are the first rows of
 * a FrequencyStatistics query sorted by frequency, descending.
 */
package fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.lottery2.DrawInfo;
import app.prefs.AppPrefs;
import dbquery.Database;
import ie.welsavik.powerball.R;
import lottery.stats.BallSets;
import lottery.stats.FrequencyStatistics;
import lottery.stats.NumberStat;

import java.util.List;

/**
 * Statistics page summing up the game that BallSets selects: its latest draw, the next draw's
 * jackpot and the main numbers drawn most often.
 */
public class SummaryFragment extends Fragment {

    /**
     * How many of the most drawn main numbers are listed.
     */
    private static final int HOT_NUMBERS = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_summary, container, false);
        // Same rule as the draw list: only "mega" means Mega Millions, and anything else is
        // Powerball.
        boolean mega = "mega".equals(BallSets.POWERBALL_BALLSET);

        ((TextView) view.findViewById(R.id.summary_game)).setText(mega ? R.string.mega : R.string.powerball);

        TextView latest = (TextView) view.findViewById(R.id.summary_latest);
        List<DrawListFragment.DrawRow> draws = DrawListFragment.loadDraws(mega, 1);
        if (draws.isEmpty()) {
            latest.setText(R.string.summary_no_draws);
        } else {
            DrawListFragment.DrawRow draw = draws.get(0);
            StringBuilder numbers = new StringBuilder();
            // Joins the five main balls with spaces, e.g. "3 12 27 41 59 ", and trim then drops
            // the trailing space. balls[5], the bonus, is passed to the string on its own.
            for (int i = 0; i < 5; i++) {
                numbers.append(draw.balls[i]).append(' ');
            }
            latest.setText(getString(R.string.summary_latest, DrawListFragment.formatDate(draw.date), numbers.toString().trim(),
                    draw.balls[5], DrawListFragment.formatMoney(draw.jackpot)));
        }

        // The next draw as the last sync stored it for the home screen; its amount holds HTML
        // character references.
        DrawInfo next = mega ? AppPrefs.getMegaWidget(getActivity()) : AppPrefs.getPowerballWidget(getActivity());
        ((TextView) view.findViewById(R.id.summary_next)).setText(getString(R.string.summary_next,
                DrawListFragment.formatDate(next.getDrawDate()), Html.fromHtml(String.valueOf(next.getNextAmount())).toString()));

        // Main-ball rows come before the bonus rows, each set ordered by frequency.
        FrequencyStatistics stats = new FrequencyStatistics(new Database(), BallSets.POWERBALL_BALLSET, "frequency", "desc");
        // A raw list, so each row is cast to NumberStat when it is read.
        List frequencies = stats.getFrequencies();
        StringBuilder hot = new StringBuilder();
        // Takes at most HOT_NUMBERS rows: 3 rows give 3 entries and 20 rows give 5. A comma goes
        // before every entry except the first.
        for (int i = 0; i < frequencies.size() && i < HOT_NUMBERS; i++) {
            NumberStat stat = (NumberStat) frequencies.get(i);
            if (hot.length() > 0) {
                hot.append(", ");
            }
            hot.append(getString(R.string.summary_hot_number, stat.getNumber(), stat.getFrequency()));
        }
        ((TextView) view.findViewById(R.id.summary_hot)).setText(frequencies.isEmpty()
                ? getString(R.string.stats_no_data) : getString(R.string.summary_hot, hot.toString(), stats.getLastSeenText()));
        return view;
    }
}
