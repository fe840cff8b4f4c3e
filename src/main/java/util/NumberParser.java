/*
 * Every method trims its input before parsing and returns a fallback instead of throwing.
 */
package util;

/**
 * Reads numbers and flags from text, with a fallback instead of an exception.
 */
public abstract class NumberParser {

    /**
     * "true" in any case, or "1", is true; anything else, null included, is false.
     */
    public static boolean parseBoolean(String text) {
        return text != null && (text.trim().equalsIgnoreCase("true") || text.trim().equals("1"));
    }

    public static int parseInt(String text) {
        return toInt(text, 0);
    }

    /**
     * Example: " 42 " gives 42, while "4.2", "" or a value beyond the int range each give the
     * fallback.
     */
    public static int toInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
