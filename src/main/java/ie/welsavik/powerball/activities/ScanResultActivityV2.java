/*
 * Hosts the v2 scanner's result fragment. On every creation it builds a fresh top-bar helper,
 * hides all of its buttons and then shows the back action. On first creation only, it places a
 * ResultsFragment3 in its container under the tag "Ticket Results". The public statics carry the
 * ticket into this screen.
 */
package ie.welsavik.powerball.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.results.ResultsFragment3;
import app.ticket.ScannedTicket;
import app.ticket.TicketLine;
import app.ui.MainMenuPopup;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

import java.util.ArrayList;

/**
 * Result screen of the ticket scanner (v2): hosts ResultsFragment3 under the top bar. The scanner
 * sets the statics below before it starts this screen.
 */
public class ScanResultActivityV2 extends BaseActivity {

    /**
     * Drives this screen's top bar.
     */
    public static MainMenuPopup scanHelper;
    /**
     * The ticket's valid lines, in ticket order.
     */
    public static ArrayList<TicketLine> resultList;
    /**
     * The ticket's first draw date, midnight in New York, in epoch milliseconds.
     */
    public static long scanDate;
    /**
     * The scanned ticket: state, number of draws, multiplier and Double Play ("YES"/"NO").
     */
    public static ScannedTicket scanState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_v2);
        LotteryApplication.setupActivity(this);

        scanHelper = new MainMenuPopup(this);
        // Hiding comes before showing, so the back action is the only one left visible.
        scanHelper.hideAllButtons();
        scanHelper.showBackButtonAction();

        // Skipped on recreation, when the fragment manager restores the fragment already placed.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.scan_result_v2_container, new ResultsFragment3(), "Ticket Results");
            ft.commit();
        }
    }
}
