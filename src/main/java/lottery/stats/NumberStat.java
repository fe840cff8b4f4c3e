/*
 * Holds one number's display statistics (the ball, how often it was drawn and the id of its last
 * draw), as read by FrequencyStatistics and shown by FrequencyAdapter.
 */
package lottery.stats;

public class NumberStat {

    private int number;
    private int frequency;
    private int lastDrawId;

    public int getFrequency() {
        return frequency;
    }

    public int getLastDrawId() {
        return lastDrawId;
    }

    public int getNumber() {
        return number;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLastDrawId(int lastDrawId) {
        this.lastDrawId = lastDrawId;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
