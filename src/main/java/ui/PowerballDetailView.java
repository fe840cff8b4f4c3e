/*
 * Fills a Powerball detail screen in an Activity with the first draw of a list and the Double Play
 * result for a given date. The constructor renders the main draw first, then asks
 * DoublePlayRepository for results on drawDate and takes the first one. With none, the Double Play
 * area switches to a pending state. showDoublePlay and showPendingDoublePlay toggle the same six
 * ball fields and pending label in opposite directions, so whichever runs last decides what shows.
 * All lookups go through activity.findViewById, so the activity's layout must contain every id
 * used.
 */
package ui;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import logging.AppLog;
import app.results.doubleplay.DoublePlayRepository;
import app.results.doubleplay.DoublePlayResult;

import ie.welsavik.powerball.R;

import lottery3.PowerballDraw;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PowerballDetailView {
    /**
     * Source of every field lookup; it must be laid out before construction, because the
     * constructor writes fields at once.
     */
    Activity activity;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE, MMM d, yyyy");
    private static final DecimalFormat MONEY_FORMAT = new DecimalFormat("#,###,###");
    /**
     * First repository match for drawDate, or null when the lookup returns an empty list.
     */
    DoublePlayResult doublePlay = null;
    /**
     * Date passed by the caller; the Double Play lookup uses this date, not the date of the listed
     * draw.
     */
    long drawDate =0;
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }
    public PowerballDetailView(Activity activity, List<PowerballDraw> draw, long drawDate) {
        this.activity = activity;
        this.drawDate = drawDate;
        AppLog.log("initiating powerball view");
        showDraws(draw);

        //show double play
        DoublePlayRepository repository = new DoublePlayRepository();

        // Uses the drawDate argument; the first element wins if several results share that date.
        if (repository.findByDate(drawDate).size()>0) {
            doublePlay = repository.findByDate(drawDate).get(0);
        }
        if (doublePlay!=null) {
            showDoublePlay(doublePlay);
        } else {
            showPendingDoublePlay(drawDate);
            AppLog.log("No double play for this date");
        }
    }

    private void showDraws(List<PowerballDraw> draw) {
        AppLog.log("size of powerball data"+draw.size());
        // Each draw would overwrite the same fields, so only the first (latest) draw is shown.
        for (int i = 0; i < draw.size(); i++) {
            PowerballDraw item = draw.get(i);
            // draw date
            if (i == 0) showDraw(item);

            AppLog.log("using date:" + item.getDrawDate());
        }
    }


    private void showDraw(PowerballDraw item) {

        // draw date
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        String date = DATE_FORMAT.format(new Date(item.getDrawDate()));
        // date shows the main draw's own date, while date2 later shows the Double Play or
        // requested date.
        TextView tv = (TextView) activity.findViewById(R.id.date);
        tv.setText(date);

        // jackpot
        if (!(item.getPrize() == 0)) {

            // Only a non-zero prize is written, so zero leaves jackpot's earlier text. For
            // example, 150000000 appears as 150,000,000 with a Jackpot or Bote label.
            String money =  MONEY_FORMAT.format(item.getPrize());

            String text = "Jackpot: " + Html.fromHtml("&#36") + money;
            if (Locale.getDefault().getLanguage().equals("es")) {
                text = "Bote: " + Html.fromHtml("&#36") + money;
            }

            tv = (TextView) activity.findViewById(R.id.jackpot);
            tv.setText(text);
        }

        // balls
        ((TextView) activity.findViewById(R.id.ball1_field)).setText(Integer.toString(item.getBall1()));
        ((TextView) activity.findViewById(R.id.ball2_field)).setText(Integer.toString(item.getBall2()));
        ((TextView) activity.findViewById(R.id.ball3_field)).setText(Integer.toString(item.getBall3()));
        ((TextView) activity.findViewById(R.id.ball4_field)).setText(Integer.toString(item.getBall4()));
        ((TextView) activity.findViewById(R.id.ball5_field)).setText(Integer.toString(item.getBall5()));
        ((TextView) activity.findViewById(R.id.powerball_field)).setText(Integer.toString(item.getPowerball()));

        TextView pp = (TextView) activity.findViewById(R.id.powerplay_field);
        // Values of 0 and 1 both read as None, while 2 shows Powerplay: 2X.
        if (item.getPowerplay()>1) {
            pp.setText("Powerplay: "+item.getPowerplay()+"X");
        } else {
            pp.setText("Powerplay: None");
        }
    }


    /**
     * Shows a found result: its own draw date in date2, the jackpot or pending text, and all six
     * balls made visible with the pending label hidden.
     */
    private void showDoublePlay(DoublePlayResult d) {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        String date = DATE_FORMAT.format(new Date(d.getDrawDate()));
        TextView tv = (TextView) activity.findViewById(R.id.date2);
        tv.setText(date);

        TextView jv = (TextView) activity.findViewById(R.id.jackpot2);
        // A non-zero prize is formatted; zero gives the pending text in Spanish or English, chosen
        // by the default language.
        if (!(d.getPrize() == 0)) {

            String money =  MONEY_FORMAT.format(d.getPrize());

            String text = "Jackpot: " + Html.fromHtml("&#36") + money;
            if (Locale.getDefault().getLanguage().equals("es")) {
                text = "Bote: " + Html.fromHtml("&#36") + money;
            }

            jv.setText(text);

        } else if (d.getPrize() == 0) {

            if (Locale.getDefault().getLanguage().equals("es")) {
                jv.setText("Bote pendiente...");
            } else {
                jv.setText("Jackpot pending...");
            }

        } else if (d.getPrize()==1) {
            jv.setText("");
        }

        // balls
        TextView pending = (TextView)activity.findViewById(R.id.pending_balls);
        // Visibility is set explicitly because showPendingDoublePlay hides these same fields.
        pending.setVisibility(View.GONE);

        TextView ball1 = (TextView)activity.findViewById(R.id.ball1_2_field);
        ball1.setVisibility(View.VISIBLE);
        ball1.setText(Integer.toString(d.getBall1()));

        TextView ball2 = (TextView)activity.findViewById(R.id.ball2_2_field);
        ball2.setVisibility(View.VISIBLE);
        ball2.setText(Integer.toString(d.getBall2()));

        TextView ball3 = (TextView)activity.findViewById(R.id.ball3_2_field);
        ball3.setVisibility(View.VISIBLE);
        ball3.setText(Integer.toString(d.getBall3()));

        TextView ball4 = (TextView)activity.findViewById(R.id.ball4_2_field);
        ball4.setVisibility(View.VISIBLE);
        ball4.setText(Integer.toString(d.getBall4()));

        TextView ball5 = (TextView)activity.findViewById(R.id.ball5_2_field);
        ball5.setVisibility(View.VISIBLE);
        ball5.setText(Integer.toString(d.getBall5()));

        TextView powerball = (TextView)activity.findViewById(R.id.powerball_2_field);
        powerball.setVisibility(View.VISIBLE);
        powerball.setText(Integer.toString(d.getPowerball()));
    }

    /**
     * Shows the requested date with pending jackpot text, and hides all six balls behind the
     * pending label.
     */
    private void showPendingDoublePlay(long drawDate) {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        // DateFormat.format accepts a Number as epoch milliseconds, so the boxed long is formatted
        // without building a Date.
        String date = DATE_FORMAT.format(drawDate);

        TextView tv = (TextView) activity.findViewById(R.id.date2);
        tv.setText(date);

        TextView v = (TextView) activity.findViewById(R.id.jackpot2);
        if (Locale.getDefault().getLanguage().equals("es")) {
           v.setText("Bote pendiente...");
        } else {
            v.setText("Jackpot pending...");
        }
        TextView pending = (TextView)activity.findViewById(R.id.pending_balls);
        pending.setVisibility(View.VISIBLE);
        // This message is fixed English, unlike the jackpot text above it.
        pending.setText("Double Play numbers are pending...");

        TextView ball1 = (TextView)activity.findViewById(R.id.ball1_2_field);
        ball1.setVisibility(View.GONE);

        TextView ball2 = (TextView)activity.findViewById(R.id.ball2_2_field);
        ball2.setVisibility(View.GONE);

        TextView ball3 = (TextView)activity.findViewById(R.id.ball3_2_field);
        ball3.setVisibility(View.GONE);

        TextView ball4 = (TextView)activity.findViewById(R.id.ball4_2_field);
        ball4.setVisibility(View.GONE);

        TextView ball5 = (TextView)activity.findViewById(R.id.ball5_2_field);
        ball5.setVisibility(View.GONE);

        TextView powerball = (TextView)activity.findViewById(R.id.powerball_2_field);
        powerball.setVisibility(View.GONE);

    }

}
