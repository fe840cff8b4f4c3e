package app.results2;

import java.util.List;

import lottery.DrawRecord;

/**
 * Told by the results screens and their line lists when their content changes. Each screen
 * overrides the callback that concerns it; the others do nothing.
 */
public interface ResultsListener {

    /**
     * The latest results screen has loaded its draws.
     */
    default void onDrawsLoaded(List results) {
    }

    /**
     * The scanned lines of a scan result screen have changed.
     */
    default void onLinesChanged(List lines) {
    }

    /**
     * The saved lines the user has selected, grouped by line; empty when none is selected.
     */
    default void onSelectionChanged(List<List<DrawRecord>> selectedLines) {
    }
}
