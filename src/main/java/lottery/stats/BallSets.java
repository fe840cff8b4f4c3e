/*
 * Holds the shared text key that names the powerball ball set.
 */
package lottery.stats;

public abstract class BallSets {
	public static String POWERBALL_BALLSET = "powerball";
}
