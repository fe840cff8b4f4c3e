/*
 * Builds a Powerball carousel card from its own inflated layout. It shows the first draw's date
 * and a Double Play section with balls, a pending note or a missing note. The constructor must run
 * in order: find bottom_layout, call updateDoublePlayVisibility to set doublePlayEnabled, then
 * call showDraws, which reads that flag. showDraws queries DoublePlayRepository for the draw's
 * date and combines the result with DrawSettings.hasDoublePlay to pick the section's state. It
 * then passes a jackpot code to DrawView.setJackpot for the jackpot2 field.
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
import app.prefs.DrawSettings;
import app.results.doubleplay.DoublePlayRepository;
import app.results.doubleplay.DoublePlayResult;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

import lottery3.PowerballDraw;

import java.util.List;

public class PowerballDoublePlayView extends DrawView {

    private final View view;
    /**
     * Set true only when ticket state is allowed and bottom_layout exists; it gates the repository
     * query in showDraws.
     */
    private boolean doublePlayEnabled = false;
    /**
     * First Double Play result for the first draw's date; it stays null when the flag is off or
     * nothing is found.
     */
    DoublePlayResult doublePlay = null;

    LinearLayout doublePlayLayout;
    public PowerballDoublePlayView(Activity context, List<PowerballDraw> draw) {
        final LayoutInflater inflater = (LayoutInflater)LotteryApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so callers attach getView() to a container.
        this.view = inflater.inflate(R.layout.powerball_carousel, null);

        // Must precede updateDoublePlayVisibility, which only logs while this field is null.
        doublePlayLayout = (LinearLayout)this.view.findViewById(R.id.bottom_layout);
        updateDoublePlayVisibility();

        showDraws(draw);
        AppLog.log("initiating powerball view");
    }

    private void showDraw(final View parent, final PowerballDraw item, String name) {

    }

    private void showDraws(List<PowerballDraw> draw) {

        View bottomLayout = this.view.findViewById(R.id.bottom_layout);
        View doublePlay2 = this.view.findViewById(R.id.double2);

        // Only index 0 is processed, so an empty list leaves the card as inflated.
        for (int i = 0; i < draw.size(); i++) {
            if (i == 0) {
                PowerballDraw item = draw.get(i);
                AppLog.log("powerball date is: " + draw.get(i).getDrawDate());
                if (doublePlayEnabled) {

                    View double_play = this.view.findViewById(R.id.dp2);

                    AppLog.log("double play date is: " +  draw.get(i).getDrawDate());
                    DoublePlayRepository doublePlayRepository = new DoublePlayRepository();
                    // The first match for the draw date is kept; an empty result leaves doublePlay
                    // null.
                    if (doublePlayRepository.findByDate(draw.get(i).getDrawDate()).size()>0) {
                        this.doublePlay = doublePlayRepository.findByDate(draw.get(i).getDrawDate()).get(0);
                    }
                    TextView pending = (TextView)double_play.findViewById(R.id.pending_balls);
                    // There are three cases. A result plus hasDoublePlay shows the balls.
                    // hasDoublePlay alone shows the pending string. Otherwise the balls are hidden
                    // behind the missing string, with bottom_layout and double2 left as they were.
                    boolean  showIt = DrawSettings.hasDoublePlay(draw.get(i).getDrawDate());
                    if (this.doublePlay!=null && showIt) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        doublePlay2.setVisibility(View.VISIBLE);
                        double_play.findViewById(R.id.ball1_2_field).setVisibility(View.VISIBLE);
                        double_play.findViewById(R.id.ball2_2_field).setVisibility(View.VISIBLE);
                        double_play.findViewById(R.id.ball3_2_field).setVisibility(View.VISIBLE);
                        double_play.findViewById(R.id.ball4_2_field).setVisibility(View.VISIBLE);
                        double_play.findViewById(R.id.ball5_2_field).setVisibility(View.VISIBLE);
                        double_play.findViewById(R.id.powerball_2_field).setVisibility(View.VISIBLE);
                        pending.setVisibility(View.GONE);
                        // Ball text is written after the fields are made visible, and
                        // bindDoublePlay re-checks ticket state before writing.
                        bindDoublePlay(R.id.dp2, this.doublePlay);
                    } else if (showIt) {
                        doublePlay2.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        AppLog.log("double play pending");
                        double_play.findViewById(R.id.ball1_2_field).setVisibility(View.GONE);
                        double_play.findViewById(R.id.ball2_2_field).setVisibility(View.GONE);
                        double_play.findViewById(R.id.ball3_2_field).setVisibility(View.GONE);
                        double_play.findViewById(R.id.ball4_2_field).setVisibility(View.GONE);
                        double_play.findViewById(R.id.ball5_2_field).setVisibility(View.GONE);
                        double_play.findViewById(R.id.powerball_2_field).setVisibility(View.GONE);
                        pending.setVisibility(View.VISIBLE);
                        // Text comes from string resources through the application context, so it
                        // follows resource localisation.
                        pending.setText(LotteryApplication.getInstance().getString(R.string.double_play_pending));
                    }
                    else {
                        double_play.findViewById(R.id.ball1_2_field).setVisibility(View.GONE);
                        double_play.findViewById(R.id.ball2_2_field).setVisibility(View.GONE);
                        double_play.findViewById(R.id.ball3_2_field).setVisibility(View.GONE);
                        double_play.findViewById(R.id.ball4_2_field).setVisibility(View.GONE);
                        double_play.findViewById(R.id.ball5_2_field).setVisibility(View.GONE);
                        double_play.findViewById(R.id.powerball_2_field).setVisibility(View.GONE);
                        AppLog.log("no double play for this draw");
                        pending.setVisibility(View.VISIBLE);
                        pending.setText(LotteryApplication.getInstance().getString(R.string.double_play_missing));


                    }
                }

                // draw date
                showDraw(this.view.findViewById(R.id.dp2), item, "Game3");
                // DrawView.setDrawDate writes date and date2 only where this layout has them.
                setDrawDate(item.getDrawDate());
                AppLog.log("using date:" + item.getDrawDate());

                // These are jackpot codes for setJackpot. A non-zero result prize is shown; no
                // Double Play on the date gives 1, which blanks jackpot2; otherwise 0 shows
                // pending. The result check runs first, so a found non-zero prize is shown
                // whatever hasDoublePlay returns. With the flag off, doublePlay is null and only
                // hasDoublePlay decides.
                if (this.doublePlay!=null && this.doublePlay.getPrize() != 0) {
                    setJackpot(this.doublePlay.getPrize(),true);
                } else if (!DrawSettings.hasDoublePlay(draw.get(i).getDrawDate())) {
                    setJackpot(1,true);
                }   else {
                    setJackpot(0,true);
                }
            }
        }
    }

    @Override
    public View getView() {
        return this.view;
    }

    /**
     * With a layout present, an allowed ticket state shows it and sets doublePlayEnabled, while a
     * disallowed one hides it without clearing the flag. With no layout, the method only logs.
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

    /**
     * Writes the five balls and Powerball of item into fields under viewId, only while ticket
     * state is allowed; otherwise the fields keep their prior text.
     */
    private void bindDoublePlay(final int viewId, final DoublePlayResult item) {
        final View parent = this.view.findViewById(viewId);
        // balls

        if (AppPrefs.isTicketStateAllowed(LotteryApplication.getInstance())) {
            ((TextView) parent.findViewById(R.id.ball1_2_field)).setText(Integer.toString(item.getBall1()));
            ((TextView) parent.findViewById(R.id.ball2_2_field)).setText(Integer.toString(item.getBall2()));
            ((TextView) parent.findViewById(R.id.ball3_2_field)).setText(Integer.toString(item.getBall3()));
            ((TextView) parent.findViewById(R.id.ball4_2_field)).setText(Integer.toString(item.getBall4()));
            ((TextView) parent.findViewById(R.id.ball5_2_field)).setText(Integer.toString(item.getBall5()));
            ((TextView) parent.findViewById(R.id.powerball_2_field)).setText(Integer.toString(item.getPowerball()));
        }
    }


}
