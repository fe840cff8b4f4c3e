/*
 * Fills Mega Millions fields that already live in an Activity's content view. Only the first draw
 * in the list is rendered, while every draw's date is logged. Each field is found with
 * activity.findViewById, so the activity must already show a layout containing every id used here.
 */
package ui;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lottery.Draw;
import logging.AppLog;
import app.prefs.DrawSettings;

import ie.welsavik.powerball.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MegaMillionsView {
    /**
     * Source of every field lookup; it must hold its layout before construction, because the
     * constructor writes fields at once.
     */
    Activity activity;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE, MMM d, yyyy");
    private static final DecimalFormat MONEY_FORMAT = new DecimalFormat("#,###,###");

    static {
        // The formatter is static and shared, so its zone is fixed here and re-applied before each
        // use.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    public MegaMillionsView(Activity activity, List<Draw> draw) {
        this.activity = activity;
        showDraws(draw);

        AppLog.log("initiating megamillions view");
    }

    private void showDraws(List<Draw> draw) {
        AppLog.log("size of mega data"+draw.size());
        // Every draw would write the same fields, so only the first (latest) draw is shown.
        for (int i = 0; i < draw.size(); i++) {
            Draw item = draw.get(i);
            if (i == 0) showDraw(item);
            AppLog.log("using date:" + item.getDate());

        }
    }


    private void showDraw(Draw item) {

        // draw date

        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        // getDate is taken as epoch milliseconds by Date and shown in New York time.
        String date = DATE_FORMAT.format(new Date(item.getDate()));
        TextView tv = (TextView) activity.findViewById(R.id.mega_date);
        tv.setText(date);

        // jackpot


        if (!(item.getPrize() == 0)) {

            // Runs only for a non-zero prize, so zero keeps mega_jackpot's previous text. The
            // amount is grouped; for example, 40000000 becomes 40,000,000.
            String money =  MONEY_FORMAT.format(item.getPrize());

            String text = "Jackpot: " + Html.fromHtml("&#36") + money;
            // The Spanish label is chosen when the default locale's language code is es.
            if (Locale.getDefault().getLanguage().equals("es")) {
                text = "Bote: " + Html.fromHtml("&#36") + money;
            }


            tv = (TextView) activity.findViewById(R.id.mega_jackpot);
            tv.setText(text);
        }

        // balls
        AppLog.log("setting ball 1 view to " + item.getBall1());
        ((TextView) activity.findViewById(R.id.mega_ball1_field)).setText(Integer.toString(item.getBall1()));
        ((TextView) activity.findViewById(R.id.mega_ball2_field)).setText(Integer.toString(item.getBall2()));
        ((TextView) activity.findViewById(R.id.mega_ball3_field)).setText(Integer.toString(item.getBall3()));
        ((TextView) activity.findViewById(R.id.mega_ball4_field)).setText(Integer.toString(item.getBall4()));
        ((TextView) activity.findViewById(R.id.mega_ball5_field)).setText(Integer.toString(item.getBall5()));
        ((TextView) activity.findViewById(R.id.megaball_field)).setText(Integer.toString(item.getMegaball()));

        TextView pp = (TextView) activity.findViewById(R.id.megaplier_field);
        // text_block is looked up across the whole activity, so the first match in the content
        // view is the one styled.
        LinearLayout textBlock = (LinearLayout) activity.findViewById(R.id.text_block);
        // When isMegaMillionsDrawAt returns true, the megaplier line is hidden and balls_border is
        // used; otherwise the short border is used and the line is shown.
        if (DrawSettings.isMegaMillionsDrawAt(item.getDate())) {
            textBlock.setBackgroundResource(R.drawable.balls_border);
            pp.setVisibility(View.GONE);
        } else {

            textBlock.setBackgroundResource(R.drawable.balls_border_short);
            pp.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pp
                    .getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
            float scale = pp.getContext().getResources().getDisplayMetrics().density;
            // Converts 6dp to pixels, rounding to nearest: density 3.0 gives (int)(18.5) = 18.
            int padding_6dp = (int) (6 * scale + 0.5f);
            pp.setPadding(pp.getPaddingLeft(),pp.getPaddingTop(),pp.getPaddingRight(),padding_6dp);
            pp.setLayoutParams(params);
            pp.requestLayout();
            // 0 and 1 both read as None, while 3 shows Megaplier: 3X. Text is set only in this
            // branch, where the line is visible.
            if (item.getMegaplier() > 1) {
                pp.setText("Megaplier: " + item.getMegaplier() + "X");
            } else {
                pp.setText("Megaplier: None");
            }
        }

    }
}
