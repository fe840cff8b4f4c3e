/*
 * Intro screen where the user chooses which games send draw notifications and whether double play
 * is shown. Each checkbox change is written straight to AppPrefs by setNotificationOptions, and
 * the two double play boxes keep each other consistent. Both the Done button and Back go through
 * requestNotificationPermission. On Android 13 or later, with notifications disabled, it asks for
 * the notification permission first, and every path ends in goToMain, which updates subscriptions,
 * finishes this screen and opens the main activity.
 */
package ie.welsavik.powerball.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.NotificationManagerCompat;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.fcm.MyFirebaseInstanceIdService;
import ie.welsavik.powerball.settings.LotteryApplication;

import logging.AppLog;

import app.notification.DrawSchedule;
import app.lottery2.Game;

import app.prefs.AppPrefs;

public class IntroOptionsActivity extends BaseActivity {

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * AndroidX requires. The answer is ignored: granted or denied, the user goes on to the main
     * screen.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {

                @Override
                public void onActivityResult(Boolean result) {
                    if (result) {
                        goToMain();
                    } else {
                        goToMain();
                    }
                }
            });

    /**
     * Kept as fields so a change to one double play box can set the other box's checked state.
     */
    CheckBox showDoublePlayBox;
    CheckBox doublePlayNotifyBox;

    private void requestNotificationPermission() {
        MyFirebaseInstanceIdService.updateSubscriptions("intro1");

        // only ask for permission if the notifications are not turned on

        boolean requestPermission = false;
        AppLog.info("can check for notifications");
        if (!NotificationManagerCompat.from(LotteryApplication.getAppContext()).areNotificationsEnabled()) {
            AppLog.info("notifications not on");
            requestPermission = true;
        }

        // TIRAMISU is API 33, the first level with a runtime POST_NOTIFICATIONS permission; on
        // older devices, or when notifications are already enabled, no prompt is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && requestPermission) {
            AppLog.info("requesting permission");
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            goToMain();
        }
    }

    /**
     * Finishes this activity before starting the main one, so Back from the main screen does not
     * come back to the intro.
     */
    private void goToMain() {
        MyFirebaseInstanceIdService.updateSubscriptions("intro2");
        finish();
        Intent intent = new Intent(this, MainFragmentActivity.class);
        startActivity(intent);
    }

    /**
     * Load, change and save, so the rest of the stored schedule for that game is kept and only the
     * on/off flag changes.
     */
    private void setSubscription(Game game, boolean enabled) {
        DrawSchedule schedule = AppPrefs.loadNotificationSchedule(this, game);
        schedule.setNotificationOn(enabled);
        AppPrefs.saveNotificationSchedule(this, schedule);
    }

    /**
     * Back does not simply close the screen; it takes the same path as the Done button.
     */
    @Override
    public void onBackPressed() {
        requestNotificationPermission();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_intro_options);

        LotteryApplication.setupActivity(this);

        LayoutInflater inflaterFactory = LayoutInflater.from(LotteryApplication.getAppContext());

        View view = inflaterFactory.inflate(R.layout.activity_intro_options, null);

        Typeface myTypeFace = Typeface.createFromAsset(getAssets(), "PoppinsMedium.otf");

        TextView title = (TextView) findViewById(R.id.headerText);
        title.setTypeface(myTypeFace);

        showDoublePlayBox = (CheckBox) findViewById(R.id.showDoublePlayBox);
        doublePlayNotifyBox = (CheckBox) findViewById(R.id.doublePlayToggleBox);

        AppCompatButton doneButton = (AppCompatButton) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNotificationPermission();
            }
        });

        // Double play notifications are switched off each time this screen is created, whatever
        // was stored before.
        setSubscription(Game.DOUBLEPLAY, false);
    }

    /**
     * Click handler for the option checkboxes: the view must be a CheckBox, since it is cast
     * unchecked, and its id selects which setting changes.
     */
    public void setNotificationOptions(View view) {
        CheckBox checkBox = (CheckBox) view;
        int id = view.getId();
        if (id == R.id.powerballCheckBox) {
            AppLog.info("setting powerball to " + checkBox.isChecked());
            setSubscription(Game.POWERBALL, checkBox.isChecked());
            // For each game the schedule's notification flag and the separate jackpot preference
            // are set to the same checked value.
            AppPrefs.setPowerballJackpotOn(this, checkBox.isChecked());
        } else if (id == R.id.megaCheckBox) {
            AppLog.info("setting mega to " + checkBox.isChecked());
            setSubscription(Game.MEGAMILLIONS, checkBox.isChecked());
            AppPrefs.setMegaJackpotOn(this, checkBox.isChecked());
        } else if (id == R.id.doublePlayToggleBox) {
            AppLog.info("setting double play notifications to " + checkBox.isChecked());
            // Turning double play notifications on also turns showing double play on, updating
            // both the box and the stored setting.
            if (checkBox.isChecked()) {
                showDoublePlayBox.setChecked(true);
                AppPrefs.setShowDoublePlay(this, true);
                AppLog.info("turning on show double play setting");

            } else {
                // Turning them off also turns off showing double play, box and setting alike.
                showDoublePlayBox.setChecked(false);
                AppPrefs.setShowDoublePlay(this, false);
                AppLog.info("turning off show double play setting");
            }
            setSubscription(Game.DOUBLEPLAY, checkBox.isChecked());
            AppLog.info("setting double play notif to " + checkBox.isChecked());
        } else if (id == R.id.showDoublePlayBox) {
            AppLog.info("setting show double play to " + checkBox.isChecked());
            if (!checkBox.isChecked()) {
                // Turning off showing double play also unchecks the double play notification box
                // and turns its notifications off (setChecked does not run the box's onClick).
                doublePlayNotifyBox.setChecked(false);
                setSubscription(Game.DOUBLEPLAY, false);
                AppPrefs.setShowDoublePlay(this, false);

                AppLog.info("turning off show double play setting");
            } else {
                AppPrefs.setShowDoublePlay(this, true);
                AppLog.info("turning off show double play setting");
            }
        }
    }
}
