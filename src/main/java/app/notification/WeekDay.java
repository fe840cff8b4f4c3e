/*
 * Seven constants, each carrying a display string. toString returns that string instead of the
 * constant name (MONDAY), so any key or label built from a day follows these exact strings.
 * Changing one changes the key.
 */
package app.notification;

/**
 * Days of a notification schedule; each day's name ("Monday") is its preference key and the text
 * shown for it.
 */
public enum WeekDay {
    MONDAY("Monday"),
    TUESDAY("Tuesday"),
    WEDNESDAY("Wednesday"),
    THURSDAY("Thursday"),
    FRIDAY("Friday"),
    SATURDAY("Saturday"),
    SUNDAY("Sunday");

    private final String name;

    WeekDay(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
