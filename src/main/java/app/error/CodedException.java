/*
 * A checked exception that carries an integer code along with a message, and the message must not
 * be empty.
 */
package app.error;

import com.google.android.gms.common.internal.Preconditions;

public class CodedException extends Exception
{
    private final int code;

    public CodedException(String message, int code) {
        // Preconditions.checkNotEmpty rejects a null or empty message before the superclass stores
        // it.
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));
        this.code = code;
    }

    public CodedException(String message, int code, Throwable cause) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
