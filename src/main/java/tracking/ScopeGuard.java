/*
 * A single shared guard whose close flushes Tracing, meant for try-with-resources blocks.
 */
package tracking;

import java.io.Closeable;

public final class ScopeGuard implements Closeable {

    static final ScopeGuard INSTANCE = new ScopeGuard();

    private ScopeGuard() {

    }

    @Override
    public void close() {
        Tracing.flush();
    }
}
