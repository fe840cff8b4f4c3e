/*
 * Calls each QuickPicks method for two groups 300 times and gathers every number drawn, checking
 * the count, the range and the ascending order within each group. Seeing every value of a range
 * over those runs shows the picks reach both ends and nothing outside them.
 */
package lottery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick picks stay in each game's current ranges (Powerball 5 of 69 + 1 of 26, Mega 5 of 70 + 1 of 24). */
@RunWith(RobolectricTestRunner.class)
public class QuickPicksTest {

    /** Runs a pick 300 times; each group is ascending and distinct; returns every value seen. */
    private static Set<Integer> seen(int size, int max, java.util.function.IntFunction<List> pick) {
        Set<Integer> all = new TreeSet<>();
        for (int run = 0; run < 300; run++) {
            // pick(2) asks for two groups, so the list holds 2 × size strings.
            List picks = pick.apply(2);
            assertEquals(2 * size, picks.size());
            for (int i = 0; i < picks.size(); i++) {
                int n = Integer.parseInt((String) picks.get(i));
                assertTrue(n + " out of 1.." + max, n >= 1 && n <= max);
                // i % size is 0 at the start of each group, so order is checked only within a
                // group: for size 5, at indexes 1–4 and 6–9.
                if (i % size != 0)
                    assertTrue(picks.toString(), n > Integer.parseInt((String) picks.get(i - 1)));
                all.add(n);
            }
        }
        return all;
    }

    @Test
    public void picksCoverExactlyEachGamesRange() {
        // Exactly 69 distinct values, each already checked to lie in range, means every number
        // from 1 to 69 came up.
        assertEquals(69, seen(5, 69, QuickPicks::pickMainNumbers).size());
        assertEquals(26, seen(1, 26, QuickPicks::pickPowerball).size());
        assertEquals(70, seen(5, 70, QuickPicks::pickMainBalls).size());
        assertEquals(24, seen(1, 24, QuickPicks::pickMegaball).size());
    }
}
