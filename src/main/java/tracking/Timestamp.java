/*
 * Immutable millisecond value that only code in this package can create.
 */
package tracking;

public final class Timestamp {
	final long millis;

	Timestamp(long millis) {
		this.millis = millis;
	}
}
