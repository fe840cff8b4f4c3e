/*
 * Feeds JSON arrays to DrawJsonParser through in-memory UTF-8 streams and checks how draws and
 * prize tiers are read.
 */
package app.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import draws.PrizeTier;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawJsonParserTest {

    private static InputStream json(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsNewYorkDaysAndKeepsRowsBeforeAFault() {
        DrawJsonParser parser = new DrawJsonParser();
        List<Draw> draws = parser.parseDraws(json("[{\"d\":\"2024-06-04\",\"ball1\":11,\"ball5\":66,"
                + "\"megaball\":4,\"megaplier\":3,\"prize\":500000000,\"drawID\":2103}, 7]"));
        // The array's second element, 7, is not an object; the draw read before it is still
        // returned.
        assertEquals(1, draws.size());
        // Midnight in New York (EDT) is 04:00 UTC.
        assertEquals(1717473600000L, draws.get(0).getDate());
        assertEquals(66, draws.get(0).getBall5());
        assertEquals(3, draws.get(0).getMegaplier());

        List<PrizeTier> prizes = parser.parsePrizes(json("[{\"d\":\"2024-06-04\",\"tier\":2,"
                + "\"match_label\":\"4 + Mega Ball\",\"winners\":11,\"amount\":10000},{\"d\":\"June 4\"}]"));
        // Unlike draws, a prize entry that is an object with a date that fails to parse still
        // yields a row.
        assertEquals(2, prizes.size());
        assertEquals("4 + Mega Ball 11 10000 2", prizes.get(0).getMatchLabel() + " " + prizes.get(0).getWinnerCount()
                + " " + prizes.get(0).getAmount() + " " + prizes.get(0).getTier());
        // A date that does not parse reads as 0.
        assertEquals(0, prizes.get(1).getDate());
        // A null stream gives an empty list, not null or an exception.
        assertTrue(parser.parsePrizes(null).isEmpty());
        assertTrue(parser.parseDraws(null).isEmpty());
    }
}
