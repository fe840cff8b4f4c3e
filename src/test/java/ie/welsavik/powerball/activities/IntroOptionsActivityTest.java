/*
 * Runs IntroOptionsActivity against the stub results server, whose URL reaches the app through the
 * server.url property set in the Before method and cleared in the After method. The single test
 * toggles the Double Play boxes, which change each other and the stored preferences, clicks one
 * game's box, presses done, and then reads the subscription form the server received.
 */
package ie.welsavik.powerball.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;

import app.lottery2.Game;
import app.prefs.AppPrefs;
import ie.welsavik.powerball.R;
import server.ResultsServer;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroOptionsActivityTest {

    private ResultsServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, and the data comes from stubs/server/data.
        server = new ResultsServer(new File("stubs/server/data")).start(0);
        System.setProperty("server.url", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    @Test
    public void doublePlayBoxesGoTogetherAndDoneOpensTheMainScreen() throws Exception {
        IntroOptionsActivity options = Robolectric.buildActivity(IntroOptionsActivity.class).setup().get();
        CheckBox notify = options.findViewById(R.id.doublePlayToggleBox);
        CheckBox show = options.findViewById(R.id.showDoublePlayBox);

        // Its notifications on and off again: showing Double Play is off, in the box as stored.
        notify.performClick();
        notify.performClick();
        assertFalse(show.isChecked());
        assertFalse(AppPrefs.isShowDoublePlay(options));

        // A third click turns the notifications on, which also checks the show box and stores
        // both.
        notify.performClick();
        assertTrue(show.isChecked());
        assertTrue(AppPrefs.isShowDoublePlay(options));
        assertTrue(AppPrefs.loadNotificationSchedule(options, Game.DOUBLEPLAY).isNotificationOn());

        // Hiding Double Play clears its notification box and its notifications with it.
        show.performClick();
        assertFalse(notify.isChecked());
        assertFalse(AppPrefs.loadNotificationSchedule(options, Game.DOUBLEPLAY).isNotificationOn());

        // After this click the game's notification schedule is stored as off.
        options.findViewById(R.id.megaCheckBox).performClick();
        assertFalse(AppPrefs.loadNotificationSchedule(options, Game.MEGAMILLIONS).isNotificationOn());

        options.findViewById(R.id.doneButton).performClick();
        // Idling the main looper runs whatever the done button posted, including the start of the
        // next activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(options.isFinishing());
        // The choices are posted (twice, in order: before and after the permission step).
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        }.execute().get(30, TimeUnit.SECONDS);
        // The first stored form is read, and the fields checked must both be sent as 0 after the
        // choices above.
        Map<String, String> form = server.getSubscriptions().values().iterator().next();
        assertEquals("0", form.get("mega_t"));
        assertEquals("0", form.get("doubleplay_m"));
    }
}
