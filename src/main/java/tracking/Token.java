package tracking;

/** Value handed to and returned by {@link Tracker}. */
public final class Token {

    final String value;
    final long expiry;

    /**
     * Package-private, so only tracking code can create tokens.
     */
    Token(String value, long expiry) {
        this.value = value;
        this.expiry = expiry;
    }
}
