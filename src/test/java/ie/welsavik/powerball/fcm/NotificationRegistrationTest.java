package ie.welsavik.powerball.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.lottery2.Game;
import app.notification.DrawSchedule;
import app.notification.WeekDay;
import app.prefs.AppPrefs;
import com.google.firebase.messaging.FirebaseMessaging;
import server.ResultsServer;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationRegistrationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ResultsServer server;

    @Before
    public void startServer() throws Exception {
        server = new ResultsServer(new File("stubs/server/data")).start(0);
        System.setProperty("server.url", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    /** Waits for the backend post that updateSubscriptions makes off the main thread. */
    private Map<String, String> awaitPost() throws InterruptedException {
        for (int i = 0; i < 100 && server.getSubscriptions().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, server.getSubscriptions().size());
        return server.getSubscriptions().values().iterator().next();
    }

    @Test
    public void postsEachGamesDaysAndJackpotsThenSubscribesTheGroupTopic() throws Exception {
        DrawSchedule mega = AppPrefs.loadNotificationSchedule(context, Game.MEGAMILLIONS);
        mega.setNotificationOn(false);
        AppPrefs.saveNotificationSchedule(context, mega);
        DrawSchedule powerball = AppPrefs.loadNotificationSchedule(context, Game.POWERBALL);
        powerball.setOn(WeekDay.WEDNESDAY, false);
        AppPrefs.saveNotificationSchedule(context, powerball);
        AppPrefs.setPowerballJackpotOn(context, true);
        AppPrefs.setPowerballJackpotAmount(context, 150000000);

        MyFirebaseInstanceIdService.updateSubscriptions("test");
        Map<String, String> form = awaitPost();

        // A switched-off game sends no day, whatever its days say.
        assertEquals("0", form.get("mega_t"));
        assertEquals("0", form.get("mega_f"));
        assertEquals("1", form.get("powerball_m"));
        assertEquals("0", form.get("powerball_w"));
        assertEquals("1", form.get("powerball_s"));
        assertEquals("1", form.get("jp_powerball"));
        assertEquals("150000000", form.get("amt_powerball"));
        String group = AppPrefs.getTopicGroup(context);
        assertFalse(group.equals("0"));
        assertEquals(group, form.get("group_no"));
        assertTrue(FirebaseMessaging.subscribedTopics().contains("group" + group));
    }
}
