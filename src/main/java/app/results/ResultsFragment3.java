/*
 * Shows the winnings for a scanned lottery ticket and lets the user step through the ticket's
 * draws. onCreateView reads the scan settings from ScanResultActivityV2's static state.
 * onActivityCreated then turns the scanned lines into ticketLines and starts loadScanResults,
 * which works out the winnings off the main thread and then calls showDrawResults and refreshView.
 * refreshView points currentDraws and activeTimeline at the current game's timeline ticket and
 * rebuilds the per-line lists through loadSavedLines and showSavedLines. The buttons and the date
 * picker move the selected draw on currentDraws and redraw through refreshView, while the loading
 * flag blocks navigation clicks during background work.
 */
package app.results;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.datepicker.DayPickerDialog;
import listeners.DateSelectListener;
import dialogs.LoadingDialog;
import logging.AppLog;
import app.prefs.AppPrefs;
import app.prefs.DrawSettings;
import app.results.doubleplay.DoublePlayResult;
import app.results2.ResultsListener;
import app.results2.SavedLinesAdapter;
import stats.ScanStats;
import app.ticket.TicketLine;
import app.ui.MainMenuPopup;
import app.ui.ScanLine;
import ads.ListViewUtils;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.BaseActivity;
import ie.welsavik.powerball.activities.ScanResultActivityV2;
import ie.welsavik.powerball.activities.UpgradeActivityV2;
import ie.welsavik.powerball.scanner.v2.ScannerV2MainActivity;
import ie.welsavik.powerball.settings.LotteryApplication;
import lottery.DrawRecord;
import ticket.timeline.MegaTimelineTicket;
import ticket.timeline.TimelineTicket;
import ticket.timeline.UltraTimelineTicket;
import ui.MegaMillionsView;
import ui.PowerballDetailView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * The fragment is its own click listener for the result buttons, the DateSelectListener handed to
 * each DayPickerDialog through dateListener, and the ResultsListener passed as this to every
 * SavedLinesAdapter it builds.
 */
public class ResultsFragment3 extends AnalyticsFragment implements View.OnClickListener, DateSelectListener, ResultsListener {

    /**
     * Groups whole amounts by thousands with no decimal places, so 1234567 is shown as
     * "1,234,567".
     */
    private static final DecimalFormat amountFormat = new DecimalFormat("#,###,###,###");
    /**
     * Holds TicketLine objects copied from ScanResultActivityV2.resultList in onActivityCreated;
     * refreshView only reloads the saved lines when this is non-null. It is static, so every
     * instance of the fragment shares it.
     */
    public static ArrayList scannedNumbers = null;
    /**
     * 0 selects the powerballDraws and powerballTimeline path everywhere, and 1 selects megaDraws
     * and megaTimeline. It is static, so it is shared across instances and is also read from the
     * background task in loadScanResults.
     */
    private static int currentGame = 0;
    private final int linesPerTicket = 6;
    private SavedLinesAdapter mainAdapter, doubleAdapter;
    /**
     * The two pickers are created in loadScanResults' onPostExecute, and refreshView points
     * activeTimeline at the one for currentGame. rewindDraws and onDateSelected dereference
     * activeTimeline, so they depend on refreshView having run first.
     */
    private DayPickerDialog megaTimeline, powerballTimeline, activeTimeline;
    /**
     * Copied from selectedDate in onActivityCreated and only written to the log.
     */
    long timelineDate = 0;
    /**
     * Cleared by every click, so the confetti in celebrateWin plays only while the user has not
     * yet pressed anything.
     */
    boolean animateWin = true;
    Context themeContext;
    DateSelectListener dateListener;
    FirebaseAnalytics analytics;
    /**
     * True while a background load is in flight; onClick ignores the three navigation buttons
     * while it is set.
     */
    boolean loading = false;
    private LoadingDialog progressDialog;
    private boolean loaded = false;
    private MegaTimelineTicket megaDraws;
    private UltraTimelineTicket powerballDraws;
    /**
     * Aliases either megaDraws or powerballDraws. Every navigation step, the header text, the
     * totals and the line lists read the selected draw from this one object.
     */
    private TimelineTicket currentDraws;
    /**
     * drawNumbers and prizeList keep their last values whenever currentDraws is null, and both
     * adapters are built from them.
     */
    private List drawNumbers;
    private List prizeList;
    /**
     * Set by recordScanTime and unboxed in logScanEvent, so recordScanTime must run before the
     * first scan event is logged.
     */
    private Double scanSeconds;
    /**
     * 0 until the scan analytics have been sent and 1 afterwards; onActivityCreated resets it to
     * 0.
     */
    private int scanLogged;
    /**
     * One ScanLine per scanned line that has six numbers. It is filled in onActivityCreated before
     * loadScanResults starts, because the background winnings calculation reads it.
     */
    final List ticketLines = new ArrayList();

    DoublePlayResult scanSession=null;
    boolean doublePlay = false;
    boolean multiplier = false;
	boolean newMegaMillions = false;

    /**
     * Parsed from the scan state in onCreateView. It sizes the timeline tickets, sets N in the
     * "Draw X of N" header, and helps decide between the pro and free analytics types.
     */
    int drawCount = 1;
    int lineCount = 1;
    /**
     * The ticket's scan date from ScanResultActivityV2.scanDate. It seeds the timeline tickets and
     * decides whether double play applies through DrawSettings.hasDoublePlay.
     */
    long selectedDate=0;

    /**
     * Copied from the scan state in onCreateView and sent as the "state" value of the scan_result
     * event.
     */
    String scanState = "none";

    /**
     * Measures the time from the user's last interaction with the scanner to its last detection,
     * and logs it to analytics as a bucketed event.
     */
    private void recordScanTime() {
        // log how long the scan took
        scanSeconds = 0.0d;
        // Both values are milliseconds held in ScannerV2MainActivity statics; for example a detect
        // time 7500 ms after the interaction gives 7500.
        long clickDelta = ScannerV2MainActivity.lastDetectTime - ScannerV2MainActivity.lastInteractionTime;

        // Clears the shared start time only after the delta has been read, so this line has to
        // stay below the subtraction.
        ScannerV2MainActivity.lastInteractionTime = 0;
        // Dividing by 1000.0 keeps the fraction, so 7500 ms becomes 7.5 seconds.
        scanSeconds = clickDelta / 1000.0d;
        if (analytics!=null) {
            // Up to 10 seconds the exact value goes into the event name, for example
            // "ticket_scan_time_7.5s". 12.0 seconds falls into the 15s bucket and 25.0 into the
            // 30s bucket, and more than 30 seconds logs no timing event.
            if (scanSeconds <= 10) {
                analytics.logEvent("ticket_scan_time_" + scanSeconds + "s", new Bundle());
            } else if (scanSeconds <= 15) {
                analytics.logEvent("ticket_scan_time_15s", new Bundle());
            } else if (scanSeconds <= 20) {
                analytics.logEvent("ticket_scan_time_20s", new Bundle());
            } else if (scanSeconds <= 30) {
                analytics.logEvent("ticket_scan_time_30s", new Bundle());
            }
        }
    }


    /**
     * The primary button is bt_show_double. It is disabled when currentDraws reaches its first
     * date, and the isAdded check keeps getView from being used while the fragment is detached.
     */
    private void setPrimaryButtonEnabled(boolean enabled) {
        if (ResultsFragment3.this.isAdded()) {
            Button button = getView().findViewById(R.id.bt_show_double);
            button.setEnabled(enabled);
        }
    }

    /**
     * The secondary button is bt_results_prev, which is disabled when currentDraws reaches its
     * last date.
     */
    private void setSecondaryButtonEnabled(boolean enabled) {
        if (ResultsFragment3.this.isAdded()) {
            Button button = getView().findViewById(R.id.bt_results_prev);
            button.setEnabled(enabled);
        }
    }


    /**
     * Does nothing when the activity's static scanHelper is null, so the message is simply
     * dropped.
     */
    private void setStatusMessage(String message) {
        MainMenuPopup helper = ScanResultActivityV2.scanHelper;
        if (helper != null  ) {
            helper.setMessage(message);
        }
    }


    /**
     * Builds the timeline ticket for the current game on a background thread, then on the main
     * thread creates the date picker, shows the totals and the first draw, and closes the loading
     * dialog.
     */
    private void loadScanResults() {

        new AsyncTask<Void, Void, Void>() {
            @SuppressWarnings("unchecked")
            @Override
            protected Void doInBackground(Void... args) {
                // Game 0 gets an UltraTimelineTicket whose winnings take the double play flag into
                // account; any other game index gets a MegaTimelineTicket scored without it.
                if (currentGame == 0) {
                    powerballDraws = new UltraTimelineTicket(selectedDate,drawCount);
                    currentDraws = powerballDraws;
                    currentDraws.calculateWinningsWithDoublePlay(ticketLines,doublePlay);
                } else {
                    AppLog.log("num draws: "+drawCount);
                    megaDraws = new MegaTimelineTicket(selectedDate,drawCount);
                    currentDraws = megaDraws;
                    currentDraws.calculateWinnings(ticketLines);
                }
                AppLog.log("scan date:"+selectedDate);
                // The date is selected only after the winnings are calculated, so the view starts
                // on the scan date.
                currentDraws.selectDate(selectedDate);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The dialogs need an attached activity, so while the fragment is detached no
                // picker is created and activeTimeline stays unset.
                if (ResultsFragment3.this.isAdded()) {
                    if (currentGame == 0) {
                        powerballTimeline = new DayPickerDialog(getActivity(), powerballDraws, dateListener,true);
                    } else {
                        megaTimeline = new DayPickerDialog(getActivity(), megaDraws, dateListener,true);
                    }
                }
                // Runs even when the fragment is detached. It relies on currentDraws, which
                // doInBackground has already assigned.
                showDrawResults();
                // A ticket whose draws are all still to come has no date to show yet.
                if (ResultsFragment3.this.isAdded() && !currentDraws.getDates().isEmpty()) refreshView();
                try {
                    // Dismissing a dialog whose window is already gone raises
                    // IllegalArgumentException. That case is logged, and in every case the finally
                    // block drops the reference.
                    if(progressDialog!=null) {
                        progressDialog.dismiss();
                        LotteryApplication.setLoading(false);
                    }
                } catch (java.lang.IllegalArgumentException ie) {
                    AppLog.log("dialog already closed");
                } catch (final Exception e) {
                    // ignored
                } finally {
                    progressDialog = null;
                }

                // Both flags are updated last so that clicks stay blocked until the dialog and the
                // first view are in place.
                loaded = true;
                loading = false;
            }

            @Override
            protected void onPreExecute() {
                loaded = false;
                loading = true;
                progressDialog = new LoadingDialog();
                if (isAdded()) progressDialog.show(getActivity(), getString(R.string.loading));
                LotteryApplication.setLoading(true);
            }
        }.execute();

    }


    /**
     * Unlike setStatusMessage, this dereferences scanHelper without a null check, so the helper
     * has to exist by onActivityCreated.
     */
    private void resetResultStatus() {
        ScanResultActivityV2.scanHelper.reset();
        ScanResultActivityV2.scanHelper.resetView();
        ScanResultActivityV2.scanHelper.refresh();
    }

    /**
     * Labels each draw record, binds the main line list (and the double play list when it
     * applies), and fills in the won amounts. It finishes by clearing the loading flag that
     * loadSavedLines set.
     */
    private void showSavedLines(List savedLinesList) {
        if (ResultsFragment3.this.isAdded()) {
            final ListView savedLinesListView = (ListView) getActivity().findViewById(R.id.lv_results_sets);
            final ListView savedDoubleLinesListView = (ListView) getActivity().findViewById(R.id.lv_results_double_sets);
            // The 52 labels run "A." to "Z." and then "A1." to "Z1.", so the 27th line (index 26)
            // is "A1.". The list passed in must therefore hold at most 52 records.
            final String[] linePrefixes = {"A.", "B.", "C.", "D.", "E.", "F.", "G.", "H.", "I.", "J.", "K.", "L.", "M.", "N.", "O.", "P.", "Q.", "R.", "S.", "T.", "U.", "V.", "W.", "X.", "Y.", "Z.",
                    "A1.", "B1.", "C1.", "D1.", "E1.", "F1.", "G1.", "H1.", "I1.", "J1.", "K1.", "L1.", "M1.", "N1.", "O1.", "P1.", "Q1.", "R1.", "S1.", "T1.", "U1.", "V1.", "W1.", "X1.", "Y1.", "Z1."};
            int index = 0;
            List sortList = new ArrayList();
            AppLog.log("savedLinesList size:" + savedLinesList.size());
            for (Object drawRecord : savedLinesList) {
                ((DrawRecord) drawRecord).setTitle(linePrefixes[index++]);
            }


            AnimationSet set = new AnimationSet(true);

            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(250);
            set.addAnimation(animation);

            LayoutAnimationController controller =
                    new LayoutAnimationController(set, 0.25f);

            // If currentDraws is still null, the previous draws and prizes are reused.
            if (currentDraws != null) {

                // Takes the draw numbers and prizes of the date currently selected on
                // currentDraws, so the adapters score each line against that one draw.
                drawNumbers = currentDraws.getCurrentDraws();
                prizeList = currentDraws.getCurrentPrizes();
            }
            // Attach a list to the view for showing saved lines..

            mainAdapter = new SavedLinesAdapter(savedLinesList, drawNumbers, prizeList, this, currentGame,
                    getActivity(), true, multiplier);
            savedLinesListView.setAdapter(mainAdapter);


            TextView emptyView = (TextView) getActivity().findViewById(R.id.prize_list_no_winning_lines);

            // The "no winning lines" text appears only when the adapter produced no rows; a null
            // view is skipped in both branches.
            if(!mainAdapter.getRows().isEmpty() && emptyView != null) {
                emptyView.setVisibility(View.GONE);
            } else if(emptyView != null) {
                emptyView.setText(getString(R.string.scan_results_message));
                emptyView.setVisibility(View.VISIBLE);
            }


            // Sizes the ListView to all of its children so the whole list shows inside the
            // enclosing layout.
            if(savedLinesList.size() > 0) {
                ListViewUtils.setListViewHeightBasedOnChildren(savedLinesListView);
            }
            AppLog.log("XXX setting amount won text to " +  mainAdapter.getAmountWon());

            AppLog.log("XXX hasMultipier is  " +  multiplier);
            AppLog.log("XXX isNewMega is  " +  newMegaMillions);

            TextView amountWonText = (TextView) getActivity().findViewById(R.id.tv_amount_won);
            TextView amountWonText2 = (TextView) getActivity().findViewById(R.id.tv_amount_won2);
            TextView amountHeading = (TextView) getActivity().findViewById(R.id.tv_amount_heading);
            TextView doublePlayAmountHeading = (TextView) getActivity().findViewById(R.id.header);

            // The megaplier subtitle is used only when the current draw falls under the
            // newMegaMillions rules and the ticket won something overall.
            if (newMegaMillions && currentDraws.getTotalWon() > 0) {

                doublePlayAmountHeading.setText(getString(R.string.ticket_subtitle_megaplier));
            } else {
                doublePlayAmountHeading.setText(getString(R.string.ticket_subtitle_prize));
            }

            String amount ;
            // Without a multiplier the adapter's plain total is shown, and with one the multiplied
            // total. For example, an amount of 4 becomes "4", and "4*" when newMegaMillions is set
            // and the ticket's total winnings are above zero.
            if (multiplier==false) {
                amount = amountFormat.format(mainAdapter.getAmountWon());

                if (newMegaMillions && currentDraws.getTotalWon() > 0) {
                    AppLog.log("Adding * to amount won");
                    amount = amount + "*";
                }
                amountWonText.setText(getString(R.string.leading_euro_prefix)+amount);



            } else {
                amount = amountFormat.format(mainAdapter.getMultipliedWon());
                if (newMegaMillions && currentDraws.getTotalWon() > 0) {
                    AppLog.log("Adding * to amount won");
                    amount = amount + "*";
                }
                amountWonText.setText(getString(R.string.leading_euro_prefix)+amount);
            }

            // hide the repeated value if we're not showing the full list
            if (savedLinesList.size() >= 5) {
                amountWonText2.setVisibility(View.VISIBLE);
                if (multiplier==false) {
                    amount = amountFormat.format(mainAdapter.getAmountWon());

                    if (newMegaMillions && currentDraws.getTotalWon() > 0) {
                        AppLog.log("Adding * to amount won");
                        amount = amount + "*";
                    }
                    amountWonText2.setText(getString(R.string.leading_euro_prefix)+amount);



                } else {
                    amount = amountFormat.format(mainAdapter.getMultipliedWon());
                    if (newMegaMillions && currentDraws.getTotalWon() > 0) {
                        AppLog.log("Adding * to amount won");
                        amount = amount + "*";
                    }
                    amountWonText2.setText(getString(R.string.leading_euro_prefix)+amount);
                }


            } else {
                amountWonText2.setVisibility(View.GONE);
            }





            // The double play list is built only for game 0, when the ticket has double play and
            // double play existed on the scan date. The adapter gets game code 2 so it scores the
            // same lines against the double play draw.
            if (currentGame == 0 && doublePlay && DrawSettings.hasDoublePlay(selectedDate) )
            {
                doubleAdapter = new SavedLinesAdapter(savedLinesList, drawNumbers, prizeList, this, 2,
                        getActivity(), true, multiplier);
                savedDoubleLinesListView.setAdapter(doubleAdapter);

                TextView emptyDoublePlayView = (TextView) getActivity().findViewById(R.id.double_play_list_no_winning_lines);

                if(!doubleAdapter.getRows().isEmpty() && emptyDoublePlayView != null) {
                    emptyDoublePlayView.setVisibility(View.GONE);
                } else if(emptyDoublePlayView != null) {
                    emptyDoublePlayView.setText(getString(R.string.scan_results_message));
                    emptyDoublePlayView.setVisibility(View.VISIBLE);
                }

                if(savedLinesList.size() > 0) {
                    ListViewUtils.setListViewHeightBasedOnChildren(savedDoubleLinesListView);
                }
                AppLog.log("setting amount won text to " +  doubleAdapter.getDoublePlayWon());
                TextView doublePlayAmount2Text = (TextView) getActivity().findViewById(R.id.tv_double_play_amount2);
                TextView doublePlayAmountText = (TextView) getActivity().findViewById(R.id.tv_double_play_amount);

                // Both double play amount views show the same formatted value. Only the second
                // copy depends on the line count below.
                doublePlayAmountText.setText(getString(R.string.leading_euro_prefix)+amountFormat.format(doubleAdapter.getDoublePlayWon()));
                doublePlayAmount2Text.setText(getString(R.string.leading_euro_prefix)+amountFormat.format(doubleAdapter.getDoublePlayWon()));

                // hide the repeated value if we're not showing the full list
                if (savedLinesList.size() >= 5) {
                    doublePlayAmount2Text.setVisibility(View.VISIBLE);
                } else {
                    doublePlayAmount2Text.setVisibility(View.GONE);
                }


            }

            // Clears the flag that loadSavedLines' onPreExecute set, which lets the navigation
            // buttons react again.
            loading = false;
        }
    }

    /**
     * waiting is the number of draws on the ticket still to come. Any positive count shows the
     * pending title instead of the plain results title.
     */
    private void showWinStatus(int waiting) {
        if (ResultsFragment3.this.isAdded()) {
            if (waiting > 0) {
                ScanResultActivityV2.scanHelper.showCapsTitle(getString(R.string.title_your_ticket_results_pending).toUpperCase());
            } else {
                ScanResultActivityV2.scanHelper.showCapsTitle(getString(R.string.title_your_ticket_results).toUpperCase());
            }
        } else {
            // While detached, getString on the fragment would throw IllegalStateException, so the
            // application context supplies the string.
            ScanResultActivityV2.scanHelper.showCenteredTitle(LotteryApplication.getAppContext().getString(R.string.title_your_ticket_results).toUpperCase());
        }
    }

    /**
     * Picks the win or no-win title, logs the scan once, and, when attached, writes the ticket
     * total and wires up all five buttons. It then disables the navigation buttons at the ends of
     * the timeline.
     */
    private void showDrawResults() {

        if (currentDraws.getTotalWon() > 0) {
            // show the celebration!!!!!
            celebrateWin();
            // The total is cast to long, so any fraction is dropped before it is logged and saved.
            logScanEvent(ticketLines.size(), 1, (long) currentDraws.getTotalWon());
        } else {
            showWinStatus(currentDraws.getMissingDraws());
            logScanEvent(ticketLines.size(), 0, 0);
        }
        if (ResultsFragment3.this.isAdded()) {
            // Display the amount won..
            TextView amountWon = (TextView) getActivity().findViewById(R.id.tv_total_amount_won);

            AppLog.log("using value for multiplier "+multiplier);
            // The total shows the plain winnings, or the multiplied winnings when the ticket has a
            // multiplier.
            if (multiplier==false) {
                AppLog.log("Setting text to "+currentDraws.getTotalWon());
                amountWon.setText(getString(R.string.ticket_total_value) + amountFormat.format((long) currentDraws.getTotalWon()));
            } else {
                amountWon.setText(getString(R.string.ticket_total_value) + amountFormat.format((long) currentDraws.getTotalMultiplierWon()));
            }

            // A winning ticket under the newMegaMillions rules always shows the multiplied total
            // with a trailing "*", replacing the text set just above.
            if (newMegaMillions && currentDraws.getTotalWon() > 0) {
                String amount;
                amount =getString(R.string.ticket_total_value) + amountFormat.format((long) currentDraws.getTotalMultiplierWon());
                amountWon.setText(amount+"*");
            }

            updateDrawHeader();



            // Listeners are attached only here, after the first load, so until then the buttons do
            // nothing.
            Button btNext =  getActivity().findViewById(R.id.bt_results_next);
            btNext.setOnClickListener(this);

            Button btDouble = getActivity().findViewById(R.id.bt_show_double);
            btDouble.setOnClickListener(this);

            Button btPro = getActivity().findViewById(R.id.bt_show_pro);
            btPro.setOnClickListener(this);

            Button btStandard = getActivity().findViewById(R.id.bt_show_standard);
            btStandard.setOnClickListener(this);

            Button btPrevious = getActivity().findViewById(R.id.bt_results_prev);
            btPrevious.setOnClickListener(this);


            RelativeLayout tabLayout = (RelativeLayout) getActivity().findViewById(R.id.double_play_button_panel);
            // The tab panel is only made visible when there is more than one date; this method
            // never hides it.
            if (currentDraws.getDates().size() > 1) {
                tabLayout.setVisibility(View.VISIBLE);
            }


        }

        // These checks run even when detached, because both setters check isAdded themselves.
        if (currentDraws.isFirstDate()) {
            setPrimaryButtonEnabled(false);
        }
        if (currentDraws.isLastDate()) {
            setSecondaryButtonEnabled(false);
        }

    }


    /**
     * Shows the congratulations title and, while animateWin is still set, a short burst of
     * confetti.
     */
    private void celebrateWin() {
        if (ResultsFragment3.this.isAdded()) {
            if (animateWin) {
                KonfettiView konfettiView = getActivity().findViewById(R.id.viewKonfetti);
                // Confetti pieces start 50 px above the view, spread from 50 px left of it to 50
                // px past its right edge, fly in any direction from 0 to 359 degrees and fade out
                // after 1000 ms. Emission continues for 1000 ms at a rate of 300.
                konfettiView.build().addColors(Color.parseColor("#f72f6d"), Color.parseColor("#80cbc4"), Color.parseColor("#fbe093"), Color.parseColor("#bfa0f0"), Color.parseColor("#0dcaff"))

                        .setDirection(0.0, 359.0)
                        .setSpeed(2f, 6f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(1000)
                        .addShapes(Shape.RECT, Shape.CIRCLE)
                        .addSizes(new Size(12, 5.0f))
                        .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                        .streamFor(300, 1000L);
            }
            ScanResultActivityV2.scanHelper.showCapsTitle(getString(R.string.title_congratulations).toUpperCase());
        } else {
            // The fixed English title is used because string resources cannot be read through the
            // detached fragment.
            ScanResultActivityV2.scanHelper.showCenteredTitle("WINNING TICKET!");
        }
    }

    /**
     * Moves currentDraws one step with moveNext, disables the secondary button once the last date
     * is reached, and always enables the primary button.
     */
    private void resetCurrentDraw() {

        currentDraws.moveNext();
        if (currentDraws.isLastDate()) {
            setSecondaryButtonEnabled(false);
        }
        setPrimaryButtonEnabled(true);

    }

    /**
     * Reached from bt_results_prev. It points currentDraws back at the current game's ticket, and
     * a game index other than 0 or 1 leaves it unchanged. It then steps with moveNext and redraws.
     */
    private void selectMainDraws() {

        if (currentGame == 1) {
            currentDraws = megaDraws;
        } else {
            if ((currentGame) == 0) {
                currentDraws = powerballDraws;
            }
        }
        resetCurrentDraw();
        refreshView();

    }


    /**
     * Reached from bt_results_next. It opens the date picker set by refreshView; the chosen date
     * comes back through onDateSelected.
     */
    private void rewindDraws() {
        activeTimeline.show();
    }

    /**
     * Moves currentDraws one step with movePrevious, disables the primary button at the first date
     * and always enables the secondary button before redrawing.
     */
    private void showNextDraws() {
        currentDraws.movePrevious();
        if (currentDraws.isFirstDate()) {
            setPrimaryButtonEnabled(false);
        }
        setSecondaryButtonEnabled(true);

        refreshView();
    }

    /**
     * Reached from bt_show_double. It uses the same game selection as selectMainDraws but steps in
     * the opposite direction through showNextDraws.
     */
    private void selectDoubleDraws() {

        if (currentGame == 1) {
            currentDraws = megaDraws;
        } else {
            if ((currentGame) == 0) {
                currentDraws = powerballDraws;
            }
        }

        showNextDraws();
    }


    /**
     * Turns scannedNumbers into DrawRecord objects on a background thread and hands them to
     * showSavedLines on the main thread.
     */
    private void loadSavedLines() {

        // Load saved lines in background task:
        new AsyncTask<Void, Void, List>() {
            @Override
            protected void onPreExecute() {
                loading = true;
            }

            @Override
            protected List doInBackground(Void... args) {
                final List savedLinesList = new ArrayList();
                int numLines = scannedNumbers.size();
                AppLog.log("mScannedNumbers Size:" + scannedNumbers.size());
                AppLog.log("numLines:" + numLines);
                // initialise the saved lines list
                for (Object scannedNumber : scannedNumbers) {
                    // A line such as "5 12 23 34 45 7" splits on single spaces into six tokens and
                    // becomes a record with those six numbers.
                    String[] sNumbers = ((TicketLine) scannedNumber).getNumbers().split(" ");
                    // Lines that do not split into exactly six tokens are dropped, so the list can
                    // be shorter than scannedNumbers and its labels follow only the lines that
                    // remain. Each token must be a decimal integer, or parseInt throws
                    // NumberFormatException.
                    if (sNumbers.length == 6 ) {
                        int numberA = Integer.parseInt(sNumbers[0]);
                        int numberB = Integer.parseInt(sNumbers[1]);
                        int numberC = Integer.parseInt(sNumbers[2]);
                        int numberD = Integer.parseInt(sNumbers[3]);
                        int numberE = Integer.parseInt(sNumbers[4]);
                        int numberF = Integer.parseInt(sNumbers[5]);

                        DrawRecord scanLine = new DrawRecord();
                        scanLine.setNumbers(numberA, numberB, numberC, numberD, numberE, numberF);
                        savedLinesList.add(scanLine);
                    }
                }
                AppLog.log("savedLinesList size:" + savedLinesList.size());
                // now show the saved lines list
                return savedLinesList;
            }

            @Override
            protected void onPostExecute(List savedLinesList) {
                // Binding is skipped when the fragment has been detached by the time the work
                // finishes.
                if (isAdded()) {
                    showSavedLines(savedLinesList);
                }
            }
        }.execute();
    }


    /**
     * Shows a cancellable dialog with the given message, an upgrade button that closes it and
     * opens UpgradeActivityV2, and a cancel text that only closes it.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppDialogTheme));
        final View dialog_layout = LayoutInflater.from(LotteryApplication.getAppContext()).inflate(R.layout.dialog_double_play,null);
        builder.setView(dialog_layout);
        final AlertDialog alertDialog = builder.setCancelable(true).create();
        if (alertDialog.getWindow()!=null) {
			alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.button_round_solid_blue_rectangle_3);
        }
        TextView messageText = (TextView) dialog_layout.findViewById(R.id.tvDescriptionText);
        messageText.setText(message);

        AppCompatButton openPremium = (AppCompatButton) dialog_layout.findViewById(R.id.bt_upgrade);
        TextView btnCancel = (TextView) dialog_layout.findViewById(R.id.cancel);

        openPremium.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(ResultsFragment3.this.getActivity(), UpgradeActivityV2.class);
                getActivity().startActivity(intent);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * Sends the per-scan analytics events, updates the running scan statistics and stores the
     * amount won. Once scanLogged is 1, it does nothing until onActivityCreated resets it.
     */
    private void logScanEvent(int numLines, int isWin, long amountWon) {

        if (scanLogged==0) {
            AppLog.log("logging scan event");
            String game = currentGame == 1 ? "mega" : "powerball";
            // The ScanStats calls return running totals, which go into the scan_result bundle
            // below.
            int totalLines = ScanStats.addLines(numLines);
            int totalTickets = ScanStats.addTicket();
            ScanStats.getWinningTickets();
            ScanStats.getTotalStake();

            // analytics is assigned in onCreateView, which runs before this.
            analytics.logEvent("ticket_scanned_" + numLines+"_lines", new Bundle());
            // A scan counts as pro only when it covers more than one draw and more than four
            // lines. For example, 2 draws with 5 lines is pro, and 2 draws with 4 lines is free.
            if(drawCount > 1 && numLines > 4)
            {
                analytics.logEvent("num_draws_multi", new Bundle());
                analytics.logEvent("pro_ticket_scan", new Bundle());
            }
            else
            {
                analytics.logEvent("num_draws_single", new Bundle());
                analytics.logEvent("free_ticket_scan", new Bundle());
            }

            // isWin is 1 for a winning ticket and 0 otherwise, as passed by showDrawResults.
            if (isWin==1) {
                Bundle bundle = new Bundle();
                bundle.putDouble("amount_won", amountWon);
                analytics.logEvent("winning_ticket", bundle);
            } else {
                analytics.logEvent("losing_ticket", new Bundle());
            }

            AppLog.log("state set to "+scanState);
            // One combined event carries the state, game, type, counts, win flag, amount, running
            // totals and the scan time in whole seconds.
            Bundle bundle = new Bundle();
            bundle.putString("state", scanState);
            bundle.putString("game", game);
            if(drawCount > 1 && numLines > 4)
                bundle.putString("type", "pro");
            else
                bundle.putString("type", "free");

            bundle.putInt("num_draws", drawCount);
            bundle.putInt("lines_scanned", numLines);
            bundle.putInt("winning_ticket", isWin);
            bundle.putDouble("amount_won", amountWon);
            bundle.putInt("total_lines_scanned", totalLines);
            bundle.putInt("total_tickets_scanned", totalTickets);
            // intValue truncates, so 7.5 seconds is reported as 7.
            bundle.putInt("time_to_scan_seconds", scanSeconds.intValue());
            AppLog.log("seconds: "+ scanSeconds.intValue());
            analytics.logEvent("scan_result", bundle);

            scanLogged=1;

            // The last amount won is saved to preferences only when the event is actually logged.
            AppPrefs.setLastAmountWon(LotteryApplication.getAppContext(),amountWon);

        } else {
            AppLog.log("not logging scan event");
        }
    }

    /**
     * Redraws the header, the active picker, the line lists and the status message for the date
     * currently selected on currentDraws.
     */
    private void refreshView() {
        // The header is built from whatever currentDraws points to when this is called, before the
        // switch below re-points it.
        updateDrawHeader();
        String message = "";
        AppLog.log("running updateview");
        // For game 1, the newMegaMillions rules are worked out again for each selected date,
        // because they depend on the draw date.
        if (currentGame == 1) {
            newMegaMillions = DrawSettings.isMegaMillionsDrawAt(currentDraws.getCurrentDate());
            AppLog.log("Updated isNewMegaMillions to: " + newMegaMillions + " for date: " + currentDraws.getCurrentDate());
        }
        // Each case sets activeTimeline and currentDraws to the same game, so the picker and the
        // navigation always agree; a game index other than 0 or 1 leaves both as they were.
        switch (currentGame) {
            case 0:
                activeTimeline = powerballTimeline;
                currentDraws = powerballDraws;
                AppLog.log("setting timeline date to: "+(currentDraws.getCurrentDate()));
                PowerballDetailView powerballDetail = new PowerballDetailView(getActivity(),
                        powerballDraws.getCurrentDraws(), currentDraws.getCurrentDate());

                if (ResultsFragment3.this.isAdded()) {
                    message = getString(R.string.title_dialog_powerball);

                    // Screen tracking needs both the analytics instance and an activity in
                    // BaseActivity.current.
                    if (analytics != null && BaseActivity.current != null)
                        analytics.setCurrentScreen(BaseActivity.current, getString(R.string.fragment_powerball_results), null);
                } else {
                    // While detached, fixed labels take the place of string resources.
                    message = "Game2";
                }
                BaseActivity.setSelectedIndex(currentGame);

                break;
            case 1:
                AppLog.log("using mega millions view");
                activeTimeline = megaTimeline;
                currentDraws = megaDraws;
                AppLog.log("setting timeline date to: "+(timelineDate));
                MegaMillionsView megaMillionsDetail = new MegaMillionsView(getActivity(), megaDraws.getCurrentDraws());

                if (isAdded()) {
                    message = getString(R.string.title_dialog_megamillions);

                    if (analytics != null && BaseActivity.current != null)
                        analytics.setCurrentScreen(BaseActivity.current, getString(R.string.fragment_megamillions_results), null);
                } else {
                    message = "MEGA Millions";
                }

                BaseActivity.setSelectedIndex(currentGame);
                break;
        }
        // Every refresh rebuilds the line list from scratch, so the adapters always score the
        // lines against the newly selected draw.
        if (scannedNumbers != null) {
            loadSavedLines();
        }

        setStatusMessage(message);
    }

    /**
     * Line changes reported by the adapters are ignored.
     */
    @Override
    public void onLinesChanged(List ticketEntries) {
    }

    /**
     * Callback from the DayPickerDialog. A date outside the active timeline opens the upgrade
     * dialog and keeps the picker open; a date inside it is selected and shown.
     */
    @Override
    public void onDateSelected(long date) {
        AppLog.log("date selected:" + date);

        if(!activeTimeline.containsDay(date)) {
            showMessageDialog(getString(R.string.double_play_draw_message));
        } else {
            // The picker is closed before the refresh, so the redraw is not hidden behind it.
            activeTimeline.dismiss();
            currentDraws.selectDate(date);
            refreshView();

            // Each button is enabled or disabled outright here, because a picked date can jump
            // past both ends of the timeline.
            if (currentDraws.isFirstDate()) {
                setPrimaryButtonEnabled(false);
            } else {
                setPrimaryButtonEnabled(true);
            }
            if (currentDraws.isLastDate()) {
                setSecondaryButtonEnabled(false);
            } else {
                setSecondaryButtonEnabled(true);

            }
        }
    }

    /**
     * Writes the "Draw X of N" banner. When draws are still to come, or double play results are
     * pending, the banner is turned to the pending colours and a note is added.
     */
    public void updateDrawHeader()
    {
        LinearLayout dHeader = (LinearLayout) getActivity().findViewById(R.id.draw_header);
        TextView drawNumber = (TextView) getActivity().findViewById(R.id.draw_number);
        // Draws on the ticket without a date in the timeline, for example 4 draws with 3 known
        // dates gives 1.
        int unselectedDraws = drawCount-currentDraws.getDates().size();
        // X simplifies to the number of dates minus currentIndex. With 4 draws, 3 dates and index
        // 0 the banner reads "Draw 3 of 4", and with index 2 it reads "Draw 1 of 4".
        String drawTitle = "Draw " + (drawCount-currentDraws.getCurrentIndex()-unselectedDraws)+" of "+drawCount;
        drawNumber.setText(drawTitle);

        // Upcoming main draws take priority over pending double play. Neither branch resets the
        // colours, so the banner keeps the pending look when another date is shown later.
        if(currentDraws.getMissingDraws() >= 1)
        {
            dHeader.setBackgroundColor(ContextCompat.getColor(LotteryApplication.getAppContext(), R.color.draw_banner_color));
            drawNumber.setTextColor(ContextCompat.getColor(LotteryApplication.getAppContext(),R.color.draw_pending_color));
            drawTitle = drawTitle + " (Upcoming Draws: " + currentDraws.getMissingDraws() + ")";
            drawNumber.setText(drawTitle);
        }
        else if(currentDraws.getPendingDoublePlayDraws() > 0 && doublePlay && DrawSettings.hasDoublePlay(selectedDate))
        {
            // Pending double play is flagged only when the ticket has double play and double play
            // existed on the scan date.
            dHeader.setBackgroundColor(ContextCompat.getColor(LotteryApplication.getAppContext(), R.color.draw_banner_color));
            drawNumber.setTextColor(ContextCompat.getColor(LotteryApplication.getAppContext(),R.color.draw_pending_color));
            dHeader.setVisibility(View.VISIBLE);
            drawTitle = drawTitle + " " + getString(R.string.pending_doubleplay);
            drawNumber.setText(drawTitle);
        }
    }

    /**
     * Runs after onCreateView has set the game, flags, date and draw count. It sets panel
     * visibility, times the scan, builds ticketLines and then starts the background load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.log("fragment onActivityCreated(Results)");

        // Allows logScanEvent to send this scan's analytics again.
        scanLogged=0;

        // Game 0 shows its own line panel and, when double play applies, the double play panel
        // with the pro heading. Any other game shows only the second game's panel.
        if (currentGame == 0) {
            getActivity().findViewById(R.id.results_powerball_lines_panel).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.results_megamillions_lines_panel).setVisibility(View.GONE);
            getActivity().findViewById(R.id.results_double_play_lines_panel).setVisibility(View.GONE);
            getActivity().findViewById(R.id.results_double_play_bottom_panel).setVisibility(View.GONE);
            AppLog.log("show DP is set to :" + AppPrefs.isTicketStateAllowed(LotteryApplication.getAppContext()));
            if (doublePlay && DrawSettings.hasDoublePlay(selectedDate) ) {
                getActivity().findViewById(R.id.double_play_panel).setVisibility(View.VISIBLE);
                TextView doublePlayAmountHeading = (TextView) getActivity().findViewById(R.id.tv_winning_amount_dp_heading);
                doublePlayAmountHeading.setText(getString(R.string.pro_amount));
            } else {
                getActivity().findViewById(R.id.double_play_panel).setVisibility(View.GONE);
            }
        } else {
            getActivity().findViewById(R.id.results_powerball_lines_panel).setVisibility(View.GONE);
            getActivity().findViewById(R.id.results_megamillions_lines_panel).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.results_double_play_lines_panel).setVisibility(View.GONE);
            getActivity().findViewById(R.id.results_double_play_bottom_panel).setVisibility(View.GONE);
            getActivity().findViewById(R.id.double_play_panel).setVisibility(View.GONE);
        }
        // The shared status helper is cleared before any title or message is written for this
        // scan.
        resetResultStatus();
        // Must come before loadScanResults, since logScanEvent unboxes scanSeconds.
        recordScanTime();

        timelineDate = selectedDate;

        // When the activity has no result list, scannedNumbers keeps any earlier static value and
        // ticketLines stays empty.
        if((ArrayList) ScanResultActivityV2.resultList != null) {
            scannedNumbers = (ArrayList) ScanResultActivityV2.resultList;
            lineCount = scannedNumbers.size();
            AppLog.log("mScannedNumbers Size:" + scannedNumbers.size());
            AppLog.log("numLines:" + lineCount);
            // initialise the saved lines list
            for (Object scannedNumber : scannedNumbers) {
                // The same six-number rule as loadSavedLines applies: other token counts are
                // skipped, and each token must parse as an integer.
                String[] sNumbers = ((TicketLine) scannedNumber).getNumbers().split(" ");
                if (sNumbers.length == 6) {
                    int numberA = Integer.parseInt(sNumbers[0]);
                    int numberB = Integer.parseInt(sNumbers[1]);
                    int numberC = Integer.parseInt(sNumbers[2]);
                    int numberD = Integer.parseInt(sNumbers[3]);
                    int numberE = Integer.parseInt(sNumbers[4]);
                    int numberF = Integer.parseInt(sNumbers[5]);
                    // ScanLine objects feed the winnings calculation, while loadSavedLines builds
                    // separate DrawRecord objects for display.
                    ScanLine scanLine = new ScanLine(numberA, numberB, numberC, numberD, numberE, numberF);
                    ticketLines.add(scanLine);
                }
            }
        }



        if(scannedNumbers != null) {
            for (int i = 0; i < scannedNumbers.size(); i++) {
                Log.i("Scanned Number "+i+": ", ((TicketLine) scannedNumbers.get(i)).getNumbers());
            }
        }

        // Started last, so ticketLines is complete before the background winnings calculation
        // reads it.
        loadScanResults();
    }

    /**
     * Routes every result button. The three navigation buttons are ignored while loading, and the
     * two tabs swap between the main and double play panels.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Any click, including a tab switch, turns off the confetti for later celebrations.
        animateWin=false;

        // Despite its id, bt_results_prev steps with moveNext, bt_show_double steps with
        // movePrevious, and bt_results_next opens the date picker.
        if (viewId == (R.id.bt_results_prev)) {
            if (!loading) {
                selectMainDraws();
            }
        } else if (viewId == (R.id.bt_show_double)) {
            if (!loading) {
                selectDoubleDraws();
            }
        } else if (viewId == (R.id.bt_results_next)) {

            if (!loading) {
                rewindDraws();
            }

        } else if(viewId == (R.id.bt_show_standard)) {

            AppLog.log("show main draw");


            // The standard tab shows the main lines and the bottom lines panel and hides both
            // double play panels.
            getActivity().findViewById(R.id.results_powerball_lines_panel).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.results_double_play_lines_panel).setVisibility(View.GONE);
            getActivity().findViewById(R.id.results_double_play_bottom_lines_panel).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.results_double_play_bottom_panel).setVisibility(View.GONE);


            getActivity().findViewById(R.id.bt_show_pro).setBackgroundResource(R.drawable.tab_light_grey_lb_background);
            view.setBackgroundResource(R.drawable.tab_grey_bl_background);
            // show the illuminated button
            Button mainButton = (Button) getActivity().findViewById(R.id.bt_show_standard);
            Button proButton = (Button) getActivity().findViewById(R.id.bt_show_pro);
            // The selected tab gets the darker text colour and the other tab the lighter grey.
            int defaultColor = Color.parseColor("#3b3b3b");
            int defaultColor2 = Color.parseColor("#9F9F9F");
            mainButton.setTextColor(defaultColor);
            proButton.setTextColor(defaultColor2);

        } else if(viewId == (R.id.bt_show_pro)) {

			AppLog.log("show double play");

            // The pro tab is the mirror image: the double play panels are shown, the main panels
            // hidden and the colours reversed.
            getActivity().findViewById(R.id.results_powerball_lines_panel).setVisibility(View.GONE);
            getActivity().findViewById(R.id.results_double_play_lines_panel).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.results_double_play_bottom_lines_panel).setVisibility(View.GONE);
            getActivity().findViewById(R.id.results_double_play_bottom_panel).setVisibility(View.VISIBLE);


            view.setBackgroundResource(R.drawable.tab_grey_bl_background);
            getActivity().findViewById(R.id.bt_show_standard).setBackgroundResource(R.drawable.tab_light_grey_lb_background);

            Button mainButton = (Button) getActivity().findViewById(R.id.bt_show_standard);
            Button proButton = (Button) getActivity().findViewById(R.id.bt_show_pro);
            int defaultColor = Color.parseColor("#3b3b3b");
            int defaultColor2 = Color.parseColor("#9F9F9F");
            mainButton.setTextColor(defaultColor2);
            proButton.setTextColor(defaultColor);

        }
    }

    /**
     * Copies the scan settings from ScanResultActivityV2's statics into fields before inflating
     * the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLog.log("Double play: " + ScanResultActivityV2.scanState.getDoublePlay());
        AppLog.log("Multiplier: " + ScanResultActivityV2.scanState.getMultiplier());
        // analytics is set here and nowhere else, so every later method that logs relies on this
        // having run.
        analytics = FirebaseAnalytics.getInstance(LotteryApplication.getAppContext());

        // The double play value is trimmed before it is compared with "YES", but the multiplier
        // value below is compared as it is.
        if (ScanResultActivityV2.scanState.getDoublePlay().trim().equals("YES")) {
            AppLog.log("Setting double play on to true");
            doublePlay = true;
        }
        // The game comes from the activity's selected index. Anything other than 0 is treated as
        // the second game in most branches.
        currentGame = BaseActivity.getSelectedIndex();
        AppLog.log("Current game: "+currentGame);
        AppLog.log("isNewMegamillions: " + DrawSettings.isMegaMillionsDrawAt(ScanResultActivityV2.scanDate));
        if (ScanResultActivityV2.scanState.getMultiplier().equals("YES")) {
            multiplier = true;
        }

        // newMegaMillions starts out from the scan date and is worked out again in refreshView for
        // each selected date.
        if (currentGame == 1 && DrawSettings.isMegaMillionsDrawAt(ScanResultActivityV2.scanDate)) {
            AppLog.log("XXX Setting isnewmega on to true");
            newMegaMillions = true;
        }

        AppLog.log("Setting selected date to "+ ScanResultActivityV2.scanDate);
        selectedDate = ScanResultActivityV2.scanDate;
        // getNumDraws must hold a decimal integer, or parseInt throws NumberFormatException.
        drawCount = Integer.parseInt(ScanResultActivityV2.scanState.getNumDraws());
        scanState = ScanResultActivityV2.scanState.getState();

        themeContext = new ContextThemeWrapper(getActivity(), R.style.AppDialogTheme);

        dateListener = this;

        // The restored game index is written to BaseActivity after currentGame has already been
        // read above, so it does not change this instance's game.
        if (savedInstanceState != null) {
            // Restore the selected game
            BaseActivity.setSelectedIndex(savedInstanceState.getInt("CURRENT_GAME"));
        }
        AppLog.log("fragment onCreateView(Results)");
        return inflater.inflate(R.layout.fragmentmain_double_lines, container, false);

    }

    @Override
    public void onPause() {
        // Pausing also finishes the host activity, so leaving this screen closes the whole results
        // activity.
        if(getActivity()!=null)
            getActivity().finish();

        super.onPause();
        AppLog.log("fragment onPause(Results)");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.log("fragment onResume(Results)");
    }

    /**
     * Saves BaseActivity's selected game index under "CURRENT_GAME", which onCreateView writes
     * back into BaseActivity when it restores.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        AppLog.log("fragment activity onSaveInstanceState(Results)");

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);

        // Save the user's current game state
        savedInstanceState.putInt("CURRENT_GAME", BaseActivity.getSelectedIndex());

    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.log("fragment onStop(Results)");
    }

}
