/*
 * An override may throw fewer checked exceptions, so this narrowing compiles.
 */
package mi;

import java.util.concurrent.Callable;

/**
 * Redeclares call without throws, so callers need not catch Exception.
 */
public interface ScalarCallable extends Callable {

    @Override
    Object call();
}
