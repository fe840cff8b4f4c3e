/*
 * With tolerance 10, tops 100 and 108 share a row and sort by left, but tops 100 and 110 sort by
 * top. A tolerance of 0 or less never groups a pair, so numbers sort by top alone and equal tops
 * stay tied.
 */
package obrorel;

import result.ScannedNumber;

import java.util.Comparator;

/**
 * Orders numbers row by row: two numbers whose tops differ by less than the tolerance (in pixels)
 * share a row and go left to right; otherwise the higher one comes first.
 */
public class RowComparator implements Comparator<ScannedNumber> {

    private final int tolerance;

    public RowComparator(int tolerance) {
        this.tolerance = tolerance;
    }

    @Override
    public int compare(ScannedNumber a, ScannedNumber b) {
        if (Math.abs(a.getBounds().top - b.getBounds().top) < tolerance) {
            return Integer.compare(a.getBounds().left, b.getBounds().left);
        }
        return Integer.compare(a.getBounds().top, b.getBounds().top);
    }
}
