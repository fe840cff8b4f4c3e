/*
 * Untyped: offer takes an Object and poll returns one, so callers cast.
 */
package mi;

/**
 * Queue-style contract. poll here may throw any Throwable.
 */
public interface SimpleQueue {

    void clear();

    boolean isEmpty();

    boolean offer(Object newValue);

    Object poll() throws Throwable;
}
