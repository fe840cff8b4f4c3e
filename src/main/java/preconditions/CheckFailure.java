/*
 * An AssertionError for failed checks, where a null message becomes an empty one.
 */
package preconditions;

public class CheckFailure extends AssertionError {

    public CheckFailure() {}

    public CheckFailure(String msg) {
        super(orEmpty(msg));
    }

    private static String orEmpty(String msg) {
        if (msg == null) return "";
        return msg;
    }
}
