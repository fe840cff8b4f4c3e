/*
 * Shows the saved number lines for one of two games, grouped by draw date, and lets the user add
 * lines, delete them or move on to results. onActivityCreated sets up the toolbar and the game
 * dialog, whose setup ends in reloadGame; onResume and a pick in the dialog call reloadGame again.
 * reloadGame rebuilds the add-line intent, sets the subtitle and starts loadLines, which reads
 * rows on a background task and hands them to showLines to title, group and bind to a
 * LineListAdapter. The adapter reports selection back through onSelectionChanged, which swaps what
 * the two main buttons do: add and results with no selection, delete-all and delete-selected with
 * one. The game index, the adapter and the per-game counts are static, so every instance of this
 * fragment shares them.
 */
package app.results;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import app.prefs.AppPrefs;
import app.prefs.DrawSettings;
import app.results2.LineListAdapter;
import app.results2.ResultsListener;
import app.ui.GameType;
import dbquery.CursorCallback;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.AddLineActivity;
import ie.welsavik.powerball.activities.BaseActivity;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import ie.welsavik.powerball.activities.UpgradeActivityV2;
import ie.welsavik.powerball.settings.LotteryApplication;
import logging.AppLog;
import lottery.DrawRecord;
import lottery.NumberSync;
import dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for the toolbar title and as the ResultsListener that the line
 * adapter calls when its selection changes.
 */
public class MyNumbersFragment extends AnalyticsFragment
        implements View.OnClickListener, ResultsListener {
    /**
     * One loading dialog is reused for every load; it is shown in onPreExecute and dismissed in
     * onFetched whether or not the fragment is still attached.
     */
    private final LoadingDialog progressHelper = new LoadingDialog();
    private static boolean gameDialogReady = false;
    /**
     * Game index, 0 or 1, kept in step with BaseActivity's selected index. reloadGame re-reads it
     * from there, so writing only this field does not change the game shown.
     */
    private static int currentGame;
    /**
     * Set by the first showLines call and reused after that. The add-line and delete handlers read
     * it, so they rely on at least one load having finished.
     */
    private static LineListAdapter lineAdapter;
    private AlertDialog gameDialog;

    /**
     * Dialog labels indexed by game number. Index 0 and 1 must line up with the game values used
     * in putGameExtra and loadLines, because reloadGame picks the subtitle with
     * gameNames[currentGame].
     */
    private String gameNames[];
    ResultsListener linesListener;
    /**
     * Row counts from the last load of each game, written by the fetch callback's onFinished.
     */
    private static int game0Count;
    private static int game1Count;
    /**
     * While true, tapping the toolbar title does not open the game dialog.
     */
    boolean gameSelectionLocked = false;
    Context themedContext;


    /**
     * Rebuilt by putGameExtra on every reloadGame, so it carries the game that was current at the
     * last reload.
     */
    private Intent addLineIntent;

    boolean resultsPending = false;


    /**
     * Pro users get their limits raised first, so the check against getSavedLines below uses the
     * raised value. Below the limit the add screen opens; at or over it, free users see the
     * upgrade dialog and pro users an info dialog. Example: with a limit of 5 and 5 entries in the
     * adapter, a free user sees a message built from add_upto, 5 and saved_lines.
     */
    private void onAddLineClicked() {
        if (AppPrefs.isProVersion(getActivity()))
            DrawSettings.setMaxLimits();

        if (lineAdapter.getLines().size() < DrawSettings.getSavedLines()) {
            startActivity(addLineIntent);
        } else if (!AppPrefs.isProVersion(getActivity())) {
            showLimitDialog(getString(R.string.add_upto) + " "
                    + DrawSettings.getSavedLines() + " " + getString(R.string.saved_lines));
        } else {
            showInfoDialog(getString(R.string.no_add_limit));
        }
    }

    private void setToolbarSubtitle(String subtitle) {
        if (MainFragmentActivity.mainMenu != null)
            MainFragmentActivity.mainMenu.setMessage(subtitle);
    }

    /**
     * Creates a new intent for AddLineActivity and stores the game number under the GAME extra
     * key; a game value other than 0 or 1 leaves the extra unset.
     */
    private void putGameExtra() {

        addLineIntent = new Intent(getActivity().getApplicationContext(),
                AddLineActivity.class);


        switch (currentGame) {
            case 0:
                addLineIntent.putExtra(GameType.GAME.name(), 0);
                break;
            case 1:
                addLineIntent.putExtra(GameType.GAME.name(),1);
                break;
        }
    }



    /**
     * Returns early when the fragment is detached, because getString and getActivity need an
     * attached fragment. Otherwise it fills gameNames, makes the toolbar title open the dialog
     * through onClick, builds the picker and ends with reloadGame. It must therefore run before
     * any other reloadGame that reads gameNames.
     */
    private void setupGameDialog() {

        if (!isAdded())
            return;
        gameNames = new String[]{getString(R.string.biggame),
                getString(R.string.megafun)};

        TextView addButton = (TextView) getActivity().findViewById(R.id.toolbar_title);
        addButton.setOnClickListener(this);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(themedContext);
        dialogBuilder.setTitle(getString(R.string.chooseLottery));

        dialogBuilder.setItems(gameNames, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The pick is written to BaseActivity before reloadGame because reloadGame reads
                // the game back from there; without that step the dialog would reload the old
                // game.
                currentGame = which;
                BaseActivity.setSelectedIndex(currentGame);
                reloadGame();
            }
        });

        gameDialog = dialogBuilder.create();
        gameDialogReady = false;
        reloadGame();
    }

    /**
     * Turns main_button_1 into the add button. setupDeleteAllButton reuses the same view, so this
     * is called again whenever the selection is cleared or a delete finishes.
     */
    private void setupAddButton() {
        Button addButton = (Button) getActivity().findViewById(R.id.main_button_1);
        addButton.setBackgroundResource(R.drawable.addbutton_selector);
        addButton.setText(R.string.lines_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddLineClicked();
            }
        });
    }

    /**
     * Turns main_button_2 into the results button, replacing any delete-selected listener set on
     * the same view.
     */
    private void setupResultsButton() {

        Button resultsButton = (Button) getActivity().findViewById(R.id.main_button_2);
        resultsButton.setBackgroundResource(R.drawable.seeresultsbtn_selector);
        resultsButton.setText(R.string.lines_see_results);

        resultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                // When the first entry is named "Results" and the count check passes,
                // popBackStack goes back to it instead of stacking a second Results fragment. This
                // string must match the tag given to replaceFragment below.
                if (fm.getBackStackEntryCount() > 1
                        && "Results".equals(fm.getBackStackEntryAt(0).getName())) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Activity activity = BaseActivity.getCurrent();
                    Fragment fragment = new ResultsFragment();
                    String tag = "Results";
                    replaceFragment(activity, fragment, tag);
                }

            }
        });
    }


    /**
     * Needs MainFragmentActivity.mainMenu to be set, since unlike setToolbarSubtitle it does not
     * check it for null.
     */
    private void setupToolbar() {

        MainFragmentActivity.mainMenu.reset();
        MainFragmentActivity.mainMenu.setTitle(getString(R.string.mygamesbtn));
        MainFragmentActivity.mainMenu.showGamePicker();

        MainFragmentActivity.mainMenu.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gameDialog is read at click time, so the title opens the picker only after
                // setupGameDialog has created it.
                if (!gameSelectionLocked)
                    gameDialog.show();
            }
        });
    }

    /**
     * Sorts the records by DrawRecord's own ordering, titles each one by its position and collects
     * runs of adjacent records with the same date into groups, which become the adapter's data.
     * Example: three sorted records dated d1, d1, d2 get titles A., B. and C. and form two groups,
     * [A., B.] and [C.]. An empty list gives no groups and shows the empty layout.
     */
    private void showLines(List<DrawRecord> lines) {

        Collections.sort(lines);
        // The title table has 52 entries, one per line in sorted order. Later lines go on in the
        // same pattern: A2., B2. and so on.
        String[] tempTitles = {
                "A.", "B.", "C.", "D.", "E.", "F.", "G.", "H.", "I.", "J.", "K.",
                "L.", "M.", "N.", "O.", "P.", "Q.", "R.", "S.", "T.", "U.",
                "V.", "W.", "X.", "Y.", "Z.", "A1.", "B1.", "C1.", "D1.", "E1.",
                "F1.", "G1.", "H1.", "I1.", "J1.", "K1.", "L1.", "M1.", "N1.",
                "O1.", "P1.", "Q1.", "R1.", "S1.", "T1.", "U1.", "V1.", "W1.",
                "X1.", "Y1.", "Z1."
        };

        // Lines sharing a date are grouped together
        List<List<DrawRecord>> groupedLines = new ArrayList<List<DrawRecord>>();
        // Records of the current run; the run is flushed into groupedLines whenever the date
        // changes.
        List<DrawRecord> groupedLine = new ArrayList<DrawRecord>();
        // Zero means there is no previous record yet, so the first record never flushes an empty
        // group. A record whose own date is 0 also makes the next record skip the date comparison.
        long lastDate = 0;


        for (int i = 0; i < lines.size(); i++) {
            DrawRecord line = lines.get(i);
            // Past the table the title is built from the position. For i = 78: 'A' + 78 % 26 gives
            // A, then 78 / 26 gives 3, so the title is A3.
            line.setTitle(i < tempTitles.length ? tempTitles[i] : (char) ('A' + i % 26) + "" + i / 26 + ".");


            // The last record must close the final group itself, because no later record will
            // trigger a flush. A single record just forms one group.
            if (i == lines.size() - 1) {
                if (lastDate != 0) {
                    if (lastDate != line.getDate()) {
                        groupedLines.add(groupedLine);
                        groupedLine = new ArrayList<DrawRecord>();
                    }
                }
                groupedLine.add(line);
                groupedLines.add(groupedLine);
                groupedLine = new ArrayList<DrawRecord>();
            } else {
                if (lastDate != 0) {
                    if (lastDate != line.getDate()) {
                        groupedLines.add(groupedLine);
                        groupedLine = new ArrayList<DrawRecord>();
                    }
                }
            }
            groupedLine.add(line);
            lastDate = line.getDate();
        }


        ListView mainListView = (ListView) getActivity().findViewById(R.id.lv);

        // The first call creates the adapter with this fragment as its ResultsListener. Later
        // calls keep the same adapter and replace its data, so the listener stays in place across
        // reloads.
        if (mainListView.getAdapter() == null) {

            lineAdapter = new LineListAdapter(getActivity(), groupedLines,
                    MyNumbersFragment.this);
            mainListView.setAdapter(lineAdapter);

        } else {
            ((LineListAdapter) lineAdapter).getLines().clear();
            ((LineListAdapter) lineAdapter).setLines(groupedLines);

            ((LineListAdapter) lineAdapter).notifyDataSetChanged();
        }

        LinearLayout emptyLayout = (LinearLayout)
                getActivity().findViewById(R.id.my_empty_layout);


        // Visibility follows the adapter's list after the update, so a load that returns no lines
        // shows the empty layout.
        if (lineAdapter.getLines().isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else
            emptyLayout.setVisibility(View.GONE);
    }


    /**
     * Turns main_button_1 into delete-all behind a yes/no dialog. The handler walks every group
     * the adapter holds, not just the selection, then reloads and puts the add and results buttons
     * back.
     */
    private void setupDeleteAllButton(final List<List<DrawRecord>> selectedlines) {
        Button deleteAllButton = (Button) getActivity().findViewById(R.id.main_button_1);
        deleteAllButton.setBackgroundResource(R.drawable.deleteall_selector);
        deleteAllButton.setText(R.string.lines_delete_all);

        deleteAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppThemeDialog));


                alertDialogBuilder
                        .setTitle(getString(R.string.deleteAllHeading))
                        .setMessage(getString(R.string.proness))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                NumberSync sync = new NumberSync();

                                // Each stored line is passed to deleteByDate by its date, so a date
                                // shared by several lines is passed once per line.
                                for (int i = 0; i < lineAdapter.getLines().size(); i++) {
                                    for (DrawRecord line : ((List<DrawRecord>)
                                            lineAdapter.getItem(i))) {
                                        sync.deleteByDate(line.getDate());
                                    }
                                }

                                LinearLayout emptyLayout = (LinearLayout)
                                        getActivity().findViewById(R.id.my_empty_layout);

                                // This check uses the adapter's list from before the reload;
                                // showLines sets the empty layout again when loadLines finishes.
                                if (lineAdapter.getLines().size() > 1)
                                    emptyLayout.setVisibility(View.GONE);
                                else
                                    emptyLayout.setVisibility(View.VISIBLE);

                                // loadLines runs on a background task, so the list is redrawn
                                // later, after this handler has already reset the buttons.
                                loadLines();

                                dialog.dismiss();

                                setupResultsButton();
                                setupAddButton();
                            }
                        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });

                androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            }
        });
    }


    /**
     * Turns main_button_2 into delete-selected behind a yes/no dialog. It acts on the
     * selectedlines list captured by this listener, then reloads and restores the add and results
     * buttons.
     */
    private void setupDeleteSelectedButton(final List<List<DrawRecord>> selectedlines) {
        Button deleteSomeButton = (Button) getActivity().findViewById(R.id.main_button_2);
        deleteSomeButton.setBackgroundResource(R.drawable.deletesome_selector);
        deleteSomeButton.setText(R.string.lines_delete_selected);

        deleteSomeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppThemeDialog));

                alertDialogBuilder
                        .setTitle(getString(R.string.deleteSelectedHeading))
                        .setMessage(getString(R.string.proness))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {


                                NumberSync sync = new NumberSync();

                                // Only the groups handed in by the last selection change are
                                // passed to deleteByDate.
                                for (int i = 0; i < selectedlines.size(); i++) {
                                    for (DrawRecord line : selectedlines.get(i)) {
                                        sync.deleteByDate(line.getDate());
                                    }
                                }

                                LinearLayout emptyLayout = (LinearLayout)
                                        getActivity().findViewById(R.id.my_empty_layout);

                                // As in delete-all, this check runs on the data from before the
                                // reload, and showLines settles the empty layout afterwards.
                                if (lineAdapter.getLines().size() > 1)
                                    emptyLayout.setVisibility(View.GONE);
                                else
                                    emptyLayout.setVisibility(View.VISIBLE);

                                loadLines();
                                dialog.dismiss();


                                setupResultsButton();
                                setupAddButton();
                            }
                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });

                androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Re-reads the game from BaseActivity and rebuilds the add intent. It reports the screen for
     * that game only when both analytics and the current activity are set, then updates the
     * subtitle, the list and the buttons. It is called from setupGameDialog, from a pick in the
     * dialog and from onResume.
     */
    private void reloadGame() {

        currentGame = BaseActivity.getSelectedIndex();

        putGameExtra();

        switch (currentGame) {
            case 0:
                if (MainFragmentActivity.analytics != null && BaseActivity.current != null)
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current,
                            getString(R.string.mynumbers_screen_game0),
                            null);
                break;
            case 1:
                if (MainFragmentActivity.analytics != null && BaseActivity.current != null)
                    MainFragmentActivity.analytics.setCurrentScreen(BaseActivity.current,
                            getString(R.string.mynumbers_screen_game1),
                            null);
                break;
        }

        // Indexes gameNames by the game, so setupGameDialog must already have filled the array and
        // the game must be 0 or 1.
        setToolbarSubtitle(gameNames[currentGame]);

        loadLines();

        // Restores the add and results buttons, replacing any delete listeners left from a
        // selection in the previous list.
        setupResultsButton();
        setupAddButton();
    }


    /**
     * Loads the current game's lines off the main thread. The progress dialog shows first,
     * fetchLines runs in the background, and onFetched draws the result on the main thread.
     */
    private void loadLines() {

        // Captured once, so a game switch during the load cannot change which game is read or
        // which count is written.
        final int game = currentGame;
        new AsyncTask<Void, List<DrawRecord>, List<DrawRecord>>() {

            @Override
            protected void onPreExecute() {
                progressHelper.show(getActivity(),
                        getString(R.string.loading));
            }

            protected List<DrawRecord> doInBackground(Void... args) {
                return fetchLines(args);
            }

            protected void onPostExecute(List<DrawRecord> lines) {
                onFetched(lines);
            }

            protected List<DrawRecord> fetchLines(Void... args) {
                final List<DrawRecord> lines = new ArrayList<DrawRecord>();
                // Each row the sync layer delivers becomes one DrawRecord, read from the cursor
                // and added to the list that fetchLines returns.
                CursorCallback callback = new CursorCallback() {
                    public void readRow(Cursor cursor) {
                        DrawRecord line = new DrawRecord();
                        line.readCursor(cursor);
                        lines.add(line);
                    }

                    @Override
                    public void onRow(Object cursor) {
                        readRow((Cursor) cursor);
                    }

                    @Override
                    public void onFinished() {
                        // Stores the count under the game being fetched, as it was when the
                        // load started.
                        if (game == 0)
                            game0Count = lines.size();
                        else
                            game1Count = lines.size();

                        AppLog.log("SIZE " + lines.size());
                    }
                };


                NumberSync sync = new NumberSync();


                // Only games 0 and 1 start a load; any other value returns an empty list.
                switch (game) {
                    case 0:
                        sync.loadGame(callback, 0);
                        break;
                    case 1:
                        sync.loadGame(callback, 1);
                        break;
                }
                // The list is returned as soon as loadGame returns, so only rows the callback has
                // received by then are shown.
                return lines;
            }

            protected void onFetched(List<DrawRecord> lines) {
                // Drawing is skipped when the fragment has been detached in the meantime, because
                // showLines needs the activity's views. The progress dialog is dismissed either
                // way.
                if (isAdded())
                    showLines(lines);
                progressHelper.dismiss();
            }
        }.execute();
    }


    /**
     * Reloads every time the screen resumes, so lines added in AddLineActivity show up when the
     * user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadGame();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the game under CURRENT_GAME; onCreateView reads the same key to restore it.
        outState.putInt("CURRENT_GAME", BaseActivity.getSelectedIndex());
    }

    /**
     * Plain notice dialog with one OK button, shown when a pro user reaches the line limit.
     */
    private void showInfoDialog(String message) {

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppThemeDialog));
        alertDialogBuilder
                .setTitle(getString(R.string.notice_cap))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {


                        dialog.dismiss();
                    }
                });

        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Shows the upgrade prompt with a custom layout. The yes button closes it and opens
     * UpgradeActivityV2, and the no button only closes it. Because the dialog is cancelable, the
     * back key also closes it.
     */
    private void showLimitDialog(String message) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppThemeDialog));
        LayoutInflater inflater = LayoutInflater.from(LotteryApplication.getInstance());
        final View base = inflater.inflate(R.layout.cancel_dialog, null);
        builder.setView(base);
        androidx.appcompat.app.AlertDialog dialog = builder.setCancelable(true).create();

        // The window can be null, so the custom background is applied only when it exists.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog);

        TextView bodyField = (TextView) base.findViewById(R.id.body);
        TextView titleField = (TextView) base.findViewById(R.id.title);
        titleField.setText(getActivity().getString(R.string.pro_opts));
        bodyField.setText(message);

        final AppCompatButton proButton = (AppCompatButton) base.findViewById(R.id.button_yes);
        final TextView cancelButton = (TextView) base.findViewById(R.id.button_no);

        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent intent = new Intent(getActivity(), UpgradeActivityV2.class);
                getActivity().startActivity(intent);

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
     * Restores the saved game into BaseActivity before currentGame reads it, so a recreated
     * fragment comes back on the same game.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        themedContext = new ContextThemeWrapper(getActivity(), R.style.AppThemeDialog);

        linesListener = this;

        if (savedInstanceState != null) {
            BaseActivity.setSelectedIndex(savedInstanceState.getInt("CURRENT_GAME"));

        }

        currentGame = BaseActivity.getSelectedIndex();


        AppLog.logLifecycle("fragment onCreateView(MyNumbers)");

        return inflater.inflate(R.layout.fragment_results,
                container,
                false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        super.onActivityCreated(savedInstanceState);

        AppLog.logLifecycle("fragment onActivityCreated(Results)");

        // Toolbar setup runs before setupGameDialog, so the reloadGame that follows sets its
        // subtitle on the menu that was just reset.
        setupToolbar();
        setupGameDialog();

    }

    /**
     * Handles clicks that reach this fragment as listener. The toolbar title opens the game picker
     * once the dialog exists, and main_button_2 is only logged here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_title:
                if (gameDialog != null)
                    gameDialog.show();
                break;
            case R.id.main_button_2:
                AppLog.logClick("Pressing check nums button");
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Swaps the fragment shown in frame_container and adds the change to the back stack under the
     * same tag. The results button compares that tag with the name of the first back-stack entry.
     */
    public void replaceFragment(Activity invoker, Fragment newFragment, String tag) {

        androidx.fragment.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setTransition(4099);

        ft.setCustomAnimations(R.anim.enter_anim, R.anim.exit_anim,
                R.anim.enter_anim, R.anim.exit_anim);

        ft.replace(R.id.frame_container, newFragment, tag);
        ft.addToBackStack(tag);

        ft.commit();
    }

    /**
     * Called by the adapter when its selection changes. Any selected group swaps the two main
     * buttons to delete-all and delete-selected, and an empty selection brings back add and
     * results.
     */
    @Override
    public void onSelectionChanged(List<List<DrawRecord>> selectedLines) {

        int lineLength = selectedLines.size();

        if (lineLength > 0) {

            setupDeleteSelectedButton(selectedLines);
            setupDeleteAllButton(selectedLines);
        } else if (lineLength == 0) {
            setupResultsButton();
            setupAddButton();
        }
    }

}
