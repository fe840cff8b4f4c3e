/*
 * Binds saved lottery lines to list rows and checks each one against the first draw in draws.
 * getView writes the five main balls and the bonus ball as two-digit text, resets their colours,
 * then compares them with the drawn numbers. gameType picks the draw: a Mega Millions Draw, a
 * PowerballDraw, or the Double Play result found for the Powerball draw's date. The count of
 * matched main balls plus whether the bonus matched chooses a prize tier, which is added to the
 * static totals and bound to a click on the row's reveal image. Winning rows also start
 * AnimationDelayTimer, which leads to BlinkTimer; a click sets revealed and opens a
 * SweetAlertDialog.
 */
package app.results2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import app.results.doubleplay.DoublePlayRepository;
import app.results.doubleplay.DoublePlayResult;
import app.prefs.DrawSettings;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.LivePreviewActivity;
import ie.welsavik.powerball.settings.LotteryApplication;
import lottery.Counter;
import lottery.DrawRecord;
import logging.AppLog;
import app.lottery.Draw;
import app.prize.PrizeTable;
import lottery3.PowerballDraw;
import draws.PrizeTier;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResultsAdapter extends BaseAdapter {

    /**
     * Pads ball numbers to two digits, e.g. 7 becomes "07"; the match checks later parse this text
     * back to an int.
     */
    private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Groups whole dollar amounts with commas, e.g. 1000000 becomes "1,000,000"; every prize
     * dialog formats through it.
     */
    private static final DecimalFormat groupedFormat =  new DecimalFormat("#,###,###");
    private static final DecimalFormat decimalFormat =  new DecimalFormat("#,###,##0.00");
    /**
     * Set to 0 at the start of each getView and copied into Counter.count at its end.
     */
    private static int winCount = 0;
    /**
     * Running sum of base prize amounts for the rows bound in the current pass. It is static, so
     * every adapter instance shares it.
     */
    private static double amountWon = 0;
    /**
     * Like amountWon, but non-jackpot tiers are multiplied by multiplier; the Double Play branch
     * does not add to it.
     */
    private static double totalWinnings = 0;
    /**
     * Static, yet each constructor writes it, so every instance sees the mode of the adapter built
     * most recently.
     */
    private static boolean liveMode = false;

    /**
     * Row being bound by the current getView. startRevealAnimation and both bind methods find the
     * reveal image in it, so they only work while getView is running.
     */
    private View currentView;

    /**
     * One false entry per item, rebuilt by resetTotals.
     */
    private final List selections = new ArrayList();
    /**
     * Number of main balls matched in the row being bound; each game branch sets it back to 0 at
     * its end.
     */
    private int matchCount = 0;
    /**
     * 0 is Powerball, 1 Mega Millions and 2 Double Play, going by getView's branches; any other
     * value highlights nothing and binds no click.
     */
    private int gameType = 0;
    int viewCount = 0;
    /**
     * Overwritten from the draw's Megaplier or Powerplay in getView. Click listeners read it when
     * clicked, not when bound, so they use the value from the latest bound row.
     */
    int multiplier = 1;
    /**
     * Set by any reveal click and read by BlinkTimer to stop the blink. Nothing shown here clears
     * it, so after one click no row of this adapter blinks.
     */
    boolean revealed = false;
    /**
     * Previous position given to getView; a position not greater than it starts a new pass.
     */
    private int lastPosition = 0;
    /**
     * Decided once in the constructor from the first draw's date.
     */
    private boolean isNewMegaMillions = false;

    private final Activity activity;
    /**
     * Each element is itself a List whose first element is the row's DrawRecord.
     */
    private List items;
    private final LayoutInflater inflater;

    /**
     * Only element 0 is read: cast to Draw for Mega Millions and to PowerballDraw for the other
     * games.
     */
    private List draws;
    /**
     * Indexed by prizeIndex 0 to 8; when null or empty, the fixed amounts chosen in getView are
     * used instead.
     */
    private List prizeTiers; // containing prize amounts - for the results to check

    /**
     * items must not be null, because setItems calls resetTotals, which reads items.size(). When
     * currentGame is 1, draws must be non-empty and its first element a Draw.
     */
    public ResultsAdapter(final List items, final List draws, final List prizeTiers, final ResultsListener listener, final int currentGame, Activity currentActivity, boolean isLivePreview) {

        // Runs before the other fields are set; resetTotals only needs items, so the order is
        // enough.
        setItems(items);
        this.draws = draws;
        this.prizeTiers = prizeTiers;
        this.activity = currentActivity;
        this.liveMode = isLivePreview;
        this.gameType = currentGame;
        this.inflater = LayoutInflater.from(currentActivity);

        // Repeats the reset that setItems has just done.
        resetTotals();

        if(gameType == 1){ // Mega Millions
            // The first draw's date decides the format; for lower tiers, a true result makes the
            // click show the list of multiplied amounts.
            if (DrawSettings.isMegaMillionsDrawAt(((Draw) draws.get(0)).getDate())){
                // draws in the newer Mega Millions format show the multiplied prize list on click
                isNewMegaMillions = true;
                AppLog.debug("new mega millions");
            } else {
                isNewMegaMillions = false;
                AppLog.debug("old mega millions");
            }
        }
    }

    /**
     * Kept on the row through setTag so a recycled row skips the findViewById lookups. numberViews
     * holds ball1 to ball6 in order, and index 5 is the bonus ball.
     */
    private static final class ViewHolder {
        TextView powerballView;
        List numberViews = new ArrayList();
    }

    /**
     * Swaps the row's reveal image to the button and starts the delay timer. When it finishes,
     * BlinkTimer replays the blink on the same image until revealed is set.
     */
    private void startRevealAnimation(){
        ImageView revealView = (ImageView) currentView.findViewById(R.id.resultReveal);
        revealView.setImageResource(R.drawable.button_reveal);
        Animation blink = AnimationUtils.loadAnimation(activity, R.anim.blink);
        // 1500 ms delay with 1000 ms ticks; the ticks do nothing.
        AnimationDelayTimer timer = new AnimationDelayTimer(this, 1500, 1000, revealView, blink);
        timer.start();
    }

    /**
     * Dismissible by back or by touching outside. Wins get the star logo and losses the pause
     * icon; callers pass "" as subText when there is no second line.
     */
    private void showMessageDialog(String message, String subText, Boolean withStar){

        SweetAlertDialog newdlg = new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        newdlg.setCancelable(true);
        newdlg.setCanceledOnTouchOutside(true);
        newdlg.setTitleText(message);

        if (withStar){
            newdlg.setCustomImage(R.drawable.circle_logo);
        } else {
            newdlg.setCustomImage(R.drawable.mr_ic_pause_dark);
        }
        if (subText != ""){
            newdlg.setContentText(subText);
        }
        newdlg.show();
    }


    /**
     * Clears both static totals and fills selections with one false per item, so an empty items
     * list leaves selections empty.
     */
    private void resetTotals() {
        amountWon = 0;
        totalWinnings = 0;
        selections.clear();
        for (int i = 0; i < items.size(); i++) {
            selections.add(false);
        }
    }
    /**
     * prizeIndex 0 is the jackpot, 1 to 8 are lower tiers, and 99 means no win. amount is the base
     * dollar amount for the tier, and text is the multiplier name shown in the subtitle.
     */
    private void bindPrizeClick(final int prizeIndex, final boolean powerplay, final int amount, final String text){

        // setOnClickListener replaces any listener left from an earlier bind of a recycled row, so
        // the row reveals only the latest tier.
        final ImageView revealView = (ImageView) currentView.findViewById(R.id.resultReveal);

        revealView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Set before any dialog work, so BlinkTimer stops on the next tick whichever dialog
            // follows.
            revealed = true;

            int prizeAmount = 0;
            // Base amounts by prizeIndex for the multiplier list. Index 0 holds 0, and 99 is out
            // of range, so both keep prizeAmount at 0.
            int[] prizeAmounts = { 0, 1000000, 10000, 500, 200, 10, 10, 7, 5 };
            if(prizeIndex >=0 && prizeIndex < 9) {
                prizeAmount = prizeAmounts[prizeIndex];
            }

            // Lower tiers of new-format Mega Millions always end in this block and never reach the
            // tier table below.
            if(gameType == 1 && isNewMegaMillions && prizeIndex != 99 && prizeIndex != 0) {
                if(prizeAmount > 0) {
                    SweetAlertDialog dlg = new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    dlg.setCancelable(true);
                    dlg.setCanceledOnTouchOutside(true);
                    dlg.setTitleText(LotteryApplication.getAppContext().getString(R.string.results_you_won));
                    dlg.setCustomImage(R.drawable.circle_logo);

                    StringBuilder message = new  StringBuilder();
                    // Example: prizeIndex 4 gives 200, listed as 2X Multiplier: $400 up to 10X
                    // Multiplier: $2,000, one line each.
                    int[] multipliers = new int[]{ 2, 3, 4, 5, 10 };
                    for(int m : multipliers) {
                        // The separator goes before every line but the first, so the text has no
                        // trailing newline.
                        if(message.length() > 0) {
                            message.append("\n");
                        }
                        message.append(m);
                        message.append("X Multiplier: $");
                        message.append(groupedFormat.format(prizeAmount * m));
                    }
                    dlg.setContentText(message.toString());

                    // Runs once the dialog is shown; a failure is only logged, so the dialog still
                    // appears with default spacing.
                    dlg.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // widen the line spacing of the multiplier list
                            try {
                                TextView messageView = (TextView) dlg.findViewById(cn.pedant.SweetAlert.R.id.content_text);
                                if (messageView != null) {
                                    // Adds 10 pixels and scales line height by 1.2.
                                    messageView.setLineSpacing(10, 1.2f);
                                }
                            } catch (Exception e) {
                                AppLog.error("Error setting line spacing: " + e.getMessage());
                            }
                        }
                    });

                    dlg.show();
                    // Returns so the branches below do not open a second dialog.
                    return;
                }

                // no prize amount for this tier
                showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_no_win2),"", false);
                return;

            }

            // 99 is the marker getView binds when a row reaches no prize tier.
            if(prizeIndex == 99){
                showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_no_win1),"", false);
                return;
            }

            // With no tier table, the amount is the one passed in by getView.
            if(prizeTiers == null || prizeTiers.size() == 0){ // use the hardcoded amounts
                // Outside live preview, the title shows the base amount; a multiplied amount goes
                // only in the subtitle.
                if(!liveMode){
                    String display = "";
                    // Example: amount 200 with multiplier 3 gives the subtitle "... Megaplier:
                    // $600".
                    if(multiplier > 1 && prizeIndex != 0){ // powerplay or megaplier
                        display = "("+LotteryApplication.getAppContext().getString(R.string.amount_multiplied)+" " +text+ ": $"+groupedFormat.format(amount*multiplier)+")";
                    }
                    // The jackpot shows "Jackpot!" without an amount on this path, because getView
                    // passes 0 for it.
                    if(prizeIndex != 0){
                        showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_you_won) + ": $"+groupedFormat.format(amount),display, true);
                    } else {
                        showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_you_won) + ": Jackpot!","", true);
                    }
                } else {
                    // live preview mode

                        if(!liveMode || !LivePreviewActivity.hasMultiplier){ // no multiplier chosen
                            if(prizeIndex != 0){
                                showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_you_won) + ": $"+groupedFormat.format(amount),"", true);
                            } else {
                                showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_you_won) + ": Jackpot!","", true);
                            }
                        } else {
                            // Live preview multiplies the title amount itself, and only when
                            // LivePreviewActivity.hasMultiplier is set.
                            if(prizeIndex != 0){
                                showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_you_won) + ": $"+groupedFormat.format(amount*multiplier),"", true);
                            } else {
                                showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_you_won) + ": Jackpot!","", true);
                            }
                        }
                }

            } else {

                // jackpot tier without a listed amount: show the draw's jackpot
                if(prizeIndex == 0 && ((PrizeTier) prizeTiers.get(0)).getAmount() == 0 && ((PrizeTier) prizeTiers.get(prizeIndex)).getWinnerCount() != 0) {
                    // The jackpot amount comes from element 0 of draws, read as a Draw for Mega
                    // Millions and as a PowerballDraw otherwise.
                    showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_you_won) + ": $" + groupedFormat.format(gameType == 1 ? ((Draw) draws.get(0)).getPrize() : ((PowerballDraw) draws.get(0)).getPrize()), "", true);

                } else {
                    // A tier with no recorded winners shows the no-win message even though the
                    // line matched it.
                    if (((PrizeTier) prizeTiers.get(prizeIndex)).getWinnerCount() == 0) {
                        showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_no_win2), "", false);
                        return;
                    }
                    if(!liveMode){ // historical results - show the multiplied amount in the sub title
                        String display = "";
                        // Example: a tier amount of 50,000 with multiplier 2 gives a subtitle
                        // ending "$100,000)".
                        if(multiplier > 1 && prizeIndex != 0){ // powerplay or megaplier
                            display = "("+LotteryApplication.getAppContext().getString(R.string.amount_multiplied)+" " +text+ ": $"+groupedFormat.format(((PrizeTier) prizeTiers.get(prizeIndex)).getAmount()*multiplier)+")";
                        }
                        showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_you_won) + ": $"+groupedFormat.format(((PrizeTier) prizeTiers.get(prizeIndex)).getAmount()),display, true);
                    } else {
                        // Unlike the historical branch, live preview puts the multiplied amount in
                        // the title and leaves the subtitle empty.
                        if(LivePreviewActivity.hasMultiplier){
                            showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_you_won) + ": $"+groupedFormat.format(((PrizeTier) prizeTiers.get(prizeIndex)).getAmount()*multiplier),"", true);

                        } else {
                            showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_you_won) + ": $"+groupedFormat.format(((PrizeTier) prizeTiers.get(prizeIndex)).getAmount()),"", true);
                        }
                    }
                }

            }

            }

        });
    }

    /**
     * Used by the Double Play branch: the amount passed in is shown as it is, with no multiplier
     * and no tier lookup.
     */
    private void bindMessageClick(final int prizeAmount) {

        final ImageView revealView = (ImageView) currentView.findViewById(R.id.resultReveal);

        revealView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealed = true;
                if(prizeAmount == 1){ // 1 marks a line without a win
                    showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_no_win1),"", false);
                } else {
                    showMessageDialog(LotteryApplication.getAppContext().getString(R.string.results_you_won) + ": $"+groupedFormat.format(prizeAmount),"", true);
                }

            }

        });
    }

    @Override
    public int getCount() {
        // Reads items directly, so it follows any list given to setItems.
        return getItems().size();
    }

    @Override
    public List getItem(final int i) {
        // Each item is itself a List; getView reads its first element as a DrawRecord.
        return (List) items.get(i);
    }

    @Override
    public long getItemId(final int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        // Stays 0 on Double Play rows that win nothing or have no result for the date.
        int prizeIndex = 0;

        // a new pass over the list starts the totals again
        if(lastPosition >= position){
            // Example: binding positions 0, 1, 2 and then 0 again clears the totals at the second
            // 0, since 2 >= 0; the very first call also clears them, since 0 >= 0.
            amountWon = 0;
            totalWinnings = 0;
        }
        lastPosition = position;

        AppLog.trace("position:" + position);

        // Null when there is no row to recycle, in which case the block below inflates a new one.
        currentView = view;
        winCount = 0;
        // Both counters start each row at 0; Counter.count receives winCount again at the end of
        // this method.
        Counter.count = 0; // reset the shared win counter

        AppLog.trace("start of getView - wincount is: " + winCount);

        ViewHolder viewHolder;
        viewCount++;

        // set up the view if it doesn't exist already
        if (currentView == null) {

            // Inflated without a parent; the ViewHolder below caches its six ball views.
            currentView = inflater.inflate(R.layout.selection_item, null);
            viewHolder = new ViewHolder();
            viewHolder.powerballView = (TextView) currentView.findViewById(R.id.rowPowerball);

            TextView ball1 = (TextView) currentView.findViewById(R.id.ball1);
            TextView ball2 = (TextView) currentView.findViewById(R.id.ball2);
            TextView ball3 = (TextView) currentView.findViewById(R.id.ball3);
            TextView ball4 = (TextView) currentView.findViewById(R.id.ball4);
            TextView ball5 = (TextView) currentView.findViewById(R.id.ball5);
            TextView ball6 = (TextView) currentView.findViewById(R.id.ball6);

            viewHolder.numberViews.add(ball1);
            viewHolder.numberViews.add(ball2);
            viewHolder.numberViews.add(ball3);
            viewHolder.numberViews.add(ball4);
            viewHolder.numberViews.add(ball5);
            viewHolder.numberViews.add(ball6);

            // Stored so a later recycled call can read these views back through getTag.
            currentView.setTag(viewHolder);
        } else {
            // view is the same object as currentView here, because it was just assigned.
            viewHolder = (ViewHolder) view.getTag();
        }


        // The line to check is the first element of the item at this position.
        final DrawRecord line = (DrawRecord) getItem(position).get(0);


        ((TextView) viewHolder.numberViews.get(0)).setText(twoDigitFormat.format(line.getBall1()));
        ((TextView) viewHolder.numberViews.get(1)).setText(twoDigitFormat.format(line.getBall2()));
        ((TextView) viewHolder.numberViews.get(2)).setText(twoDigitFormat.format(line.getBall3()));
        ((TextView) viewHolder.numberViews.get(3)).setText(twoDigitFormat.format(line.getBall4()));
        ((TextView) viewHolder.numberViews.get(4)).setText(twoDigitFormat.format(line.getBall5()));

        ((TextView) viewHolder.numberViews.get(5)).setText(twoDigitFormat.format(line.getStar1()));
        ((TextView) viewHolder.numberViews.get(5)).setVisibility(View.VISIBLE);
        currentView.findViewById(R.id.cross).setVisibility(View.VISIBLE);

        // The title goes in the powerball view, while ball6 at index 5 shows the bonus number.
        viewHolder.powerballView.setText(line.getTitle());

        // reset the color and background of the balls, and the reveal image, for the next iteration
        for(int i = 0; i < viewHolder.numberViews.size(); i++){
            ((TextView) viewHolder.numberViews.get(i)).setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.text_color));
            ((TextView) viewHolder.numberViews.get(i)).setBackgroundResource(i == 5 ? R.drawable.ball_powerball : R.drawable.ball_selector_white);
        }
        ((ImageView) currentView.findViewById(R.id.resultReveal)).setImageResource(R.drawable.reveal_idle);


        // Five drawn main balls, then the bonus ball at index 5. It stays all zeros when Double
        // Play finds no result for the date.
        int[] drawNumbers = new int[6];

        AppLog.debug("current game is " + gameType);


        if(gameType == 1){ // Mega Millions
            drawNumbers[0] = ((Draw) draws.get(0)).getBall1();
            drawNumbers[1] = ((Draw) draws.get(0)).getBall2();
            drawNumbers[2] = ((Draw) draws.get(0)).getBall3();
            drawNumbers[3] = ((Draw) draws.get(0)).getBall4();
            drawNumbers[4] = ((Draw) draws.get(0)).getBall5();
            drawNumbers[5] = ((Draw) draws.get(0)).getMegaball();

            // The first draw's Megaplier becomes the multiplier for this row's totals and for
            // later clicks.
            multiplier = ((Draw) draws.get(0)).getMegaplier();

            // highlight each ball that matches a drawn number
            for (int m = 0; m < 5; m++) {
                // Parses the text just written through twoDigitFormat, e.g. "07" gives 7.
                int lucky = Integer.parseInt(((TextView) viewHolder.numberViews.get(m)).getText().toString());

                // Stops before index 5, so only the drawn main balls are compared; the bonus ball
                // is checked on its own below.
                for (int t = 0; t < drawNumbers.length - 1; t++) {

                    if (lucky == drawNumbers[t]) {
                        ((TextView) viewHolder.numberViews.get(m)).setBackgroundResource(R.drawable.circle_green);
                        matchCount++;
                    }
                }
            }


            boolean powerPlayMatch = false;
            // The bonus ball is compared only with the drawn bonus ball.
            int lucky = Integer.parseInt(((TextView) viewHolder.numberViews.get(5)).getText().toString());
            if (lucky == drawNumbers[5]) {
                ((TextView) viewHolder.numberViews.get(5)).setBackgroundResource(R.drawable.circle_green);
                AppLog.trace("increasing starCount");
                powerPlayMatch = true;
            }


            // A bonus match alone, or three or more main balls, wins; any other row is bound as a
            // no-win with index 99.
            if (powerPlayMatch == true || matchCount >= 3) {

                // Started before the click is bound; both look up the reveal image in currentView.
                startRevealAnimation();

                // work out the prize tier and add its amount to the totals

                int prizeAmount = 0;
                prizeIndex = 0;

                // Tiers run from 8 (bonus only) up to 0 (five balls plus bonus). Example: three
                // main balls plus the bonus gives prizeIndex 4 with base 200.
                if (matchCount == 0 && powerPlayMatch == true) {
                    prizeAmount = 2;
                    prizeIndex = 8;
                    bindPrizeClick(8, false, 2, "Megaplier");
                }
                else if (matchCount == 1 && powerPlayMatch == true) {
                    prizeAmount = 4;
                    prizeIndex = 7;
                    bindPrizeClick(7, false, 4, "Megaplier");
                }
                else if (matchCount == 2 && powerPlayMatch == true) {
                    prizeAmount = 10;
                    prizeIndex = 6;
                    bindPrizeClick(6, false, 10, "Megaplier");
                }
                else if (matchCount == 3 && powerPlayMatch == false) {
                    prizeAmount = 10;
                    prizeIndex = 5;
                    bindPrizeClick(5, false, 10, "Megaplier");
                }
                else if (matchCount == 3 && powerPlayMatch == true) {
                    prizeAmount = 200;
                    prizeIndex = 4;
                    bindPrizeClick(4, false, 200, "Megaplier");
                }
                else if (matchCount == 4 && powerPlayMatch == false) {

                    prizeAmount = 500;
                    prizeIndex = 3;
                    bindPrizeClick(3, false, 500, "Megaplier");
                }
                else if (matchCount == 4 && powerPlayMatch == true) {
                    prizeAmount = 10000;
                    prizeIndex = 2;
                    bindPrizeClick(2, false, 10000, "Megaplier");
                }
                else if (matchCount == 5 && powerPlayMatch == false) {
                    prizeAmount = 1000000;
                    prizeIndex = 1;
                    bindPrizeClick(1, false, 1000000, "Megaplier");
                }
                else if (matchCount == 5 && powerPlayMatch == true) {
                    prizeAmount = 0;
                    prizeIndex = 0;
                    bindPrizeClick(0, false, 0, "");
                }
                else {
                    // Adds nothing to the totals and binds no new click.
                    prizeAmount = 0;
                    prizeIndex = 8;
                }


                // With no tier table, amountWon adds the base and totalWinnings adds base times
                // multiplier; e.g. base 10 with Megaplier 3 adds 10 and 30. The jackpot adds the
                // draw's prize to both.
                if(prizeTiers == null || prizeTiers.size() == 0){
                    amountWon += prizeAmount;
                    if(prizeIndex == 0) {
                        amountWon += ((Draw) draws.get(0)).getPrize();
                        totalWinnings += ((Draw) draws.get(0)).getPrize();
                    } else {
                        totalWinnings += prizeAmount * multiplier;
                    }
                } else {
                    // With a tier table the same sums use the tier's amount, and the jackpot tier
                    // is never multiplied.
                    amountWon += ((PrizeTier) prizeTiers.get(prizeIndex)).getAmount();
                    if(prizeIndex != 0) {
                        totalWinnings += ((PrizeTier) prizeTiers.get(prizeIndex)).getAmount() * multiplier;
                    } else {
                        totalWinnings += ((PrizeTier) prizeTiers.get(prizeIndex)).getAmount();
                    }
                }

                AppLog.debug("Amount won: " + amountWon);
            } else {
                // not enough matches for a prize
                bindPrizeClick(99, false, 0, "");
            }


            // reset the match count so the next row is checked from scratch
            matchCount = 0;

        } else if(gameType == 0){ // Powerball

            ((TextView) viewHolder.numberViews.get(5)).setText(twoDigitFormat.format(line.getStar1()));
            ((TextView) viewHolder.numberViews.get(5)).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.cross).setVisibility(View.VISIBLE);

            drawNumbers[0] = ((PowerballDraw) draws.get(0)).getBall1();
            drawNumbers[1] = ((PowerballDraw) draws.get(0)).getBall2();
            drawNumbers[2] = ((PowerballDraw) draws.get(0)).getBall3();
            drawNumbers[3] = ((PowerballDraw) draws.get(0)).getBall4();
            drawNumbers[4] = ((PowerballDraw) draws.get(0)).getBall5();
            drawNumbers[5] = ((PowerballDraw) draws.get(0)).getPowerball();

            // The Powerplay takes the multiplier's place for Powerball rows.
            multiplier = ((PowerballDraw) draws.get(0)).getPowerplay();

            // highlight each ball that matches a drawn number
            for (int m = 0; m < 5; m++) {
                int lucky = Integer.parseInt(((TextView) viewHolder.numberViews.get(m)).getText().toString());

                for (int t = 0; t < drawNumbers.length - 1; t++) {

                    if (lucky == drawNumbers[t]) {
                        ((TextView) viewHolder.numberViews.get(m)).setBackgroundResource(R.drawable.circle_green);
                        matchCount++;
                    }
                }
            }


            boolean powerPlayMatch = false;
            int lucky = Integer.parseInt(((TextView) viewHolder.numberViews.get(5)).getText().toString());
            if (lucky == drawNumbers[5]) {
                ((TextView) viewHolder.numberViews.get(5)).setBackgroundResource(R.drawable.circle_green);
                AppLog.trace("increasing starCount");
                powerPlayMatch = true;
            }


            if (powerPlayMatch == true || matchCount >= 3) {

                startRevealAnimation();

                // work out the prize tier and add its amount to the totals
                int prizeAmount = 0;
                prizeIndex = 0;

                // Same tier order as Mega Millions with Powerball base amounts; e.g. four main
                // balls plus the bonus gives prizeIndex 2 and 50,000.
                if (matchCount == 0 && powerPlayMatch == true) {
                    prizeAmount = 4;
                    prizeIndex = 8;
                    bindPrizeClick(8, false, 4, "Powerplay");
                }
                else if (matchCount == 1 && powerPlayMatch == true) {
                    prizeAmount = 4;
                    prizeIndex = 7;
                    bindPrizeClick(7, false, 4, "Powerplay");
                }
                else if (matchCount == 2 && powerPlayMatch == true) {
                    prizeAmount = 7;
                    prizeIndex = 6;
                    bindPrizeClick(6, false, 7, "Powerplay");
                }
                else if (matchCount == 3 && powerPlayMatch == false) {
                    prizeAmount = 7;
                    prizeIndex = 5;
                    bindPrizeClick(5, false, 7, "Powerplay");
                }
                else if (matchCount == 3 && powerPlayMatch == true) {
                    prizeAmount = 100;
                    prizeIndex = 4;
                    bindPrizeClick(4, false, 100, "Powerplay");
                }
                else if (matchCount == 4 && powerPlayMatch == false) {

                    prizeAmount = 100;
                    prizeIndex = 3;
                    bindPrizeClick(3, false, 100, "Powerplay");
                }
                else if (matchCount == 4 && powerPlayMatch == true) {
                    prizeAmount = 50000;
                    prizeIndex = 2;
                    bindPrizeClick(2, false, 50000, "Powerplay");
                }
                else if (matchCount == 5 && powerPlayMatch == false) {
                    prizeAmount = 1000000;
                    prizeIndex = 1;
                    bindPrizeClick(1, false, 1000000, "Powerplay");
                }
                else if (matchCount == 5 && powerPlayMatch == true) {
                    prizeAmount = 0;
                    prizeIndex = 0;
                    bindPrizeClick(0, false, 0, "");
                } else {
                    // prizeAmount stays 0, so only a tier table can add anything for this row.
                    prizeIndex = 8;
                }

                AppLog.debug("amount won index:" + prizeIndex);

                if(prizeTiers == null || prizeTiers.size() == 0){
                    amountWon += prizeAmount;
                    if(prizeIndex == 0) {
                        amountWon += ((PowerballDraw) draws.get(0)).getPrize();
                        totalWinnings += ((PowerballDraw) draws.get(0)).getPrize();
                    } else {
                        totalWinnings += prizeAmount * multiplier;
                    }
                } else {
                    amountWon += ((PrizeTier) prizeTiers.get(prizeIndex)).getAmount();
                    if(prizeIndex != 0) {
                        totalWinnings += ((PrizeTier) prizeTiers.get(prizeIndex)).getAmount() * multiplier;
                    } else {
                        totalWinnings += ((PrizeTier) prizeTiers.get(prizeIndex)).getAmount();
                    }
                }

                AppLog.debug("Amount won: " + amountWon);

            } else {
                // not enough matches for a prize
                bindPrizeClick(99, false, 0, "");
            }


            // reset the match count so the next row is checked from scratch
            matchCount = 0;
        }

        else if(gameType == 2){ // Double Play
            AppLog.debug("saved lines adapter - game is double play");

            int prizeAmount = 0;

            DoublePlayRepository dpRepo = new DoublePlayRepository();
            AppLog.debug("double play date is: " + ((PowerballDraw) draws.get(0)).getDrawDate());
            DoublePlayResult dpDraw = null;
            // Looks up the Double Play result for the Powerball draw's date and uses the first
            // match.
            if(dpRepo.findByDate(((PowerballDraw) draws.get(0)).getDrawDate()).size() > 0){
                dpDraw = dpRepo.findByDate(((PowerballDraw) draws.get(0)).getDrawDate()).get(0);
            }

            // With no result for the date, the row keeps its reset look and no click is bound in
            // this call.
            if(dpDraw != null){

                ((TextView) viewHolder.numberViews.get(5)).setText(twoDigitFormat.format(line.getStar1()));
                ((TextView) viewHolder.numberViews.get(5)).setVisibility(View.VISIBLE);
                currentView.findViewById(R.id.cross).setVisibility(View.VISIBLE);

                drawNumbers[0] = dpDraw.getBall1();
                drawNumbers[1] = dpDraw.getBall2();
                drawNumbers[2] = dpDraw.getBall3();
                drawNumbers[3] = dpDraw.getBall4();
                drawNumbers[4] = dpDraw.getBall5();
                drawNumbers[5] = dpDraw.getPowerball();

                AppLog.debug("double play balls: " + Arrays.toString(drawNumbers));

                // highlight each ball that matches a drawn number
                for (int i = 0; i < 5; i++) {
                    int luckyNum = Integer.parseInt(((TextView) viewHolder.numberViews.get(i)).getText().toString());

                    for (int t = 0; t < drawNumbers.length - 1; t++) {
                        AppLog.debug("comparing " + luckyNum + " with " + drawNumbers[t]);
                        if (luckyNum == drawNumbers[t]) {
                            ((TextView) viewHolder.numberViews.get(i)).setBackgroundResource(R.drawable.circle_green);
                            AppLog.trace("increasing matchCount");
                            matchCount++;
                        }
                    }
                }
                boolean powerPlayMatch = false;
                int luckyNum = Integer.parseInt(((TextView) viewHolder.numberViews.get(5)).getText().toString());
                AppLog.debug("comparing powerball " + luckyNum + " with " + drawNumbers[5]);
                if (luckyNum == drawNumbers[5]) {
                    ((TextView) viewHolder.numberViews.get(5)).setBackgroundResource(R.drawable.circle_green);
                    AppLog.trace("increasing starCount");
                    powerPlayMatch = true;
                }
                AppLog.debug("match count is " + matchCount + ", star count is " + (powerPlayMatch ? 1 : 0));

                if (powerPlayMatch == true || matchCount >= 3) {

                    startRevealAnimation();

                    // Same match rules as the other games, but here the tier amount only feeds the
                    // totals; the click amount comes from PrizeTable.
                    if (matchCount == 0 && powerPlayMatch == true) {

                        prizeAmount = 7;
                        prizeIndex = 8;

                    }
                    else if (matchCount == 1 && powerPlayMatch == true) {

                        prizeAmount = 10;
                        prizeIndex = 7;

                    }
                    else if (matchCount == 2 && powerPlayMatch == true) {

                        prizeAmount = 20;
                        prizeIndex = 6;

                    }
                    else if (matchCount == 3 && powerPlayMatch == false) {

                        AppLog.debug("setting click amount to 20");

                        prizeAmount = 20;
                        prizeIndex = 5;

                    }
                    else if (matchCount == 3 && powerPlayMatch == true) {

                        prizeAmount = 500;
                        prizeIndex = 4;

                    }
                    else if (matchCount == 4 && powerPlayMatch == false) {

                        prizeAmount = 500;
                        prizeIndex = 3;

                    }
                    else if (matchCount == 4 && powerPlayMatch == true) {

                        prizeAmount = 50000;
                        prizeIndex = 2;

                    }
                    else if (matchCount == 5 && powerPlayMatch == false) {

                        prizeAmount = 500000;
                        prizeIndex = 1;

                    }
                    else if (matchCount == 5 && powerPlayMatch == true) {

                        prizeAmount = 0;
                        prizeIndex = 0;

                    }
                    else {
                        prizeIndex = 8;
                    }

                    // Tiers 1 to 8 show PrizeTable's amount for that index, and the jackpot shows
                    // the Double Play result's own prize.
                    if(prizeIndex > 0){
                        bindMessageClick(PrizeTable.prizeAmounts[prizeIndex]);
                    } else {
                        bindMessageClick(dpDraw.getPrize());
                    }

                    AppLog.debug("amount won index:" + prizeIndex);

                    // Only amountWon changes for Double Play. With no tier table, the jackpot adds
                    // the Powerball draw's prize, not the prize from dpDraw.
                    if(prizeTiers == null || prizeTiers.size() == 0){
                        amountWon += prizeAmount;
                        if(prizeIndex == 0) {
                            amountWon += ((PowerballDraw) draws.get(0)).getPrize();
                        }
                    } else {
                        amountWon += ((PrizeTier) prizeTiers.get(prizeIndex)).getAmount();
                    }

                    AppLog.debug("Amount won: " + amountWon);

                } else {
                    // not enough matches for a prize
                    bindMessageClick(1);
                }


                // reset the match count so the next row is checked from scratch
                matchCount = 0;
            } else {
                AppLog.debug("no double play numbers found for this date");
            }

        }

        LayoutInflater ruleInflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        TextView ruleSelected = (TextView) ruleInflater.inflate(R.layout.results_row_rule, null).findViewById(R.id.ruleSelection);
        ruleSelected.setText("test");


        // Hands this call's winCount, which was set to 0 at the start, to the shared Counter.
        Counter.count = winCount;

        return currentView;
    }

    public List getItems() {
        return items;
    }

    /**
     * Replaces the list, rebuilds selections and clears the static totals; the list redraws only
     * after notifyDataSetChanged is called.
     */
    public void setItems(final List items) {
        this.items = items;
        resetTotals();
    }

}
