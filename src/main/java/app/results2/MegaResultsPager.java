/*
 * The constructor fills the inherited page lists in order, so the numbers page comes first and the
 * prize page second. The raw lists are passed straight to the two views.
 */
package app.results2;

import android.app.Activity;

import app.prize.MegaPrizeView;
import ie.welsavik.powerball.R;
import ui.MegaMillionsInlineView;

import java.util.List;

/**
 * Mega Millions pages: the winning numbers and the prize table.
 */
public class MegaResultsPager extends ResultsPagers {

    MegaResultsPager(Activity activity, List draws, List lines) {
        addPage(activity.getString(R.string.results_page_numbers), new MegaMillionsInlineView(activity, draws));
        addPage(activity.getString(R.string.results_page_prizes), new MegaPrizeView(activity, lines, draws));
    }
}
