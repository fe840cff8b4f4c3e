/*
 * Static wrappers around android.os.Trace, with a private constructor so no instance is made.
 * Sections nest, so each end closes the most recent begin.
 */
package app.components;

import android.os.Trace;

/**
 * Named sections of the system trace; each begin is closed by one end on the same thread.
 */
final class TraceSection {

    private TraceSection() {
    }

    static void begin(String name) {
        Trace.beginSection(name);
    }

    static void end() {
        Trace.endSection();
    }
}
