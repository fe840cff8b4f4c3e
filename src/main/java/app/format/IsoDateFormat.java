/*
 * Renders a Date as an ISO-8601 style string, yyyy-MM-ddTHH:mm:ss, with optional .SSS
 * milliseconds, then either "Z" or a ±hh:mm offset. formatInZone reads the calendar fields in the
 * chosen zone and writes them through appendPadded, which left-pads with zeros. formatUtc is the
 * UTC, no-milliseconds shortcut.
 */
package app.format;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class IsoDateFormat {

    private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

    public static String formatUtc(Date date) {
        return formatInZone(date, false, utcZone);
    }

    public static String formatInZone(Date date, boolean includeMillis, TimeZone zone) {
        Calendar cal = new GregorianCalendar(zone, Locale.US);
        cal.setTime(date);

        // The 19 characters cover "yyyy-MM-ddTHH:mm:ss", and 4 more cover ".SSS". The tail is
        // sized from the raw offset, but the suffix below uses the offset at the instant, so this
        // is only an initial capacity.
        final int baseCapacity = 19 + (includeMillis ? 4 : 0);
        final int offset = zone.getRawOffset();
        final int tailLength = offset == 0 ? 1 : 6;
        StringBuilder builder = new StringBuilder(baseCapacity + tailLength);

        appendPadded(builder, cal.get(Calendar.YEAR), 4);
        builder.append('-');
        // Calendar.MONTH counts from 0, so January becomes "01".
        appendPadded(builder, cal.get(Calendar.MONTH) + 1, 2);
        builder.append('-');
        appendPadded(builder, cal.get(Calendar.DAY_OF_MONTH), 2);
        builder.append('T');

        appendPadded(builder, cal.get(Calendar.HOUR_OF_DAY), 2);
        builder.append(':');
        appendPadded(builder, cal.get(Calendar.MINUTE), 2);
        builder.append(':');
        appendPadded(builder, cal.get(Calendar.SECOND), 2);

        if (includeMillis) {
            builder.append('.');
            appendPadded(builder, cal.get(Calendar.MILLISECOND), 3);
        }

        // This offset includes daylight saving at this instant. For example, -12600000 ms gives
        // minutes -210 and hours -3, and -210 % 60 is -30, so the text is "-03:30". The sign is
        // taken from offsetMillis, and both parts are printed as absolute values.
        final int offsetMillis = zone.getOffset(cal.getTimeInMillis());
        if (offsetMillis == 0) {
            builder.append("Z");
        } else {
            final int minutes = offsetMillis / 60000;
            int hours = minutes / 60;
            final int absMinutes = Math.abs(minutes % 60);
            final int absHours = Math.abs(hours);
            builder.append((offsetMillis < 0) ? '-' : '+');
            appendPadded(builder, absHours, 2);
            builder.append(':');
            appendPadded(builder, absMinutes, 2);
        }

        return builder.toString();
    }

    /**
     * Pads to at least minDigits but never truncates. For example, 7 with 2 digits gives "07",
     * while 12345 with 4 digits stays "12345".
     */
    private static void appendPadded(StringBuilder builder, int value, int minDigits) {
        final String text = Integer.toString(value);
        int padding = minDigits - text.length();
        while (padding-- > 0) {
            builder.append('0');
        }
        builder.append(text);
    }

}
