/*
 * Handles incoming FCM data messages and turns some of them into system notifications.
 * onMessageReceived drops a message that has no id or that repeats the last stored id, and
 * otherwise saves the new id in AppPrefs. It then drops the message if it targets another device
 * group or carries colour 1. Next it branches on the type field: results and jackpot messages are
 * further filtered by per-game settings in AppPrefs, and any other type becomes a general
 * notification. Each show method creates its channel, attaches the tap intent from
 * createPendingIntent and posts under a fixed id per game and type, so a newer message of the same
 * kind replaces the older one.
 */
package ie.welsavik.powerball.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.LoadingActivity;
import ie.welsavik.powerball.settings.LotteryApplication;

import java.util.Locale;

import app.prefs.AppPrefs;

import logging.AppLog;

import app.lottery2.Game;

/**
 * Receives FCM data messages and filters them by message id, device group, colour and per-game
 * settings. It posts one notification per game and message type. It is the app's one messaging
 * service, so a new token also arrives here and goes to MyFirebaseInstanceIdService.onNewToken.
 */
public class FCMListenerService extends MyFirebaseInstanceIdService {

    String placeholder = "";


    /**
     * Posts a Mega Millions results notification on the channel named by
     * notification_channel_megamillions_id, with the Mega icon. The caller passes id 101, so each
     * new one replaces the Mega Millions results notification already shown.
     */
    private void showMegaMillionsNotification(String message, String title, int unique_id, int notification_color) {
        AppLog.log( "showing mega results notification!");
        String CHANNEL_ID = getString(R.string.notification_channel_megamillions_id);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later this channel importance decides how the notification interrupts
        // the user. The builder's PRIORITY_HIGH only takes effect on earlier versions.
        int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;

        // The vibrate pattern {500, 500} waits 500 ms and then vibrates for 500 ms. Auto-cancel
        // removes the notification once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.notification_mega)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(notification_color)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        // The channel's id is also used as its visible name. Creating a channel that already
        // exists does not reset the importance the user has set for it.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
        mNotificationManager.createNotificationChannel(notificationChannel);

        PendingIntent l_pending_lottery_history = createPendingIntent();
        notificationBuilder.setContentIntent(l_pending_lottery_history);
        // notify with an id already on screen replaces that notification instead of adding a
        // second one.
        mNotificationManager.notify(unique_id, notificationBuilder.build());
    }

    /**
     * Follows the same steps as the Mega Millions method but uses the Powerball channel and icon.
     * onMessageReceived passes id 100 here.
     */
    private void showPowerballNotification(String message, String title, int unique_id, int notification_color) {

        AppLog.log( "showing pb results notification!");
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = getString(R.string.notification_channel_powerball_id);
        int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.notification_powerball)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(notification_color)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
        mNotificationManager.createNotificationChannel(notificationChannel);

        // Tapping opens LoadingActivity through the PendingIntent shared by every notification
        // this service posts.
        PendingIntent l_pending_lottery_history = createPendingIntent();
        notificationBuilder.setContentIntent(l_pending_lottery_history);
        mNotificationManager.notify(unique_id, notificationBuilder.build());
    }

    /**
     * Every notification uses request code 0 and the same Intent, so they share one PendingIntent,
     * which every tap can fire. FLAG_IMMUTABLE stops the receiver from altering the Intent.
     */
    private PendingIntent createPendingIntent() {
        Intent notificationIntent = new Intent(this, LoadingActivity.class);

        // open the app in a fresh task
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Follows the same steps as the other results methods, using the Double Play channel and icon.
     * The caller passes id 102.
     */
    private void showDoublePlayNotification(String message, String title, int unique_id, int notification_color) {
        AppLog.log( "showing doubleplay results notification!");
        String CHANNEL_ID = getString(R.string.notification_channel_doubleplay_id);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.notification_powerball_doubleplay)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(notification_color)
                .setVibrate(new long[]{500, 500})

                .setAutoCancel(true);

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
        mNotificationManager.createNotificationChannel(notificationChannel);

        PendingIntent l_pending_lottery_history = createPendingIntent();
        notificationBuilder.setContentIntent(l_pending_lottery_history);
        mNotificationManager.notify(unique_id, notificationBuilder.build());
    }


    /**
     * Unlike the game methods, this one uses the launcher icon and PRIORITY_DEFAULT. It is reached
     * for any type other than results or jackpot, always with id 300, so each general message
     * replaces the previous one.
     */
    private void showGeneralNotification(String message, String title, int unique_id, int notification_color) {

        AppLog.log( "showing general notification!");
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String CHANNEL_ID = getString(R.string.notification_channel_general_id);
        int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(notification_color)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
        mNotificationManager.createNotificationChannel(notificationChannel);

        PendingIntent l_pending_lottery_history = createPendingIntent();
        notificationBuilder.setContentIntent(l_pending_lottery_history);
        mNotificationManager.notify(unique_id, notificationBuilder.build());

    }

    /**
     * The icon is passed in so that one method serves both games' jackpot alerts.
     */
    private void showJackpotNotification(String message, String title, int unique_id, int notification_color, int icon) {

        AppLog.log( "showing jackpot notification!");
        String CHANNEL_ID = getString(R.string.notification_channel_jackpot_id);

        // Id 200, used for Powerball, switches to the Powerball jackpot channel. Any other id,
        // such as 201 for Mega Millions, stays on the general jackpot channel.
        if (unique_id == 200) {
            CHANNEL_ID = getString(R.string.notification_channel_jackpot_powerball_id);
        }

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(notification_color)
                .setVibrate(new long[]{500, 500})
                .setAutoCancel(true);

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
        mNotificationManager.createNotificationChannel(notificationChannel);

        PendingIntent l_pending_lottery_history = createPendingIntent();
        notificationBuilder.setContentIntent(l_pending_lottery_history);
        mNotificationManager.notify(unique_id, notificationBuilder.build());

    }

    // Override onMessageReceived() method to extract the
    // title and
    // body from the message passed in FCM
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Color.argb with alpha 0 packs the colour as 0x00RRGGBB. For example, blue is 23*65536 +
        // 12*256 + 234 = 1510634, which is the value logged below and the default notification
        // colour.
        int red = Color.argb(0, 244, 21, 21);
        int yellow =Color.argb(0, 228, 156, 1);
        int blue = Color.argb(0, 23, 12, 234);

        AppLog.log("red: " + red);
        AppLog.log("yellow: " + yellow);
        AppLog.log("blue: " + blue);

        AppLog.log("Received FCM message");

        // Only data payloads are handled. A message whose data map is empty ends here with nothing
        // shown.
        if(remoteMessage.getData().size() > 0){

            String receivedMessageID = remoteMessage.getData().get("messageId");
            // A missing id is mapped to "notset", so both a missing id and a payload that
            // literally sends "notset" are dropped by the next check.
            if (receivedMessageID == null) {
                receivedMessageID = "notset";
            }
            String lastMessageID = AppPrefs.getLastMessageId(LotteryApplication.getAppContext());

            if (receivedMessageID.equals("notset")) {
                // old way - no message ID field
                AppLog.log("No message ID, Not showing");
                return;
            }
            // Only the single last id is kept, so only an immediate repeat is dropped. After ids
            // A, B, A, the second A is shown again.
            if (receivedMessageID.equals(lastMessageID)) {
                // this means user already received this message - dont want to show it
                AppLog.log("Received message has ID: " + receivedMessageID + ". Not showing as is same as last message id: " + lastMessageID);
                return;
            }
            AppLog.log("Received message has ID: " + receivedMessageID + ". SHOWING as is different from last message id: " + lastMessageID);
            // The id is saved before the group and colour checks. A message later rejected for its
            // group or for colour 1 still becomes the last id, so an immediate repeat of it is
            // dropped above.
            AppPrefs.setLastMessageId(LotteryApplication.getAppContext(), receivedMessageID);


            // Device language (2-digit ISO 639-1 code)
            String language = Locale.getDefault().getLanguage();
            Log.d("FCMListenerService", "Message data payload: " + remoteMessage.getData());

            String message = remoteMessage.getData().get("message");
            String title = remoteMessage.getData().get("title");
            String game = remoteMessage.getData().get("game");
            String type = remoteMessage.getData().get("type") ;
            String draw = remoteMessage.getData().get("draw");
            String jackpot = remoteMessage.getData().get("jackpot");
            String colour = remoteMessage.getData().get("colour");

            String messageGroup = remoteMessage.getData().get("group");

            // These defaults apply when the payload has no colour or jackpot field: blue (1510634)
            // and 20000000. The jackpot default then feeds the threshold comparison below.
            int colourInt = blue;
            int jackpotInt = 20000000;


            String thisDeviceGroup = AppPrefs.getTopicGroup(LotteryApplication.getAppContext());
            // String.equals returns false for null, so a message with no group field is dropped
            // here.
            if (!thisDeviceGroup.equals(messageGroup)) {
                AppLog.log("Received message is for group: " + messageGroup + ", but we want only group: " + thisDeviceGroup + ". Not showing");
                return;
            } else {
                AppLog.log("Received message for group: " + messageGroup + " matches this device's group: " + thisDeviceGroup + ". Showing!");
            }



            // Both fields are parsed as decimal ints. A value that is not a plain integer, or is
            // outside int range, makes parseInt throw NumberFormatException, and the handler stops
            // after the id has already been saved.
            if (jackpot != null) {
                jackpotInt = Integer.parseInt(jackpot);
            }
            if (colour != null) {
                colourInt = Integer.parseInt(colour);
            }

            if (colourInt == 1) {
                // this is the colour sent to old gcm token - just ignore
                AppLog.log("Received message sent to old gcm token... ignore");
                //old gcm tokens are on colour '1'.
                return;
            }


            // The fallback text only reaches results and general notifications. Jackpot
            // notifications always take their text from the notification_jackpot_message resource.
            if (message == null) {
                message = "Touch to view the latest results!";
            }
            // The type and game are compared as exact, case-sensitive strings. A results message
            // for a game other than powerball, mega or doubleplay ends without a notification or a
            // log line.
            if (type.equals("results")) {

                // we received "results" data message
                // Depending upon the game (Powerball, Mega Millions etc) it will show a specific notification
                if (game.equals("powerball")) {
                    // A title from the payload is kept when present, and the game name is only a
                    // fallback.
                    if (title == null) {
                        title = "Powerball";
                    }
                    // On Spanish-language devices both the message and the title come from
                    // resources, replacing whatever the payload sent.
                    if (language.equals("es")) {
                        message = getString(R.string.notification_spanish_powerball_message);
                        title = getString(R.string.notification_spanish_title);
                    }
                    // The per-game schedule from AppPrefs decides whether to post. When it is off
                    // the message is only logged, with its id already stored.
                    if (AppPrefs.loadNotificationSchedule(this, Game.POWERBALL).isNotificationOn()) {
                        showPowerballNotification(message, title, 100, colourInt);
                    } else {
                        Log.i("FCMListenerService", "Powerball Notifications not on");
                    }
                } else if (game.equals("mega")) {
                    if (title == null) {
                        title = "Mega Millions";
                    }
                    if (language.equals("es")) {
                        message = getString(R.string.notification_spanish_megamillions_message);
                        title = getString(R.string.notification_spanish_title);
                    }
                    if (AppPrefs.loadNotificationSchedule(this, Game.MEGAMILLIONS).isNotificationOn()) {
                        showMegaMillionsNotification(message, title, 101, colourInt);
                    } else {
                        Log.i("FCMListenerService", "Mega Millions Notifications not on");
                    }
                } else if (game.equals("doubleplay")) {
                    if (title == null) {
                        title = "PB Double Play";
                    }
                    if (language.equals("es")) {
                        message = getString(R.string.notification_spanish_doubleplay_message);
                        title = getString(R.string.notification_spanish_title);
                    }
                    if (AppPrefs.loadNotificationSchedule(this, Game.DOUBLEPLAY).isNotificationOn()) {
                        showDoublePlayNotification(message, title, 102, colourInt);
                    } else {
                        Log.i("FCMListenerService", "Double Play Notifications not on");
                    }
                }
            } else if (type.equals("jackpot")) {

                // we received "jackpot" data message
                // Depending upon the game (Powerball, Mega Millions etc) it will show a specific notification
                if (game.equals("powerball")) {
                    // A notification is shown when the alert is on and the limit is at most the
                    // jackpot. With a limit of 100000000, jackpots of 100000000 or 150000000 show
                    // but 50000000 does not. With no jackpot field, the default 20000000 is
                    // compared instead.
                    int jackpotNotificationLimitValue = AppPrefs.getPowerballJackpotAmount(this);

                    String powerballJackpotMessage = getString(R.string.notification_jackpot_message);

                    /* The app will check next to see if it needs to show the notification for the
                    jackpot.  If the jackpot for the game (ex: Mega Millions) is less than what the
                    user has the limit set to then the app will not display any notification.
                     */
                    Log.i("FCMListenerService", "PB Jackpot setting: " + jackpotNotificationLimitValue + ", jackpot received: " + jackpotInt);
                    if (AppPrefs.isPowerballJackpotOn(this) && (jackpotNotificationLimitValue <= jackpotInt)) {
                        // The payload title is passed on unchanged, because this branch sets no
                        // fallback title.
                        showJackpotNotification(powerballJackpotMessage, title, 200, colourInt, R.drawable.notification_powerball);
                    } else if (jackpotNotificationLimitValue > jackpotInt) {
                        Log.i("FCMListenerService", "Powerball Jackpot Notifications not on showing as jackpot (" + jackpotInt + ") is below setting: " + jackpotNotificationLimitValue);
                    } else {
                        Log.i("FCMListenerService", "Powerball Jackpot Notifications not on");
                    }
                } else if (game.equals("mega")) {
                    // Mega Millions mirrors the Powerball branch with its own switch, limit and id
                    // 201. A jackpot message for any other game, including doubleplay, shows
                    // nothing.
                    String megajackpotMessage = getString(R.string.notification_jackpot_message);
                    int jackpotNotificationLimitValue = AppPrefs.getMegaJackpotAmount(this);
                    /* The app will check next to see if it needs to show the notification for the
                    jackpot.  If the jackpot for the game (ex: Mega Millions) is less than what the
                    user has the limit set to then the app will not display any notification.
                     */
                    Log.i("FCMListenerService", "MM Jackpot setting: " + jackpotNotificationLimitValue + ", jackpot received: " + jackpotInt);
                    if (AppPrefs.isMegaJackpotOn(this) && (jackpotNotificationLimitValue <= jackpotInt)) {
                        showJackpotNotification(megajackpotMessage, title, 201, colourInt, R.drawable.notification_mega);
                    } else if (jackpotNotificationLimitValue > jackpotInt) {
                        // As in the Powerball branch, this message is logged whenever the limit is
                        // above the jackpot, whether or not the Mega jackpot alert is on.
                        Log.i("FCMListenerService", "Mega Jackpot Notifications not on showing as jackpot (" + jackpotInt + ") is below setting: " + jackpotNotificationLimitValue);
                    } else {
                        Log.i("FCMListenerService", "Mega Millions Jackpot Notifications not on");
                    }
                }
            } else {

                // general notification (not results / jackpot)
                showGeneralNotification(message, title, 300, colourInt);
            }
        }


    }

}
