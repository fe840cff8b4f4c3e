/*
 * Dropping the throws clause is legal, since overrides may narrow checked exceptions.
 */
package mi;

/**
 * Redeclares poll without throws Throwable, so callers need not catch it.
 */
public interface SimplePlainQueue extends SimpleQueue {

    @Override
    Object poll();
}
