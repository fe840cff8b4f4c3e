package zl;

/**
 * Stands in for the Reactive Streams subscription type that mi.g_2 extends, under its shortened
 * name; no member of it is called.
 */
public interface c_2 {
}
