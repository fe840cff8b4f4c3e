/*
 * Inflates its host layout, creates the top-bar helper and, on first creation only, places a
 * ResultsFragment2 in the container under the tag "Scan Results".
 */
package ie.welsavik.powerball.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.results.ResultsFragment2;
import app.ui.MainMenuPopup;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

import java.util.ArrayList;

/**
 * Result screen of the live scanner: hosts ResultsFragment2 under the top bar.
 */
public class ScanResultActivity extends BaseActivity {

    /**
     * The scanned numbers (ScannedNumber, six to a line), set by LivePreviewActivity before it
     * starts this screen.
     */
    public static ArrayList resultList;
    /**
     * Drives this screen's top bar.
     */
    public static MainMenuPopup scanHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_host);
        LotteryApplication.setupActivity(this);

        // Replaced on every creation, so the static always refers to the helper of the newest
        // instance of this screen.
        scanHelper = new MainMenuPopup(this);

        // After the screen is recreated, the fragment manager restores the existing fragment, so
        // adding one again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.scan_result_container, new ResultsFragment2(), "Scan Results");
            ft.commit();
        }
    }
}
