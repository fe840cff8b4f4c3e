/*
 * Abstract logger contract: log a message with a throwable, clear, and set a minimum level.
 */
package grpc.core;

/**
 * A logger that can be cleared and given a minimum level.
 */
abstract class BaseLogger {

    public abstract void log(String message, Throwable thrown);

    public abstract void clear();

    public abstract void setLevel(int newLevel);
}
