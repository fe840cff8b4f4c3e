/*
 * A single-method interface, so a lambda can implement it.
 */
package listeners;

/**
 * Told the draw date (epoch milliseconds) that the user picked.
 */
public interface DateSelectListener {

    void onDateSelected(long date);
}
