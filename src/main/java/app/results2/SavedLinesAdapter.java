/*
 * Binds each stored draw record into a list row and highlights the numbers that match a reference
 * line: the saved ticket in tickets element 0 for game types 0 and 1, or the result found for that
 * ticket's date for type 2. getView fills a RowHolder, counts matches and maps them to a tier
 * index 0 to 8, or 99 for no win. A winning row's money icon blinks, and a tap opens a prize
 * dialog through setupWinClick or setupSimpleWinClick. The running totals are static and shared by
 * every instance, and the helpers act on currentView, so they only work during getView.
 */
package app.results2;

import android.app.Activity;
import android.content.Context;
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
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

import app.prefs.DrawSettings;
import app.lottery.Draw;
import app.prize.PrizeTable;
import app.results.doubleplay.DoublePlayResult;
import logging.AppLog;
import lottery.DrawRecord;
import lottery3.PowerballDraw;
import draws.PrizeTier;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SavedLinesAdapter extends BaseAdapter {

    /**
     * Pads to two digits, so 7 shows as 07. getView later parses these texts back to int for
     * matching, and parseInt turns 07 back into 7.
     */
    private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Whole dollars with thousands separators and no decimals, so 1000000 becomes 1,000,000 and
     * 1500 becomes 1,500.
     */
    private static final DecimalFormat wholeAmountFormat = new DecimalFormat("#,###,###");
    private static final DecimalFormat amountFormat = new DecimalFormat("#,###,##0.00");

    /**
     * These totals and the mode flag are static, so every adapter instance shares them.
     * resetTotals in any instance clears the totals for all of them, and each constructor
     * overwrites isSimpleMode.
     */
    private static int winCount =0;
    private static double amountWon=0;
    private static double doublePlayAmountWon=0;
    private static double multipliedWon=0;
    private static boolean isSimpleMode=false;

    /**
     * Holds one Boolean per row, refilled with false by resetTotals whenever the rows change.
     */
    private final List checkedRows = new ArrayList();
    private final LayoutInflater inflater;

    private List<DrawRecord> rows;
    /**
     * Running count of main-number matches for the row being bound. Each game branch of getView
     * sets it back to 0 when done; it is a field, so without that the next row would start from
     * this row's count.
     */
    private int matchCount = 0;
    /**
     * Picks the getView branch and the class that tickets element 0 is cast to: Draw for 1,
     * PowerballDraw for 0 and 2.
     */
    private int gameType = 0;
    /**
     * Only element 0 is read. It is the line compared against every row for types 0 and 1, and it
     * supplies the draw date for type 2.
     */
    private List tickets;
    /**
     * Tier amounts and winner counts, indexed like the tier index with 0 the jackpot through 8.
     * When null or empty, the built-in amounts are used instead.
     */
    private List<PrizeTier> prizeTiers;
    int getViewCalls=0;
    /**
     * The row view being bound. startBlinking and both click setup helpers look up the money icon
     * through it, so they must run inside getView after it is assigned.
     */
    private  View currentView;
    /**
     * Set from the ticket's megaplier or powerplay on each type 1 or type 0 bind. Click handlers
     * read it when tapped, not when wired.
     */
    int multiplier=1;
    /**
     * Set by a tap on any win icon. AnimateTimer skips its replay once the adapter reached through
     * its BlinkTimer has this set.
     */
    boolean clicked = false;
    /**
     * The position bound previously. getView clears the totals when the new position is not
     * greater, so the totals only sum a run of increasing positions.
     */
    private int lastPosition=0;
    private final Activity activity;
    /**
     * Chooses between the two type 1 prize paths in getView and setupWinClick. It is decided once
     * in the constructor from the ticket's date.
     */
    private boolean isNewMegaMillions=false;
    /**
     * Decides whether, in simple mode, prize dialogs show the amount times the multiplier.
     */
    private boolean multiplyByMultiplier=false;

    /**
     * rows must be non-null and tickets non-empty. For game type 1, element 0 of tickets must be a
     * Draw; for types 0 and 2 it must be a PowerballDraw. The last flag decides whether simple mode
     * shows prizes times the multiplier.
     */
    public SavedLinesAdapter(final List<DrawRecord> rows, List tickets, List <PrizeTier> prizes, final ResultsListener resultsListener, final int gameType, Activity activity, boolean simpleMode, boolean multiplyByMultiplier) {

        // setRows runs first because resetTotals, which it calls, sizes checkedRows from rows; a
        // null rows list fails here.
        this.setRows(rows);
        this.tickets = tickets;
        this.multiplyByMultiplier = multiplyByMultiplier;
        prizeTiers = prizes;
        this.activity = activity;
        // This field is static, so this overwrites the mode for every other instance too.
        isSimpleMode=simpleMode;
        this.gameType = gameType;

        this.inflater = LayoutInflater.from(activity);
        resetTotals();

        // game type 1 is Mega Millions
        if(gameType==1) {
            // The ticket's date decides which type 1 rules apply, through isNewMegaMillions.
            // tickets element 0 must be a Draw here or the cast fails.
            if(DrawSettings.isMegaMillionsDrawAt(((Draw) tickets.get(0)).getDate())){
                isNewMegaMillions = true;
                AppLog.debug("new mega millions");
            }
            else{
                isNewMegaMillions = false;
                AppLog.debug("old mega millions");
            }
        }
    }

    @Override
    public int getCount() {

       return getRows().size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position and not the record.
        return position;
    }
    /**
     * Swaps in the blinking money image and starts a BlinkTimer holding this adapter, the icon and
     * the loaded blink animation. It reads currentView, so it targets only the row being bound.
     */
    private void startBlinking(){
        ImageView moneyIcon = currentView.findViewById(R.id.img_saved_line_sweep_line);
        moneyIcon.setImageResource(R.drawable.ic_money_blink);

        Animation startAnimation = AnimationUtils.loadAnimation(activity, R.anim.blink);
        BlinkTimer blinkTimer = new BlinkTimer(this, 1500, 1000, moneyIcon, startAnimation);
        blinkTimer.start();
    }

    /**
     * Builds a cancelable custom-image dialog titled with the first argument. A win gets the money
     * image and anything else a different money image.
     */
    private void showDialog(String jackpot, String multiplierText, Boolean isWinning){
        SweetAlertDialog sad = new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sad.setCancelable(true);
        sad.setCanceledOnTouchOutside(true);
        sad.setTitleText(jackpot);
        if(isWinning){
            sad.setCustomImage(R.drawable.ic_baseline_attach_money_24);
        }
        else{
            sad.setCustomImage(R.drawable.ic_baseline_money_off_24);
        }

        // Callers pass an empty string when there is no second line, and then no content text is
        // set.
        if(multiplierText!="") {
            sad.setContentText(multiplierText);
        }
        sad.show();
    }

    /**
     * Clears the three static totals for every instance and rebuilds checkedRows with one false
     * per row. rows must already be set.
     */
    private void resetTotals(){
        amountWon = 0;
        doublePlayAmountWon = 0;
        multipliedWon = 0;
        checkedRows.clear();
        for (int i = 0; i < rows.size(); i++) {
            checkedRows.add(false);
        }
    }
    /**
     * Wires the current row's money icon to show the prize for tier index: 0 is the jackpot, 1 to
     * 8 are lower tiers and 99 is no win. amount is the caller's base prize, and text names the
     * multiplier in the total line.
     */
    private void setupWinClick(final int index, final boolean isMegaMillions, final int amount, final String text){
        ImageView moneyIcon = currentView.findViewById(R.id.img_saved_line_sweep_line);
        moneyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tap so the blink timer stops replaying the animation.
                clicked=true;
                int thisAmount = 0;
                // Built-in tier amounts by index, used only for the dialog under new type 1 rules.
                // An index outside 0 to 8 leaves thisAmount at 0.
                int [] prizeArray = {0,1000000,10000,500, 200, 10, 10, 7, 5};
                if(index >= 0 && index < 9) {
                    thisAmount = prizeArray[index];
                }

                // index 0 is the jackpot, 99 means no win
                if(gameType==1 && isNewMegaMillions){
                    // Under new type 1 rules, a win below the jackpot lists the tier prize at each
                    // multiplier and returns. The jackpot falls through to the general path below.
                    if(index!=99 && index!=0){
                        if(thisAmount>0){
                            SweetAlertDialog sad = new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            sad.setCancelable(true);
                            sad.setCanceledOnTouchOutside(true);
                            sad.setTitleText(LotteryApplication.getAppContext().getString(R.string.prize));
                            sad.setCustomImage(R.drawable.ic_baseline_attach_money_24);
                            StringBuilder text= new StringBuilder();
                            int winningIndex = 0;
                            // Example: index 3 gives thisAmount 500, so the lines run from 2X
                            // Multiplier: $1,000 up to 10X Multiplier: $5,000, one per multiplier.
                            int [] multipliers = {2,3,4,5,10};
                            for (int multiplier:multipliers){
                                // winningIndex only keeps a newline from coming before the first
                                // line.
                                if(winningIndex>0){
                                    text.append("\n");
                                }
                                text.append(multiplier);
                                text.append("X Multiplier: $");
                                text.append(wholeAmountFormat.format(multiplier*thisAmount));
                                winningIndex++;
                            }
                            sad.setContentText(text.toString());

                            // The content view is looked up once the dialog is shown. If it is
                            // missing or the lookup fails, the default spacing stays and the error
                            // is logged.
                            sad.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    try {
                                        // Access the content text view safely
                                        TextView contentText = sad.findViewById(R.id.content_text);
                                        if (contentText != null) {
                                            contentText.setLineSpacing(10, 1.2f);
                                        }
                                    } catch (Exception e) {
                                        AppLog.error("Error setting line spacing: " + e.getMessage());
                                    }
                                }
                            });

                            sad.show();
                        }
                        else {
                            // Reached only for an index outside 0 to 8 other than 99, where
                            // thisAmount stayed 0.
                            showDialog(LotteryApplication.getAppContext().getString(R.string.no_win), "", false);
                        }
                        return;
                    }

                }

                // 99 is the no-win marker that getView passes.
                if (index == 99){
                    showDialog(LotteryApplication.getAppContext().getString(R.string.no_result), "", false);

                }
                else {
                    // Without prize tiers, the dialog shows the amount passed in by the caller.
                    if (prizeTiers == null || prizeTiers.size() == 0) {
                        // Full mode shows the base prize in the title and, for a non-jackpot tier
                        // with multiplier above 1, a total line. Example: amount 500, multiplier 3
                        // and text Megaplier give a $500 title and a line ending Megaplier:
                        // $1,500.
                        if(!isSimpleMode) {
                            String text2 = "";
                            if (multiplier > 1 && index != 0) {
                                text2 = "(" + LotteryApplication.getAppContext().getString(R.string.total) + " " + text + ": $" + wholeAmountFormat.format(amount * multiplier) + ")";
                            }
                            if (index != 0 ) {
                                showDialog(LotteryApplication.getAppContext().getString(R.string.prize) + ": $" + wholeAmountFormat.format(amount), text2, true);

                            } else {
                                // The jackpot shows no amount on this path.
                                showDialog(LotteryApplication.getAppContext().getString(R.string.prize) + ": Jackpot!", "", true);
                            }
                        }
                        else {
                            // Simple mode shows a single amount, multiplied only when
                            // multiplyByMultiplier is set; the jackpot still shows no amount.
                            if(!multiplyByMultiplier) {
                                if (index != 0 ) {
                                    showDialog(LotteryApplication.getAppContext().getString(R.string.prize) + ": $" + wholeAmountFormat.format(amount), "", true);
                                } else {
                                    showDialog(LotteryApplication.getAppContext().getString(R.string.prize) + ": Jackpot!", "", true);
                                }
                            }
                            else {
                                if (index != 0 ) {
                                    showDialog(LotteryApplication.getAppContext().getString(R.string.prize) + ": $" + wholeAmountFormat.format(amount * multiplier), "", true);
                                } else {
                                    showDialog(LotteryApplication.getAppContext().getString(R.string.prize) + ": Jackpot!", "", true);
                                }
                            }

                        }
                    } else {
                        // A jackpot tier stored with amount 0 but a nonzero count shows the
                        // ticket's own prize, read from a Draw for game type 1 and a
                        // PowerballDraw otherwise.
                        if (index == 0 && prizeTiers.get(0).getAmount() == 0 && prizeTiers.get(index).getWinnerCount() != 0) {
                            showDialog(LotteryApplication.getAppContext().getString(R.string.prize) + ": $" + wholeAmountFormat.format(gameType == 1 ? ((Draw) tickets.get(0)).getPrize() : ((PowerballDraw) tickets.get(0)).getPrize()), "", true);

                        } else if (prizeTiers.get(index).getWinnerCount() == 0) {
                            showDialog(LotteryApplication.getAppContext().getString(R.string.no_win), "", false);
                        } else {
                            // Same display rules as the path without tiers, but amounts come from
                            // prizeTiers at index, which must exist or get fails. Example: tier
                            // amount 100 and multiplier 2 in full mode give $100 in the title and
                            // a $200 total.
                            if(!isSimpleMode) {
                                String multiplierText = "";
                                if (multiplier > 1 && index != 0) {
                                    multiplierText = "(" + LotteryApplication.getAppContext().getString(R.string.total) + " "
                                            + text + ": $" + wholeAmountFormat.format(prizeTiers.get(index).getAmount() * multiplier) + ")";
                                }
                                showDialog(LotteryApplication.getAppContext().getString(R.string.prize) + ": $" + wholeAmountFormat.format(prizeTiers.get(index).getAmount()), multiplierText, true);
                            }
                            else {
                                if(!multiplyByMultiplier) {

                                    showDialog(LotteryApplication.getAppContext().getString(R.string.prize) + ": $" + wholeAmountFormat.format(prizeTiers.get(index).getAmount()), "", true);
                                }
                                else{
                                    showDialog(LotteryApplication.getAppContext().getString(R.string.prize) + ": $" + wholeAmountFormat.format(prizeTiers.get(index).getAmount()*multiplier), "", true);
                                }

                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Simpler handler used for type 2. amount 1 stands for no win and shows the no-result dialog;
     * any other value is shown as the prize, so 500000 reads $500,000.
     */
    private void setupSimpleWinClick(final int amount){
        ImageView moneyIcon = currentView.findViewById(R.id.img_saved_line_sweep_line);
        moneyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked=true;
                if(amount == 1) { // no win
                    showDialog(LotteryApplication.getAppContext().getString(R.string.no_result), "", false);

                }
                else{
                        showDialog(LotteryApplication.getAppContext().getString(R.string.prize) + ": $" + wholeAmountFormat.format(amount), "", true);
                    }
                }

        });
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup container) {
        // Totals are rebuilt as rows are bound, and moving to a position not after the last one
        // clears them. Example: binding 0, 1 and 2 sums all three; scrolling back to 1 clears
        // them, so only rows bound from then on count. Binding position 0 with lastPosition 0 also
        // clears.
        if(lastPosition >= position){
            amountWon=0;
            doublePlayAmountWon=0;
            multipliedWon = 0;
        }
        lastPosition = position;

AppLog.info("position:"+position);

        // Kept in a field so the helpers below act on this row's view. It is replaced by a freshly
        // inflated row when there is nothing to recycle.
        currentView = convertView;
        RowHolder holder;
        winCount=0;
        lottery.Counter.count=0;
        AppLog.info("start of getView - wincount is: "+winCount);

        getViewCalls++;
        // A new row stores its date view and six number views in a RowHolder tag, and a recycled
        // row reuses that tag, which skips the lookups.
        if (convertView == null) {
            currentView = inflater.inflate(R.layout.row_draw_results, null);

            holder = new RowHolder();
            holder.dateView = currentView.findViewById(R.id.header_date);
            TextView ball1 = currentView.findViewById(R.id.img_draw_result_ball1);
            TextView ball2 = currentView.findViewById(R.id.img_draw_result_ball2);
            TextView ball3 = currentView.findViewById(R.id.img_draw_result_ball3);
            TextView ball4 = currentView.findViewById(R.id.img_draw_result_ball4);
            TextView ball5 = currentView.findViewById(R.id.img_draw_result_ball5);
            TextView powerball = currentView.findViewById(R.id.img_draw_result_powerball);

            // Order matters: indexes 0 to 4 are the main balls and 5 is the extra ball, as the
            // matching code assumes.
            holder.numberViews.add(ball1);
            holder.numberViews.add(ball2);
            holder.numberViews.add(ball3);
            holder.numberViews.add(ball4);
            holder.numberViews.add(ball5);
            holder.numberViews.add(powerball);

            currentView.setTag(holder);

        } else {
            holder = (RowHolder) convertView.getTag();
        }

        final DrawRecord r = getItem(position);

        // The row's own numbers are written first, because the matching below reads them back from
        // these texts.
        holder.numberViews.get(0).setText(twoDigitFormat.format(r.getBall1()));
        holder.numberViews.get(1).setText(twoDigitFormat.format(r.getBall2()));
        holder.numberViews.get(2).setText(twoDigitFormat.format(r.getBall3()));
        holder.numberViews.get(3).setText(twoDigitFormat.format(r.getBall4()));
        holder.numberViews.get(4).setText(twoDigitFormat.format(r.getBall5()));
        holder.numberViews.get(5).setText(twoDigitFormat.format(r.getStar1()));
        holder.numberViews.get(5).setVisibility(View.VISIBLE);

        holder.dateView.setText(r.getTitle());

        for(int i =0; i< holder.numberViews.size(); i++) {

            // This is reset on every bind because a recycled view keeps the colour and background
            // set for an earlier row.
            holder.numberViews.get(i).setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.black));
            holder.numberViews.get(i).setBackgroundResource(R.color.scan1_ball);
        }
        // Likewise the money icon and its click handler of an earlier winning row.
        ImageView moneyIcon = currentView.findViewById(R.id.img_saved_line_sweep_line);
        moneyIcon.setImageDrawable(null);
        moneyIcon.setOnClickListener(null);

        // Reference numbers to match against: the five main balls, then the extra ball at index 5.
        int[] TicketBalls = new int[6];

        AppLog.debug("current game is "+ gameType);

        // game types: 1 Mega Millions, 0 Powerball, 2 Double Play
        if (gameType == 1) {
            holder.numberViews.get(5).setText(twoDigitFormat.format(r.getStar1()));
            holder.numberViews.get(5).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.saved_line_mega_layout).setVisibility(View.VISIBLE);

            // For type 1, the reference is the saved ticket in tickets element 0.
            TicketBalls[0] = ((Draw) tickets.get(0)).getBall1();
            TicketBalls[1] = ((Draw) tickets.get(0)).getBall2();
            TicketBalls[2] = ((Draw) tickets.get(0)).getBall3();
            TicketBalls[3] = ((Draw) tickets.get(0)).getBall4();
            TicketBalls[4] = ((Draw) tickets.get(0)).getBall5();
            TicketBalls[5] = ((Draw) tickets.get(0)).getMegaball();

            multiplier = ((Draw) tickets.get(0)).getMegaplier();
            // Each shown main ball is checked against all five reference balls, so order does not
            // matter; each equal pair highlights that ball and adds 1 to matchCount. Example: row
            // 07 12 23 40 55 against ticket 12 55 01 02 03 gives matchCount 2.
            for (int i = 0; i < 5; i++) {
                int thisNumber = Integer.parseInt(holder.numberViews.get(i).getText().toString());
                for (int j = 0; j < 5; j++) {
                    if (thisNumber == TicketBalls[j]) {
                        holder.numberViews.get(i).setBackgroundResource(R.drawable.winning_number);
                        matchCount++;
                    }
                }
            }

            // The extra ball counts only when it equals the reference extra ball; it is not
            // compared with the main balls.
            int starCount = 0;
            int starNumber = Integer.parseInt(holder.numberViews.get(5).getText().toString());
            if (starNumber == TicketBalls[5]) {
                holder.numberViews.get(5).setBackgroundResource(R.drawable.winning_number);
                starCount = 1;

                AppLog.info("increasing starCount");
            }

            // A row wins with the extra ball alone or with at least three main matches. Any other
            // row gets the 99 no-win handler.
            if(starCount == 1 || matchCount >= 3) {
                startBlinking();
                // Built-in amounts by tier index, used for clicks and totals under new type 1
                // rules.
                int[] ticketPrizeAmounts = {0,1000000, 10000, 500, 200, 10, 10, 7, 5}; //indexes 1,2,3,4,5,6,7,8


                int calcPrize = 0;
                int index = 0;
                // Maps matches and the extra ball to a tier index, from 0 for the jackpot down to
                // 8 for the extra ball alone. calcPrize is the amount under old rules. Example: 3
                // matches with the extra ball give index 4 and calcPrize 200.
                if (matchCount == 0 && starCount == 1) {
                    index = 8;
                    calcPrize = 2;
                } else if (matchCount == 1 && starCount == 1) {
                    index = 7;
                    calcPrize = 4;
                } else if (matchCount == 2 && starCount == 1) {
                    index = 6;
                    calcPrize = 10;
                } else if (matchCount == 3 && starCount == 0) {
                    index = 5;
                    calcPrize = 10;
                } else if (matchCount == 3 && starCount == 1) {
                    index = 4;
                    calcPrize = 200;
                } else if (matchCount == 4 && starCount == 0) {
                    index = 3;
                    calcPrize = 500;
                } else if (matchCount == 4 && starCount == 1) {
                    index = 2;
                    calcPrize = 10000;
                } else if (matchCount == 5 && starCount == 0) {
                    index = 1;
                    calcPrize = 1000000;
                } else if (matchCount == 5 && starCount == 1) {
                    index = 0;
                    calcPrize = 0;
                } else {
                    // Any other combination falls back to index 8 with no prize.
                    index = 8;
                    calcPrize = 0;
                }

                AppLog.debug("is new megamillion in savedLineadapter: "+isNewMegaMillions);
                // Under new rules, the click shows the built-in tier amount, and both totals get
                // twice that amount or the ticket's prize for the jackpot. Example: index 5 adds
                // 10 times 2, that is 20, to amountWon and to multipliedWon.
                if(isNewMegaMillions) {
                    setupWinClick(index, false, index < 9 ? ticketPrizeAmounts[index] : 0, "Megaplier");
                    if (index == 0) {
                        amountWon+=((Draw) tickets.get(0)).getPrize();
                        multipliedWon+=((Draw) tickets.get(0)).getPrize();

                    }
                    else if(index < 9) {
                        amountWon += ticketPrizeAmounts[index]*2;
                        multipliedWon += ticketPrizeAmounts[index]*2;

                    }
                }
                else { // old mega millions
                    // Under old rules, amountWon takes the base prize and multipliedWon the prize
                    // times multiplier. The exception is the jackpot, which adds the ticket's
                    // prize unmultiplied to both. Example: 4 matches without the extra ball and
                    // multiplier 3 add 500 and 1,500.
                    setupWinClick(index, false, calcPrize, "Megaplier");
                    if (prizeTiers == null || prizeTiers.size() == 0) {
                        amountWon += calcPrize;
                        if (index == 0) {
                            amountWon += ((Draw) tickets.get(0)).getPrize();
                            multipliedWon += ((Draw) tickets.get(0)).getPrize();
                        }
                        else {
                            multipliedWon += calcPrize * multiplier;
                        }
                    } else {
                        // A non-empty prizeTiers must have entries up to index 8 here.
                        amountWon += prizeTiers.get(index).getAmount();
                        if (index != 0) {
                            multipliedWon += prizeTiers.get(index).getAmount() * multiplier;
                        }
                        else {
                            multipliedWon += prizeTiers.get(index).getAmount();
                        }
                    }
                }
                AppLog.debug("Amount won: "+amountWon);
            }
            else {
                setupWinClick(99, false, 0, "");
            }
            matchCount = 0;
        } else if (gameType == 0) {
            holder.numberViews.get(5).setText(twoDigitFormat.format(r.getStar1()));
            holder.numberViews.get(5).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.saved_line_mega_layout).setVisibility(View.VISIBLE);

            // For type 0 the reference is also the saved ticket, with powerplay as the multiplier.
            TicketBalls[0] = ((PowerballDraw) tickets.get(0)).getBall1();
            TicketBalls[1] = ((PowerballDraw) tickets.get(0)).getBall2();
            TicketBalls[2] = ((PowerballDraw) tickets.get(0)).getBall3();
            TicketBalls[3] = ((PowerballDraw) tickets.get(0)).getBall4();
            TicketBalls[4] = ((PowerballDraw) tickets.get(0)).getBall5();
            TicketBalls[5] = ((PowerballDraw) tickets.get(0)).getPowerball();

            multiplier = ((PowerballDraw) tickets.get(0)).getPowerplay();
            for (int i = 0; i < 5; i++) {
                int thisNumber = Integer.parseInt(holder.numberViews.get(i).getText().toString());
                for (int j = 0; j < 5; j++) {
                    if (thisNumber == TicketBalls[j]) {
                        holder.numberViews.get(i).setBackgroundResource(R.drawable.winning_number);
                        matchCount++;
                    }
                }
            }

            int starCount = 0;
            int starNumber = Integer.parseInt(holder.numberViews.get(5).getText().toString());
            if (starNumber == TicketBalls[5]) {
                holder.numberViews.get(5).setBackgroundResource(R.drawable.winning_number);
                starCount = 1;

                AppLog.info("increasing starCount");
            }

            // Same tier mapping with type 0 base amounts, but here the click is wired inside each
            // branch. The fallback branch wires none, which leaves the listener cleared earlier in
            // getView.
            if(starCount == 1 || matchCount >= 3) {
               startBlinking();

                int calcPrize = 0;
                int index = 0;
                if (matchCount == 0 && starCount == 1) {
                    index = 8;
                    calcPrize = 4;
                    setupWinClick(index,false, calcPrize, "Powerplay");
                } else if (matchCount == 1 && starCount == 1) {
                    index = 7;
                    calcPrize = 4;
                    setupWinClick(index, false, calcPrize, "Powerplay");
                } else if (matchCount == 2 && starCount == 1) {
                    index = 6;
                    calcPrize = 7;
                    setupWinClick(index, false, calcPrize, "Powerplay");
                } else if (matchCount == 3 && starCount == 0) {
                    index = 5;
                    calcPrize = 7;
                    setupWinClick(index, false, calcPrize, "Powerplay");
                } else if (matchCount == 3 && starCount == 1) {
                    index = 4;
                    calcPrize = 100;
                    setupWinClick(index, false, calcPrize, "Powerplay");
                } else if (matchCount == 4 && starCount == 0) {
                    index = 3;
                    calcPrize = 100;
                    setupWinClick(index, false, calcPrize, "Powerplay");
                } else if (matchCount == 4 && starCount == 1) {
                    index = 2;
                    calcPrize = 50000;
                    setupWinClick(index, false, calcPrize, "Powerplay");
                } else if (matchCount == 5 && starCount == 0) {
                    index = 1;
                    calcPrize = 1000000;
                    setupWinClick(index, false, calcPrize, "Powerplay");
                } else if (matchCount == 5 && starCount == 1) {
                    index = 0;
                    calcPrize = 0;
                    // The jackpot passes empty text, since no total line is shown for it.
                    setupWinClick(index, false, calcPrize, "");
                } else {
                    index = 8;
                    calcPrize = 0;
                }
                AppLog.debug("amount won index:" +index);
                // Totals follow the old type 1 rules: base and multiplied prizes, with the jackpot
                // adding the ticket's prize once to each. Example: 3 matches plus the extra ball
                // with powerplay 2 add 100 and 200.
                if (prizeTiers == null || prizeTiers.size() == 0) {
                    amountWon += calcPrize;
                    if (index == 0) {
                        amountWon += ((PowerballDraw) tickets.get(0)).getPrize();
                        multipliedWon += ((PowerballDraw) tickets.get(0)).getPrize();
                    } else {
                        multipliedWon += calcPrize * multiplier;
                    }
                } else {
                    amountWon += prizeTiers.get(index).getAmount();
                    if (index != 0) {
                        multipliedWon += prizeTiers.get(index).getAmount() * multiplier;
                    }
                    else{
                        multipliedWon += prizeTiers.get(index).getAmount();
                    }
                }
                AppLog.debug("Amount won: "+amountWon);
            }
            else {
                setupWinClick(99, false, 0, "");
            }
            matchCount = 0;
        }
        else if (gameType == 2) {

            AppLog.debug("saved lines adapter - game is double play");
            // Type 2 looks up the result for the ticket's draw date on every bind, and runs the
            // query a second time to take its first match.
            app.results.doubleplay.DoublePlayRepository doublePlayRepository= new app.results.doubleplay.DoublePlayRepository();
            DoublePlayResult doublePlayResult = null;
            AppLog.debug("double play date is: "+((PowerballDraw) tickets.get(0)).getDrawDate());
            if(doublePlayRepository.findByDate(((PowerballDraw) tickets.get(0)).getDrawDate()).size() >0){
                 doublePlayResult = doublePlayRepository.findByDate(((PowerballDraw) tickets.get(0)).getDrawDate()).get(0);
            }

            // Without a result for that date, the row shows its numbers unhighlighted, with no
            // click handler and nothing added to the totals.
            if (doublePlayResult != null) {
                holder.numberViews.get(5).setText(twoDigitFormat.format(r.getStar1()));
                holder.numberViews.get(5).setVisibility(View.VISIBLE);
                currentView.findViewById(R.id.saved_line_mega_layout).setVisibility(View.VISIBLE);

                // Here the reference numbers are that date's result, not the ticket.
                TicketBalls[0] = doublePlayResult.getBall1();
                TicketBalls[1] = doublePlayResult.getBall2();
                TicketBalls[2] = doublePlayResult.getBall3();
                TicketBalls[3] = doublePlayResult.getBall4();
                TicketBalls[4] = doublePlayResult.getBall5();
                TicketBalls[5] = doublePlayResult.getPowerball();
                AppLog.debug("double play balls: " + TicketBalls.toString());

                for (int i = 0; i < 5; i++) {
                    int thisNumber = Integer.parseInt(holder.numberViews.get(i).getText().toString());
                    for (int j = 0; j < 5; j++) {
                        AppLog.debug("comparing " + thisNumber + " with " + TicketBalls[j]);
                        if (thisNumber == TicketBalls[j]) {
                            holder.numberViews.get(i).setBackgroundResource(R.drawable.winning_number);
                            matchCount++;
                            AppLog.info("increasing matchCount");
                        }
                    }
                }

                int starCount = 0;
                int starNumber = Integer.parseInt(holder.numberViews.get(5).getText().toString());

                AppLog.debug("comparing powerball " + starNumber + " with " + TicketBalls[5]);
                if (starNumber == TicketBalls[5]) {
                    holder.numberViews.get(5).setBackgroundResource(R.drawable.winning_number);
                    starCount = 1;

                    AppLog.info("increasing starCount");
                }
                AppLog.debug("match count is " + matchCount + ", star count is " + starCount);

                if (starCount == 1 || matchCount >= 3) {
                    startBlinking();

                    int calcPrize = 0;
                    int index = 0;
                    // Same tier mapping as the other types. calcPrize here holds the type 2
                    // amounts, which are added only to doublePlayAmountWon.
                    if (matchCount == 0 && starCount == 1) {
                        index = 8;
                        calcPrize = 7;
                    } else if (matchCount == 1 && starCount == 1) {
                        index = 7;
                        calcPrize = 10;
                    } else if (matchCount == 2 && starCount == 1) {
                        index = 6;
                        calcPrize = 20;
                    } else if (matchCount == 3 && starCount == 0) {
                        index = 5;
                        calcPrize = 20;
                        AppLog.debug("setting click amount to 20");
                    } else if (matchCount == 3 && starCount == 1) {
                        index = 4;
                        calcPrize = 500;
                    } else if (matchCount == 4 && starCount == 0) {
                        index = 3;
                        calcPrize = 500;
                    } else if (matchCount == 4 && starCount == 1) {
                        index = 2;
                        calcPrize = 50000;
                    } else if (matchCount == 5 && starCount == 0) {
                        index = 1;
                        calcPrize = 500000;
                    } else if (matchCount == 5 && starCount == 1) {
                        index = 0;
                        calcPrize = 0;
                    } else {
                        index = 8;
                        calcPrize = 0;
                    }
                    // The dialog amount comes from PrizeTable.prizeAmounts for tiers 1 to 8 and
                    // from the result's prize for the jackpot.
                    if(index>0) {
                       setupSimpleWinClick(PrizeTable.prizeAmounts[index]);
                    }
                    else{
                        setupSimpleWinClick(doublePlayResult.getPrize());
                    }
                    AppLog.debug("double play jackpot:"+doublePlayResult.getPrize());
                    AppLog.debug("amount won index:" + index);
                    // Only doublePlayAmountWon grows for type 2; amountWon and multipliedWon are
                    // left as they are. Example: 4 matches plus the extra ball add 50,000.
                    doublePlayAmountWon += calcPrize;
                    if (index == 0) {
                        doublePlayAmountWon += doublePlayResult.getPrize();
                    }

                    AppLog.debug("Amount won DP: " + doublePlayAmountWon);
                }
                else {
                    // 1 is the no-win marker that setupSimpleWinClick reads.
                    setupSimpleWinClick(1);
                }
                matchCount = 0;
            }
            else{
                AppLog.debug("no double play numbers found for this date");
            }
        }

        LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_prize, null);
        TextView prize = v.findViewById(R.id.label_prize);
        prize.setText("test");

        // Publishes winCount through lottery.Counter.count, which was zeroed at the start of this
        // bind.
        lottery.Counter.count = winCount;
        return currentView;
    }

    /**
     * Get the total amount won across the rows shown so far.
     *
     * @return the total.
     */

    public double getAmountWon() {
        return amountWon;
    }
    /**
     * Sum of type 2 prizes for the rows bound since the totals were last cleared.
     */
    public double getDoublePlayWon(){return doublePlayAmountWon;}

    @Override
    public DrawRecord getItem(final int position) {
        // position must be within rows, or get fails.
        return rows.get(position);
    }

    public double getMultipliedWon() {
        // Total with non-jackpot prizes times the multiplier, summed over the rows bound since the
        // last clear.
        return multipliedWon;
    }

    public List getRows() {
        return rows;
    }

    /**
     * Update the rows in this adapter, resetting the totals and the checked state.
     *
     * @param r the new rows.
     */
    public void setRows(List r) {
        rows = r;
        resetTotals();
    }

    /**
     * Caches one row's date view and number views so recycled rows skip the lookups. numberViews
     * holds six entries once it is filled.
     */
    private static final class RowHolder {

        List<TextView> numberViews = new ArrayList<>();
        TextView dateView;
    }
}
