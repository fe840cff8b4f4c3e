/*
 * Runs the live camera ticket scanner. It shows a settings dialog for lines, draws, multiplier,
 * draw date and double play, and it feeds camera frames to a TicketScanner. When checkTicket is
 * called, it hands the numbers to ScanResultActivity. Choices live in static fields that are
 * loaded from and saved to the "pref" shared preferences under per-game keys. Free users are held
 * to DrawSettings limits unless they have reward scans, which they earn by watching a rewarded ad
 * that ScannerAdLoadCallback loads. The static TicketScanner.scanEnabled is set to 1 while the
 * settings dialog or help screen is open, and to 0 once it closes.
 */
package ie.welsavik.powerball.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.common.annotation.KeepName;

import app.prefs.AppPrefs;
import app.prefs.DrawSettings;
import camera.CameraSource;
import app.datepicker.DayPickerDialog;
import listeners.DateSelectListener;
import app.results.HelpFragment;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.scanner.v1.CameraSourcePreview;
import ie.welsavik.powerball.scanner.v1.GraphicOverlay;
import ie.welsavik.powerball.settings.LotteryApplication;
import logging.AppLog;
import obrorel.TicketScanner;
import result.ResultHandler;
import ticket.timeline.MegaTimelineTicket;
import ticket.timeline.TimelineTicket;
import ticket.timeline.UltraTimelineTicket;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Live camera scanner for lottery tickets.
 */

@KeepName
public final class LivePreviewActivity extends FragmentActivity
        implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, ResultHandler, DateSelectListener, OnUserEarnedRewardListener {

    private static final String TAG = "LivePreviewActivity";

    /**
     * Static, so the value outlives one activity instance within the process. A line button sets
     * it to 1 through 10, and onCreate loads it from prefs with a default of 2.
     */
    public static int numLines = 0; // num lines user has chosen to play
    /**
     * Draw count. The decrease button keeps it at 1 or more, and onCreate loads it with a default
     * of 1.
     */
    public static int numDraws = 0;
    private static int gameType = 0; // 0 = PowerBall/PowerPlay 1 = Megamillions/Megaplier
    /**
     * Mirrors the multiplier switch. The dialog's select button saves it under the current game's
     * key.
     */
    public static boolean hasMultiplier = false;
    /**
     * True while the settings dialog is up. The lines button and onResume check it so that a
     * second copy is never opened on top.
     */
    private static boolean numLinesAlertVisible;

    private CameraSource cameraSource = null;
    private CameraSourcePreview cameraPreview;
    private GraphicOverlay graphicOverlay;
    /**
     * Only "Text Detection" gets a processor in startCameraSource. onItemSelected may replace this
     * value.
     */
    private String selectedModel = "Text Detection";
    String modelName = null;

    /**
     * Index i holds the button for i+1 lines. The array is filled from dialogView in
     * setupLineButtons.
     */
    RadioButton[] lineButtons = new RadioButton[10];

    /**
     * Position of selectedDate within dates. The arrow buttons move it within the list bounds, and
     * onDateSelected takes it from the timeline.
     */
    int dateIndex = 0;
    /**
     * Epoch milliseconds of the chosen draw. checkTicket overwrites it with the date passed in by
     * the scanner.
     */
    public static long selectedDate;
    /**
     * onCreate fixes its time zone, so the shown dates do not follow the device's zone.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    ImageButton helpButton;
    ImageButton reportButton;
    Button increaseDrawsButton;
    Button decreaseDrawsButton;
    Button nextDateButton;
    Button previousDateButton;
    TextView drawsText;
    TextView dateText;

    UltraTimelineTicket powerPlayData;
    MegaTimelineTicket megaplierData;
    /**
     * Set to megaplierData for game 1 and to powerPlayData otherwise. It supplies the date list
     * and tracks the picker's selection.
     */
    TimelineTicket currentGameData;
    LinearLayout manualDateLayout;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Stays false until the select button is pressed. Closing the dialog finishes the activity
     * while it is false, and onResume reopens the dialog while it is false.
     */
    boolean numLinesConfirmed;
    DayPickerDialog datePicker;

    /**
     * This activity itself, passed to DayPickerDialog so that picked dates arrive in
     * onDateSelected.
     */
    DateSelectListener rewardListener;
    LinearLayout topBar;
    LinearLayout rewardScansLayout;
    LinearLayout doublePlayLayout;
    SwitchCompat doublePlaySwitch;

    LayoutInflater layoutInflater;
    /**
     * The settings layout is inflated once in onCreate and reused by every showNumLinesDialog. The
     * top bar, reward row and double play views are all looked up in it.
     */
    View dialogView;
    /**
     * Raw list of draw timestamps from the current timeline. Elements are cast to long, so each
     * must be a Long.
     */
    List dates;

    RewardedAd rewardedAd;

    /**
     * In-memory copy of the stored reward balance. It is read in onCreate and raised in
     * onUserEarnedReward, and the line and draw limits check this copy.
     */
    int rewardScans = 0;
    /**
     * True while the reward or upgrade dialog is showing, so repeated taps do not stack dialogs.
     */
    boolean dialogVisible = false;

    String gameLabel = "";
    boolean rewardAdLoaded = false;
    /**
     * Number of scans credited for each watched ad.
     */
    int rewardAmount = 5;
    /**
     * ScannerAdContentCallback sets this once the ad closes. After that the reward prompt is no
     * longer offered and the upgrade prompt is used instead.
     */
    boolean rewardAdDismissed = false;
    /**
     * True between onStart and onStop. scanStartTime is reset to 0 on every start.
     */
    public static boolean isStarted = false;
    public static long scanStartTime = 0;

    private AlertDialog numLinesDialog;
    private AlertDialog upgradeDialog;
    public static boolean doublePlaySelected = false;
    public static boolean doublePlayStored = false;
    /**
     * Mirrors the date checkbox. When true, the manual date row is visible.
     */
    public static boolean manualDate = false;

    /**
     * Returns true only if every permission from getRequiredPermissions passes
     * isPermissionGranted. An empty list also yields true.
     */
    private boolean hasAllPermissions() {
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A reward scan is used up only if the user has a reward balance and the chosen lines or draws
     * exceed the stored free limits (defaults 4 and 1, as in DrawSettings). For example, 5 lines
     * with a limit of 4 and a balance of 2 leaves 1. A scan within the limits keeps the balance.
     */
    private void resetRewardScans() {
        // Ensure user has completed scan with fewer than free trial limits otherwise keep scans
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        int scannerLines = prefs.getInt("appsettings_scanner_lines", 4);
        int scannerDraws = prefs.getInt("appsettings_scanner_draws", 1);
        int rewardScans = AppPrefs.getRewardScans(LotteryApplication.getAppContext());

        if (rewardScans > 0 &&
                (numLines > scannerLines ||
                        numDraws > scannerDraws)) {
            AppPrefs.decrementRewardScans(LotteryApplication.getAppContext());
        }
    }

    /**
     * Creates the camera source once and attaches a new TicketScanner, passing this activity for
     * both constructor arguments. An unknown model leaves any earlier processor in place.
     * Exceptions are logged, not thrown, so the caller goes on even without a processor.
     */
    private void startCameraSource(String model) {

        // The source is reused across model changes; only the processor is swapped.
        if (cameraSource == null) {
            cameraSource = new CameraSource(this, graphicOverlay);
        }

        try {
            switch (model) {
                case "Text Detection":
                    Log.i(TAG, "Using Text Detector Processor");
                    cameraSource.setProcessor(new TicketScanner(this, this));
                    break;
                default:
                    Log.e(TAG, "Unknown model: " + model);
            }
        } catch (Exception e) {
            Log.e(TAG, "can not create camera source: " + model);
        }
    }

    /**
     * Enables or greys out the double play row for a draw date. When double play is shown in
     * settings but the date lacks it, only the sentinel 1 (no manual date) keeps the row usable.
     * Any real date sets the row to 40% alpha, blocks clicks and clears doublePlaySelected.
     * Enabling never clears the choice; it restores it only if the switch is still checked.
     */
    private void updateDoublePlayOption(long selectedDate) {

        // restrict the double play option for draw dates without Double Play; 1 means no manual date
        if (AppPrefs.isShowDoublePlay(LotteryApplication.getAppContext()) &&
                !DrawSettings.hasDoublePlay(selectedDate)) {
            if (selectedDate == 1L) {
                // enable
                AppLog.debug("enabling double play option");
                // enable double play option if already selected. Otherwise, user will need to select it
                if (doublePlaySwitch.isChecked()) {
                    doublePlaySelected = true;
                }
                doublePlayLayout.setAlpha(1);
                doublePlaySwitch.setClickable(true);
            } else {
                // disable
                AppLog.debug("disabling double play option");
                doublePlayLayout.setAlpha(0.4f);
                doublePlaySwitch.setClickable(false);
                doublePlaySelected = false;
            }
        } else {
            AppLog.debug("enabling double play option");
            // enable double play option if already selected. Otherwise, user will need to select it
            if (doublePlaySwitch.isChecked()) {
                doublePlaySelected = true;
            }
            doublePlayLayout.setAlpha(1);
            doublePlaySwitch.setClickable(true);
        }
    }

    /**
     * Fades the top bar in over one second. The ad callbacks call this after setting the button
     * label. A null bar only logs.
     */
    final void fadeInTopBar() {

        if (topBar != null) {
            AppLog.debug("fading in top bar");
            topBar.animate().alpha(1).setDuration(1000);
        } else {
            AppLog.debug("not fading in top bar");
        }
    }

    final void fadeOutTopBar() {

        if (topBar != null) {
            AppLog.debug("fading out top bar");
            topBar.animate().alpha(0).setDuration(1000);
        } else {
            AppLog.debug("not fading out top bar");
        }
    }

    /**
     * Only the camera is required. The catch returns an empty list, which hasAllPermissions treats
     * as all granted.
     */
    private String[] getRequiredPermissions() {
        try {
            return new String[]{Manifest.permission.CAMERA};
        } catch (Exception e) {
            return new String[]{};
        }
    }

    /**
     * Requests the permissions necessary for the app.
     */
    private void requestCameraPermissions() {

        // Collects only the missing permissions, so the system prompt never asks again for one
        // already granted. The answer arrives in onRequestPermissionsResult.
        String[] permissions = getRequiredPermissions();
        List<String> requiredPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(this, permission)) {
                requiredPermissions.add(permission);
            }
        }

        if (!requiredPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this, requiredPermissions.toArray(new String[0]), 1);
        }
    }

    /**
     * Besides a real grant, a permission name containing the substring tested below is also
     * reported as granted.
     */
    private static boolean isPermissionGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission granted: " + permission);
            return true;
        } else if (permission.contains("finsky")) {
            Log.i(TAG, "Permission granted: " + permission);
            return true;
        }
        Log.i(TAG, "Permission NOT granted: " + permission);
        return false;
    }

    /**
     * Binds the date row. It starts at dates[dateIndex], opens the picker when the label is
     * tapped, and steps with the arrows inside the list bounds. For example, with three dates and
     * dateIndex 2, next changes nothing but still reruns updateDoublePlayOption, while previous
     * moves to index 1. dates must not be empty.
     */
    private void setupDateButtons() {

        // initialise date buttons
        selectedDate = (long) dates.get(dateIndex);

        nextDateButton = dialogView.findViewById(R.id.nextDateButton);
        previousDateButton = dialogView.findViewById(R.id.prevDateButton);
        dateText = dialogView.findViewById(R.id.drawDateText);
        String formattedDateString = dateFormat.format(selectedDate);

        dateText.setText(formattedDateString);

        // open date picker dialog
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show();
            }
        });

        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateIndex > 0) {
                    dateIndex--;
                    selectedDate = (long) dates.get(dateIndex);
                    String formattedDateString = dateFormat.format(selectedDate);

                    dateText.setText(formattedDateString);
                }

                updateDoublePlayOption(selectedDate);
            }
        });

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dateIndex < dates.size() - 1) {
                    dateIndex++;
                    selectedDate = (long) dates.get(dateIndex);
                    String formattedDateString = dateFormat.format(selectedDate);

                    dateText.setText(formattedDateString);
                }

                updateDoublePlayOption(selectedDate);
            }
        });
    }

    private void setupDrawsButtons() {

        increaseDrawsButton = dialogView.findViewById(R.id.numDrawsIncreaseButton);
        decreaseDrawsButton = dialogView.findViewById(R.id.numDrawsDecreaseButton);
        drawsText = dialogView.findViewById(R.id.numDrawsText);

        // Two-digit display: 3 shows as "03", 12 as "12".
        if (numDraws < 10) {
            drawsText.setText("0" + numDraws);
        } else {
            drawsText.setText(numDraws + "");
        }

        increaseDrawsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A free user at the draw limit with no reward balance gets the reward prompt if
                // an ad is loaded, unwatched and no dialog is up; otherwise the upgrade prompt
                // appears. numDraws stays unchanged either way. Example: limit 1, numDraws 1 and
                // rewardScans 0 block the step.
                if (!AppPrefs.isProVersion(LotteryApplication.getAppContext())) {
                    if (numDraws >= DrawSettings.getScannerDraws() &&
                            rewardScans <= 0) {

                        if (rewardedAd != null &&
                                !rewardAdDismissed &&
                                rewardAdLoaded &&
                                !dialogVisible) {
                            showRewardDialog();
                        } else if (!dialogVisible) {
                            showUpgradeDialog(getString(R.string.reward_string));
                        }
                    } else {
                        numDraws++;
                    }
                } else { // Pro
                    // Pro users get the raised limits first and can then step up to that cap.
                    DrawSettings.setMaxLimits();
                    if (numDraws < DrawSettings.getScannerDraws()) numDraws++;
                }

                if (numDraws < 10) {
                    drawsText.setText("0" + numDraws);
                } else {
                    drawsText.setText(numDraws + "");
                }
            }
        });

        decreaseDrawsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Keeps the floor at one draw; a tap at 1 changes nothing.
                if (numDraws > 1) {
                    numDraws--;

                    if (numDraws < 10) {
                        drawsText.setText("0" + numDraws);
                    } else {
                        drawsText.setText(numDraws + "");
                    }
                }
            }
        });
    }

    /**
     * Sets numLines to buttonNumber+1 and checks only that button, clearing the other nine, so
     * exactly one count is shown. Example: buttonNumber 4 gives numLines 5.
     */
    private void updateLineSelection(int buttonNumber) {

        numLines = buttonNumber+1;

        for (int i = 0; i < lineButtons.length; i++) {

            if (buttonNumber != i) {
                lineButtons[i].setChecked(false);
                AppLog.debug("setting " + i + " to false");
            } else {
                lineButtons[i].setChecked(true);
                AppLog.debug("setting " + i + " to true");
            }
        }
    }

    /**
     * buttonNumber is 0-based and is compared with the free line limit, so with a limit of 2 only
     * indices 0 and 1 (1 or 2 lines) are accepted. A blocked choice leaves numLines unchanged and
     * unchecks every button from the limit up. showUpgradeDialog is false when a stored choice is
     * being restored, so no dialog pops up when the selector reopens.
     */
    private void onLineSelected(int buttonNumber, boolean showUpgradeDialog) {

        if (!AppPrefs.isProVersion(LotteryApplication.getAppContext())) { // Free

            if (buttonNumber >= DrawSettings.getScannerLines() &&
                    rewardScans <= 0) {

                if (rewardedAd != null &&
                        !rewardAdDismissed &&
                        rewardAdLoaded &&
                        !dialogVisible &&
                        showUpgradeDialog) {
                    showRewardDialog();
                } else if (!dialogVisible && showUpgradeDialog) {
                    showUpgradeDialog(getString(R.string.reward_string2));
                }

                // Clearing from the limit up covers the blocked button, so a rejected tap does not
                // stay checked.
                for (int i = DrawSettings.getScannerLines(); i < lineButtons.length; i++) {
                    lineButtons[i].setChecked(false);
                    AppLog.debug("setting " + i + " to false");
                }
            } else {
                updateLineSelection(buttonNumber);
            }
        } else { // pro
            updateLineSelection(buttonNumber);
        }
    }

    /**
     * The buttons are looked up in the shared dialogView, and every opening of the dialog sets new
     * listeners over the earlier ones.
     */
    private void setupLineButtons() {

        lineButtons[0] = dialogView.findViewById(R.id.l1);
        lineButtons[1] = dialogView.findViewById(R.id.l2);
        lineButtons[2] = dialogView.findViewById(R.id.l3);
        lineButtons[3] = dialogView.findViewById(R.id.l4);
        lineButtons[4] = dialogView.findViewById(R.id.l5);
        lineButtons[5] = dialogView.findViewById(R.id.l6);
        lineButtons[6] = dialogView.findViewById(R.id.l7);
        lineButtons[7] = dialogView.findViewById(R.id.l8);
        lineButtons[8] = dialogView.findViewById(R.id.l9);
        lineButtons[9] = dialogView.findViewById(R.id.l10);

        // Restores the stored count without any prompt. A numLines of 0 means nothing is stored
        // yet.
        if (numLines != 0) onLineSelected(numLines-1, false);

        lineButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLineSelected(0, true);
                AppLog.debug("Setting on click listener for l1 button");
            }
        });

        lineButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLineSelected(1, true);
                AppLog.debug("Setting on click listener for l2 button");
            }
        });

        lineButtons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLineSelected(2, true);
            }
        });

        lineButtons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLineSelected(3, true);
            }
        });

        lineButtons[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLineSelected(4, true);
            }
        });

        lineButtons[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLineSelected(5, true);
            }
        });

        lineButtons[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLineSelected(6, true);
            }
        });

        lineButtons[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLineSelected(7, true);
            }
        });

        lineButtons[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLineSelected(8, true);
            }
        });

        lineButtons[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLineSelected(9, true);
            }
        });
    }

    /**
     * Sizes the result text so that the camera preview above it gets a height of 1.33 times the
     * screen width. Example: 1080x2340 px at density 3 leaves 2340-1436.4=903.6 px, or 301.2 dp.
     * Since 301.2-100 is at least 35, 300 px are kept for the buttons and the text gets
     * ceil(603.6)=604 px. A smaller leftover goes entirely to the text.
     */
    private void adjustPreviewHeight() {

        // PREVIEW LAYOUT HEIGHT ADJUSTMENT
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;

        TextView textView = findViewById(R.id.scan_results_text);
        ViewGroup.LayoutParams params = textView.getLayoutParams();

        AppLog.debug("STH density:" + density);
        AppLog.debug("STH display dpHeight:" + dpHeight);
        AppLog.debug("STH height:" + params.height);
        int cameraPreviewHeight = Math.round(params.height / density);

        double displayHeightInPixels = outMetrics.heightPixels;
        double cameraPreviewWidthInPixels = outMetrics.widthPixels;
        double cameraPreviewHeightInPixels = cameraPreviewWidthInPixels * 1.33;
        AppLog.debug("STH camera height:" + cameraPreviewHeightInPixels);

        double optimumTextContainerHeight = displayHeightInPixels - cameraPreviewHeightInPixels;
        AppLog.debug("optimum text height px:" + optimumTextContainerHeight);

        double optimumTextContainerHeightDp = optimumTextContainerHeight / density;
        AppLog.debug("optimum text height dp:" + optimumTextContainerHeightDp);

        double optimumButtonContainerHeight = optimumTextContainerHeightDp - 100;

        AppLog.debug("Available height for buttons dp" + optimumButtonContainerHeight);

        if (optimumButtonContainerHeight >= 35) {
            // leave 100dp for the buttons
            optimumTextContainerHeight -= density * 100;
        }

        params.height = (int) Math.ceil(optimumTextContainerHeight);
        AppLog.debug("Setting text height to: " + optimumTextContainerHeight);
        textView.setLayoutParams(params);
    }

    /**
     * Builds and shows the non-cancelable settings dialog over the shared dialogView and wires
     * every control. It then sets scanEnabled to 1 and marks the dialog visible. Close finishes
     * the activity if nothing was ever confirmed, while select saves the choices for the current
     * game and marks them confirmed.
     */
    private void showNumLinesDialog() {

        String dialog_discard_title = getString(R.string.helper_discard_title);
        String dialog_discard_message = getString(R.string.helper_discard_message);
        String dialog_discard_positive = getString(R.string.helper_discard_positive);
        String dialog_discard_negative = getString(R.string.helper_discard_negative);
        String scanner_number_of_lines = getString(R.string.scanner_number_of_lines);
        String scanner_draws_to_scan = getString(R.string.scanner_draws_to_scan);
        String scanner_include_multiplier = getString(R.string.scanner_include_multiplier);
        String scanner_enable_edit_date = getString(R.string.scanner_enable_edit_date);
        String scanner_select_play_date = getString(R.string.scanner_select_play_date);
        String select_date_message = getString(R.string.select_date_message);

        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctw);

        alertDialog.setNeutralButton(R.string.scan_close_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Before any confirmation there are no settings to scan with, so closing
                        // leaves the scanner.
                        if (!numLinesConfirmed) {
                            finish();
                        } else {
                            TicketScanner.scanEnabled = 0;
                        }
                        numLinesDialog.dismiss();
                        numLinesAlertVisible = false;
                        AppLog.debug("numLinesAlertVisible:" + numLinesAlertVisible);
                    }
                });

        // positive button saves the scan settings
        alertDialog.setPositiveButton(R.string.scan_select_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {

                        // Game 0 uses the _pb keys and also stores double play, while any other
                        // game uses the _mm keys. commit writes synchronously, so the values are
                        // saved before the dialog closes. With a null editor nothing is saved.
                        TicketScanner.scanEnabled = 0;
                        if (gameType == 0 && prefsEditor != null) {
                            // save the selection
                            AppLog.debug ("setting num draws to " + numDraws);
                            AppLog.debug ("setting num lines to " + numLines);
                            prefsEditor.putInt("scanner_num_lines_pb", numLines);
                            prefsEditor.putInt("scanner_num_draws_pb", numDraws);
                            prefsEditor.putBoolean("scanner_has_multiplier_pb", hasMultiplier);
                            AppLog.debug("setting double play to " + doublePlaySelected);
                            prefsEditor.putBoolean("scanner_double_play_selected", doublePlaySelected);
                            prefsEditor.putBoolean("scanner_manual_date_pb", manualDate);
                            prefsEditor.commit();
                        } else if (prefsEditor != null) {
                            // save the selection
                            prefsEditor.putInt("scanner_num_lines_mm", numLines);
                            prefsEditor.putInt("scanner_num_draws_mm", numDraws);
                            prefsEditor.putBoolean("scanner_has_multiplier_mm", hasMultiplier);
                            prefsEditor.putBoolean("scanner_manual_date_mm", manualDate);
                            prefsEditor.commit();
                        }

                        numLinesConfirmed = true;
                        numLinesDialog.dismiss();
                        numLinesAlertVisible = false;
                        AppLog.debug("numLinesAlertVisible:" + numLinesAlertVisible);
                    }
                });

        // dialog layout
        if (dialogView.getParent() != null){
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }

        // attach the dialog layout
        alertDialog.setView(dialogView);
        // Non-cancelable, so back or an outside tap cannot close the dialog; close or select must
        // be chosen.
        alertDialog.setCancelable(false);
        // dialogView was detached from its previous dialog just above, because Android rejects
        // adding a view that still has a parent.
        numLinesDialog = alertDialog.create();

        // setup buttons
        setupLineButtons();
        setupDrawsButtons();
        // This resets selectedDate to dates[dateIndex], so a picked date carries over to the next
        // opening only through the dateIndex that onDateSelected stored.
        setupDateButtons();

        // check if double play option is available
        View doublePlaySwitchLayout = dialogView.findViewById(R.id.double_play_toggle_layout);
        SwitchCompat doublePlaySwitch = dialogView.findViewById(R.id.double_play_switch);

        // Double play is offered only for game 0 when the setting allows it. Otherwise the choice
        // is forced off, so select saves false.
        if (gameType == 0 &&
                AppPrefs.isShowDoublePlay(LotteryApplication.getAppContext())) {
            // display control
            doublePlaySwitchLayout.setVisibility(View.VISIBLE);
            doublePlaySwitch.setChecked(doublePlaySelected);
            doublePlaySwitch.setOnCheckedChangeListener(this);

            if (doublePlaySelected) {
                doublePlaySwitch.setText(getString(R.string.yes_string));
            } else {
                doublePlaySwitch.setText(getString(R.string.option_no));
            }
        } else {
            doublePlaySelected = false;
            doublePlaySwitchLayout.setVisibility(View.GONE);
        }

        TextView multiplierMsg = dialogView.findViewById(R.id.multiplier_message);
        SwitchCompat multiplierSwitchCompat = dialogView.findViewById(R.id.multiplier_switch);
        final CheckBox multiplierCheckBox = dialogView.findViewById(R.id.multiplierCheckbox);

        // Only the switch form of the multiplier control is shown; the checkbox stays hidden,
        // though onCheckedChanged also handles its id.
        multiplierSwitchCompat.setVisibility(View.VISIBLE);
        multiplierCheckBox.setVisibility(View.GONE);

        multiplierSwitchCompat.setChecked(hasMultiplier);

        if (hasMultiplier) {
            multiplierSwitchCompat.setText(getString(R.string.yes_string));

        } else {
            multiplierSwitchCompat.setText(getString(R.string.option_no));
        }
        multiplierSwitchCompat.setSwitchPadding(10);
        multiplierSwitchCompat.setOnCheckedChangeListener(this);

        multiplierMsg.setText(gameLabel);

        CheckBox autoDate = dialogView.findViewById(R.id.autoDateCheckbox);
        autoDate.setChecked(manualDate);

        manualDateLayout = dialogView.findViewById(R.id.manualDateLayout);

        if (manualDate) {
            manualDateLayout.setVisibility(View.VISIBLE);
            manualDate = true;
        } else {
            manualDateLayout.setVisibility(View.GONE);
            manualDate = false;
        }

        autoDate.setOnCheckedChangeListener(this);

        // Refreshes the reward row from the rewardScans field before the dialog appears.
        updateScanCountText();

        numLinesDialog.show();
        // Set only after show. Select, and close after a confirmation, set it back to 0.
        TicketScanner.scanEnabled = 1;
        numLinesAlertVisible = true;
        AppLog.debug("numLinesAlertVisible:" + numLinesAlertVisible);
    }

    /**
     * Offers a rewarded ad. The positive button counts down for six seconds, and the ad opens on a
     * tap or when the timer ends while the dialog still shows. Example: with 5,950 ms left the
     * label reads the button text plus 6, and with 400 ms left plus 1. Declining dismisses the
     * dialog, so the finished timer opens nothing. rewardedAd must be set.
     */
    final void showRewardDialog() {
        AppLog.debug("showing reward dialog");
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.AlertDialogCustom));

        alertDialog.setView(layoutInflater.inflate(R.layout.reward_layout, null, false));
        alertDialog
                .setNeutralButton(getString(R.string.scan_decline_reward), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.scan_confirm_reward),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dismiss just before this means the timer's onFinish finds
                                // the dialog gone and does not open the ad a second time.
                                rewardedAd.show(LivePreviewActivity.this, LivePreviewActivity.this);
                            }
                        });

        final AlertDialog dialog = alertDialog.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                final Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ok.setTextColor(getApplication().getResources().getColor(R.color.tw__blue_default));
                final CharSequence okTxt = ok.getText();

                // count down on the positive button, then show the ad
                new CountDownTimer(6000, 100) {

                    public void onTick(long millisUntilFinished) {
                        ok.setText(String.format(Locale.getDefault(), "%s%d",
                                okTxt, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
                    }

                    public void onFinish() {
                        AppLog.debug("reward dialog finishing");

                        if (!LivePreviewActivity.this.isFinishing() && dialog.isShowing()) {
                            dialog.dismiss();
                            rewardedAd.show(LivePreviewActivity.this, LivePreviewActivity.this);
                        }

                        dialogVisible = false;
                    }
                }.start();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogVisible = false;
            }
        });

        // Set before show, so taps that arrive meanwhile already see a dialog as up.
        dialogVisible = true;
        dialog.show();
    }

    /**
     * Applies to free users only. A balance of 1 or more shows rewardScansLayout with text built
     * from that_gives_you, the count and free_scan or free_scans; for example, 5 gives the plural
     * form. A balance of 0 shows scanCountBox instead and leaves the text as it was.
     */
    private void updateScanCountText() {

        AppLog.debug("Setting num scans text - " + rewardScans);

        if (!AppPrefs.isProVersion(LotteryApplication.getAppContext())) {
            LinearLayout box = dialogView.findViewById(R.id.scanCountBox);
            TextView scanCountText = dialogView.findViewById(R.id.scan_count_text);

            if (rewardScans >= 1) {
                rewardScansLayout.setVisibility(View.VISIBLE);
                box.setVisibility(View.GONE);
            } else {
                box.setVisibility(View.VISIBLE);
                rewardScansLayout.setVisibility(View.GONE);
            }

            if (rewardScans == 1) {
                scanCountText.setText(getString(R.string.that_gives_you) + " 1 " + getString(R.string.free_scan));
            } else if (rewardScans > 1) {
                scanCountText.setText(getString(R.string.that_gives_you) + " " + rewardScans + " " + getString(R.string.free_scans));
            }
        }
    }

    /**
     * Upgrade prompt. When the stored freetrial flag is true, an extra line is appended below msg.
     * Cancel, upgrade and any dismiss all clear dialogVisible, and upgrade starts
     * UpgradeActivityV2 from BaseActivity's current activity.
     */
    private void showUpgradeDialog(String msg) {

        AppLog.debug("showing upgrade dialog");
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
        AlertDialog.Builder bld = new AlertDialog.Builder(ctw);
        SharedPreferences preferences = getSharedPreferences("pref", MODE_PRIVATE);
        String message;

        if (preferences.getBoolean("freetrial", false)) {
            message = msg + "\n\n" + getString(R.string.no_thanks_this_time);
        } else {
            message = msg;
        }

        bld.setTitle(getString(R.string.upgrade_to_pro))
                .setMessage(message)
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogVisible = false;
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.upgrade_to_pro_first_word), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialogVisible = false;

                        Intent upgradeIntent = new Intent(BaseActivity.getCurrent(), UpgradeActivityV2.class);
                        BaseActivity.getCurrent().startActivity(upgradeIntent);

                    }
                });

        upgradeDialog = bld.create();

        upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogVisible = false;
            }
        });

        dialogVisible = true;
        upgradeDialog.show();
    }

    /**
     * Starts the preview with the existing source. On IOException the source is released and set
     * to null, so later resumes skip this until startCameraSource builds a new one.
     */
    private void resumeCameraPreview() {

        if (cameraSource != null) {
            try {

                if (cameraPreview == null) {
                    Log.d(TAG, "resume: Preview is null");
                }

                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null");
                }

                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * Credits rewardAmount scans both in storage and in the rewardScans field, so the line and
     * draw limits lift at once without a reload. Example: a balance of 0 becomes 5.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Handle the reward.
        Log.i(TAG, "onUserEarnedReward");
        AppPrefs.addRewardScans(LotteryApplication.getAppContext(), rewardAmount);
        rewardScans = rewardScans + rewardAmount;
    }

    /**
     * Picker callback. It updates the timeline and selectedDate, rechecks double play and shows
     * the date. dateIndex is taken from the timeline so that the arrows continue from the picked
     * day.
     */
    @Override
    public void onDateSelected(long milliseconds) {
        AppLog.debug("date selected:" + milliseconds);
        datePicker.dismiss();
        dateText = dialogView.findViewById(R.id.drawDateText);
        currentGameData.selectDate(milliseconds);
        selectedDate = milliseconds;
        updateDoublePlayOption(selectedDate);

        String formattedDateString = dateFormat.format(selectedDate);
        dateText.setText(formattedDateString);

        dateIndex = currentGameData.getCurrentIndex();

        currentGameData.isFirstDate();
        currentGameData.isLastDate();
    }

    /**
     * Starts an asynchronous load. ScannerAdLoadCallback later stores the ad and sets the text and
     * click handler of the watch_now_button inside the shared dialogView.
     */
    public void loadRewardedAd() {
        TextView txt = dialogView.findViewById(R.id.help_text);
        AppCompatButton btn = dialogView.findViewById(R.id.watch_now_button);
        RewardedAd.load(this,
                "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(),
                new ScannerAdLoadCallback(this, btn));
    }

    /**
     * When the help fragment is on the back stack, back only pops it, re-enables the help button
     * and sets scanEnabled to 0. With an empty stack it sets scanEnabled to 1 and leaves normally.
     */
    @Override
    public void onBackPressed() {
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();

        if (fragmentCount == 0) {
            TicketScanner.scanEnabled = 1;
            AppLog.debug("back pressed");
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();        //pop last fragment
            helpButton.setEnabled(true);
            TicketScanner.scanEnabled = 0;
        }
    }

    /**
     * A single handler serves the multiplier switch, the multiplier checkbox, the double play
     * switch and the date checkbox, dispatched by view id. Each branch updates its static flag and
     * relabels the control yes or no.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.d(TAG, "Set facing");

        switch (buttonView.getId()) {
            case R.id.multiplier_switch:
                Log.i("multiplierSwitch", isChecked + "");

                if (isChecked) {
                    hasMultiplier = true;
                    buttonView.setText(getString(R.string.yes_string));
                } else {
                    hasMultiplier = false;
                    buttonView.setText(getString(R.string.option_no));
                }
                break;
            case R.id.double_play_switch:
                Log.i("doublePlaySwitch", isChecked + "");

                if (isChecked) {
                    doublePlaySelected = true;
                    buttonView.setText(getString(R.string.yes_string));
                } else {
                    doublePlaySelected = false;
                    buttonView.setText(getString(R.string.option_no));
                }
                break;
            case R.id.multiplierCheckbox:
                Log.i("multiplierSwitch", isChecked + "");

                if (isChecked) {
                    hasMultiplier = true;
                    buttonView.setText(getString(R.string.yes_string));
                } else {
                    hasMultiplier = false;

                    buttonView.setText(getString(R.string.option_no));
                }
                break;
            case R.id.autoDateCheckbox:
                Log.i("autoDateCheckbox", isChecked + "");

                // Checking applies double play rules to the current selectedDate; unchecking
                // passes the sentinel 1 for no manual date.
                if (isChecked) {
                    // dropdowns visible
                    manualDateLayout.setVisibility(View.VISIBLE);

                    manualDate = true;
                    updateDoublePlayOption(selectedDate);
                } else {
                    // use latest dates
                    // dropdowns hidden
                    manualDateLayout.setVisibility(View.GONE);

                    manualDate = false;
                    updateDoublePlayOption(1);
                }
                break;
        }
    }

    /**
     * Setup order matters. dialogView is inflated before anything reads the top bar or reward
     * views, and the game is restored before the timeline is chosen. Stored choices are loaded
     * before showNumLinesDialog displays them, and the camera is started or permission requested
     * afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_vision_live_preview);
        LotteryApplication.setupActivity(this);

        layoutInflater = getLayoutInflater();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        dialogView = layoutInflater.inflate(R.layout.helper_dialog_v2, null, false);
        topBar = dialogView.findViewById(R.id.top_bar);

        rewardScansLayout = dialogView.findViewById(R.id.rewardScansLayout);
        doublePlayLayout = dialogView.findViewById(R.id.double_play_toggle_layout);
        doublePlaySwitch = dialogView.findViewById(R.id.double_play_switch);

        rewardScans = AppPrefs.getRewardScans(LotteryApplication.getAppContext());
        AppLog.debug("reward scans number: " + rewardScans);

        // Free users with no balance load an ad and keep the top bar invisible until a load
        // callback fades it in. Pro users lose the bar entirely. Free users with a balance keep it
        // as laid out.
        if (!AppPrefs.isProVersion(LotteryApplication.getAppContext()) &&
                rewardScans == 0) {

            loadRewardedAd();

            topBar.setAlpha(0);
        } else if (AppPrefs.isProVersion(LotteryApplication.getAppContext())){
            topBar.setVisibility(View.GONE);
        }

        helpButton = findViewById(R.id.help_button);
        reportButton = findViewById(R.id.report_button);

        Window window = getWindow();
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));

        rewardListener = this;
        powerPlayData = new UltraTimelineTicket();
        megaplierData = new MegaTimelineTicket();

        // After a recreate, the saved game replaces whatever BaseActivity holds.
        if (savedInstanceState != null) {
            BaseActivity.setSelectedIndex(savedInstanceState.getInt("CURRENT_GAME"));
        }

        gameType = BaseActivity.getSelectedIndex();

        // Game 1 uses megaplierData; any other value falls back to powerPlayData.
        if (gameType == 1) {
            currentGameData = megaplierData;
            gameLabel = "MEGAPLIER?";
        } else {
            currentGameData = powerPlayData;
            gameLabel = "POWERPLAY?";
        }

        datePicker = new DayPickerDialog(this, currentGameData, rewardListener, true);

        dates = currentGameData.getDates();

        // draw the status bar background in the app colour
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.amazingrush));

        adjustPreviewHeight();

        // Preferences are reached through BaseActivity's current activity. If there is none,
        // defaults apply and prefsEditor stays null, so select saves nothing.
        if (BaseActivity.getCurrent() != null) {
            prefs = BaseActivity.getCurrent().getSharedPreferences("pref", MODE_PRIVATE);
            prefsEditor = prefs.edit();

            // Double play is read only for game 0, and only there is doublePlayStored set.
            if (gameType == 0) {
                numLines = prefs.getInt("scanner_num_lines_pb", 2);
                numDraws = prefs.getInt("scanner_num_draws_pb", 1);
                hasMultiplier = prefs.getBoolean("scanner_has_multiplier_pb", false);
                manualDate  = prefs.getBoolean("scanner_manual_date_pb", false);
                doublePlaySelected = doublePlayStored = prefs.getBoolean("scanner_double_play_selected", false);
                AppLog.debug("getting num lines: " + numLines);
                AppLog.debug("getting num draws: " + numDraws);
            } else {
                numLines = prefs.getInt("scanner_num_lines_mm", 2);
                numDraws = prefs.getInt("scanner_num_draws_mm", 1);
                hasMultiplier = prefs.getBoolean("scanner_has_multiplier_mm", false);
                manualDate = prefs.getBoolean("scanner_manual_date_mm", false);
            }

        } else {
            AppLog.debug("getActivity was null");
            // fall back to defaults
            numLines = 2;
            numDraws = 1;
            hasMultiplier = false;
            doublePlayStored = false;
            manualDate = false;
        }

        // reset any settings which were previously to pro
        if (!AppPrefs.isProVersion(LotteryApplication.getAppContext()) &&
                rewardScans == 0) {
            // Only draws are clamped here, to 1. For example, stored 5 with a cap of 1 becomes 1.
            if (numDraws > DrawSettings.getScannerDraws()) numDraws = 1;
        }

        numLinesConfirmed = false;
        showNumLinesDialog();

        // Only logs a message after three seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLog.debug("opening feedback screen - did not scan!");
            }
        }, 3000);

        cameraPreview = (CameraSourcePreview) findViewById(R.id.firePreview);

        if (cameraPreview == null) {
            Log.d(TAG, "Preview is null");
        }

        graphicOverlay = (GraphicOverlay) findViewById(R.id.fireFaceOverlay);

        if (graphicOverlay == null) {
            Log.d(TAG, "graphicOverlay is null");
        }

        // Without the camera grant, the source is created later in onRequestPermissionsResult.
        if (hasAllPermissions()) {
            startCameraSource(selectedModel);
        } else {
            requestCameraPermissions();
        }

        ImageButton flashButton = (ImageButton) findViewById(R.id.flash_button);
        ImageButton numLinesButton = (ImageButton) findViewById(R.id.num_lines_button);

        // Without flash hardware, the flash button is hidden and the lines button is pinned to the
        // layout's start edge to take its place.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashButton.setVisibility(View.GONE);

            ConstraintSet constraintSet = new ConstraintSet();

            ConstraintLayout constraintLayout = findViewById(R.id.preview_layout);
            constraintSet.clone(constraintLayout);

            constraintSet.connect(R.id.num_lines_button, ConstraintSet.START, R.id.preview_layout, ConstraintSet.START, 0);

            constraintSet.applyTo(constraintLayout);
        }

        // Toggles the torch on the shared camera source, which must already exist.
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("flash:" + cameraSource.isFlashOn());

                if (!cameraSource.isFlashOn()) {
                    AppLog.debug("flash was off");
                    cameraSource.turnOnFlash();
                } else {
                    AppLog.debug("flash was on");
                    cameraSource.turnOffFlash();
                }
            }
        });

        numLinesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("numLinesAlertVisible:" + numLinesAlertVisible);

                if (!numLinesAlertVisible) {
                    showNumLinesDialog();
                }
            }
        });

        // Opening help disables the button and sets scanEnabled to 1; onBackPressed undoes both.
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // open the fragment
                helpButton.setEnabled(false);
                TicketScanner.scanEnabled = 1;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.replace(R.id.preview_layout, new HelpFragment(), "Scanner Help");
                ft.addToBackStack("Scanner Help");
                ft.commit();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the report screen
                Intent intent = new Intent(LivePreviewActivity.this, ReportTicketActivity.class);
                startActivity(intent);
            }
        });

        // Each creation starts with the flash off.
        if (cameraSource != null) {
            AppLog.debug("turning off flash");
            cameraSource.turnOffFlash();
        }
    }

    /**
     * Dismissing the dialogs here keeps them from outliving the activity's window. The camera
     * source is released last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        numLinesDialog.dismiss();

        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }

        numLinesAlertVisible = false;

        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    /**
     * A model change stops the preview, attaches the new processor and restarts the preview.
     * Without the camera grant it asks for the grant instead.
     */
    @Override
    public synchronized void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        selectedModel = parent.getItemAtPosition(pos).toString();
        Log.d(TAG, "Selected model: " + selectedModel);
        cameraPreview.stop();

        if (hasAllPermissions()) {
            startCameraSource(selectedModel);
            resumeCameraPreview();
        } else {
            requestCameraPermissions();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }

        // Clearing the flag lets onResume show the dialog again if the settings were never
        // confirmed. Confirmed settings stay, so scanning resumes with them, as on close.
        if (numLinesConfirmed && numLinesAlertVisible) {
            TicketScanner.scanEnabled = 0;
        }
        numLinesDialog.dismiss();
        numLinesAlertVisible = false;
        // The preview stops on every pause, and onResume restarts it through resumeCameraPreview.
        cameraPreview.stop();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "Permission granted!");
        // Reruns the full permission check on any result. A grant starts the camera and reopens
        // settings; a refusal shows a toast and closes the scanner.
        if (hasAllPermissions()) {
            AppLog.debug("all permissions granted - creating camera source");
            startCameraSource(selectedModel);
            showNumLinesDialog();
        } else {
            Toast toast = Toast.makeText(this, "Camera Permission must be allowed to use the Scanner!", Toast.LENGTH_LONG);
            toast.show();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");

        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }

        // Reopens settings only when none were confirmed and none are showing.
        resumeCameraPreview();

        if (!numLinesConfirmed && !numLinesAlertVisible)
            showNumLinesDialog();

        // hide reward scan info for pro users
        if (rewardScansLayout != null &&
                AppPrefs.isProVersion(LotteryApplication.getAppContext())) {
            AppLog.debug ("hiding top bar content");
            rewardScansLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the game back under this key after a recreate.
        outState.putInt("CURRENT_GAME", gameType);
    }

    @Override
    public void onStart() {
        super.onStart();
        scanStartTime = 0;
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * Shows the given status text in the scan result area.
     */
    @Override
    public void displayMessage(String msg) {
        TextView scanStatus = findViewById(R.id.scan_results_text);
        scanStatus.setText(msg);
    }

    /**
     * Charges a reward scan if the chosen lines or draws needed one, then sets scanEnabled to 1,
     * finishes and starts ScanResultActivity. finish only schedules the close, so the remaining
     * steps still run. The numbers are handed over through the static resultList.
     */
    @Override
    public void checkTicket(long selectedDate, ArrayList ticketNumbers) {
        resetRewardScans();
        TicketScanner.scanEnabled = 1;
        finish();
        Intent intent = new Intent(LotteryApplication.getAppContext(), ScanResultActivity.class);
        LivePreviewActivity.selectedDate = selectedDate;
        updateDoublePlayOption(selectedDate);

        ScanResultActivity.resultList = ticketNumbers; // Static available param
        AppLog.debug("Starting scan result activity");
        startActivity(intent);
    }
}
