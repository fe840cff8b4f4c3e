/*
 * Builds two or three pages through addPage, and the order of those calls fixes their positions:
 * numbers, then the optional Double Play page, then prizes. Whether the middle page exists is
 * decided once, here, from AppPrefs.
 */
package app.results2;

import android.app.Activity;

import app.prefs.AppPrefs;
import app.prize.PowerballPrizeView;
import ie.welsavik.powerball.R;
import ui.PowerballDoublePlayView;
import ui.PowerballView;

import java.util.List;

/**
 * Powerball pages: the winning numbers, the Double Play draw where the ticket state has Double
 * Play, and the prize table.
 */
public class PowerballResultsPager extends ResultsPagers {

    PowerballResultsPager(Activity activity, List draws, List lines) {
        addPage(activity.getString(R.string.results_page_numbers), new PowerballView(activity, draws));
        if (AppPrefs.isTicketStateAllowed(activity)) {
            addPage(activity.getString(R.string.double_header), new PowerballDoublePlayView(activity, draws));
        }
        addPage(activity.getString(R.string.results_page_prizes), new PowerballPrizeView(activity, lines, draws));
    }
}
