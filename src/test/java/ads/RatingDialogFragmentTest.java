/*
 * A Robolectric test that drives the rating dialog twice on one activity and checks the intent
 * each path starts. A high rating opens the store listing with a view intent. A low rating opens a
 * chooser that wraps a send intent, and that intent's mailto selector keeps the choice to mail
 * apps.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogFragmentTest {

    /** Shows the dialog, gives it stars, confirms them and follows the button that leads on. */
    private static Intent rate(MainFragmentActivity main, float stars) {
        RatingDialogFragment.show(main.getSupportFragmentManager(), main);
        // show commits the fragment asynchronously, so the looper must run before
        // findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((RatingDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("RatingDialog")).getDialog();
        ((RatingBar) dialog.findViewById(R.id.rbStars)).setRating(stars);
        // The helper keeps this order: set the rating, tap the title to confirm it, then tap
        // btnLater to go on.
        dialog.findViewById(R.id.rating_title).performClick();
        dialog.findViewById(R.id.btnLater).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns and removes the next recorded start, so each call sees only the intent its own
        // rating caused.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fiveStarsOpenTheStorePageAndTwoStarsAFeedbackMail() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops any starts recorded during setup, so the first rate call reads only the rating's
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Intent store = rate(main, 5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ie.welsavik.powerball", store.getDataString());

        Intent chooser = rate(main, 2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("mailto:", mail.getSelector().getDataString());
    }
}
