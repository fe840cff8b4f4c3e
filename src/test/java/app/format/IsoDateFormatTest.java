/*
 * Checks that the UTC form drops the milliseconds and ends in Z, and that the zoned call with true
 * keeps them and writes a half-hour offset as -03:30.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.TimeZone;
import org.junit.Test;

public class IsoDateFormatTest {

    @Test
    public void formatsUtcAndOffsetZones() {
        Date date = new Date(1700000000123L); // 2023-11-14T22:13:20.123Z
        assertEquals("2023-11-14T22:13:20Z", IsoDateFormat.formatUtc(date));
        assertEquals("2023-11-14T18:43:20.123-03:30",
                IsoDateFormat.formatInZone(date, true, TimeZone.getTimeZone("America/St_Johns")));
    }
}
