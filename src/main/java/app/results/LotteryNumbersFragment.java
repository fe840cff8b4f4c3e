/*
 * Generates one to five random lines of five main numbers plus one extra ball for one of two
 * games, shows them as rows of ball views, and saves them as DrawRecord rows through NumberSync.
 * onActivityCreated wires up the toolbar, dialogs and buttons and then calls refreshNumbers.
 * refreshNumbers fills generatedLines with Ticket objects and currentNumbers with the same numbers
 * as strings, and showLines then copies those strings into the rows. The save button checks a
 * per-game limit in canSaveLines, may first ask about double play, and then writes the lines, asks
 * for confirmation, offers an upgrade or points to the saved numbers screen. Shared fields carry
 * the state: currentGame picks the game, savePending tracks whether the shown set was written, and
 * animating blocks hide and save while the hide sequence runs.
 */
package app.results;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.BaseActivity;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import ie.welsavik.powerball.activities.UpgradeActivityV2;
import ie.welsavik.powerball.settings.LotteryApplication;
import ie.welsavik.powerball.views.FontTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import app.prefs.AppPrefs;
import app.prefs.DrawSettings;
import dbquery.CursorCallback;
import logging.AppLog;
import lottery.DrawRecord;
import lottery.NumberSync;
import lottery.RecordMapper;
import lottery2.Ticket;
import lottery2.NumberPicker;

public class LotteryNumbersFragment extends AnalyticsFragment implements View.OnClickListener {

	/**
	 * Item order matches the game codes: position 0 selects code 0 and position 1 selects code 1,
	 * the only two codes the rest of the fragment acts on.
	 */
	private String[] gameNames;
	/**
	 * Game code, 0 or 1. It decides the number ranges, the extra ball styling, the analytics
	 * screen, the stored game value and which saved count the limit check uses. It is read from
	 * BaseActivity's selected index and written back to it.
	 */
	private int currentGame = 0;

	/**
	 * Set true by a hide click and cleared only when the first row's bounce-in ends. While it is
	 * true, both the hide and save buttons ignore clicks.
	 */
	boolean animating = false;

	/**
	 * True right after every regeneration and false once saveLines runs. Saving the same set a
	 * second time therefore goes through a confirmation dialog instead of saving at once.
	 */
	boolean savePending = true;
	/**
	 * Stops showSaveDialog from stacking a second success dialog. Each way of closing that dialog
	 * resets the flag.
	 */
	boolean saveDialogShown = false;
	
	private AlertDialog gameDialog;
	
	private AlertDialog optionsDialog;
	
	/**
	 * Ticket objects for the displayed set, one per line. refreshNumbers clears it and
	 * generateNumbers refills it. Its size is the count canSaveLines adds to the saved total, and
	 * it also sets the line count in the save dialog title.
	 */
	List generatedLines;
	
	FontTextView line1Ball1;
	FontTextView line1Ball2;
	FontTextView line1Ball3;
	FontTextView line1Ball4;
	FontTextView line1Ball5;
	FontTextView line1Ball6;
	
	FontTextView line2Ball1;
	FontTextView line2Ball2;
	FontTextView line2Ball3;
	FontTextView line2Ball4;
	FontTextView line2Ball5;
	FontTextView line2Ball6;
	
	FontTextView line3Ball1;
	FontTextView line3Ball2;
	FontTextView line3Ball3;
	FontTextView line3Ball4;
	FontTextView line3Ball5;
	FontTextView line3Ball6;
	
	FontTextView line4Ball1;
	FontTextView line4Ball2;
	FontTextView line4Ball3;
	FontTextView line4Ball4;
	FontTextView line4Ball5;
	FontTextView line4Ball6;
	
	FontTextView line5Ball1;
	FontTextView line5Ball2;
	FontTextView line5Ball3;
	FontTextView line5Ball4;
	FontTextView line5Ball5;
	FontTextView line5Ball6;

	/**
	 * Each row array holds six views in display order. Index 5 is the extra ball, which
	 * refreshNumbers restyles for each game.
	 */
	TextView[] line1Balls;
	TextView[] line2Balls;
	TextView[] line3Balls;
	TextView[] line4Balls;
	TextView[] line5Balls;
	
	LinearLayout line1Layout;
	LinearLayout line2Layout;
	LinearLayout line3Layout;
	LinearLayout line4Layout;
	LinearLayout line5Layout;

	/**
	 * Flat list of strings, six per line, as returned by generateNumbers. showLines reads ball i
	 * of row n at index i + 6 * (n - 1).
	 */
	List currentNumbers;

	/**
	 * The "pref" preferences file. Key "double_play" holds 1 or 0 and is read with a default of 1,
	 * so double play counts as on until the user unchecks it.
	 */
	SharedPreferences prefs;
	/**
	 * Check box layout inflated once in onCreateView and reused for every double play dialog.
	 */
	View doublePlayView;
	/**
	 * Last value read by confirmAndSave. showConfirmSaveDialog reuses it, so it is false until
	 * confirmAndSave has run once.
	 */
	boolean doublePlay;

	/**
	 * Loads every saved record, groups their dates by game code, and allows the save only when the
	 * DrawSettings limit covers the saved dates for currentGame plus the lines about to be saved.
	 * Dates go into sets, and saveLines gives each line in a batch its own time, so each saved
	 * line counts once. Any game code other than 0 or 1 makes the result false.
	 */
	private boolean canSaveLines() {
		NumberSync db = new NumberSync();

		final List lines = new ArrayList();
		
		// The counts below only include rows that reached the lines list by the time loadAll
		// returns.
		db.loadAll(new CursorCallback() {
			@Override
			public void onRow(Object obj) {
				Cursor cursor = (Cursor) obj;

				lines.add(addRecord(cursor));
		    }

			@Override
			public void onFinished(){
				AppLog.logInfo("SIZE " + lines.size());
			}
			
			// Each cursor row becomes its own DrawRecord, filled from the cursor's current
			// position.
			private DrawRecord addRecord(Cursor cursor){
				DrawRecord draw = new DrawRecord();
				draw.readCursor(cursor);

				return draw;
			}
		});

		// Date sets for game codes 1 and 0. Records with any other code are skipped.
		Set megaLines = new HashSet();
		Set ppbLines = new HashSet();

		for (Iterator iterator = lines.iterator(); iterator.hasNext();) {
			DrawRecord draw = (DrawRecord) iterator.next();

			if (draw.getGame() == 1) {
				megaLines.add(draw.getDate());
			}
			else if (draw.getGame() == 0) {
				ppbLines.add(draw.getDate());
				AppLog.logDebug("pb line: " + ppbLines);
			}
		};

		AppLog.logDebug("Num lines saved " + ppbLines.size());
		AppLog.logDebug("Num lines allowed to save " + DrawSettings.getSavedLines());

		AppLog.logDebug("Num lines trying to save " + generatedLines.size());

		// Example: with a limit of 10, seven saved Powerball dates and three generated lines give
		// 10 >= 10, so the result is true. Four generated lines would make 11, and the result
		// would be false.
		return 
				(currentGame == 1 && DrawSettings.getSavedLines() >= (megaLines.size() + generatedLines.size())
				|| (currentGame == 0 && DrawSettings.getSavedLines() >= (ppbLines.size() + generatedLines.size())))
		? true : false;
	}
	
	/**
	 * Updates the title only when the activity's static menu is set.
	 */
	private void updateTitle(String title) {

		if (MainFragmentActivity.mainMenu != null) {
			MainFragmentActivity.mainMenu.setMessage(title);
		}
	}

	/**
	 * Second half of the hide sequence. It bounces all five rows back in over 800 ms and
	 * regenerates the numbers at once, so the new set shows while the rows bounce. Only the first
	 * row's animation has the listener, and its end clears animating, which re-enables both
	 * buttons.
	 */
	private void playBounceAnimation() {
		Animator.AnimatorListener animListener = new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		};
		
        YoYo.with(Techniques.BounceIn).duration(800).withListener(animListener).playOn(line1Layout);	
        YoYo.with(Techniques.BounceIn).duration(800).playOn(line2Layout);	
        YoYo.with(Techniques.BounceIn).duration(800).playOn(line3Layout);	
        YoYo.with(Techniques.BounceIn).duration(800).playOn(line4Layout);	
        YoYo.with(Techniques.BounceIn).duration(800).playOn(line5Layout);

        refreshNumbers();
	}

	private void setupButtons() {

        Button hideButton = (Button) getView().findViewById(R.id.hide);
        Button saveButton = (Button) getView().findViewById(R.id.save);
	    
       Animator.AnimatorListener bounceListener = new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				playBounceAnimation();
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		};
	        
       // Hide swings the logo for 1000 ms while the rows fade out over 700 ms. When the swing
       // ends, bounceListener calls playBounceAnimation to bring the rows back with new numbers.
       hideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!animating){
					animating = true;
                    
                    YoYo.with(Techniques.Swing).duration(1000).withListener(bounceListener).playOn(getActivity().findViewById(R.id.powerball_logo));
                    
                    YoYo.with(Techniques.FadeOut).duration(700).playOn(line1Layout);	
                    YoYo.with(Techniques.FadeOut).duration(700).playOn(line2Layout);	
                    YoYo.with(Techniques.FadeOut).duration(700).playOn(line3Layout);	
                    YoYo.with(Techniques.FadeOut).duration(700).playOn(line4Layout);	
                    YoYo.with(Techniques.FadeOut).duration(700).playOn(line5Layout);	
				}
			}
		});

		// For game 0 with the double play prompt enabled, the dialog takes over and its button
		// runs saveOrShowLimit. Otherwise, if the limit allows, an unsaved set is written with
		// double play off and an already saved set needs confirmation. If the limit is reached,
		// non-PRO users get an upgrade prompt and PRO users get a link to their saved numbers.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(!animating && currentGame == 0 && AppPrefs.shouldShowDoublePlayDialog(LotteryApplication.getAppContext())){

					showDoublePlayDialog();
					
					// Cleared so that the next showSaveDialog call is free to show its dialog.
					saveDialogShown = false;
				}
				else if(!animating){
					if (canSaveLines()) {

						if (savePending) {

							saveLines(generatedLines, false);

							showSaveDialog(getString(R.string.text_lines_saved_ok));
						} else {
							if (generatedLines.size() == 1) {
								showConfirmSaveDialog(getString(R.string.text_lines_already_saved_confirmation));
							} else {
								showConfirmSaveDialog(getString(R.string.text_lines_already_saved_confirmation_more));
							}
						}
					} else {
						
						if (!AppPrefs.isProVersion(getActivity())) {
							
							String actionMessage = getString(R.string.text_more_than);

							// Example: a limit of 10 gives the text_more_than string, a space, 10,
							// a space and the text_lines_per_game string.
							actionMessage += " " + DrawSettings.getSavedLines() + " " +  getString(R.string.text_lines_per_game);

							showUpgradeDialog(actionMessage);
						} else {
							showSavedNumbersDialog(getString(R.string.text_max_lines_saved));
						}
					}
				}
			}
		});

	}
	
	private void setupToolbar(){
		
		// mainMenu is used without a null check, so it must already be set when onActivityCreated
		// runs.
		MainFragmentActivity.mainMenu.resetToolbar();
        MainFragmentActivity.mainMenu.showGameSelector();
        MainFragmentActivity.mainMenu.showOptionsButton();

        MainFragmentActivity.mainMenu.setTitle(getString(R.string.menu_generator));
        
        // Both listeners read dialogs that setupViews creates later. They are only read on click,
        // so this works as long as setupViews runs before the user taps.
        MainFragmentActivity.mainMenu.setGameSelectorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameDialog.show();
			}
		});
        
        MainFragmentActivity.mainMenu.setOptionsClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionsDialog.show();
			}
		});
	}

	/**
	 * Creates generatedLines and both dialogs, and finds the ball and row views through the
	 * activity. It must run before refreshNumbers, which clears generatedLines and writes to those
	 * views.
	 */
	private void setupViews() {
		generatedLines = new ArrayList();
		
		gameNames = new String[] { getString(R.string.text_powerball), getString(R.string.text_megamillions) };

		// Starts on the game last chosen anywhere in the app, since the index is kept in
		// BaseActivity.
		currentGame = BaseActivity.getSelectedIndex();
		
		((TextView)  getActivity().findViewById(R.id.dropdown_text)).setOnClickListener(this);
		
		AlertDialog.Builder gameDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DrawDialogTheme));
		gameDialogBuilder.setTitle(getString(R.string.text_select_game));
		gameDialogBuilder.setItems(gameNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AppLog.logDebug("selected game number is " + which);
				// Picking a game updates both the local and the shared index, then regenerates the
				// numbers, which also sets savePending back to true.
				currentGame = which;
				
				BaseActivity.setSelectedIndex(which);

				refreshNumbers();
			}
		});
		
		gameDialog = gameDialogBuilder.create();
		
		line1Ball1 = (FontTextView) getActivity().findViewById(R.id.line1Ball1);
		line1Ball2 = (FontTextView) getActivity().findViewById(R.id.line1Ball2);
		line1Ball3 = (FontTextView) getActivity().findViewById(R.id.line1Ball3);
		line1Ball4 = (FontTextView) getActivity().findViewById(R.id.line1Ball4);
		line1Ball5 = (FontTextView) getActivity().findViewById(R.id.line1Ball5);
		line1Ball6 = (FontTextView) getActivity().findViewById(R.id.line1Ball6);

		line2Ball1 = (FontTextView) getActivity().findViewById(R.id.line2Ball1);
		line2Ball2 = (FontTextView) getActivity().findViewById(R.id.line2Ball2);
		line2Ball3 = (FontTextView) getActivity().findViewById(R.id.line2Ball3);
		line2Ball4 = (FontTextView) getActivity().findViewById(R.id.line2Ball4);
		line2Ball5 = (FontTextView) getActivity().findViewById(R.id.line2Ball5);
		line2Ball6 = (FontTextView) getActivity().findViewById(R.id.line2Ball6);

		line3Ball1 = (FontTextView) getActivity().findViewById(R.id.line3Ball1);
		line3Ball2 = (FontTextView) getActivity().findViewById(R.id.line3Ball2);
		line3Ball3 = (FontTextView) getActivity().findViewById(R.id.line3Ball3);
		line3Ball4 = (FontTextView) getActivity().findViewById(R.id.line3Ball4);
		line3Ball5 = (FontTextView) getActivity().findViewById(R.id.line3Ball5);
		line3Ball6 = (FontTextView) getActivity().findViewById(R.id.line3Ball6);

		line4Ball1 = (FontTextView) getActivity().findViewById(R.id.line4Ball1);
		line4Ball2 = (FontTextView) getActivity().findViewById(R.id.line4Ball2);
		line4Ball3 = (FontTextView) getActivity().findViewById(R.id.line4Ball3);
		line4Ball4 = (FontTextView) getActivity().findViewById(R.id.line4Ball4);
		line4Ball5 = (FontTextView) getActivity().findViewById(R.id.line4Ball5);
		line4Ball6 = (FontTextView) getActivity().findViewById(R.id.line4Ball6);

		line5Ball1 = (FontTextView) getActivity().findViewById(R.id.line5Ball1);
		line5Ball2 = (FontTextView) getActivity().findViewById(R.id.line5Ball2);
		line5Ball3 = (FontTextView) getActivity().findViewById(R.id.line5Ball3);
		line5Ball4 = (FontTextView) getActivity().findViewById(R.id.line5Ball4);
		line5Ball5 = (FontTextView) getActivity().findViewById(R.id.line5Ball5);
		line5Ball6 = (FontTextView) getActivity().findViewById(R.id.line5Ball6);

		line1Balls = new TextView[] {line1Ball1, line1Ball2, line1Ball3, line1Ball4, line1Ball5, line1Ball6, };

		line2Balls = new TextView[] {line2Ball1, line2Ball2, line2Ball3, line2Ball4, line2Ball5, line2Ball6, };

		line3Balls = new TextView[] {line3Ball1, line3Ball2, line3Ball3, line3Ball4, line3Ball5, line3Ball6, };

		line4Balls = new TextView[] {line4Ball1, line4Ball2, line4Ball3, line4Ball4, line4Ball5, line4Ball6, };

		line5Balls = new TextView[] {line5Ball1, line5Ball2, line5Ball3, line5Ball4, line5Ball5, line5Ball6, };
		
		line1Layout = (LinearLayout) getActivity().findViewById(R.id.line1);
		line2Layout = (LinearLayout) getActivity().findViewById(R.id.line2);
		line3Layout = (LinearLayout) getActivity().findViewById(R.id.line3);
		line4Layout = (LinearLayout) getActivity().findViewById(R.id.line4);
		line5Layout = (LinearLayout) getActivity().findViewById(R.id.line5);
		
		
		String[] options = new String[] {getString(R.string.menu_set_1),getString(R.string.menu_set_2),getString(R.string.menu_set_3),getString(R.string.menu_set_4), getString(R.string.menu_set_5) };
		
		AlertDialog.Builder optionsDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DrawDialogTheme));
		optionsDialogBuilder.setTitle(getString(R.string.menu_draw_selection));
		optionsDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Item positions 0 to 4 are stored as 1 to 5 lines, exactly the range showLines
				// handles. refreshNumbers then reads the new count.
				AppPrefs.setGeneratorLines(LotteryApplication.getAppContext(), which+1);
				
				refreshNumbers();
			}
		});
		
		optionsDialog = optionsDialogBuilder.create();
	}

	private void confirmAndSave() { // Saves lines if they havent been, displays dialog no matter what. 
		// Reads the stored double play choice (default 1, meaning on) into the field that
		// showConfirmSaveDialog later reuses.
		doublePlay = prefs.getInt("double_play", 1) == 1 ? true : false;
		
		if (savePending) {
			saveLines(generatedLines, doublePlay);

			String message = getString(R.string.text_lines_saved_ok);
			
			// The Powerball warning is added only once, because its flag is cleared right after
			// the text is appended.
			if(AppPrefs.isPowerballWarningPending(LotteryApplication.getAppContext())){

				message += "\n\n " + getString(R.string.text_pb_warning);

				AppPrefs.setPowerballWarningPending(LotteryApplication.getAppContext(), false);
			}

			showSaveDialog(message);
		} else {
			if (generatedLines.size() == 1) {
				showConfirmSaveDialog(getString(R.string.text_lines_already_saved_confirmation));
			} else {
				showConfirmSaveDialog(getString(R.string.text_lines_already_saved_confirmation_more));
			}
		}
	}

	/**
	 * Writes 1 when check_box_2 is checked and 0 otherwise into the same "pref" file that prefs
	 * reads. commit writes synchronously, so confirmAndSave, called right after, sees the new
	 * value.
	 */
	private void saveDoublePlayPref() {
		SharedPreferences settings = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		if (((CheckBox) doublePlayView.findViewById(R.id.check_box_2)).isChecked()) {
			editor.putInt("double_play", 1);
			editor.commit();
		} else {
			editor.putInt("double_play", 0);
			editor.commit();
		}
	}

	// Save the current lines to local storage
	private void saveLines(List allLines, boolean doublePlay) {
		// Cleared first, so any later save of this set goes through showConfirmSaveDialog.
		savePending = false;

		NumberSync db = new NumberSync();

		AppLog.logDebug("All lines size: " + allLines.size());
		
		List toSave = new ArrayList();

		// One timestamp per batch, and line i gets now + i ms. Example: three lines at time T get
		// T, T+1 and T+2, which canSaveLines counts as three separate dates.
		long now = (new Date()).getTime();

		for (int i = 0; i < allLines.size(); i++) {
			DrawRecord record = RecordMapper.fromResult((Ticket) allLines.get(i));

			// Only game 0 records get a double play value set here. Game 1 records keep whatever
			// RecordMapper gave them.
			if (currentGame == 0) {
				if(doublePlay){
					record.setDoublePlay(1);
				}
				else{
					record.setDoublePlay(0);
				}
				record.setGameStr(getString(R.string.text_powerball));
				record.setGame(0);
			} else if (currentGame == 1) {
				record.setGameStr(getString(R.string.text_megamillions));
				record.setGame(1);
			}

			// The title is looked up in NumberPicker.labels by line position, so that array needs
			// an entry for each position up to the line count minus one.
			record.setTitle(NumberPicker.labels[i]);
			record.setDate(now+i);
			
			toSave.add(record);
		}
		db.saveAll(toSave);
	}

	// Asks the user to confirm saving lines that were already saved.
	private void showConfirmSaveDialog(String message) {

		// Save writes the same lines again, using the doublePlay field as it was last set, then
		// shows the success dialog. Cancel only closes the dialog.
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DrawDialogTheme));

		builder.setTitle(getString(R.string.text_confirm_save_title))
		.setMessage(message);

		builder.setPositiveButton(getString(R.string.text_save), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();

				saveLines(generatedLines, doublePlay);

				showSaveDialog(getString(R.string.text_lines_saved_ok));

			}
		}).setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		androidx.appcompat.app.AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Runs after the double play dialog when the limit check fails. Non-PRO users get an upgrade
	 * prompt: with a Spanish locale it shows only the text_more_than string, otherwise an English
	 * sentence with the limit. PRO users get the saved numbers dialog, with the limit placed
	 * between two strings.
	 */
	private void showSaveLimitMessage(){
		
		if (!AppPrefs.isProVersion(getActivity())) {
			
            if (Locale.getDefault().getLanguage().equals("es")){
            	
            	showUpgradeDialog(getString(R.string.text_more_than));
            }
            else{
            	
            	showUpgradeDialog("Please Upgrade to PRO to save more than " + DrawSettings.getSavedLines() + " lines per game");
            }
		} else {
			
			showSavedNumbersDialog(getString(R.string.text_more_than2) + DrawSettings.getSavedLines() + getString(R.string.text_lines_per_game_max));
		}
	}
	
	/**
	 * The negative button opens MyNumbersFragment in the main container. The positive button only
	 * closes the dialog.
	 */
	private void showSavedNumbersDialog(String message) {

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DrawDialogTheme));

		builder.setTitle(getString(R.string.page_title_saved)).setMessage(message).setNegativeButton(getString(R.string.text_view_my_numbers), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();

				openFragment(BaseActivity.getCurrent(), new  MyNumbersFragment(), "Saved Numbers");
			}
		}).setPositiveButton(getString(R.string.text_dismiss), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		androidx.appcompat.app.AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Pre-checks the box from the stored value, which defaults to on. The positive button stores
	 * the box state before running the limit check and save, so confirmAndSave reads the new
	 * choice. The neutral button saves nothing.
	 */
	private void showDoublePlayDialog() {
		// The check box view is reused, so detach it from any previous dialog first
		if (doublePlayView.getParent() != null) {
			((ViewGroup) doublePlayView.getParent()).removeView(doublePlayView);
		}
		
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DrawDialogTheme));
		
		int enabledBit = prefs.getInt("double_play", 1);
		((CheckBox) doublePlayView.findViewById(R.id.check_box_2)).setChecked(enabledBit == 1 ? true : false);
		
		builder.setTitle(getString(R.string.powerball_return));
		builder.setView(doublePlayView);
		
		builder.setPositiveButton(getString(R.string.text_dismiss), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				saveDoublePlayPref();
				saveOrShowLimit();
				dialog.dismiss();
			}
		}).setNeutralButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		androidx.appcompat.app.AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	// Displays the User with success dialog when their data has been saved.
	private void showSaveDialog(String message) {

		AppLog.logDebug("showing save dialog");

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DrawDialogTheme));

		// The title is singular for one line. Otherwise it is the count, a space and a plural
		// string; for example, three lines give "3 " followed by text_lines_saved.
		if (generatedLines.size() == 1) {
			builder
			.setTitle(getString(R.string.text_one_line_saved)).setMessage(message);
		} else {

			builder
			.setTitle(generatedLines.size() + " " + getString(R.string.text_lines_saved)).setMessage(message);
		}

		
		// Dismiss goes on to the saved numbers screen, while cancel stays on this one. Both clear
		// saveDialogShown, as does the dismiss listener.
		builder.setPositiveButton(getString(R.string.text_dismiss), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();

				saveDialogShown = false;

				openFragment(BaseActivity.getCurrent(), new  MyNumbersFragment(), "Saved Numbers");
			}
		}).setNeutralButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();

				saveDialogShown = false;
			}
		});

		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				saveDialogShown = false;
			}
		});

		// Only one success dialog at a time. Closing it in any way clears the flag again.
		if (!saveDialogShown) {
			saveDialogShown = true;
			androidx.appcompat.app.AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	// Shows the upgrade prompt with the given message.
	private void showUpgradeDialog(String actionText) {
		
		// Inflates a custom upgrade layout and wires its own buttons instead of using dialog
		// buttons. The upgrade button closes the dialog and starts UpgradeActivityV2.
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DrawDialogTheme));

		View upgradeDialogLayout = LayoutInflater.from(LotteryApplication.getAppContext()).inflate(R.layout.dialog_upgrade_2, null);
		builder.setView(upgradeDialogLayout);
		
		final androidx.appcompat.app.AlertDialog dialog = builder.setCancelable(true).create();

		// The background drawable is applied only when the dialog has a window.
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background_bottom_bar);
		}
		
		TextView bodyText = ((TextView) upgradeDialogLayout.findViewById(R.id.upgrade_dialog_text));
		TextView top = ((TextView) upgradeDialogLayout.findViewById(R.id.upgrade_dialog_top));

		top.setText(getActivity().getString(R.string.page_title_saved));
		bodyText.setText(actionText);

		AppCompatButton upgradeButton = (AppCompatButton) upgradeDialogLayout.findViewById(R.id.upgrade_button);
		TextView cancelButton = (TextView) upgradeDialogLayout.findViewById(R.id.cancel_button);

		upgradeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				Intent goToUpgrade = new Intent(getActivity(), UpgradeActivityV2.class);
				
				getActivity().startActivity(goToUpgrade);
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	/**
	 * Runs from the double play dialog. It uses the same limit check as the save button's direct
	 * path, but a reached limit is reported through showSaveLimitMessage.
	 */
	private void saveOrShowLimit(){

		if (canSaveLines()) {
			confirmAndSave();
		} else {
			showSaveLimitMessage();
		}
	}
	
	/**
	 * Clears the current lines and marks the new set unsaved before the isAdded check, so the old
	 * set is dropped even when the fragment is detached. When the fragment is added, it reads the
	 * line count, generates five main numbers and one extra per line, restyles the sixth ball,
	 * fills the rows and sets the title.
	 */
	private void refreshNumbers() {
		
		generatedLines.clear();
		
		savePending = true;
		
		if(isAdded()){
			String pageName = "";
			
			int currLines = AppPrefs.getGeneratorLines(LotteryApplication.getAppContext());
			
			TextView windowName = (TextView) getView().findViewById(R.id.powerball_text);
			
			switch (currentGame) {
			case 0:
				AppLog.logDebug("updating view - changing to powerball");
				
				if(MainFragmentActivity.analytics != null && BaseActivity.current != null){
					MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, getString(R.string.analytics_ppb_generator), null);
				}
				
				pageName = getString(R.string.text_powerball);
				windowName.setText(getString(R.string.text_powerball_great));
				
				// Game 0 draws main numbers from 1 to 69 and the extra ball from 1 to 26.
				currentNumbers = generateNumbers(currLines, 5, 1, 69, 26);
				
				// A shadow radius of 0 removes the shadow on the extra ball for game 0. Game 1
				// sets a radius-1 white shadow instead.
				line1Balls[5].setShadowLayer(0, 0, 0, 0xFFFFFFFF);
				line2Balls[5].setShadowLayer(0, 0, 0, 0xFFFFFFFF);
				line3Balls[5].setShadowLayer(0, 0, 0, 0xFFFFFFFF);
				line4Balls[5].setShadowLayer(0, 0, 0, 0xFFFFFFFF);
				line5Balls[5].setShadowLayer(0, 0, 0, 0xFFFFFFFF);
				
				line1Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.powerballColour));
				line2Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.powerballColour));
				line3Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.powerballColour));
				line4Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.powerballColour));
				line5Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.powerballColour));

				line1Balls[5].setBackgroundResource(R.drawable.powerball_ball); 
				line2Balls[5].setBackgroundResource(R.drawable.powerball_ball); 
				line3Balls[5].setBackgroundResource(R.drawable.powerball_ball); 
				line4Balls[5].setBackgroundResource(R.drawable.powerball_ball); 
				line5Balls[5].setBackgroundResource(R.drawable.powerball_ball); 
				
				showLines(currLines);

				break;
			case 1:
				AppLog.logDebug("updating view - changing to megamillions");
				
				if(MainFragmentActivity.analytics != null && BaseActivity.current != null){
					MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, getString(R.string.analytics_mm_generator), null);
				}
				
				pageName = getString(R.string.text_megamillions);
				windowName.setText(getString(R.string.text_megamillions_great));
				
				// The extra ball range depends on DrawSettings: 1 to 24 when isNewMegaMillionsDraw
				// is true, otherwise 1 to 25. Main numbers run from 1 to 70.
				int megaBall = DrawSettings.isNewMegaMillionsDraw() ? 24 : 25;

				currentNumbers = generateNumbers(currLines, 5, 1, 70, megaBall);

				line1Balls[5].setShadowLayer(1, 1, 1, 0xFFFFFFFF);
				line2Balls[5].setShadowLayer(1, 1, 1, 0xFFFFFFFF);
				line3Balls[5].setShadowLayer(1, 1, 1, 0xFFFFFFFF);
				line4Balls[5].setShadowLayer(1, 1, 1, 0xFFFFFFFF);
				line5Balls[5].setShadowLayer(1, 1, 1, 0xFFFFFFFF);

				line1Balls[5].setBackgroundResource(R.drawable.mega_ball);
				line2Balls[5].setBackgroundResource(R.drawable.mega_ball);
				line3Balls[5].setBackgroundResource(R.drawable.mega_ball);
				line4Balls[5].setBackgroundResource(R.drawable.mega_ball);
				line5Balls[5].setBackgroundResource(R.drawable.mega_ball);
				
				line1Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.megasColour));
				line2Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.megasColour));
				line3Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.megasColour));
				line4Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.megasColour));
				line5Balls[5].setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.megasColour));
				
				showLines(currLines);
				break;
			// Any other code generates nothing, so generatedLines stays empty.
			default:
				break;
			}

			updateTitle(pageName);

		}
	}

	// Generates numLines lines of totalNumbers distinct main numbers from 1..totalForPowerball and
	// usedNumbers distinct extra balls from 1..totalForMegaBall, each sorted. Every generated line is
	// added to generatedLines; all numbers of all lines are returned as strings, line by line.
	public List generateNumbers(final int numLines, final int totalNumbers, final int usedNumbers, final int totalForPowerball, final int totalForMegaBall) {

		AppLog.logDebug("generating " + numLines + " lines");

		Random r = new Random();
		
		// Both pools are filled with 1..n once. Each line then reshuffles the whole pool in place,
		// so the order left over from the previous line does not matter.
		int[] numbers = new int[totalForPowerball];
		int[] otherNumbers = new int[totalForMegaBall];
		// Copying the first totalNumbers and usedNumbers entries needs each count to be no larger
		// than its pool. Otherwise the copy loops read past the pool arrays.
		int[] mainBallArr = new int[totalNumbers];
		int[] usedNumbersArr = new int[usedNumbers];
		
		List newNumbers = new ArrayList();

		for (int loop = 0; loop < numbers.length; loop++) {
			numbers[loop] = loop+1;
		}

		for (int loop = 0; loop < otherNumbers.length; loop++) {
			otherNumbers[loop] = loop+1;
		}
        
        for (int line = 0; line < numLines; line++) {
        	
        	Ticket currentSet = new Ticket();

        	// Fisher–Yates shuffle: position i swaps with a random position from i to the end, so
        	// the first k entries are k distinct numbers. Example with a pool of 69: i = 0 picks
        	// from 0..68, and i = 68 can only pick 68.
        	for (int i = 0; i < totalForPowerball; i++) {
                // choose a random position from i to array length
                int rand = r.nextInt(totalForPowerball - i) + i;

                // perform a basic swap
                int temp = numbers[i];
                numbers[i] = numbers[rand];
                numbers[rand] = temp;
            }
        	
        	for (int i = 0; i < totalForMegaBall; i++) {
                // choose a random position from i to array length
                int rand = r.nextInt(totalForMegaBall - i) + i;

                // perform a basic swap
                int temp = otherNumbers[i];
                otherNumbers[i] = otherNumbers[rand];
                otherNumbers[rand] = temp;
            }
        	
        	// Get the first x elements for main set
            for (int i = 0; i < mainBallArr.length; i++) {
            	mainBallArr[i] = numbers[i];
            }
                
            // Get the first x elements for other set
            for (int i = 0; i < usedNumbersArr.length; i++) {
            	usedNumbersArr[i] = otherNumbers[i];
            }

            // Sort elements
            Arrays.sort(mainBallArr);

            Arrays.sort(usedNumbersArr);
            
            // The multiplier takes the first extra ball, so usedNumbers must be at least 1 or this
            // index fails.
            currentSet.setMultiplier(usedNumbersArr[0]);

            for (int i = 0; i < mainBallArr.length; i++) {
        		currentSet.addNumber(mainBallArr[i], false);
        		
        		// Only main numbers go into the Ticket through addNumber; the extra ball reaches
        		// it only as the multiplier. Both kinds are appended to the string list, giving
        		// six strings per line when the call uses 5 and 1.
        		newNumbers.add(String.valueOf(mainBallArr[i]));
	        }
            
            for (int i = 0; i < usedNumbersArr.length; i++) {
        		newNumbers.add(String.valueOf(usedNumbersArr[i]));
	        }
            
            generatedLines.add(currentSet);
        }

        return newNumbers;
    }

	/**
	 * Copies six strings into each visible row from currentNumbers, shows rows 2 to numLines and
	 * hides the rest. This method never hides row 1. currentNumbers needs at least 6 * numLines
	 * entries, and a count outside 1 to 5 changes nothing. Example: 3 fills rows 1 to 3 from
	 * indices 0 to 17 and hides rows 4 and 5.
	 */
	public void showLines(int numLines) {
		if(numLines == 1){
			for (int i = 0; i < 6; i++) { // Loop though numbers
				line1Balls[i].setText((String) currentNumbers.get(i));
			}
			
			line2Layout.setVisibility(View.GONE);
			line3Layout.setVisibility(View.GONE);
			line4Layout.setVisibility(View.GONE);
			line5Layout.setVisibility(View.GONE);
		}
		else if(numLines == 2){
			for (int i = 0; i < 6; i++) { // Loop though numbers
				line1Balls[i].setText((String) currentNumbers.get(i));
				line2Balls[i].setText((String) currentNumbers.get(i+6));
			}
			
			line2Layout.setVisibility(View.VISIBLE);
			line3Layout.setVisibility(View.GONE);
			line4Layout.setVisibility(View.GONE);
			line5Layout.setVisibility(View.GONE);
		}
		else if(numLines == 3){
			for (int i = 0; i < 6; i++) { // Loop though numbers
				line1Balls[i].setText((String) currentNumbers.get(i));
				line2Balls[i].setText((String) currentNumbers.get(i+6));
				line3Balls[i].setText((String) currentNumbers.get(i+12));
			}
			
			line2Layout.setVisibility(View.VISIBLE);
			line3Layout.setVisibility(View.VISIBLE);
			line4Layout.setVisibility(View.GONE);
			line5Layout.setVisibility(View.GONE);
		}
		else if(numLines == 4){
			for (int i = 0; i < 6; i++) { // Loop though numbers
				line1Balls[i].setText((String) currentNumbers.get(i));
				line2Balls[i].setText((String) currentNumbers.get(i+6));
				line3Balls[i].setText((String) currentNumbers.get(i+12));
				line4Balls[i].setText((String) currentNumbers.get(i+18));
			}
			
			line2Layout.setVisibility(View.VISIBLE);
			line3Layout.setVisibility(View.VISIBLE);
			line4Layout.setVisibility(View.VISIBLE);
			line5Layout.setVisibility(View.GONE);
		}
		else if(numLines == 5){
			for (int i = 0; i < 6; i++) { // Loop though numbers
				line1Balls[i].setText((String) currentNumbers.get(i));
				line2Balls[i].setText((String) currentNumbers.get(i+6));
				line3Balls[i].setText((String) currentNumbers.get(i+12));
				line4Balls[i].setText((String) currentNumbers.get(i+18));
				line5Balls[i].setText((String) currentNumbers.get(i+24));
			}
			
			line2Layout.setVisibility(View.VISIBLE);
			line3Layout.setVisibility(View.VISIBLE);
			line4Layout.setVisibility(View.VISIBLE);
			line5Layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Replaces the content of frame_container with the given fragment, tagged with title and added
	 * to the back stack under the same name, so back returns here.
	 */
	public void openFragment(Activity activity, Fragment fragment, String title) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.frame_container, fragment, title);
        fragmentTransaction.addToBackStack(title);
        // Commit the transaction
        fragmentTransaction.commit();
    }

	/**
	 * The order matters. setupToolbar needs mainMenu to be set already, and setupViews creates
	 * generatedLines and finds the views that setupButtons' listeners and refreshNumbers use.
	 */
	@Override
	public void onActivityCreated(Bundle b) {
		super.onActivityCreated(b);
		
		setupToolbar();
		
		setupViews();
		setupButtons();
		
		refreshNumbers();
	}
	
	 /**
	  * Handles only the dropdown_text view registered in setupViews. gameDialog is checked because
	  * setupViews is what creates it.
	  */
	 @Override
	 public void onClick(View v) {
		 int i = v.getId();
		 
		 if (i == R.id.dropdown_text) {
			 if (gameDialog != null) {
				 gameDialog.show();
			 }
		 }
	 }

	/**
	 * Restores the shared game index from "CURRENT_GAME" before setupViews copies it into
	 * currentGame. It also inflates the reusable check box view and opens the preferences file
	 * before returning the generator layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			BaseActivity.setSelectedIndex(savedInstanceState.getInt("CURRENT_GAME"));
		}
		
		LayoutInflater layoutInflater = getLayoutInflater();
		doublePlayView = layoutInflater.inflate(R.layout.view_dialog_check_box, null, false);
		prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		
		return layoutInflater.inflate(R.layout.activity_generator, container, false);
	}

	/**
	 * Stores the shared game index under the key that onCreateView reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		AppLog.logDebug("fragment activity onSaveInstanceState(Generator)");
		super.onSaveInstanceState(outState);
		outState.putInt("CURRENT_GAME", BaseActivity.getSelectedIndex());
	}

	/**
	 * Adds nothing beyond the superclass's onStop.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
}
