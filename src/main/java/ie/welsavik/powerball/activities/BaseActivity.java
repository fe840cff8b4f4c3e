/*
 * Every screen that extends this stores itself in the static current, both when created and when
 * resumed, so current points at the screen shown most recently. selectedIndex is a game choice for
 * the whole process, read and written through static accessors.
 */
package ie.welsavik.powerball.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ie.welsavik.powerball.R;

/**
 * Base of the app's screens: remembers the screen on top and the game (0 Powerball, 1 Mega
 * Millions) that the user chose last.
 */
public class BaseActivity extends AppCompatActivity {

    /** The screen created or resumed last. */
    public static Activity current;

    /**
     * Static, so all screens share it and it lasts only as long as the process; nothing here saves
     * it.
     */
    private static int selectedIndex;

    public static Activity getCurrent() {
        return current;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needed as well as in onCreate, because going back to an older screen resumes it without
        // creating it again.
        current = this;
    }

    /**
     * Pro users see no ads: the screen's ad slot, where it has one, is hidden.
     */
    public void setupAddButtonPlaceholder() {
        // findViewById returns null on screens whose layout has no ad container, hence the check.
        View adSlot = findViewById(R.id.nativeAdContainer);
        if (adSlot != null) {
            adSlot.setVisibility(View.GONE);
        }
    }
}
