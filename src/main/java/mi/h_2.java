package mi;

import java.util.concurrent.Callable;

/**
 * Redeclares call without throws, so callers need not catch Exception.
 */
public interface h_2 extends Callable {

    @Override
    Object call();
}
