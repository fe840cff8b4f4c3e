/*
 * Feeds a list of NumberStat rows into a list view, one row per number showing the ball, its draw
 * count and how many draws ago it last appeared. The caller supplies the list, the newest draw id
 * and the ball set, and each position maps straight to a list index. getView reuses recycled rows,
 * bolds the column named by sortField and styles each ball by its position. Positions past the
 * main-ball range are treated as bonus balls, so the list must arrive ordered with main balls
 * first, as the ballset ordering in FrequencyStatistics queries gives.
 */
package lottery.stats;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.prefs.DrawSettings;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

import java.util.ArrayList;
import java.util.Locale;

public class FrequencyAdapter extends BaseAdapter {
    Context context;
    /**
     * getView casts each item to NumberStat, so this list must hold only NumberStat objects.
     */
    ArrayList frequencies;
    /**
     * The highest last_drawID in the set, used as the base for the draws-ago count.
     */
    int latestDrawId;
    String ballSet;
    String sortField;

    public FrequencyAdapter(Context context, ArrayList resultsArray, int latestDrawId, String ballSet, String sortField) {
        this.context = context;
        this.frequencies = resultsArray;
        this.latestDrawId = latestDrawId;
        this.ballSet = ballSet;
        this.sortField = sortField;
    }

    @Override
    public int getCount() {
        return frequencies.size();
    }

    @Override
    public Object getItem(int position) {
        return frequencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NumberStat currentNumber = (NumberStat) frequencies.get(position);

        // A new row is inflated only when no recycled view is passed in; a reused row keeps its
        // earlier typeface, background and colours until they are set again below.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_draw_frequency, null);
        }

        // The column the list is sorted by is shown in bold.
        if (this.sortField.equals("frequency")) {
            TextView frequencyText = (TextView)convertView.findViewById(R.id.frequencyNumber);
            frequencyText.setTypeface(null, Typeface.BOLD);
        }

        if (this.sortField.equals("last_seen")) {
            TextView last_seenText = (TextView)convertView.findViewById(R.id.dateLastSeen);
            last_seenText.setTypeface(null, Typeface.BOLD);
        }

        // Positions below this index count as main balls; under the newer draw rules the main
        // range grows from 59 to 69 positions.
        int bonusBallNumber = 59;
        if (DrawSettings.isNewLottoDraw()){
            bonusBallNumber = 69;
        }

        // Odd and even positions get alternating backgrounds.
        if (position%2 == 1) {
            convertView.setBackgroundResource(R.drawable.ball_share_layout_background_selector);
        }
        else {
            convertView.setBackgroundResource(R.drawable.ball_share_layout_background_selector2);
        }

        TextView numberFrequencyText = (TextView)convertView.findViewById(R.id.ball);

        // With main rows first, position 70 under the new rules (index 69) is the first bonus row
        // and gets the powerball ball drawable and grey text.
        if (this.ballSet.equals("powerball")){
            numberFrequencyText.setBackgroundResource(R.drawable.ball_selector_white);

            if (position < bonusBallNumber){
                numberFrequencyText.setTextColor(LotteryApplication.getInstance().getResources().getColor(R.color.pickblue));
            }
            else {
                numberFrequencyText.setBackgroundResource(R.drawable.ball_powerball);
                numberFrequencyText.setTextColor(LotteryApplication.getInstance().getResources().getColor(R.color.grey_50));
            }
        }

        // For mega, the first 70 positions are main balls, and later positions get the bonus ball
        // drawable with a grey text shadow.
        if (this.ballSet.equals("mega")){
            numberFrequencyText.setBackgroundResource(R.drawable.ball_selector_white);
            if (position < 70){
                numberFrequencyText.setTextColor(LotteryApplication.getInstance().getResources().getColor(R.color.pickblue));
                numberFrequencyText.setShadowLayer(0, 0, 0, 0);
            }
            else {
                numberFrequencyText.setBackgroundResource(R.drawable.ball_megabonus);
                numberFrequencyText.setTextColor(LotteryApplication.getInstance().getResources().getColor(R.color.pickblue));
                numberFrequencyText.setShadowLayer(1, 1, 1, LotteryApplication.getInstance().getResources().getColor(R.color.grey_50));
            }
        }

        numberFrequencyText.setText(Integer.toString(currentNumber.getNumber()));

        TextView textFrequencyText = (TextView)convertView.findViewById(R.id.frequencyNumber);
        textFrequencyText.setText(Integer.toString(currentNumber.getFrequency()));

        TextView drawSeenNumber = (TextView)convertView.findViewById(R.id.dateLastSeen);

        // The count treats the latest draw as 1: with latestDrawId 500 and lastDrawId 498 it gives
        // 3, shown as "3 draws ago".
        if (this.latestDrawId - currentNumber.getLastDrawId() + 1 > 1) {

            // A lastDrawId of 0 marks a number with no recorded draw, shown as N/A.
            if (currentNumber.getLastDrawId() != 0) {
                drawSeenNumber.setText(Integer.toString(this.latestDrawId - currentNumber.getLastDrawId() + 1) + " draws ago");

                // For a Spanish locale this replaces the English text just set.
                if (Locale.getDefault().getLanguage().equals("es")){
                    drawSeenNumber.setText("hace " + Integer.toString(this.latestDrawId - currentNumber.getLastDrawId() + 1) + " sorteos");
                }

            }
            else {
                drawSeenNumber.setText("N/A");
            }

        } else {

            // When lastDrawId equals latestDrawId the count is 1, so the singular wording is used.
            if (Locale.getDefault().getLanguage().equals("es")){
                drawSeenNumber.setText("hace " + Integer.toString(this.latestDrawId - currentNumber.getLastDrawId() + 1) + " sorteo");
            }
            else {
                drawSeenNumber.setText(Integer.toString(this.latestDrawId - currentNumber.getLastDrawId() + 1) + " draw ago");
            }

        }

        return convertView;
    }
}
