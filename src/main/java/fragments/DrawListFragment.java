/*
 * Builds a list of recent draws for either Mega Millions or Powerball. onCreateView reads the game
 * from BallSets and the count from DrawSettings. loadDraws turns each game's draw objects into
 * uniform DrawRow values, and DrawAdapter binds one row to each recycled list view. loadDraws,
 * formatDate and formatMoney are package-level so that SummaryFragment can reuse them for its
 * latest-draw text.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.lottery.Draw;
import app.lottery.LotteryRepository;
import app.prefs.DrawSettings;
import ie.welsavik.powerball.R;
import lottery.stats.BallSets;
import lottery3.PowerballDataSource;
import lottery3.PowerballDraw;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Statistics page listing the stored draws of the game that BallSets selects, newest first, as far
 * back as the history depth allows.
 */
public class DrawListFragment extends Fragment {

    /**
     * Shared by every call; the static block below pins its time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, MMM d, yyyy");
    /**
     * Adds thousands separators, e.g. 40000000 formats as 40,000,000, which formatMoney then
     * prefixes with a dollar sign.
     */
    private static final DecimalFormat MONEY_FORMAT = new DecimalFormat("#,###,###");
    /**
     * Order matches DrawRow.balls: indexes 0 to 4 are the main balls and index 5 is the bonus.
     * getView walks both arrays with the same index.
     */
    private static final int[] BALL_IDS = {R.id.draw_ball1, R.id.draw_ball2, R.id.draw_ball3, R.id.draw_ball4, R.id.draw_ball5, R.id.draw_bonus};

    static {
        // With the zone fixed to New York, a stored instant prints as the same calendar date
        // whatever zone the device is in.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    /**
     * One draw of either game: its date, five main balls then the bonus ball, the multiplier and
     * the jackpot.
     */
    static final class DrawRow {
        /**
         * Epoch milliseconds, turned into a Date by formatDate.
         */
        final long date;
        /**
         * Built in loadDraws with exactly six entries: the five main balls, then the bonus ball.
         */
        final int[] balls;
        /**
         * The Megaplier or Power Play value; the adapter hides it when it is 1 or less.
         */
        final int multiplier;
        final int jackpot;

        DrawRow(long date, int[] balls, int multiplier, int jackpot) {
            this.date = date;
            this.balls = balls;
            this.multiplier = multiplier;
            this.jackpot = jackpot;
        }
    }

    /**
     * The newest count draws of Mega Millions or Powerball from the local database.
     */
    static List<DrawRow> loadDraws(boolean mega, int count) {
        List<DrawRow> rows = new ArrayList<>();
        // Each game's data source returns plain Objects, so every item is cast to that game's draw
        // type. The count is passed straight through, and an empty result gives an empty list.
        if (mega) {
            for (Object item : new LotteryRepository().getRecentDraws(count)) {
                Draw draw = (Draw) item;
                rows.add(new DrawRow(draw.getDate(), new int[]{draw.getBall1(), draw.getBall2(), draw.getBall3(),
                        draw.getBall4(), draw.getBall5(), draw.getMegaball()}, draw.getMegaplier(), draw.getPrize()));
            }
        } else {
            for (Object item : new PowerballDataSource().getRecentDraws(count)) {
                PowerballDraw draw = (PowerballDraw) item;
                rows.add(new DrawRow(draw.getDrawDate(), new int[]{draw.getBall1(), draw.getBall2(), draw.getBall3(),
                        draw.getBall4(), draw.getBall5(), draw.getPowerball()}, draw.getPowerplay(), draw.getPrize()));
            }
        }
        return rows;
    }

    static String formatDate(long date) {
        return DATE_FORMAT.format(new Date(date));
    }

    static String formatMoney(int amount) {
        return "$" + MONEY_FORMAT.format(amount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_draw_list, container, false);
        // Only the exact value "mega" selects Mega Millions; any other value lists Powerball. The
        // value is read once, each time the view is created.
        boolean mega = "mega".equals(BallSets.POWERBALL_BALLSET);

        ListView list = (ListView) view.findViewById(R.id.draw_list);
        // Shown in place of the list when loadDraws returns no rows.
        list.setEmptyView(view.findViewById(R.id.draw_list_empty));
        list.setAdapter(new DrawAdapter(inflater, loadDraws(mega, DrawSettings.getNumDraws()), mega));
        return view;
    }

    private static class DrawAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<DrawRow> draws;
        private final boolean mega;

        DrawAdapter(LayoutInflater inflater, List<DrawRow> draws, boolean mega) {
            this.inflater = inflater;
            this.draws = draws;
            this.mega = mega;
        }

        @Override
        public int getCount() {
            return draws.size();
        }

        @Override
        public Object getItem(int position) {
            return draws.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused view still holds the previous row's text and visibility, so every field
            // below is set again on each call, the multiplier's visibility included.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_draw_list, parent, false);
            }
            DrawRow draw = draws.get(position);
            ((TextView) convertView.findViewById(R.id.draw_date)).setText(formatDate(draw.date));
            for (int i = 0; i < BALL_IDS.length; i++) {
                ((TextView) convertView.findViewById(BALL_IDS[i])).setText(Integer.toString(draw.balls[i]));
            }
            convertView.findViewById(R.id.draw_bonus).setBackgroundResource(mega ? R.drawable.ball_megabonus : R.drawable.ball_powerball);

            TextView multiplier = (TextView) convertView.findViewById(R.id.draw_multiplier);
            multiplier.setText(convertView.getContext().getString(mega ? R.string.draw_list_megaplier : R.string.draw_list_powerplay, draw.multiplier));
            // For example, a multiplier of 1 hides the line, while 3 shows it formatted into the
            // game's own string.
            multiplier.setVisibility(draw.multiplier > 1 ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.draw_jackpot)).setText(
                    convertView.getContext().getString(R.string.draw_list_jackpot, formatMoney(draw.jackpot)));
            return convertView;
        }
    }
}
