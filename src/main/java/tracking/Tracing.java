/*
 * The single Tracker is created when the class loads, and flush forwards straight to it.
 */
package tracking;

/**
 * The tracking entry point: calls go to the one Tracker, whose default does nothing.
 */
final class Tracing {

    private static final Tracker tracker = new Tracker(Tracker.EMPTY_KEY);

    private Tracing() {
    }

    static void flush() {
        tracker.flush();
    }
}
