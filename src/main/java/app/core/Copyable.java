package app.core;

/**
 * Marks a value that can be copied (AppConfig copies itself through clone()).
 */
public interface Copyable {
}
