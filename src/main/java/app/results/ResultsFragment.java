/*
 * A screen that shows lottery results for two games, indexed 0 and 1. It compares the user's saved
 * number lines with the draw being shown, and lets the user change game, step between draws or
 * pick a date. onResume clears the cached lines and runs loadDataAsync, which builds both timeline
 * objects and their day pickers, then builds the game dialog and calls refreshView. refreshView
 * points currentData and currentDatePicker at the active game, fills the results pager and calls
 * loadLines. loadLines queries NumberSync off the main thread, or reuses cachedLines, and passes
 * the rows to showPowerballLines or showMegaLines. The static gameType and the loading flag are
 * shared across these steps, and loading blocks game, draw and date taps while a load is running.
 */
package app.results;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import app.datepicker.DayPickerDialog;
import app.prefs.AppPrefs;
import app.prefs.DrawSettings;
import app.results2.MegaResultsPager;
import app.results2.PowerballResultsPager;
import app.results2.ResultsAdapter;
import app.results2.ResultsListener;
import app.results2.ResultsPagers;
import app.ui.GameType;
import ads.ListViewUtils;
import listeners.DateSelectListener;
import dbquery.CursorCallback;
import dialogs.LoadingDialog;
import logging.AppLog;
import lottery.DrawRecord;
import lottery.NumberSync;
import ticket.timeline.MegaTimelineTicket;
import ticket.timeline.TimelineTicket;
import ticket.timeline.UltraTimelineTicket;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.AddLineActivity;
import ie.welsavik.powerball.activities.BaseActivity;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import ie.welsavik.powerball.activities.UpgradeActivityV2;
import ie.welsavik.powerball.settings.LotteryApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own buttons, as the DateSelectListener the day pickers call
 * back through dateListener, and as the ResultsListener handed to each ResultsAdapter.
 */
public class ResultsFragment extends AnalyticsFragment implements View.OnClickListener, DateSelectListener, ResultsListener {
    /**
     * Index 0 selects powerballData and 1 selects megaData throughout. Because it is static, every
     * instance of the class shares it; onCreateView overwrites it from
     * BaseActivity.getSelectedIndex, and the game dialog sets it.
     */
    private static int gameType;
    private MegaTimelineTicket megaData;
    private UltraTimelineTicket powerballData;
    private TimelineTicket currentData;
    private DayPickerDialog megaDatePicker;
    private DayPickerDialog powerballDatePicker;
    /**
     * Set by loadDataAsync and loadLines before their work. Cleared at the end of loadDataAsync's
     * onPostExecute and at the end of each show*Lines method. While it is true, onClick ignores
     * game, next, previous and calendar taps.
     */
    boolean loading = false;
    /**
     * False from loadDataAsync's onPreExecute until the end of its onPostExecute. The game dialog
     * calls refreshView only while this is true; otherwise the running load performs the refresh.
     */
    private boolean dataLoaded = false;

    /**
     * Raw DrawRecord rows from the last NumberSync query for the active game. A non-empty list
     * makes loadLines skip the query. It is cleared on resume and on every game change, so the
     * next loadLines queries again.
     */
    private List cachedLines = new ArrayList<>();
    private ListView linesList = null;
    private ListView doubleLinesList = null;
    Context themeContext;
    private ResultsAdapter linesAdapter;
    private ResultsAdapter doubleLinesAdapter;
    /**
     * drawNumbers and prizeList are read from currentData each time lines are shown. When
     * currentData is null, they keep the values from the previous call.
     */
    private List drawNumbers;
    private List prizeList;

    private String[] gameNames;
    TitlePageIndicator pageIndicator;
    private AlertDialog gameSelectDialog;
    private DayPickerDialog currentDatePicker;
    /**
     * Set to this in onCreateView and passed to both day pickers, so a picked day comes back
     * through onDateSelected.
     */
    DateSelectListener dateListener;
    private LoadingDialog loadingDialog;
    private static boolean launchedFromResults;

    /**
     * Labels lines by position: index 0 is "A." and index 25 is "Z.". Index 26 starts the second
     * run, so the 27th line becomes "A1." and the last of the 52 labels is "Z1.".
     */
    final String[] lineLabels = {"A.", "B.", "C.", "D.", "E.", "F.", "G.", "H.", "I.", "J.", "K.", "L.", "M.", "N.", "O.", "P.",
            "Q.", "R.", "S.", "T.", "U.", "V.", "W.", "X.", "Y.", "Z.", "A1.", "B1.", "C1.", "D1.", "E1.", "F1.", "G1.",
            "H1.", "I1.", "J1.", "K1.", "L1.", "M1.", "N1.", "O1.", "P1.", "Q1.", "R1.", "S1.", "T1.", "U1.", "V1.",
            "W1.", "X1.", "Y1.", "Z1."};

    /**
     * ResultsListener callback. Draw data reaches the screen through currentData instead, so this
     * callback does nothing here.
     */
    @Override
    public void onDrawsLoaded(List results) {
    }

    /**
     * Pro users first get their limits raised by DrawSettings.setMaxLimits, so the comparison uses
     * the raised value. The buttons that call this get their listener in showMegaLines or
     * showPowerballLines, which also create linesAdapter. Example: with a limit of 5 and 5 lines
     * listed, 5 < 5 fails; non-pro users then see the upgrade prompt and pro users see the error
     * dialog.
     */
    private void addLine() {
        if (AppPrefs.isProVersion(getActivity())) {
            DrawSettings.setMaxLimits();
        }
        if (linesAdapter.getItems().size() < DrawSettings.getSavedLines()) {
            Intent intent = new Intent(getActivity().getApplicationContext(), AddLineActivity.class);

            intent.putExtra("fromResults", true);

            // The current game index is sent under the GAME key; any gameType other than 0 or 1
            // adds no game extra.
            switch (gameType) {
                case 0:
                    intent.putExtra(GameType.GAME.name(), 0);
                    break;
                case 1:
                    intent.putExtra(GameType.GAME.name(), 1);
                    break;
            }
            launchedFromResults = true;
            startActivity(intent);
        } else {
            if (!AppPrefs.isProVersion(getActivity())) {
                showMessageDialog(getString(R.string.max_lines) + " " + DrawSettings.getSavedLines() + " " + getString(R.string.max_check));
            } else {
                showErrorDialog(getString(R.string.max_pro_reached));
            }
        }
    }

    /**
     * Both button setters do nothing while the fragment is not added, so calls that arrive from
     * task callbacks after detach have no effect.
     */
    private void setPrevButtonEnabled(boolean enabled) {
        if (isAdded()) {
            Button prev_btn = (Button) getView().findViewById(R.id.prev_btn);
            prev_btn.setEnabled(enabled);
        }
    }

    private void setNextButtonEnabled(boolean enabled) {
        if (isAdded()) {
            Button next_btn = (Button) getView().findViewById(R.id.next_btn);
            next_btn.setEnabled(enabled);
        }
    }

    private void updateActionBarTitle(String game) {
        // mainMenu is a static field that can be null, in which case the title is not updated.
        if (MainFragmentActivity.mainMenu != null) {
            MainFragmentActivity.mainMenu.setMessage(game);
        }
    }


    /**
     * The three AsyncTask stages run in order. onPreExecute shows the loading dialog.
     * doInBackground replaces both timeline objects and loads the game names. onPostExecute, on
     * the main thread, builds the day pickers on the new timelines before anything reads them.
     */
    private void loadDataAsync() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                dataLoaded = false;
                loading = true;
                loadingDialog = new LoadingDialog();
                if (isAdded()) {
                    loadingDialog.show(getActivity(), getString(R.string.loading));
                }
                LotteryApplication.setLoading(true);

            }

            @Override
            protected Void doInBackground(Void... params) {
                megaData = new MegaTimelineTicket();
                powerballData = new UltraTimelineTicket();
                if (isAdded()) {
                    // When detached, gameNames keeps its previous value, which is null before the
                    // first successful load; buildGameDialog passes that array to setItems.
                    gameNames = new String[]{getString(R.string.pb_title_one_line), getString(R.string.mega_title)};
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (isAdded()) {
                    megaDatePicker = new DayPickerDialog(getActivity(), megaData, dateListener, true);
                    powerballDatePicker = new DayPickerDialog(getActivity(), powerballData, dateListener, true);
                }
                // buildGameDialog has to follow the name load because it reads gameNames.
                // refreshView must come before the button updates below, because it assigns
                // currentData for the active game.
                buildGameDialog();
                refreshView();

                // If dismiss throws, the setLoading(false) and showTipOnce calls after it are
                // skipped. The finally block still drops the dialog reference, so a later load
                // creates a fresh one.
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        LotteryApplication.setLoading(false);
                        showTipOnce();
                    }

                } catch (IllegalArgumentException e) {
                    AppLog.info("dialog already closed");
                } catch (Exception e) {
                } finally {
                    loadingDialog = null;
                }

                // Each load starts the new timeline objects on the latest draw: previous off, next on
                // while an older draw exists.
                setPrevButtonEnabled(false);
                setNextButtonEnabled(currentData != null && !currentData.isLastDate());
                // From here on, picking a game in the dialog refreshes the view immediately.
                dataLoaded = true;
                loading = false;
            }

        }.execute();
    }

    /**
     * A null adapter leaves the pager unchanged. Otherwise the indicator is re-bound to the pager
     * on each call and keeps its current page; it falls back to page 0 only when it reports -1.
     */
    private void setPagerAdapter(final PagerAdapter adapter) {
        if (isAdded()) {
            ViewPager pager = (ViewPager) getView().findViewById(R.id.vpPager);
            if (adapter != null) {
                pager.setAdapter(adapter);
                pageIndicator = (TitlePageIndicator) getView().findViewById(R.id.indicator);
                pageIndicator.setViewPager(pager);
                if (pageIndicator.getCurrentItem() != -1) {
                    pageIndicator.setCurrentItem(pageIndicator.getCurrentItem());
                } else {
                    pageIndicator.setCurrentItem(0);
                }
            }

        }
    }

    /**
     * Runs from onActivityCreated and uses mainMenu without a null check, unlike
     * updateActionBarTitle. The close-button slot is given a listener that opens the game dialog
     * when no load is running.
     */
    private void setupActionBar() {
        MainFragmentActivity.mainMenu.hideAllButtons();
        if (isAdded()) {
            MainFragmentActivity.mainMenu.showTitleRight(getString(R.string.title_latest_results));
        } else {
            MainFragmentActivity.mainMenu.showTitleRight("Results");
        }
        MainFragmentActivity.mainMenu.showBackButtonAction();
        MainFragmentActivity.mainMenu.showUpgradeButton();
        MainFragmentActivity.mainMenu.showCloseButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    gameSelectDialog.show();
                }
            }
        });
    }

    /**
     * Each DrawRecord is wrapped in its own one-element list, so the adapter's items are lists of
     * records. Example: three records become [[A.], [B.], [C.]], each titled by its position. All
     * views are found through the activity, and each button lookup is null-checked.
     */
    private void showMegaLines(List items) {

        ListView lineslist = null;
        Button addline_btn = null;
        Button getlines_btn = null;
        Button addline_btn_two = null;
        Button getlines_btn_two = null;

        if (getActivity().findViewById(R.id.lines_list) != null) {
            lineslist = (ListView) getActivity().findViewById(R.id.lines_list);
        }
        if ((addline_btn = (Button) getActivity().findViewById(R.id.add_line_btn)) != null) {
            addline_btn.setOnClickListener(this);
            addline_btn.setTransformationMethod(null);
        }
        if ((getlines_btn = (Button) getActivity().findViewById(R.id.get_pn_btn)) != null) {
            getlines_btn.setOnClickListener(this);
            getlines_btn.setTransformationMethod(null);
        }
        if ((addline_btn_two = (Button) getActivity().findViewById(R.id.add_line_btn_two)) != null) {
            addline_btn_two.setOnClickListener(this);
            addline_btn_two.setTransformationMethod(null);
        }
        if ((getlines_btn_two = (Button) getActivity().findViewById(R.id.get_pn_btn_two)) != null) {
            getlines_btn_two.setOnClickListener(this);
            getlines_btn_two.setTransformationMethod(null);
        }
        // mPlayLines is replaced after every add, so no two groups share a list.
        List mPlayLines = null;
        List mPlayLines2 = new ArrayList<>();
        DrawRecord item = null;
        mPlayLines = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            item = (DrawRecord) items.get(i);
            item.setTitle(lineLabels[i]);
            AppLog.info("adding letter " + lineLabels[i] + " to line " + i);
            mPlayLines.add(item);
            mPlayLines2.add(mPlayLines);
            mPlayLines = new ArrayList<>();
        }

        if (currentData != null) {
            drawNumbers = currentData.getCurrentDraws();
            prizeList = currentData.getCurrentPrizes();
            AppLog.info("getting data and prizes");
        }

        // Each call attaches a new adapter, so the lines are scored against the game and draw shown now.
        if (lineslist != null) {
            linesAdapter = new ResultsAdapter(mPlayLines2, drawNumbers, prizeList, this, gameType, getActivity(), false);
            lineslist.setAdapter(linesAdapter);
            AppLog.info("setting adapter");
        } else if (lineslist != null && lineslist.getAdapter() != null) {
            linesAdapter.getItems().clear();
            linesAdapter.setItems(mPlayLines2);
            linesAdapter.notifyDataSetChanged();
        }

        // The no_lines text is shown with the empty-state message only when the adapter holds no
        // groups.
        TextView noLines1 = (TextView) getActivity().findViewById(R.id.no_lines);
        if (linesAdapter != null) {
            if (!linesAdapter.getItems().isEmpty() && noLines1 != null) {
                noLines1.setVisibility(View.GONE);
            } else if (noLines1 != null) {
                noLines1.setText(getString(R.string.no_number_lines));
                noLines1.setVisibility(View.VISIBLE);
            }
        }

        // The list is resized only when there is at least one line.
        if (lineslist != null & items.size() > 0) {
            ListViewUtils.setListViewHeightBasedOnChildren(lineslist);
        }

        // This ends the line-loading path that loadLines started, so navigation taps are accepted
        // again.
        loading = false;
    }

    /**
     * Builds two adapters from the same records. The first list holds every line, titled by
     * position. The second holds only records whose getDoublePlay() is 1, with their letter set,
     * and its adapter gets game type 2 instead of gameType. Example: double-play flags [0, 1, 1]
     * give [[A.], [B.], [C.]] and [[B.], [C.]]. Both lists are disabled.
     */
    private void showPowerballLines(List items) {

        if (getView().findViewById(R.id.lines_list) != null) {
            linesList = (ListView) getActivity().findViewById(R.id.lines_list);
            linesList.setEnabled(false);
        }
        if (getView().findViewById(R.id.double_lines_list) != null) {
            doubleLinesList = (ListView) getActivity().findViewById(R.id.double_lines_list);
            doubleLinesList.setEnabled(false);
        }

        Button addline_btn = null;
        Button getlines_btn = null;
        Button addline_btn_two = null;
        Button getlines_btn_two = null;
        if ((addline_btn = (Button) getActivity().findViewById(R.id.add_line_btn)) != null) {
            addline_btn.setOnClickListener(this);
            addline_btn.setTransformationMethod(null);
        }
        if ((getlines_btn = (Button) getActivity().findViewById(R.id.get_pn_btn)) != null) {
            getlines_btn.setOnClickListener(this);
            getlines_btn.setTransformationMethod(null);
        }
        if ((addline_btn_two = (Button) getActivity().findViewById(R.id.add_line_btn_two)) != null) {
            addline_btn_two.setOnClickListener(this);
            addline_btn_two.setTransformationMethod(null);
        }
        if ((getlines_btn_two = (Button) getActivity().findViewById(R.id.get_pn_btn_two)) != null) {
            getlines_btn_two.setOnClickListener(this);
            getlines_btn_two.setTransformationMethod(null);
        }


        List mPlayLines = null;
        List mPlayLines2 = new ArrayList<>();
        mPlayLines = new ArrayList<>();
        List mDoubleLines2 = new ArrayList<>();
        DrawRecord item = null;
        for (int i = 0; i < items.size(); i++) {
            item = (DrawRecord) items.get(i);
            item.setTitle(lineLabels[i]);
            AppLog.info("adding letter " + lineLabels[i] + " to line " + i);
            mPlayLines.add(item);
            mPlayLines2.add(mPlayLines);
            mPlayLines = new ArrayList<>();
        }
        // This loop starts with the empty list left by the first loop and replaces it after each
        // double-play match.
        for (int i = 0; i < items.size(); i++) {
            item = (DrawRecord) items.get(i);
            item.setLetter(lineLabels[i]);
            if (((DrawRecord) items.get(i)).getDoublePlay() == 1) {
                AppLog.info("This is double play line " + i);
                mPlayLines.add(item);
                AppLog.info("adding line to list - " + ((DrawRecord) mPlayLines.get(0)).getLetter() + ":" + ((DrawRecord) mPlayLines.get(0)).getBall1() + "," + ((DrawRecord) mPlayLines.get(0)).getBall2());
                mDoubleLines2.add(mPlayLines);
                mPlayLines = new ArrayList<>();
            }
        }
        AppLog.info("filter list plus: " + mDoubleLines2);

        if (mDoubleLines2.size() != 0) {
            if (((List) mDoubleLines2.get(0)).isEmpty()) {
                mDoubleLines2.remove(0);
            }
        }


        if (currentData != null) {
            drawNumbers = currentData.getCurrentDraws();
            prizeList = currentData.getCurrentPrizes();
            AppLog.info("getting data and prizes");
        }

        if (linesList != null) {
            linesAdapter = new ResultsAdapter(mPlayLines2, drawNumbers, prizeList, this, gameType, getActivity(), false);
            linesList.setAdapter(linesAdapter);
            AppLog.info("setting adapter");
        } else if (linesList != null && linesList.getAdapter() != null) {
            linesAdapter.getItems().clear();
            linesAdapter.setItems(mPlayLines2);
            linesAdapter.notifyDataSetChanged();
        }

        if (doubleLinesList != null) {
            if (!mDoubleLines2.isEmpty()) {
            }
            // Always created, even with no double-play lines, so the empty-state text below can be
            // shown.
            doubleLinesAdapter = new ResultsAdapter(mDoubleLines2, drawNumbers, prizeList, this, 2, getActivity(), false);
            doubleLinesList.setAdapter(doubleLinesAdapter);
        } else if (doubleLinesList != null && doubleLinesList.getAdapter() != null) {
            doubleLinesAdapter.getItems().clear();
            doubleLinesAdapter.setItems(mDoubleLines2);
            doubleLinesAdapter.notifyDataSetChanged();
        }

        // noLines2 shows the double-play empty message only while the fragment is added. Its text
        // comes from the application context rather than the fragment.
        TextView noLines1 = (TextView) getActivity().findViewById(R.id.no_lines);
        TextView noLines2 = (TextView) getActivity().findViewById(R.id.no_pp_lines);
        if (linesAdapter != null) {
            if (!linesAdapter.getItems().isEmpty() && noLines1 != null) {
                noLines1.setVisibility(View.GONE);
            } else if (noLines1 != null) {
                noLines1.setText(getString(R.string.no_number_lines));
                noLines1.setVisibility(View.VISIBLE);
            }
        }
        if (doubleLinesAdapter != null) {
            if (doubleLinesAdapter.getItems().isEmpty() || noLines2 == null) {
                if (noLines2 != null && isAdded()) {
                    noLines2.setText(LotteryApplication.getAppContext().getString(R.string.no_pp_lines));
                    noLines2.setVisibility(View.VISIBLE);
                }
            } else {
                if (isAdded()) {
                    noLines2.setVisibility(View.GONE);
                }
            }
        }

        // Each list is resized only when it was found and there is at least one saved line.
        if (linesList != null & items.size() > 0) {
            ListViewUtils.setListViewHeightBasedOnChildren(linesList);
        }
        if ((doubleLinesList != null) & items.size() > 0) {
            ListViewUtils.setListViewHeightBasedOnChildren(doubleLinesList);
        }
        loading = false;
    }

    /**
     * The next, previous, calendar and game-select views must be in the activity's layout, because
     * they are used without null checks. Picking an item in the dialog makes its index the new
     * gameType, so the order of gameNames decides the mapping.
     */
    private void buildGameDialog() {

        if (isAdded()) {
            TextView gameSelect = (TextView) getActivity().findViewById(R.id.game_select);
            gameSelect.setOnClickListener(this);

            Button next_button = (Button) getActivity().findViewById(R.id.next_btn);
            next_button.setOnClickListener(this);

            Button prev_button = (Button) getActivity().findViewById(R.id.prev_btn);
            prev_button.setOnClickListener(this);

            Button calendar_icon = (Button) getActivity().findViewById(R.id.calendar_icon);
            calendar_icon.setOnClickListener(this);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(themeContext);
        if (isAdded()) {
            builder.setTitle(getString(R.string.active_game));
        }
        builder.setItems(gameNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gameType = which;
                BaseActivity.setSelectedIndex(gameType);
                // currentData still points at the game being left, since only refreshView repoints
                // it, so reset applies to the old game's timeline. Clearing the cache forces the
                // new game's lines to be queried.
                currentData.reset();
                cachedLines.clear();
                setPrevButtonEnabled(false);
                setNextButtonEnabled(true);
                if (dataLoaded && isAdded()) {
                    refreshView();
                } else {
                    AppLog.info("not running updateview first time");
                }
            }

        });
        gameSelectDialog = builder.create();
    }

    /**
     * When the back stack has more than one entry and its first entry is named "Saved Numbers",
     * popping returns toward that screen; otherwise a new MyNumbersFragment is pushed under that
     * name.
     */
    private void openSavedNumbers() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1 && "Saved Numbers".equals(fragmentManager.getBackStackEntryAt(0).getName())) {
            fragmentManager.popBackStack();
        }
        //else we must be somewhere complicated so push a new my numbers fragment to the stack
        else {
            Activity current = BaseActivity.getCurrent();
            replaceFragment(current, new MyNumbersFragment(), "Saved Numbers");
        }
    }

    /**
     * Reached from the next button. moveNext runs only when currentData.matchesNextDate accepts
     * the active day picker; otherwise the no_data message appears in the upgrade-style dialog.
     * Reaching the last date disables next, and any successful move enables previous.
     */
    private void stepBackDraw() {
        if (!currentData.matchesNextDate(currentDatePicker)) {
            showMessageDialog(getString(R.string.no_data));
        } else {
            currentData.moveNext();
            if (currentData.isLastDate()) {
                setNextButtonEnabled(false);
            }
            setPrevButtonEnabled(true);
        }

    }

    /**
     * currentData is repointed first, because the step acts on it. refreshView then runs even when
     * the step was refused.
     */
    private void goBackDraw() {
        switch (gameType) {
            case 0:
                currentData = powerballData;
                break;
            case 1:
                currentData = megaData;
                break;
        }
        stepBackDraw();
        refreshView();

    }

    /**
     * currentDatePicker is assigned by refreshView, so this opens the picker of the game currently
     * shown.
     */
    private void openDatePicker() {
        currentDatePicker.show();
    }

    /**
     * Mirror of stepBackDraw for the previous button. Here refreshView runs only after a
     * successful movePrevious; a refused step shows the no_data dialog and leaves the view as it
     * is.
     */
    private void stepForwardDraw() {
        if (!currentData.matchesPreviousDate(currentDatePicker)) {
            showMessageDialog(getString(R.string.no_data));
            String gameName = null;
            switch (gameType) {
                case 0:
                    gameName = getString(R.string.pb_title_one_line);
                    break;
                case 1:
                    gameName = getString(R.string.mega_title);
                    break;
            }

        } else {
            currentData.movePrevious();
            if (currentData.isFirstDate()) {
                setPrevButtonEnabled(false);
            }
            setNextButtonEnabled(true);
            refreshView();
        }
    }

    private void goForwardDraw() {
        switch (gameType) {
            case 0:
                currentData = powerballData;
                break;
            case 1:
                currentData = megaData;
                break;
        }
        stepForwardDraw();
    }

    /**
     * Plain error dialog with one OK button, used when a pro user has reached the line limit.
     */
    private void showErrorDialog(String msg) {
        androidx.appcompat.app.AlertDialog.Builder maxDialog = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.MyAlertDialogStyle));
        maxDialog.setTitle(getString(R.string.error_text)).setMessage(msg);
        maxDialog.setPositiveButton(getString(R.string.ok_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog dialog = maxDialog.create();
        dialog.show();
    }

    /**
     * With an empty cache, the query runs in the background; otherwise the cached rows are shown
     * at once on the calling thread. In both paths, gameType is read when the lines are shown, not
     * when the query starts.
     */
    private void loadLines() {
        if (cachedLines.size() == 0) {
            new AsyncTask<Void, Void, List>() {
                @Override
                protected void onPreExecute() {
                    loading = true;
                }

                @Override
                protected List doInBackground(Void... params) {
                    final List results = new ArrayList<>();

                    /*
                     * Make a dummy CursorCallback so that we can load the draws manually
                     * and return our list of results
                     */
                    CursorCallback callback = new CursorCallback() {

                        @Override
                        public void onFinished() {
                            AppLog.debug("SIZE " + results.size());
                        }

                        @Override
                        public void onRow(Object holder) {
                            addRecord((Cursor) holder);
                        }

                        // Each cursor row is read into a new DrawRecord and added in the order
                        // received.
                        public void addRecord(Cursor cursor) {
                            DrawRecord record = new DrawRecord();
                            record.readCursor(cursor);
                            results.add(record);
                        }
                    };

                    NumberSync service = new NumberSync();
                    // A gameType other than 0 or 1 loads nothing, which leaves the results list
                    // empty.
                    switch (gameType) {
                        case 0:
                            service.loadGame(callback, 0);
                            break;
                        case 1:
                            service.loadGame(callback, 1);
                            break;
                    }
                    // Assigned on the background thread. Only rows passed to onRow before loadGame
                    // returns are included, since the list is returned right after the call. An
                    // empty result leaves the cache empty, so the next loadLines queries again.
                    cachedLines = results;
                    return results;

                }

                @Override
                protected void onPostExecute(List items) {
                    // When detached, the rows are still cached by doInBackground but not shown.
                    if (isAdded()) {
                        switch (gameType) {
                            case 0:
                                showPowerballLines(items);
                                break;
                            // Any gameType other than 0 is shown with the single-list layout.
                            default:
                                showMegaLines(items);
                                break;
                        }
                    }
                }
            }.execute();
        } else {
            if (isAdded()) {
                switch (gameType) {
                    case 0:
                        showPowerballLines(cachedLines);
                        break;
                    default:
                        showMegaLines(cachedLines);
                        break;
                }
            }
        }
    }

    /**
     * The tip appears only while the "results_tip" flag is 0 and AppPrefs.getTimesUsed is below 4.
     * Example: with times used at 2 and the flag at 0, the flag is written as 1 and the tip shows.
     * The flag is committed before the dialog is shown, so the tip never appears again, even if it
     * is not closed.
     */
    private void showTipOnce() {

        SharedPreferences settings = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        int adOn = settings.getInt("results_tip", 0);
        int numberClicks = AppPrefs.getTimesUsed(getActivity());
        if (adOn == 0 && numberClicks < 4) {

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("results_tip", 1);
            editor.commit();

            final Dialog tipDialog = new Dialog(getActivity());

            tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            tipDialog.setContentView(R.layout.results_tip_view);
            Window window = tipDialog.getWindow();

            Button nextBtn = (Button) tipDialog.findViewById(R.id.tip_close_btn);
            nextBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();

                }
            });

            // The tip dialog fills the screen with a transparent background, so only the inflated
            // tip layout is visible.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            tipDialog.show();

        }
    }

    /**
     * Used for both the line-limit prompt and the no-data message. It shows a fixed header and the
     * given message, with an upgrade button that opens UpgradeActivityV2 and a dismiss button.
     */
    private void showMessageDialog(String msg) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.MyAlertDialogStyle));
                LayoutInflater inflater = LayoutInflater.from(LotteryApplication.getAppContext());
                View layout = inflater.inflate(R.layout.upgrade_popup_dialog, null);
                builder.setView(layout);

                final androidx.appcompat.app.AlertDialog alert = builder.setCancelable(true).create();

                if (alert.getWindow() != null) {
                    alert.getWindow().setBackgroundDrawableResource(R.drawable.shake_bg);
                }

                TextView tv = (TextView) layout.findViewById(R.id.dialog_message);
                TextView header_tv = (TextView) layout.findViewById(R.id.dialog_header);
                String title = getActivity().
                        getString(R.string.dialog_title);
                header_tv.setText(title);
                tv.setText(msg);
                AppCompatButton upgradeButton = (AppCompatButton) layout.findViewById(R.id.upgrade_dialog_btn);
                TextView noThanksButton = (TextView) layout.findViewById(R.id.no_thanks_btn);

                upgradeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                        Intent newIntent = new Intent(getActivity(), UpgradeActivityV2.class);
                        getActivity().startActivity(newIntent);
                    }
                });

                noThanksButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
                alert.show();
    }

    /**
     * currentDatePicker and currentData are switched to the active game here, before loadLines,
     * because the lines are matched against currentData's draws and prizes. When detached, fixed
     * titles stand in for the string resources.
     */
    private void refreshView() {
        AppLog.info("running updateview");
        // If gameType is neither 0 nor 1, the title stays empty and the pager, currentData and the
        // picker are left unchanged, but loadLines still runs.
        String title = "";

        switch (gameType) {
            case 0:
                currentDatePicker = powerballDatePicker;
                currentData = powerballData;
                // The pager is built from the draw and prizes the timeline currently points at, so
                // stepping or picking a date changes the pager only after this refresh.
                PowerballResultsPager pbResultsPager = ResultsPagers.createPowerball(getActivity(), powerballData.getCurrentDraws(),powerballData.getCurrentPrizes());
                if (isAdded()) {
                    title = getString(R.string.pb_title_one_line);
                    if (MainFragmentActivity.analytics != null && BaseActivity.current != null) {
                        MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, "Latest Results - Powerball", null);
                    }
                } else {
                    title = "Powerball";
                    if (MainFragmentActivity.analytics != null && BaseActivity.current != null) {
                        MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, "Latest Results - Powerball", null);
                    }
                }
                BaseActivity.setSelectedIndex(gameType);
                setPagerAdapter(pbResultsPager);

                break;
            case 1:
                currentDatePicker = megaDatePicker;
                currentData = megaData;
                MegaResultsPager mmResultsPager = ResultsPagers.createMega(getActivity(), megaData.getCurrentDraws(),megaData.getCurrentPrizes());
                if (isAdded()) {
                    title = getString(R.string.mega_title);
                    if (MainFragmentActivity.analytics != null && BaseActivity.current != null) {
                        MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, "Latest Results - Mega", null);
                    }
                } else {
                    title = "MEGA Millions";
                    if (MainFragmentActivity.analytics != null && BaseActivity.current != null) {
                        MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current, "Latest Results - Mega", null);
                    }
                }
                BaseActivity.setSelectedIndex(gameType);
                setPagerAdapter(mmResultsPager);
                break;

        }
        // loadLines comes after currentData is set, because the show*Lines methods read draws and
        // prizes from it.
        loadLines();
        updateActionBarTitle(title);
    }

    @Override
    public void onDateSelected(long date) {
        AppLog.info("date selected:" + date);
        if (!currentDatePicker.containsDay(date)) {
            showMessageDialog(getString(R.string.no_data));
        } else {
            currentDatePicker.dismiss();
            currentData.selectDate(date);
            refreshView();
            if (currentData.isFirstDate()) {
                setPrevButtonEnabled(false);
            } else {
                setPrevButtonEnabled(true);
            }
            if (currentData.isLastDate()) {
                setNextButtonEnabled(false);
            } else {
                setNextButtonEnabled(true);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.info("fragment onActivityCreated(Results)");
        setupActionBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.game_select:
                if (gameSelectDialog != null) {

                    if (!loading) {
                        gameSelectDialog.show();
                    }

                }
                break;
            case R.id.next_btn:
                if (!loading) {
                    goBackDraw();
                }
                break;
            case R.id.prev_btn:
                if (!loading) {
                    goForwardDraw();
                }
                break;
            case R.id.calendar_icon:
                if (!loading) {
                    openDatePicker();
                }
                break;
            case R.id.add_line_btn:
                addLine();
                break;
            case R.id.add_line_btn_two:
                addLine();
                break;
            case R.id.get_pn_btn:
                openSavedNumbers();
                break;
            case R.id.get_pn_btn_two:
                openSavedNumbers();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.themeContext = new ContextThemeWrapper(getActivity(), R.style.MyAlertDialogStyle);
        dateListener = this;

        if (savedInstanceState != null) {
            BaseActivity.setSelectedIndex(savedInstanceState.getInt("CURRENT_GAME"));
        }
        gameType = BaseActivity.getSelectedIndex();
        AppLog.info("fragment onCreateView(Results)");
        return inflater.inflate(R.layout.results_fragment_layout, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.info("fragment onPause(Results)");
    }

    @Override
    public void onResume() {
        super.onResume();
        cachedLines.clear();
        loadDataAsync();
        AppLog.info("fragment onResume(Results)");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppLog.info("fragment activity onSaveInstanceState(Results)");
        super.onSaveInstanceState(outState);
        outState.putInt("CURRENT_GAME", BaseActivity.getSelectedIndex());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.info("fragment onStop(Results)");
    }

    /**
     * Replaces frame_container and records the change on the back stack under fragName, so back
     * returns here.
     */
    public void replaceFragment(Activity activity, Fragment newFragment, String fragName) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setTransition(4099);
        // The same animation pair is used for entering, exiting and popping back.
        ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_out_left, R.anim.slide_left, R.anim.slide_out_left);
        ft.replace(R.id.frame_container, newFragment, fragName);
        ft.addToBackStack(fragName);
        ft.commit();
    }

}
