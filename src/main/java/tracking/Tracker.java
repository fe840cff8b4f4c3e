/*
 * Base tracker whose hooks do nothing or return fixed defaults: lookupToken gives EMPTY_KEY and
 * latest gives MIN_TIME until a subclass overrides them.
 */
package tracking;

public class Tracker {

    /** Sentinel the constructor requires. */
    static final Token EMPTY_KEY = new Token("", Long.MIN_VALUE);

    /** Default returned by {@link #latest()}. */
    static final Timestamp MIN_TIME = new Timestamp(Long.MIN_VALUE);

    // The constructor requires the sentinel.
    protected Tracker(Token sentinel) {
        // Checks identity, not equality, so only the shared EMPTY_KEY instance passes; a new Token
        // with the same fields fails.
        if (sentinel != EMPTY_KEY) {
            throw new AssertionError("nope");
        }
    }

    protected void onBegin(Token key) {}

    protected Token lookupToken(String str, long time) {
        return EMPTY_KEY;
    }

    protected void store(String url, Token token) {}

    protected void record(Timestamp stamp) {}

    protected Timestamp latest() {
        return MIN_TIME;
    }

    protected void onError(String msg) {}

    protected void flush() {}
}
