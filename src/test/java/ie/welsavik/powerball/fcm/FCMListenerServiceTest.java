/*
 * Feeds Firebase data messages straight into FCMListenerService.onMessageReceived and checks what
 * reaches Robolectric's notification manager. setUp assigns this device a topic group and keeps
 * it, so each message can be aimed at this group or at the other one. The tests pin down the
 * filters: results for a game whose notifications are off, a repeated message id, another group, a
 * colour value and a jackpot below the stored amount are all dropped. Results, jackpot and news
 * messages that pass post under ids 100, 200 and 300.
 */
package ie.welsavik.powerball.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.lottery2.Game;
import app.notification.DrawSchedule;
import app.prefs.AppPrefs;
import com.google.firebase.messaging.RemoteMessage;
import ie.welsavik.powerball.activities.LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FCMListenerServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private FCMListenerService service;
    private ShadowNotificationManager notifications;
    private String group;

    @Before
    public void setUp() {
        // The group is assigned first and then read back, so the messages below can carry a
        // matching value.
        AppPrefs.assignTopicGroup(context);
        group = AppPrefs.getTopicGroup(context);
        service = Robolectric.setupService(FCMListenerService.class);
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds a data message from the given fields; jackpot and colour are added only when
     * non-null, so messages can be sent without them.
     */
    private void deliver(String id, String type, String game, String group, String jackpot, String colour) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm")
                .addData("messageId", id).addData("type", type).addData("game", game).addData("group", group);
        if (jackpot != null) {
            message.addData("jackpot", jackpot);
        }
        if (colour != null) {
            message.addData("colour", colour);
        }
        service.onMessageReceived(message.build());
    }

    @Test
    public void resultsMessageNotifiesForAnEnabledGameOnlyAndATapOpensTheApp() {
        // Mega Millions notifications are switched off and saved before anything is delivered, so
        // only the powerball results message should notify.
        DrawSchedule mega = AppPrefs.loadNotificationSchedule(context, Game.MEGAMILLIONS);
        mega.setNotificationOn(false);
        AppPrefs.saveNotificationSchedule(context, mega);

        deliver("m1", "results", "powerball", group, null, null);
        deliver("m2", "results", "mega", group, null, null);

        // Exactly one notification: the mega results message was dropped because of its schedule.
        assertEquals(1, notifications.size());
        Notification powerball = notifications.getNotification(100);
        assertNotNull(powerball);
        // Tapping the notification opens LoadingActivity.
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(powerball.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void repeatsOtherGroupsOldTokensAndSmallJackpotsAreDropped() {
        // The stored jackpot is 100,000,000; messages are judged against it.
        AppPrefs.setPowerballJackpotAmount(context, 100000000);
        // 95,000,000 is below the stored amount, so this one is dropped.
        deliver("j1", "jackpot", "powerball", group, "95000000", null);
        // This reuses id j1 and meets the stored amount, yet nothing is posted, so a repeated id
        // alone drops it.
        deliver("j1", "jackpot", "powerball", group, "100000000", null);
        // Picks whichever of 1 and 2 is not this device's group, so the message is addressed
        // elsewhere.
        deliver("j2", "results", "powerball", group.equals("1") ? "2" : "1", null, null);
        // A results message for this device's group is dropped when it carries colour 1.
        deliver("j3", "results", "powerball", group, null, "1");
        assertEquals(0, notifications.size());

        // A new id with the same amount does notify, which shows the j1 repeat was dropped for its
        // id.
        deliver("j4", "jackpot", "powerball", group, "100000000", null);
        assertNotNull(notifications.getNotification(200));
        // The jackpot message posts only under 200, not under the results id.
        assertNull(notifications.getNotification(100));
        deliver("j5", "news", "powerball", group, null, null);
        assertNotNull(notifications.getNotification(300));
    }
}
