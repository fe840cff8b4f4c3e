/*
 * Drives the upgrade flow under Robolectric from two entry points: the home screen's donate
 * button, and an intent whose source extra is intro_screen. The first test checks the plan rows,
 * prices and lifetime button the upgrade screen lays out. It then starts a purchase that ends
 * unpaid and confirms pro stays off and the screen stays open. The second test completes a paid
 * lifetime purchase, checks both pro flags in AppPrefs, and follows the greeting screen back home.
 * Each step idles the main looper so posted work, such as list layout and billing callbacks, has
 * run before the asserts.
 */
package ie.welsavik.powerball.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPrefs;
import com.android.billingclient.api.BillingClient;
import ie.welsavik.powerball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Reads the text of a TextView inside a list row; a missing id or a view that is not a
     * TextView throws, which fails the test instead of letting it pass.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeOpensThePlansWithTheirPricesAndAChosenPlanStartsAnUnpaidPurchase() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // Idling runs the work that setup() posted, so the home screen is laid out and its button
        // responds before the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.donate_btn).performClick();
        // getNextStartedActivity pops the oldest recorded start, so this is the intent the click
        // produced; if the click started nothing it is null and the next line throws.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpgradeActivityV2.class.getName(), started.getComponent().getClassName());

        // Building the upgrade screen from that same intent keeps whatever extras the home screen
        // put on it.
        UpgradeActivityV2 upgrade = Robolectric.buildActivity(UpgradeActivityV2.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView plans = upgrade.findViewById(R.id.plan_list);
        // The child count is the number of bound rows, so this also proves the list was laid out
        // and shows exactly two plans, monthly first.
        assertEquals(2, plans.getChildCount());
        View monthly = plans.getChildAt(0);
        View yearly = plans.getChildAt(1);
        assertEquals("Monthly", text(monthly, R.id.title_text));
        assertTrue(text(monthly, R.id.savings_text).contains("$7.99/month"));
        assertEquals("Annual", text(yearly, R.id.title_text));
        assertTrue(text(yearly, R.id.savings_text).contains("$59.99/year"));
        // 59.99 a year is 5.00 a month, 37% less than 7.99.
        assertEquals("Save 37%", text(yearly, R.id.price_text).trim());
        // The lifetime offer is its own button outside the list, so it is looked up on the
        // activity rather than in a row.
        Button lifetime = upgrade.findViewById(R.id.lifetime_button);
        assertEquals(View.VISIBLE, lifetime.getVisibility());
        assertTrue(lifetime.getText().toString().contains("$1.99"));

        // The click goes to the annual row's select button, not to the row itself.
        yearly.findViewById(R.id.select_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase sheet is open (the stand-in ends it here, unpaid) and nothing changed.
        assertTrue(BillingClient.completeTestBillingFlow(false));
        // Idling after the unpaid result lets its callback run, so the asserts below see whatever
        // it changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPrefs.isProVersion(upgrade));
        // The activity is not finishing, so an unpaid purchase leaves the user on the plans.
        assertFalse(upgrade.isFinishing());
    }

    @Test
    public void aPurchaseMadeAfterTheIntroGreetsTheNewProUserThenGoesHome() {
        // The source extra marks this entry as coming from the intro; the first test enters from
        // home without it.
        Intent fromIntro = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivityV2.class)
                .putExtra("source", "intro_screen");
        UpgradeActivityV2 upgrade = Robolectric.buildActivity(UpgradeActivityV2.class, fromIntro).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The lifetime button starts a purchase by itself, with no plan row chosen first.
        upgrade.findViewById(R.id.lifetime_button).performClick();
        // The test pays, as only a test may.
        assertTrue(BillingClient.completeTestBillingFlow(true));
        shadowOf(Looper.getMainLooper()).idle();
        // A lifetime purchase sets both the general pro flag and the lifetime flag.
        assertTrue(AppPrefs.isProVersion(upgrade));
        assertTrue(AppPrefs.isProForLifeVersion(upgrade));

        Intent welcome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeToProActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeToProActivity greeting = Robolectric.buildActivity(WelcomeToProActivity.class, welcome).setup().get();
        // The greeting screen's button is reached by position: the root view under
        // android.R.id.content, then its second child, so reordering that layout's children
        // changes what is clicked.
        ViewGroup page = (ViewGroup) ((ViewGroup) greeting.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
        // The greeting's click must be the next start recorded, and it must be the home screen.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), home.getComponent().getClassName());
    }
}
