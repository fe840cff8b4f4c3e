/*
 * Shows the outcome of a scanned lottery ticket. onCreateView takes the game from BaseActivity's
 * selected index, and onActivityCreated turns the numbers left in ScanResultActivity.resultList
 * into six-number lines before starting loadScanData. That method's background task builds a
 * timeline ticket for the game and scores the lines against it. When it finishes,
 * updateResultViews shows the win or loss title, totals and banners, and refreshView binds the
 * game's picker and ticket; buildSavedLines then parses the numbers again into DrawRecord rows,
 * which showLines hands to SavedLinesAdapter for per-line prizes. The back and next buttons and
 * the date picker move the ticket's selected date, and each move ends in refreshView, while the
 * loading flag makes those buttons do nothing during a load.
 */
package app.results;

import android.content.Context;
import android.content.DialogInterface;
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

import com.google.firebase.analytics.FirebaseAnalytics;

import ads.ListViewUtils;
import app.datepicker.DayPickerDialog;
import app.prefs.AppPrefs;
import app.results.doubleplay.DoublePlayResult;
import app.results2.ResultsListener;
import app.results2.SavedLinesAdapter;
import app.ui.ScanLine;
import dialogs.LoadingDialog;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.BaseActivity;
import ie.welsavik.powerball.activities.LivePreviewActivity;
import ie.welsavik.powerball.activities.ScanResultActivity;
import ie.welsavik.powerball.activities.UpgradeActivityV2;
import ie.welsavik.powerball.settings.LotteryApplication;
import listeners.DateSelectListener;
import logging.AppLog;
import lottery.DrawRecord;
import result.ScannedNumber;
import stats.ScanStats;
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
 * Serves as its own click listener and date listener (through dateListener), and as the
 * ResultsListener given to each SavedLinesAdapter; onLinesChanged is empty, so adapter callbacks
 * change nothing here.
 */
public class ResultsFragment2 extends AnalyticsFragment implements View.OnClickListener, DateSelectListener, ResultsListener {
   
	/**
	 * Assigned only in logScanEvent, so refreshView skips setCurrentScreen until a scan event has
	 * been logged by this fragment.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * Groups whole amounts by thousands with no fraction digits, e.g. 1500000 formats as
	 * "1,500,000".
	 */
	private static final DecimalFormat df = new DecimalFormat("#,###,###,###");
	/**
	 * Static, so it is shared by every instance and reset from BaseActivity in each onCreateView;
	 * loadScanData treats any value other than 0 as Mega, while refreshView acts only on 0 or 1.
	 */
	private static int gameType;
	/**
	 * Static list of recognised numbers in ticket order, six per line; onActivityCreated fills it
	 * and buildSavedLines reads it again on every refresh.
	 */
	public static ArrayList<ScannedNumber> mScannedNumbers = null;

	/**
	 * Whichever game picker refreshView last selected; clearActiveView and onDateSelected use it,
	 * so both depend on refreshView having run after loadScanData built the pickers.
	 */
	private DayPickerDialog currentDatePicker;
	private DayPickerDialog powerballDatePicker;
	private DayPickerDialog megaDatePicker;
	
	
	private SavedLinesAdapter linesAdapter;
	private SavedLinesAdapter secondLinesAdapter;

	
	/**
	 * The ticket that navigation, totals and showLines act on; set in doInBackground, then pointed
	 * again at the game's ticket by refreshView and the two select methods.
	 */
	private TimelineTicket currentData;
	private MegaTimelineTicket megaData;
	private UltraTimelineTicket powerballData;
	private boolean dataReady = false;
	
	private List mDrawNumbers;
	private List mPrizeList;
	/**
	 * Cleared by any click, so confetti appears only for the first result display.
	 */
	boolean mShowConfetti = true;
	
	private LoadingDialog mLoadingDialog;
	/**
	 * 0 until logScanEvent sends its event, then 1; onActivityCreated resets it, giving one
	 * analytics event per creation.
	 */
	private int eventLogged;
	/**
	 * True while loadScanData or buildSavedLines is running; onClick ignores next, back and the
	 * date button while it is set.
	 */
	boolean loading = false;
	
	/**
	 * Lines to score, filled in onActivityCreated before loadScanData reads them on its worker
	 * thread; its size is the line count sent to analytics.
	 */
	final List<ScanLine> scannedLines = new ArrayList<>();
	private final int numbersPerLine = 6;
	
	/**
	 * Set by calculateScanTime in onActivityCreated before any path reaches logScanEvent, so
	 * intValue there has a value to read.
	 */
	private Double scanSeconds;
	/**
	 * Date copied from LivePreviewActivity.selectedDate in onActivityCreated; doInBackground
	 * selects it on the new ticket.
	 */
	long scanDate = 0;
	
	DoublePlayResult ticket = null;
	
	
	/**
	 * Seconds since LivePreviewActivity.scanStartTime, which is then zeroed; e.g. a start 7,400 ms
	 * earlier gives 7.4, later sent to analytics as 7.
	 */
	private void calculateScanTime(){
		scanSeconds = 0.0;
		long elapsed = System.currentTimeMillis() - LivePreviewActivity.scanStartTime;
		LivePreviewActivity.scanStartTime = 0;
		scanSeconds = elapsed / 1000.0;
	}
	
	/**
	 * Passes text to the activity's helper only when the helper exists; refreshView uses it to
	 * show the game's screen name.
	 */
	private void showMessage(String theMsg){
		if (ScanResultActivity.scanHelper != null){
			ScanResultActivity.scanHelper.setMessage(theMsg);
		}
	}
	
	/**
	 * Loads the game's timeline and scores the scanned lines off the UI thread, then builds the
	 * picker and draws the result views on it.
	 */
	private void loadScanData(){
		new AsyncTask<Void, Void, Void>(){
			
			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the UI thread before doInBackground, so the flags and
				// dialog are in place before scoring starts.
				dataReady = false;
				loading = true;
				
				
				mLoadingDialog = new LoadingDialog();

				// The dialog is only shown while attached, but the dismiss step later checks only
				// that the field is not null.
				if (isAdded()) mLoadingDialog.show(getActivity(), getString(R.string.loading));
				
				
				
				LotteryApplication.setLoading(true);
				
				
				
			}

			
			@Override
			protected Void doInBackground(Void... params) {

				// Powerball scoring also covers double play when
				// LivePreviewActivity.doublePlaySelected is set; the Mega path scores the main
				// draw only.
				if((gameType == 0)){
					//load Powerball data
					powerballData = new UltraTimelineTicket(LivePreviewActivity.selectedDate,LivePreviewActivity.numDraws);
					currentData = powerballData;

					currentData.calculateWinningsWithDoublePlay(scannedLines, LivePreviewActivity.doublePlaySelected);
					
				}else {
					//load mega data
					megaData = new MegaTimelineTicket(LivePreviewActivity.selectedDate,LivePreviewActivity.numDraws);
					currentData = megaData;
					currentData.calculateWinnings(scannedLines);
				}
				
				
				AppLog.log("scan date:" + scanDate);
				// Moves the new ticket to the scanned date, so the first screen shows the draw
				// that was scanned rather than the ticket's default position.
				currentData.selectDate(scanDate);
				
				return null;
			}


			@Override
			protected void onPostExecute(Void theResult) {

				// Pickers are built only while attached; when detached, the game's picker field
				// keeps its earlier value and refreshView will hand that on to currentDatePicker.
				if (isAdded()){
					if((gameType == 0)){
						powerballDatePicker = new DayPickerDialog(getActivity(),powerballData,dateListener,true);
					}else{
						megaDatePicker = new DayPickerDialog(getActivity(),megaData,dateListener,true);
					}
				}
				
				
				
				// Both of these read the currentData that doInBackground filled. refreshView also
				// assigns currentDatePicker from the picker built just above.
				updateResultViews();
				if (isAdded()) refreshView();
				// An IllegalArgumentException from dismiss is logged as an already closed dialog
				// and any other exception is dropped; the field is cleared either way, but
				// setLoading(false) runs only when dismiss returns normally.
				try {
					if (mLoadingDialog != null){
						mLoadingDialog.dismiss();
						LotteryApplication.setLoading(false);
					}

				} catch (IllegalArgumentException e){
					AppLog.log("dialog already closed");
				}catch (Exception e){

				}finally {

					mLoadingDialog = null;
				}
				
				// Set last, after the views and the saved-lines task have been started.
				dataReady = true;
				loading = false;
			}}.execute();
		
	}


	/**
	 * Leaves only the helper's info button and back-button action visible; unlike showMessage, it
	 * does not check scanHelper for null.
	 */
	private void resetScreen(){
		ScanResultActivity.scanHelper.hideAllButtons();
		ScanResultActivity.scanHelper.showInfoButton();
		ScanResultActivity.scanHelper.showBackButtonAction();

	}
	/**
	 * Enables or disables btnResultRescanBack, the button that steps the ticket to an earlier
	 * date; does nothing once detached.
	 */
	private void setRescanEnabled(boolean enable){
		if (isAdded()){
			final Button saveButton = (Button)getView().findViewById(R.id.btnResultRescanBack);
			saveButton.setEnabled(enable);
		}
		
	}

	/**
	 * Same rule for btnResultRescanNext, which steps the ticket to a later date.
	 */
	private void setSaveEnabled(boolean enable){
		{
			if (isAdded()){
				final Button saveButton = (Button)getView().findViewById(R.id.btnResultRescanNext);
				saveButton.setEnabled(enable);
			}
			
		}
		
	}

	/**
	 * Binds the main list, and the double play list when that mode is on, to adapters built from
	 * the records and the current date's draws, then writes the won totals.
	 */
	private void showLines(List theLines) {

		if (isAdded()){
			final ListView linesList = (ListView)getActivity().findViewById(R.id.lstLinesActivity1);
			final ListView linesList2 = (ListView)getActivity().findViewById(R.id.lstLinesActivity2);
			// 52 labels in order: index 0 gets "A.", 25 gets "Z." and 26 gets "A1.", so titles
			// follow the order buildSavedLines produced.
			String[] letters = {"A.","B.","C.","D.","E.","F.","G.","H.","I.","J.","K.","L.","M.","N.","O.","P.","Q.","R.","S.","T.","U.","V.","W.","X.","Y.","Z.",
					"A1.","B1.","C1.","D1.","E1.","F1.","G1.","H1.","I1.","J1.","K1.","L1.","M1.","N1.","O1.","P1.","Q1.","R1.","S1.","T1.","U1.","V1.","W1.","X1.","Y1.","Z1."};
			List savedLinesList = new ArrayList<DrawRecord>();
			// The fresh list is replaced by theLines itself, so the titles are set on the caller's
			// records.
			savedLinesList = theLines;
			AppLog.log("savedLinesList size:" + savedLinesList.size());
			for (int i = 0; i < savedLinesList.size(); i++){
				((DrawRecord) savedLinesList.get(i)).setTitle(letters[i]);;
			}

			AnimationSet set = new AnimationSet(true);

			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(250);
			set.addAnimation(animation);
			LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);

			// Draws and prizes come from the ticket's currently selected date; if currentData is
			// null, the values from the previous call are reused.
			if (currentData != null){
				mDrawNumbers = currentData.getCurrentDraws();
				mPrizeList = currentData.getCurrentPrizes();
			}
			
			// The adapter scores each record against mDrawNumbers and mPrizeList; the totals read
			// from it below fill the won labels.
			linesList.setAdapter(linesAdapter = new SavedLinesAdapter(savedLinesList, mDrawNumbers,mPrizeList, this,gameType, getActivity(),true, LivePreviewActivity.hasMultiplier));
			TextView emptyTxt = (TextView) getActivity().findViewById(R.id.txtEmptyListActivity1);

			// The empty message is shown only when the adapter has no rows; if the label is
			// missing from the layout, nothing is changed.
			if ((linesAdapter.getRows().isEmpty()) || (emptyTxt == null)) {
				if (emptyTxt != null){
					emptyTxt.setText(getString(R.string.no_lines_available));
					emptyTxt.setVisibility(View.VISIBLE);
				}

			} else {
				if (emptyTxt != null){
					emptyTxt.setVisibility(View.GONE);
					
				}
			}

			if (savedLinesList.size() > 0){
				//resize the list based on the number of lines
				ListViewUtils.setListViewHeightBasedOnChildren(linesList);
			}
			
			AppLog.log("setting amount won text to " + linesAdapter.getAmountWon());
			TextView txtAmountWon = (TextView) getActivity().findViewById(R.id.txtLinesTotalActivity1);
			TextView txtAmountWon2 = (TextView) getActivity().findViewById(R.id.txtLinesTotalActivity1b);
			TextView txtResultsMessage = (TextView) getActivity().findViewById(R.id.txtResultsMessage);
			// With a multiplier, the adapter's multiplied total is shown instead of the base
			// amount; e.g. 4000 shows as the won text followed by "4,000".
			if (!LivePreviewActivity.hasMultiplier){
				txtAmountWon.setText(getString(R.string.won) + df.format(linesAdapter.getAmountWon()));
			}else{
				txtAmountWon.setText(getString(R.string.won) + df.format(linesAdapter.getMultipliedWon()));
			}
			
			
			//with five or more lines, also show the total won in the second label
			if (savedLinesList.size() >= 5){
				txtAmountWon2.setVisibility(View.VISIBLE);
				if (!LivePreviewActivity.hasMultiplier){
					txtAmountWon2.setText(getString(R.string.won) + df.format(linesAdapter.getAmountWon()));
				}else{
					txtAmountWon2.setText(getString(R.string.won) + df.format(linesAdapter.getMultipliedWon()));
				}
				
			}else{
				txtAmountWon2.setVisibility(View.GONE);
			}
			
		
			
			
			// Double play rows reuse the same records, draws and prizes but pass 2 as the game
			// type, and their total comes from getDoublePlayWon.
			if ((gameType == 0) && LivePreviewActivity.doublePlaySelected){
				//show double play data
				linesList2.setAdapter(secondLinesAdapter = new SavedLinesAdapter(savedLinesList, mDrawNumbers,mPrizeList, this,2, getActivity(),true, LivePreviewActivity.hasMultiplier));
				TextView emptyTxtSecond = (TextView) getActivity().findViewById(R.id.txtEmptyListDoublePlayActivity1);

				if ((secondLinesAdapter.getRows().isEmpty()) || (emptyTxtSecond == null)) {
					if (emptyTxtSecond != null){
						emptyTxtSecond.setText(getString(R.string.no_lines_available));
						emptyTxtSecond.setVisibility(View.VISIBLE);
					}

				} else {
					if (emptyTxtSecond != null){
						emptyTxtSecond.setVisibility(View.GONE);
						
					}
				}

				if (savedLinesList.size() > 0){
					//resize the list based on the number of lines
					ListViewUtils.setListViewHeightBasedOnChildren(linesList2);
				}
				
				AppLog.log("setting amount won text to " + secondLinesAdapter.getDoublePlayWon());
				TextView txtDoublePlayAmountWon = (TextView) getActivity().findViewById(R.id.txtDoublePlayTotalActivity1);
				TextView txtDoublePlayAmountWon2 = (TextView) getActivity().findViewById(R.id.txtDoublePlayTotalActivity1b);
				txtDoublePlayAmountWon.setText(getString(R.string.won) + df.format(secondLinesAdapter.getDoublePlayWon()));
				txtDoublePlayAmountWon2.setText(getString(R.string.won) + df.format(secondLinesAdapter.getDoublePlayWon()));
				
				//with five or more lines, also show the second total label
				if (savedLinesList.size() >= 5){
					txtDoublePlayAmountWon2.setVisibility(View.VISIBLE);
				}else{
					txtDoublePlayAmountWon2.setVisibility(View.GONE);
				}


				
			}
			
			// Clears the flag that buildSavedLines set, so the navigation buttons respond again;
			// reached only while attached.
			loading = false;
		}
		

	}
	
	/**
	 * Title for a result with no winnings: a positive missing-draw count picks the double play
	 * title resource and zero picks the loss title; when detached, a fixed centered text is used
	 * instead.
	 */
	private void showResultMessage(int missingDraws){
		if (isAdded()){
			if (missingDraws > 0){
				ScanResultActivity.scanHelper.showCapsTitle(getString(R.string.scan_results_winner_double_play).toUpperCase());
			}else{
				ScanResultActivity.scanHelper.showCapsTitle(getString(R.string.scan_results_lost).toUpperCase());
			}
			
		}else{
			ScanResultActivity.scanHelper.showCenteredTitle("NO WIN, SORRY!");
		}

		

	}

	/**
	 * Shows the title, total, pending-draw banner and button state for the ticket's current date,
	 * and sends the one-off scan event.
	 */
	private void updateResultViews(){
		// A positive total counts as a win; logScanEvent receives the line count, 1 or 0, and the
		// total cast to long, e.g. 12.0 becomes 12.
		if (currentData.getTotalWon() > 0){
			showConfetti();
			logScanEvent(scannedLines.size(),1,(long) currentData.getTotalWon());
		}else{
			showResultMessage(currentData.getMissingDraws());
			logScanEvent(scannedLines.size(),0,0);
		}
		TextView resultText;
		if (isAdded()){
			resultText = (TextView)getActivity().findViewById(R.id.txtResultsAmountWon2);
			if (!LivePreviewActivity.hasMultiplier){
				AppLog.log("Setting text to " + currentData.getTotalWon());
				resultText.setText(getString(R.string.results_total) + df.format((long) currentData.getTotalWon()));
			}else{
				resultText.setText(getString(R.string.results_total) + df.format((long) currentData.getTotalMultiplierWon()));
			}

			// One missing draw uses the singular strings and more than one uses the plural ones,
			// e.g. 3 reads as the pending text, " 3 ", then the more-draws text; with none
			// missing, the banner appears only for pending double play draws when double play was
			// chosen.
			if(currentData.getMissingDraws() == 1){
				LinearLayout dpBanner = (LinearLayout) getActivity().findViewById(R.id.doublePlayBanner);
				TextView msg = (TextView) getActivity().findViewById(R.id.txtDpBannerMsg);
				dpBanner.setVisibility(View.VISIBLE);
				msg.setText(getString(R.string.dp_pending_results) + " " + currentData.getMissingDraws() + " " + getString(R.string.more_draw));
			}else if(currentData.getMissingDraws() > 1){
				LinearLayout dpBanner = (LinearLayout) getActivity().findViewById(R.id.doublePlayBanner);
				TextView msg = (TextView) getActivity().findViewById(R.id.txtDpBannerMsg);
				dpBanner.setVisibility(View.VISIBLE);
				msg.setText(getString(R.string.dp_pending_results_2) + " " + currentData.getMissingDraws() + " " + getString(R.string.more_draws));
			}else if((currentData.getPendingDoublePlayDraws() > 0) && LivePreviewActivity.doublePlaySelected){
				LinearLayout dpBanner = (LinearLayout) getActivity().findViewById(R.id.doublePlayBanner);
				TextView msg = (TextView) getActivity().findViewById(R.id.txtDpBannerMsg);
				dpBanner.setVisibility(View.VISIBLE);
				msg.setText(getString(R.string.dp_image_banner_text));
			}



			final Button saveButton = (Button)getActivity().findViewById(R.id.btnResultRescanNext);
			final Button rescanButton = (Button)getActivity().findViewById(R.id.btnResultRescanBack);

			// Listeners are attached only after the ticket exists, so the buttons cannot reach a
			// null currentData during the first load.
			saveButton.setOnClickListener(this);
			rescanButton.setOnClickListener(this);

			Button doublePlayButton = (Button)getActivity().findViewById(R.id.btnDoublePlay);
			Button mainButton = (Button)getActivity().findViewById(R.id.btnMainDraw);

			doublePlayButton.setOnClickListener(this);
			mainButton.setOnClickListener(this);

			Button saveBtn = (Button)getActivity().findViewById(R.id.btnResultsSave2);
			saveBtn.setOnClickListener(this);

			RelativeLayout banner = (RelativeLayout)getActivity().findViewById(R.id.bannerResultsAd2);
			// A ticket with a single date is both first and last; in that case the ad banner is
			// hidden.
			if (currentData.isFirstDate() && currentData.isLastDate()){
				banner.setVisibility(View.GONE);
			}

		}

		// Button state follows the date's position: back is disabled at the first date and next at
		// the last; the setters check isAdded themselves.
		if (currentData.isFirstDate()){
			setRescanEnabled(false);
		}

		if (currentData.isLastDate()){
			setSaveEnabled(false);
		}

		
	}
		
	/**
	 * Confetti is emitted from a line just above the view, 50 px past each side, at 300 pieces per
	 * second for 1000 ms, each piece living 1000 ms and fading out; the win title is shown even
	 * when confetti is off.
	 */
	private void showConfetti() {
		if (isAdded()) {
			if (mShowConfetti){
				final KonfettiView konfettiView = (KonfettiView) getActivity().findViewById(R.id.viewKonfetti);

				konfettiView.build()
						.addColors(Color.parseColor("#f72f6d"), Color.parseColor("#80cbc4"), Color.parseColor("#fbe093"),
								Color.parseColor("#bfa0f0"), Color.parseColor("#0dcaff"))
						.setDirection(0.0, 359.0)
						.setSpeed(2f, 6f)
						.setFadeOutEnabled(true)
						.setTimeToLive(1000L)
						.addShapes(Shape.RECT, Shape.CIRCLE)
						.addSizes(new Size(12, 5f))
						.setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
						.streamFor(300, 1000L);
			}

			ScanResultActivity.scanHelper.showCapsTitle(getString(R.string.scan_results_win).toUpperCase());

		}else{
			ScanResultActivity.scanHelper.showCenteredTitle("WINNING TICKET!");
		}

		

	}

	
	
	/**
	 * Set to this in onCreateView and passed to each DayPickerDialog, so a picked day arrives at
	 * onDateSelected.
	 */
	DateSelectListener dateListener;
	Context themedContext;


	/**
	 * Steps the ticket to the next date, disables next when the last date is reached and always
	 * enables back; the caller redraws.
	 */
	private void clearCurrentPlay(){
		currentData.moveNext();

		if (currentData.isLastDate()){
			setSaveEnabled(false);
		}
		setRescanEnabled(true);

	}

	/**
	 * Points currentData at the game's ticket before stepping forward, then rebuilds the view for
	 * the new date.
	 */
	private void selectDataAndClear(){
		//Get corresponding data object
		if (gameType == 1){
			currentData = megaData;
		}else if (gameType == 0){
			currentData = powerballData;
		}

		
		clearCurrentPlay();
		refreshView();

	}
	
	/**
	 * currentDatePicker is assigned in refreshView, after loadScanData has built the picker.
	 */
	private void clearActiveView(){
		currentDatePicker.show();
	}
	
	/**
	 * Reverse of clearCurrentPlay: steps back, disables back at the first date, enables next and
	 * redraws.
	 */
	private void redrawAfterPlay(){
		currentData.movePrevious();

		if (currentData.isFirstDate()){
			setRescanEnabled(false);
		}
		
		setSaveEnabled(true);
		refreshView();
		
	}   
	
	/**
	 * Selects the game's ticket the same way as selectDataAndClear before stepping back.
	 */
	private void selectDataAndRedraw(){
		//Get corresponding data object
		if (gameType == 1){
			currentData = megaData;
		}else if (gameType == 0){
			currentData = powerballData;
		}

		redrawAfterPlay();
		
	}
	
	
	/**
	 * Rebuilds the line records from mScannedNumbers on a worker thread and passes them to
	 * showLines, so every refresh rescores them against the selected date.
	 */
	private void buildSavedLines(){
		//process scanned lines (text) into draw record lines
		new AsyncTask<Void, Void, List>(){
			
			@Override
			protected void onPreExecute() {
				loading = true;

			}

			protected List doInBackground(Void... params) {
				List savedLinesList = new ArrayList<DrawRecord>();

				// Integer division drops a partial line: 14 numbers give 2 lines and the last 2
				// numbers are ignored.
				int numLines = mScannedNumbers.size()/6;


				for (int i=0; i<mScannedNumbers.size(); i++){
					String temp = mScannedNumbers.get(i).getText();
				}


				AppLog.log("mScannedNumbers Size:" + mScannedNumbers.size());
				AppLog.log("numLines:" + numLines);

				for (int i=0; i < numLines; i++) {
					//OCR may read a zero as the letter O
					DrawRecord _draw = new DrawRecord();
					// Entries i*6 to i*6+5 form line i, e.g. i = 1 uses entries 6 to 11;
					// Integer.parseInt throws on text that is still not a number after the O swap.
					_draw.setNumbers(Integer.parseInt(mScannedNumbers.get(i*6).getText().replace("O","0")),Integer.parseInt(mScannedNumbers.get((i*6)+1).getText().replace("O","0")),Integer.parseInt(mScannedNumbers.get((i*6)+2).getText().replace("O","0"))
							,Integer.parseInt(mScannedNumbers.get((i*6)+3).getText().replace("O","0")),Integer.parseInt(mScannedNumbers.get((i*6)+4).getText().replace("O","0")),Integer.parseInt(mScannedNumbers.get((i*6)+5).getText().replace("O","0")));
					savedLinesList.add(_draw);
				}


				AppLog.log("savedLinesList size:" + savedLinesList.size());
				return savedLinesList;
			}
			
			protected void onPostExecute(List theLines) {
				
				// Rows are drawn only while the fragment is attached.
				if (isAdded()) showLines(theLines);
				
			}
		}.execute();
		
		
	}
	
	/**
	 * Yes dismisses and opens UpgradeActivityV2 and no only dismisses; onDateSelected shows this
	 * for a day the picker does not contain.
	 */
	private void showUpgradeDialog(String theMessage){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DialogTheme));

		alertDialogBuilder.setTitle(getString(R.string.upgrade_heading))
				.setMessage(theMessage)
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				})
				.setPositiveButton((getString(R.string.yes)), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//go to upgrade screen
						Intent intent = new Intent(getActivity(), UpgradeActivityV2.class);
						getActivity().startActivity(intent);
						
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	
	
	/**
	 * Runs its body only while eventLogged is 0, so later refreshes or wins do not send a second
	 * event for the same creation.
	 */
	private void logScanEvent(int linesScanned, int winningTicket, long amountWon){
		if (eventLogged == 0){
			AppLog.log("logging scan event");
			String gameName = "powerball";
			if (gameType == 1) gameName = "mega";
			// addLines returns the running line total including this ticket; the ticket count is
			// read before incrementTickets runs, and saveStats then persists both.
			int totalLinesScanned  = ScanStats.addLines(linesScanned);
			int totalTicketsScanned  = ScanStats.getTicketCount();
			ScanStats.incrementTickets();
			ScanStats.saveStats();

			Bundle params = new Bundle();
			params.putInt("lines_scanned", linesScanned);
			params.putInt("winning_ticket", winningTicket);
			// The long amount is stored as a double parameter.
			params.putDouble("amount_won", amountWon);
			params.putInt("total_lines_scanned", totalLinesScanned);
			params.putInt("total_tickets_scanned", totalTicketsScanned);
			// intValue truncates, e.g. 7.9 seconds is sent as 7.
			params.putInt("time_to_scan_seconds", scanSeconds.intValue());

			AppLog.log("seconds: " + scanSeconds.intValue());
			
			
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(LotteryApplication.getAppContext());

			// The event name is the game name plus "_scan_result", e.g. "mega_scan_result" when
			// gameType is 1.
			mFirebaseAnalytics.logEvent(gameName + "_scan_result", params);
			eventLogged = 1;
			
			// Stores the amount in preferences, 0 for a losing ticket.
			AppPrefs.setLastAmountWon(LotteryApplication.getAppContext(), amountWon);
		}else{
			AppLog.log("not logging scan event");
		}
		
	}
	
	/**
	 * Points currentDatePicker and currentData at the current game's picker and ticket, then rebuilds
	 * the saved lines so the totals follow the selected date. For any other gameType, nothing is
	 * selected and an empty name is shown.
	 */
	private void refreshView(){
		AppLog.log("running updateview");
		
		String screenName = "";
		//redraw currently selected view (powerball or mega millions)
		if((gameType == 0)){
			currentDatePicker = powerballDatePicker;
			currentData = powerballData;
			AppLog.log("setting timeline date to: " + currentData.getCurrentDate());
			// A PowerballDetailView is built from the activity, the current draws and the date,
			// and no reference to it is kept.
			new PowerballDetailView(this.getActivity(),powerballData.getCurrentDraws(),currentData.getCurrentDate());
			if (isAdded()){
				screenName = getString(R.string.screen_name_powerball);
				// Screen tracking happens only after logScanEvent has created mFirebaseAnalytics
				// and while BaseActivity has a current activity.
				if (mFirebaseAnalytics != null && BaseActivity.current != null) mFirebaseAnalytics.setCurrentScreen(BaseActivity.current, getString(R.string.screen_name_result_powerball), null /* class override */);
			}else{
				screenName = "Game2";
			}

			// Writes the game back to BaseActivity, which onSaveInstanceState reads.
			BaseActivity.setSelectedIndex(gameType);
		}else if(gameType == 1){
			AppLog.log("using mega millions view");
			currentDatePicker = megaDatePicker;
			currentData = megaData;
			AppLog.log("setting timeline date to: " + scanDate);
			// Same as the Powerball branch, but the Mega view gets only the draws, not the date.
			new MegaMillionsView(this.getActivity(),megaData.getCurrentDraws());
			if (isAdded()){
				screenName = getString(R.string.screen_name_mega);
				if (mFirebaseAnalytics != null && BaseActivity.current != null) mFirebaseAnalytics.setCurrentScreen(BaseActivity.current, getString(R.string.screen_name_result_mega), null /* class override */);
			}else{
				screenName = "MEGA Millions";
			}

			BaseActivity.setSelectedIndex(gameType);
		}
		
		
		if (mScannedNumbers != null) {
			buildSavedLines();
		}
		
		showMessage(screenName);
	}

	@Override
	public void onDateSelected(long theDate) {
		AppLog.log("date selected:" + theDate);
		if (currentDatePicker.containsDay(theDate)){
			currentDatePicker.dismiss();
			currentData.selectDate(theDate);
			refreshView();
			if (currentData.isFirstDate()){
				setRescanEnabled(false);			
			}else{
				setRescanEnabled(true);	
			}

			if (currentData.isLastDate()){
				setSaveEnabled(false);			
			}else{
				setSaveEnabled(true);			
			}
		}else{
			//show upgrade dialog
			showUpgradeDialog(getString(R.string.upgrade_history_message));
			
		}
		
	}

	@Override
	public void onLinesChanged(List theLines) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.log("fragment onActivityCreated(Results)");
		eventLogged = 0;

		
		//set layout for double play/main draw
		if (gameType == 0){
			getActivity().findViewById(R.id.lnMainDraw).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.lnGoldball).setVisibility(View.GONE);
			getActivity().findViewById(R.id.lnDoublePlayDraw).setVisibility(View.GONE);
			getActivity().findViewById(R.id.lnDPLinesTitle).setVisibility(View.GONE);
			
			// The double play section appears only when AppPrefs allows the ticket state and
			// double play was chosen on the scanner.
			if (AppPrefs.isTicketStateAllowed(LotteryApplication.getAppContext()) && LivePreviewActivity.doublePlaySelected){
				getActivity().findViewById(R.id.lnDoublePlaySection).setVisibility(View.VISIBLE);
				TextView dpMsgTxt = (TextView)getActivity().findViewById(R.id.txtDPScannedMsg);
				dpMsgTxt.setText(getString(R.string.dp_show_ball_next_draw));
			}else{
				getActivity().findViewById(R.id.lnDoublePlaySection).setVisibility(View.GONE);
			}
		}else {
			getActivity().findViewById(R.id.lnMainDraw).setVisibility(View.GONE);
			getActivity().findViewById(R.id.lnGoldball).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.lnDoublePlayDraw).setVisibility(View.GONE);
			getActivity().findViewById(R.id.lnDPLinesTitle).setVisibility(View.GONE);

			getActivity().findViewById(R.id.lnDoublePlaySection).setVisibility(View.GONE);
		}

		resetScreen();

		// Timing stops here, when the results first appear, and the scan date is captured before
		// loadScanData needs it.
		calculateScanTime();
		scanDate = LivePreviewActivity.selectedDate;

		List numbers = ScanResultActivity.resultList;
		
		//add lines to results list
		if (numbers != null ){
			// The cast requires an ArrayList of ScannedNumber; the list is kept in the static
			// field so buildSavedLines can parse it again.
			mScannedNumbers  = (ArrayList<ScannedNumber>) numbers;
			
			// Same grouping as buildSavedLines: 12 numbers make 2 ScanLines, and extras beyond a
			// multiple of 6 are dropped.
			int numLines = mScannedNumbers.size()/6;


			for (int i=0; i<mScannedNumbers.size(); i++){
				String temp = mScannedNumbers.get(i).getText();
			}
			
			
			AppLog.log("mScannedNumbers Size:" + mScannedNumbers.size());
	        AppLog.log("numLines:" + numLines);
			for (int i=0; i < numLines; i++) {
				//build a single line from the numbers
				//OCR may read a zero as the letter O
				ScanLine _line = new ScanLine(Integer.parseInt(mScannedNumbers.get(i*6).getText().replace("O","0")),Integer.parseInt(mScannedNumbers.get((i*6)+1).getText().replace("O","0")),Integer.parseInt(mScannedNumbers.get((i*6)+2).getText().replace("O","0"))
						,Integer.parseInt(mScannedNumbers.get((i*6)+3).getText().replace("O","0")),Integer.parseInt(mScannedNumbers.get((i*6)+4).getText().replace("O","0")),Integer.parseInt(mScannedNumbers.get((i*6)+5).getText().replace("O","0")));
				scannedLines.add(_line);
			}


		}
		
		
		//debug info echo the numbers we input
		if (mScannedNumbers != null) {
			for (int i=0; i<mScannedNumbers.size(); i++){
				Log.i("Scanned Number " + i + ": ", mScannedNumbers.get(i).getText());
			}
		}

		

		// Started last, once scannedLines is complete, because doInBackground reads it.
		loadScanData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any click clears the flag, including the draw-toggle buttons.
		mShowConfetti = false;

		//do not show confetti again after the user interacts

		if(id==R.id.btnResultRescanNext){
			if (!loading){
				selectDataAndClear();
			}

		}else if(id==R.id.btnResultRescanBack){

			if (!loading){
				selectDataAndRedraw();
			}


		}else if (id == R.id.btnResultsSave2){
			if (!loading){
				clearActiveView();
			}

		}else if(id==R.id.btnMainDraw){
			AppLog.log("show main draw");
			getActivity().findViewById(R.id.lnMainDraw).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.lnDoublePlayDraw).setVisibility(View.GONE);
			getActivity().findViewById(R.id.lnDoublePlay).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.lnDPLinesTitle).setVisibility(View.GONE);
			getActivity().findViewById(R.id.btnDoublePlay).setBackgroundResource(R.drawable.btn_cool_grey);
			v.setBackgroundResource(R.drawable.btn_white);
			Button mainButton = (Button) getActivity().findViewById(R.id.btnMainDraw);
			Button dpButton = (Button) getActivity().findViewById(R.id.btnDoublePlay);
			mainButton.setTextColor(Color.parseColor("#3b3b3b"));
			dpButton.setTextColor(Color.parseColor("#9F9F9F"));
		}else if(id==R.id.btnDoublePlay){
			AppLog.log("show double play");
			getActivity().findViewById(R.id.lnMainDraw).setVisibility(View.GONE);
			getActivity().findViewById(R.id.lnDoublePlayDraw).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.lnDoublePlay).setVisibility(View.GONE);
			getActivity().findViewById(R.id.lnDPLinesTitle).setVisibility(View.VISIBLE);
			v.setBackgroundResource(R.drawable.btn_white);
			getActivity().findViewById(R.id.btnMainDraw).setBackgroundResource(R.drawable.btn_cool_grey);
			Button mainButton = (Button) getActivity().findViewById(R.id.btnMainDraw);
			Button dpButton = (Button) getActivity().findViewById(R.id.btnDoublePlay);
			mainButton.setTextColor(Color.parseColor("#9F9F9F"));
			dpButton.setTextColor(Color.parseColor("#3b3b3b"));

		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Dialog-themed context built from the host activity.
		themedContext = new ContextThemeWrapper(getActivity(), R.style.DialogTheme);

		dateListener = this;

		// A saved game index is restored into BaseActivity first, so gameType below picks up the
		// game that was showing before recreation.
		if (savedInstanceState != null){
			BaseActivity.setSelectedIndex(savedInstanceState.getInt("CURRENT_GAME"));
		}

		gameType = BaseActivity.getSelectedIndex();

		AppLog.log("fragment onCreateView(Results)");
		return inflater.inflate(R.layout.activity_scan_result,
				container, false);

		
	}

	@Override
	public void onPause() {
		// Pausing finishes the host activity, so the results screen does not remain open once it
		// leaves the foreground.
		if(getActivity() != null){
			getActivity().finish();
		}
		super.onPause();


		AppLog.log("fragment onPause(Results)");
	}


	@Override
	public void onResume() {
		super.onResume();

		AppLog.log("fragment onResume(Results)");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		AppLog.log("fragment activity onSaveInstanceState(Results)");
		super.onSaveInstanceState(outState);
		
		// Saved under CURRENT_GAME for onCreateView to restore.
		outState.putInt("CURRENT_GAME", BaseActivity.getSelectedIndex());
		
	}

	@Override
	public void onStop() {
		super.onStop();

		AppLog.log("fragment onStop(Results)");

	}
	
}
