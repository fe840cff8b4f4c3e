/*
 * Compares exact pixel tops, so two numbers on one printed row whose tops differ by a single pixel
 * sort by top, not by left; RowComparator allows a tolerance instead.
 */
package obrorel;

import result.ScannedNumber;

import java.util.Comparator;

/**
 * Orders numbers as they are read: top to bottom, and left to right where the tops are equal.
 */
public class ReadingOrderComparator implements Comparator<ScannedNumber> {

    @Override
    public int compare(ScannedNumber a, ScannedNumber b) {
        if (a.getBounds().top != b.getBounds().top) {
            return Integer.compare(a.getBounds().top, b.getBounds().top);
        }
        return Integer.compare(a.getBounds().left, b.getBounds().left);
    }
}
