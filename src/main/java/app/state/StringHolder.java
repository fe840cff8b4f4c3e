/*
 * Holds one process-wide string, starting empty, that static accessors read and replace.
 */
package app.state;

public abstract class StringHolder {
    private static String value = "";

    public static final String getValue() {
        return value;
    }

    public static final void setValue(String str) { value = str; }
}
