/*
 * A generic row visitor; T is the cursor type handed to onRow.
 */
package dbquery;

/**
 * Receives a query's rows: onRow once per row, with the cursor on that row, then onFinished once.
 */
public interface CursorCallback<T> {

    void onRow(T cursor);

    void onFinished();
}
