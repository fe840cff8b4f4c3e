/*
 * Lets the user pick one or more ticket lines for Powerball or Mega Millions and stores them as
 * draw records, unless the saved-line limit for that game is already reached. onCreate reads the
 * game type from the intent, picks the matching picker as currentEditor and only then runs the
 * setup methods, all of which dereference it. Pressing save sorts each ticket's numbers, reverses
 * the line order and hands the lines to saveLines. saveLines maps them to DrawRecord objects,
 * loads every stored record through NumberSync to count earlier saves per game, saves or refuses,
 * shows a toast, finishes the activity and stores the double play checkbox state under the "pref"
 * key "double_play".
 */
package ie.welsavik.powerball.activities;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import dbquery.CursorCallback;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.AppLog;

import lottery.DrawRecord;
import lottery.NumberSync;
import lottery.RecordMapper;

import lottery2.MegaballPicker;
import lottery2.NumberPicker;
import lottery2.PowerballPicker;
import lottery2.Ticket;

import app.prefs.AppPrefs;
import app.prefs.DrawSettings;

import app.ui.ActivityViewHelper;
import app.ui.GameType;

public class AddLineActivity extends BaseActivity implements View.OnClickListener {

    private ActivityViewHelper viewHelper;

    private MegaballPicker megaMillionsMode;

    private PowerballPicker powerballMode;

    private AdView adView;

    /**
     * Holds either powerballMode or megaMillionsMode; saveLines tells the game apart by comparing
     * this reference with == against those two fields, not by reading gameType.
     */
    private NumberPicker currentEditor;

    /**
     * 0 selects Powerball and 1 Mega Millions in onCreate; the same value is passed to the
     * picker's buildBoard and loadSelection.
     */
    private int gameType = 0;

    private void setupAds() {
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adView = (AdView) findViewById(R.id.adView);


        // Pro users get the whole ad layout hidden; everyone else gets the layout shown and an ad
        // request.
        if (!AppPrefs.isProVersion(LotteryApplication.getAppContext())) {
            if (adLayout.getVisibility() == View.GONE) {
                adLayout.setVisibility(View.VISIBLE);
            }

            // The ad view stays hidden until the listener's onAdLoaded makes it visible;
            // onAdFailedToLoad hides it again.
            adView.setVisibility(View.GONE);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    Log.i("Ads", "onAdFailedToLoad");
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

            });
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    private void setupCancelButton() {
        Button cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupNumberPicker() {
        viewHelper = new ActivityViewHelper(this);
        viewHelper.hideDefaultViews();
        viewHelper.showBackButton();
        viewHelper.hideBanner();
        viewHelper.showTitle(currentEditor.getTitle());
        viewHelper.centerTitleText();
        // The header button hands the current game type to the editor's loadSelection.
        viewHelper.showButtonWithListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentEditor.loadSelection(gameType);
            }
        });
    }

    private void setupSaveButton() {
        final Button saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An incomplete selection saves nothing and instead shows the editor's own prompt
                // text in a centered toast.
                if (currentEditor.isComplete()) {
                    AppLog.event("pressing save line button");

                    List<Ticket> sortedEntries = new ArrayList<>();
                    sortedEntries.addAll(currentEditor.getSelections());

                    // Sorts the number list each ticket returns, in place, so that list is what
                    // the record mapper later reads.
                    for (Ticket i : sortedEntries) {
                        Collections.sort(i.getNumbers());
                    }

                    // Reversing changes which label each line gets in saveLines, since titles are
                    // taken by list position: selections A, B, C become C, B, A, and C receives
                    // labels[0].
                    Collections.reverse(sortedEntries);

                    saveLines(sortedEntries);
                } else {
                    Toast toast = Toast.makeText(AddLineActivity.this,
                            currentEditor.getPrompt(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

    }

    private void setupPreferences() {
        // Clears the board before rebuilding it for the current game type, then restores the
        // double play checkbox, which is checked only when the stored int is exactly 1; a missing
        // key reads as 0.
        currentEditor.clearBoard();
        currentEditor.buildBoard(gameType);
        // setup double play selection

        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);

        // GET DOUBLE PLAY CHECKBOX

        CheckBox doublePlaySelect = (CheckBox) findViewById(R.id.doublePlayCheckbox);
        doublePlaySelect.setChecked(prefs.getInt("double_play", 0) == 1);
    }

    private void saveLines(List<Ticket> results) {
        final NumberSync numberSync = new NumberSync();

        final List<DrawRecord> records = new ArrayList<>();

        // One timestamp is shared by every line of this save, so a multi-line save forms a single
        // group of records with the same date.
        long time = new Date().getTime();

        CheckBox doublePlaySelect = (CheckBox) findViewById(R.id.doublePlayCheckbox);

        SharedPreferences prefs = LotteryApplication.getAppContext().getSharedPreferences("pref",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (int x = 0; x < results.size(); x++) {
            DrawRecord record = RecordMapper.fromResult(results.get(x));

            // Double play is only ever set on Powerball records, even if the checkbox is ticked
            // while the Mega Millions picker is active.
            if (doublePlaySelect.isChecked() && currentEditor == powerballMode) {
                record.setDoublePlay(1);
            }

            // Game code 0 marks Powerball and 1 marks Mega Millions; the limit check below groups
            // stored records by this code.
            if (currentEditor == powerballMode) {
                record.setStarStr(getString(R.string.ball_number));
                record.setGame(0);
            } else if (currentEditor == megaMillionsMode) {
                record.setStarStr(getString(R.string.ball_number_mega));
                record.setGame(1);
            }

            // The title is the label at the line's position after the reversal, so the number of
            // lines must not exceed the length of NumberPicker.labels.
            record.setTitle(NumberPicker.labels[x]);

            record.setDate(time);

            records.add(record);

        }

        final List<DrawRecord> existingRecords = new ArrayList<DrawRecord>();
        CursorCallback cb = new CursorCallback() {

            @Override
            public void onFinished() {
                AppLog.debug("SIZE " + existingRecords.size());

            }

            @Override
            public void onRow(Object c) {
                readRecord((Cursor) c);
            }

            public void readRecord(Cursor cursor) {
                DrawRecord record = new DrawRecord();
                record.readCursor(cursor);
                existingRecords.add(record);
            }
        };
        // The limit check below reads existingRecords, which onRow fills during loadAll.
        numberSync.loadAll(cb);

        final boolean added;

        // Counts distinct save times per game, not lines: stored Powerball records dated t1, t1,
        // t2 give power a size of 2, because the two lines saved together at t1 count once.
        Set<Long> mega = new HashSet<Long>();
        Set<Long> power = new HashSet<Long>();

        for (DrawRecord r : existingRecords) {
            if (r.getGame() == 1) {
                mega.add(r.getDate());
            } else if (r.getGame() == 0) {
                power.add(r.getDate());
            }
        }

        // With a limit of 5 and five distinct Mega Millions save times already stored, this branch
        // fails and the records are not written; the same rule applies separately to Powerball.
        if (currentEditor == megaMillionsMode && mega.size() < DrawSettings.getSavedLines()) {

            added = true;
            numberSync.saveAll(records);
            if (MainFragmentActivity.analytics != null) {
                MainFragmentActivity.analytics.logEvent("added_line_mega", null);
            }
        } else if (currentEditor == powerballMode && power.size() < DrawSettings.getSavedLines()) {
            added = true;
            numberSync.saveAll(records);
            if (MainFragmentActivity.analytics != null) {
                MainFragmentActivity.analytics.logEvent("added_line_powerball", null);
            }
        } else {
            added = false;
        }

        // Both outcomes show a toast and close the activity; only the toast text differs between a
        // saved line and a reached limit.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (added) {
                    Toast.makeText(AddLineActivity.this, getString(R.string.line_added_toast),
                            Toast.LENGTH_SHORT).show();

                    finish();
                } else {
                    Toast.makeText(AddLineActivity.this, getString(R.string.line_reached_toast),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });

        // The checkbox state is persisted whether or not the lines were saved and whichever game
        // is active, and setupPreferences reads it back the next time the screen opens.
        if (doublePlaySelect.isChecked()) {
            editor.putInt("double_play", 1);
            editor.commit();
        } else {
            editor.putInt("double_play", 0);
            editor.commit();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_add_line);

        LotteryApplication.setupActivity(this);

        megaMillionsMode = new MegaballPicker(this);
        powerballMode = new PowerballPicker(this);

        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(ContextCompat.getColor(this, R.color.blue_dark));

        // A missing extra defaults to 1, which is Mega Millions. Any value other than 0 or 1
        // matches no case and leaves currentEditor unset, so the setup calls below would fail on
        // it.
        gameType = getIntent().getIntExtra(GameType.GAME.name(), 1);

        CardView optionLayout = (CardView) findViewById(R.id.optionsLayout);

        switch (gameType) {
            case 0: // Powerball
                currentEditor = powerballMode;

                if (MainFragmentActivity.analytics != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(this,
                            getString(R.string.screen_add_line_ticket_powerball), null);
                }

                // The options card is shown only for Powerball and only when ticket state is
                // allowed; Mega Millions always hides it.
                if (AppPrefs.isTicketStateAllowed(this)) {
                    optionLayout.setVisibility(View.VISIBLE);
                } else {
                    optionLayout.setVisibility(View.GONE);
                }

                break;
            case 1: // Mega Millions
                currentEditor = megaMillionsMode;

                if (MainFragmentActivity.analytics != null) {
                    MainFragmentActivity.analytics.setCurrentScreen(this,
                            getString(R.string.screen_add_line_ticket_mega), null);
                }

                optionLayout.setVisibility(View.GONE);

                break;

        }

        // Runs only after the switch has chosen currentEditor, since each of the first three setup
        // methods dereferences it.
        setupPreferences();
        setupNumberPicker();
        setupSaveButton();
        setupCancelButton();
        setupAds();
    }
}
