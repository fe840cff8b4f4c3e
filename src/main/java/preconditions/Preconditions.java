/*
 * Every check funnels into checkArgument and then fail, which throws CheckFailure.
 */
package preconditions;

public abstract class Preconditions {

    public static void checkNotNull(Object o) {
        checkNotNullWithMessage(null, o);
    }

    public static void checkNotNullWithMessage(String msg, Object o) {
        checkArgument(msg, o != null);
    }

    public static void checkArgument(String msg, boolean cond) {
        if (!cond) fail(msg);
    }

    public static void fail(String msg) {
        // A null message uses the no-argument constructor, so the error then carries no message.
        if (msg == null) throw new CheckFailure();
        throw new CheckFailure(msg);
    }
}
