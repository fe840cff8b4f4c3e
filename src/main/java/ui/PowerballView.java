/*
 * Builds a Powerball carousel card from its own inflated layout and fills it from the first draw
 * in the list. Balls and Powerplay go into the b3 container, then date and jackpot go through the
 * DrawView helpers. The view is inflated before showDraws runs because those helpers reach fields
 * through getView().
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import logging.AppLog;
import app.prefs.AppPrefs;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

import lottery3.PowerballDraw;

import java.util.List;

public class PowerballView extends DrawView {

    private final View view;
    /**
     * Checked by updateDoublePlayVisibility; while it is null, that method only logs.
     */
    LinearLayout doublePlayLayout;
    private boolean doublePlayEnabled = false;

    public PowerballView(Activity context, List<PowerballDraw> draw) {
        final LayoutInflater inflater = (LayoutInflater)LotteryApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(R.layout.powerball_carousel_double2, null);

        updateDoublePlayVisibility();

        showDraws(draw);
        AppLog.log("initiating powerball view");
    }

    private void showDraws(List<PowerballDraw> draw) {

        // Only index 0 is rendered, so an empty list leaves the inflated layout untouched.
        for (int i = 0; i < draw.size(); i++) {
            if (i == 0) {
                PowerballDraw item = draw.get(i);
                // draw date
                AppLog.log("powerball date is: " + draw.get(i).getDrawDate());
                showDraw(this.view.findViewById(R.id.b3), item, "Game2");
                // DrawView.setDrawDate writes date and date2 only where this layout has them.
                setDrawDate(item.getDrawDate());
                AppLog.log("using date:" + item.getDrawDate());

                // jackpot
                if (!(item.getPrize() == 0)) {

                    // Reached only for a non-zero prize, so setJackpot's pending text never
                    // appears from here. A prize of 1 would blank the field, and 150000000 shows
                    // as 150,000,000.
                    setJackpot(item.getPrize(), false);
                }
            }
        }
    }

    /**
     * Lookups are scoped to parent, so only fields inside that container are written.
     */
    private void showDraw(final View parent, final PowerballDraw item, String name) {
        // balls
        ((TextView) parent.findViewById(R.id.ball1_field)).setText(Integer.toString(item.getBall1()));
        ((TextView) parent.findViewById(R.id.ball2_field)).setText(Integer.toString(item.getBall2()));
        ((TextView) parent.findViewById(R.id.ball3_field)).setText(Integer.toString(item.getBall3()));
        ((TextView) parent.findViewById(R.id.ball4_field)).setText(Integer.toString(item.getBall4()));
        ((TextView) parent.findViewById(R.id.ball5_field)).setText(Integer.toString(item.getBall5()));
        ((TextView) parent.findViewById(R.id.powerball_field)).setText(Integer.toString(item.getPowerball()));

        TextView pp = (TextView) parent.findViewById(R.id.powerplay_field);
        // 0 and 1 both read as None, while 4 shows Powerplay: 4X.
        if (item.getPowerplay() > 1) {
            pp.setText("Powerplay: " + item.getPowerplay() + "X");
        } else {
            pp.setText("Powerplay: None");
        }
    }


    @Override
    public View getView() {
        return this.view;
    }

    /**
     * With a layout present, an allowed ticket state shows it and sets doublePlayEnabled, while a
     * disallowed one hides it. Without a layout, the method only logs.
     */
    public void updateDoublePlayVisibility() {
        AppLog.log("show double play is:" + AppPrefs.isTicketStateAllowed(LotteryApplication.getInstance()));
        if (AppPrefs.isTicketStateAllowed(LotteryApplication.getInstance())) {
            if (doublePlayLayout != null) {
                doublePlayLayout.setVisibility(View.VISIBLE);
                doublePlayEnabled = true;
                AppLog.log("setting visible");
                return;
            }
        }

        if (!AppPrefs.isTicketStateAllowed(LotteryApplication.getInstance())) {
            if (doublePlayLayout != null) {
                doublePlayLayout.setVisibility(View.GONE);
                AppLog.log("setting gone");
                return;
            }
        }
        AppLog.log("double play is null");
    }

}
