/*
 * Lets the user pick one of two games and shows that game's results in a paged view. Creating the
 * view copies any saved game index into BaseActivity's shared selection. Once the activity exists,
 * a background task builds the game names behind a loading dialog, then builds the chooser dialog
 * and applies the selection. Applying a game sets its ball-set key in BallSets, reports the
 * screen, rebuilds the pager and sets the title. Picking from the dialog stores the new index in
 * BaseActivity and applies it again.
 */
package app.results;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import app.results2.ResultsPagerAdapter;
import com.viewpagerindicator.PageIndicator;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.BaseActivity;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import ie.welsavik.powerball.settings.LotteryApplication;
import dialogs.LoadingDialog;
import logging.AppLog;
import lottery.stats.BallSets;

public class GameSelectFragment extends AnalyticsFragment implements View.OnClickListener {
	int pageIndex = 0;
	public String[] gameNames;
	public AlertDialog gameDialog;
	/**
	 * Index into gameNames: 0 is Powerball and 1 is Mega. For any other value, selectGame leaves
	 * the ball-set key unchanged and sets an empty title.
	 */
	private int selectedGame = 0;
	// Containers
	ViewPager viewPager;
	PageIndicator titleIndicator;
	ResultsPagerAdapter pagerAdapter;
	Context themedContext;

	/**
	 * Shown in onPreExecute and dismissed in onPostExecute of the name-loading task, even if the
	 * fragment has been detached by then.
	 */
	public final LoadingDialog loader = new LoadingDialog();

	private void setActionBarTitle(String title) {
		// mainMenu is static and may be null; in that case the title is not set and no error is
		// raised.
		if (MainFragmentActivity.mainMenu != null)
			MainFragmentActivity.mainMenu.setMessage(title);
	}

	private void loadGameNames () {
		// Load names of games
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				// If the fragment was detached before the task ran, getString would throw, so the
				// names stay unset and onPostExecute skips building the dialog.
				if (!isAdded()) return null;
				gameNames = new String[] {
					getString(R.string.powerball),
					getString(R.string.mega)
				};

				// Reads the shared index again, so a value restored in onCreateView is the one
				// that gets applied.
				selectedGame = BaseActivity.getSelectedIndex();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (isAdded()) {
					buildGameDialog();
					selectGame();
				}
				// The loader and the app-wide loading flag are cleared whether or not the fragment
				// is still added, undoing what onPreExecute set.
				loader.dismiss();
				LotteryApplication.setLoading(false);
			}

			@Override
			protected void onPreExecute() {
				loader.show(getActivity(), getString(R.string.initialising));
				LotteryApplication.setLoading(true);
			}

		}.execute();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		AppLog.log("fragment activity onSaveInstanceState(Statistics)");
		// Saves BaseActivity's shared index rather than selectedGame under CURRENT_GAME, and
		// onCreateView reads it back into BaseActivity.
		super.onSaveInstanceState(outState);
		// Save the current game status
		outState.putInt("CURRENT_GAME", BaseActivity.getSelectedIndex());
	}

	private void setupPager() {
		if (isAdded()) {
			// Runs on every game change, so a new adapter is created and set each time.
			viewPager = (ViewPager) getView().findViewById(R.id.pager);
			pagerAdapter =  new ResultsPagerAdapter(getActivity().getSupportFragmentManager());

			if (viewPager != null) {
				viewPager.setAdapter(pagerAdapter);
				// For example, a page half a step to the right (position 0.5) turns -10 degrees
				// about Y and gets alpha 0.5. At position 1 it turns -20 degrees with alpha 0, and
				// the centred page (0) stays flat and opaque.
				viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
					@Override
					public void transformPage(View page, float position) {
						page.setRotationY(-20 * position);
						page.setAlpha(1 - position);
					}
				});

				// Title indicator
				titleIndicator = (TitlePageIndicator)getView().findViewById(R.id.indicator);

				// The title indicator is attached only when the pager exists, so it follows the
				// same adapter.
				titleIndicator.setViewPager(viewPager);
			}
		}
	}

	private void setupToolbar() {

		MainFragmentActivity.mainMenu.hideAllButtons();

		MainFragmentActivity.mainMenu.showTitleRight(getString(R.string.choose_game));
		MainFragmentActivity.mainMenu.showBackButtonAction();
		// The close button is used to open the game chooser. Until the names task finishes,
		// gameDialog is null and a tap does nothing.
		MainFragmentActivity.mainMenu.showCloseButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (gameDialog != null) gameDialog.show();
			}
		});

	}

	private void buildGameDialog () {
		// Tapping the toolbar's middle text view goes to onClick, which opens the same dialog.
		if (isAdded()) {
			((TextView) getActivity().findViewById(R.id.mTvMiddle)).setOnClickListener(this);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						R.style.Theme_Dialog_Translucent));
		builder.setTitle(getString(R.string.select_game));
		// Items are listed in gameNames order, so the tapped position is the same index that
		// selectGame switches on.
		builder.setItems(gameNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The 'which' argument contains the index position of the selected item
				selectedGame = which;
				BaseActivity.setSelectedIndex(which);
				selectGame();
			}
		});
		gameDialog = builder.create();
	}

	private void selectGame () {

		String title = "";
		switch (selectedGame) {
		case 0:
			if (MainFragmentActivity.analytics != null && BaseActivity.current != null)
				MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, getString(R.string.select_game_powerball), null);
			// The shared key is set before setupPager creates the new adapter at the end of this
			// method.
			BallSets.POWERBALL_BALLSET = "powerball";
			title = getString(R.string.powerball);
			break;
		case 1:
			if (MainFragmentActivity.analytics != null && BaseActivity.current != null)
				MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, getString(R.string.select_game_mega), null);
			BallSets.POWERBALL_BALLSET = "mega";
			title = getString(R.string.mega);
			break;
		default:
			break;
		}
		setupPager();
		setActionBarTitle(title);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading names and setting up the toolbar start only while the fragment is attached to
		// its activity.
		if (isAdded()) {
			loadGameNames();
			setupToolbar();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvMiddle:
			// Opens the chooser only after buildGameDialog has created it.
			if (gameDialog != null) gameDialog.show();
			break;
		default:
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		themedContext = new ContextThemeWrapper(getActivity(),
				R.style.Theme_Base_Dark_Translucent);
		// On recreation, the saved index overwrites the shared selection before selectedGame
		// copies it. On first creation, the shared value is used as it stands.
		if (savedInstanceState != null) {
			// Reload app state
			BaseActivity.setSelectedIndex(savedInstanceState.getInt("CURRENT_GAME"));
		}
		selectedGame = BaseActivity.getSelectedIndex();
		return inflater.inflate(R.layout.frag_results, container, false);
	}

}
