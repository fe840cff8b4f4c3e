/*
 * One Robolectric test that opens Settings from the home activity against a stub results server,
 * checks the values it shows, and then changes each setting. The changes are checked in app
 * preferences, in the rows' texts and in the subscription form posted to the server, which that
 * server records under the device's Firebase messaging token. Setup and teardown start the server,
 * publish its URL in the server.url system property, and then stop it and clear the property. Work
 * sent to other threads is waited for with await, which only polls; the assertion that follows
 * reports any timeout.
 */
package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.lottery2.Game;
import app.prefs.AppPrefs;
import com.google.firebase.messaging.FirebaseMessaging;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.AppIntroV2;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import server.ResultsServer;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ResultsServer server;
    private MainFragmentActivity main;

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

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString().trim();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the work that the screen hands to other threads (the purchase check, the post). */
    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
    }

    /**
     * A depth-first search that returns the first SeekBar found, or null when the tree has none.
     */
    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void settingsShowAndChangeEachSettingAndPostTheChange() throws Exception {
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idle();
        main.findViewById(R.id.settings_btn).performClick();
        idle();

        assertEquals("California", text(R.id.tvStatusText));
        assertEquals("Tuesday, Friday", text(R.id.settings_days_value));
        assertEquals("Monday, Wednesday, Saturday", text(R.id.settings_powerball_days_value));
        assertEquals("$20 million", text(R.id.settings_megamillions_amount_value));
        // A free install: Play lists no subscription, so the row offers the upgrade.
        String caption = main.getString(R.string.upgrade_to_pro_caption);
        // The subscription row is filled only after the purchase check returns on another thread.
        await(() -> caption.equals(text(R.id.settings_upgrade_text)));
        assertEquals(caption, text(R.id.settings_upgrade_text));
        assertEquals(main.getString(R.string.upgrade), text(R.id.button_subscription));

        // Mega Millions draw days: Friday off.
        main.findViewById(R.id.settings_days).performClick();
        idle();
        AlertDialog days = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Clicks item 1 of the days list and confirms; the row then shows only Tuesday.
        days.getListView().performItemClick(days.getListView().getChildAt(1), 1, 1);
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Tuesday", text(R.id.settings_days_value));
        // The post is sent off the main thread, so the test waits until the server has a form
        // under this device's token.
        await(() -> server.getSubscriptions().containsKey(FirebaseMessaging.getInstance().getToken().getResult()));
        Map<String, String> form = server.getSubscriptions().get(FirebaseMessaging.getInstance().getToken().getResult());
        assertEquals("1", form.get("mega_t"));
        assertEquals("0", form.get("mega_f"));

        // Powerball jackpot minimum: 150 million.
        main.findViewById(R.id.settings_megamillions_amount).performClick();
        AlertDialog amount = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The amount dialog's seek bar has no id to look it up by, so it is found by walking the
        // dialog's decor view. The stored amount and the row's text then show the value that
        // progress 13 gives.
        findSeekBar(amount.getWindow().getDecorView()).setProgress(13);
        amount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(150000000, AppPrefs.getPowerballJackpotAmount(main));
        assertEquals("$150 million", text(R.id.settings_megamillions_amount_value));

        // Each click turns off a notification that starts on, as the stored preferences show.
        main.findViewById(R.id.cbPowerball).performClick();
        assertFalse(AppPrefs.loadNotificationSchedule(main, Game.POWERBALL).isNotificationOn());
        main.findViewById(R.id.cbMegaJackpot).performClick();
        assertFalse(AppPrefs.isMegaJackpotOn(main));

        // The state row reopens the intro's state picker.
        main.findViewById(R.id.analytics).performClick();
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppIntroV2.class.getName(), intro.getComponent().getClassName());
        assertEquals("settings", intro.getStringExtra("from"));
        // After a first run the picker shows the saved state, and Continue returns to Settings.
        main.getSharedPreferences("intro", 0).edit().putBoolean("intro_shown", true).commit();
        AppIntroV2 picker = Robolectric.buildActivity(AppIntroV2.class, intro).setup().get();
        assertEquals("California", ((TextView) picker.findViewById(R.id.current_state_full_name)).getText().toString());
        picker.findViewById(R.id.continue_button).performClick();
        // Continue finishes the picker, returning to Settings under it.
        assertTrue(picker.isFinishing());
    }
}
