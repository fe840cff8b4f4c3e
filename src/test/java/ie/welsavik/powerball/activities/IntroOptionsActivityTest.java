package ie.welsavik.powerball.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import app.lottery2.Game;
import app.prefs.AppPrefs;
import ie.welsavik.powerball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroOptionsActivityTest {

    @Test
    public void doublePlayBoxesGoTogetherAndDoneOpensTheMainScreen() {
        IntroOptionsActivity options = Robolectric.buildActivity(IntroOptionsActivity.class).setup().get();
        CheckBox notify = options.findViewById(R.id.doublePlayToggleBox);
        CheckBox show = options.findViewById(R.id.showDoublePlayBox);

        notify.performClick();
        assertTrue(show.isChecked());
        assertTrue(AppPrefs.isShowDoublePlay(options));
        assertTrue(AppPrefs.loadNotificationSchedule(options, Game.DOUBLEPLAY).isNotificationOn());

        // Hiding Double Play clears its notification box and its notifications with it.
        show.performClick();
        assertFalse(notify.isChecked());
        assertFalse(AppPrefs.loadNotificationSchedule(options, Game.DOUBLEPLAY).isNotificationOn());

        options.findViewById(R.id.megaCheckBox).performClick();
        assertFalse(AppPrefs.loadNotificationSchedule(options, Game.MEGAMILLIONS).isNotificationOn());

        options.findViewById(R.id.doneButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(options.isFinishing());
    }
}
