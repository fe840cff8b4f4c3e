/*
 * Hands the text straight to java.time.Period.parse, which throws DateTimeParseException for
 * malformed text and NullPointerException for null.
 */
package period;

import java.time.Period;

/**
 * Reads the ISO 8601 periods that Play Billing gives for billing and trial phases ("P3D", "P1W",
 * "P1M", "P1Y").
 */
public final class PeriodParser {

    private PeriodParser() {
    }

    /**
     * Weeks count as 7 days each, so "P1W" gives getDays() 7; months and years stay apart from the
     * days, so "P1M" gives getDays() 0.
     */
    public static Period parse(String iso) {
        return Period.parse(iso);
    }
}
