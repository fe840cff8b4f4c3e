/*
 * Holds a single public static int that any code can read or change.
 */
package lottery;

public abstract class Counter {

    public static int count;

}
