/*
 * Carries one number's draw statistics for a ball set and maps them onto a table_frequency row.
 * createTableSchema declares the columns whose names toContentValues reuses as keys, so the row it
 * builds fits that schema. Ordering looks only at the last-seen time, with the most recent first.
 */
package lottery.stats;

import android.content.ContentValues;

import schema.ColumnFlag;
import schema.ColumnType;
import schema.TableBuilder;

public class DrawFrequency implements Comparable {

    private String ballSet;
    private int frequency;
    private int lastDrawId;
    private long lastSeen;
    private int number;

    /**
     * Each column name added here must match a key written by toContentValues, or inserted rows
     * will not line up with the table.
     */
    public static TableBuilder createTableSchema() {

        TableBuilder tableBuilder = new TableBuilder ("table_frequency");
        tableBuilder.addColumn("number", ColumnType.INTEGER);
        tableBuilder.addColumn("ballset", ColumnType.TEXT);
        tableBuilder.addColumn("frequency", ColumnType.INTEGER);
        tableBuilder.addColumn("last_seen", ColumnType.INTEGER);
        tableBuilder.addColumn("last_drawID", ColumnType.INTEGER);
        tableBuilder.build();

        return tableBuilder;
    }

    public int getNumber() {
        return number;
    }

    public int compareTo(Object o) {
        // The cast is unchecked, so passing anything but a DrawFrequency throws
        // ClassCastException.
        DrawFrequency other = (DrawFrequency)o;
        return compareLastSeen(other);
    }

    public int compareLastSeen(DrawFrequency drawFrequency) {
        // Sorts in descending order: a lastSeen of 100 compared with 200 returns 1, which puts the
        // newer entry first.
        return (this.lastSeen<drawFrequency.lastSeen ? 1:( this.lastSeen>drawFrequency.lastSeen ? -1 : 0));
    }

    public String getBallSet() {
        return this.ballSet;
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("number", Integer.valueOf(this.number));
        contentValues.put("ballset", this.ballSet);
        contentValues.put("frequency", Integer.valueOf(this.frequency));
        // lastSeen holds epoch milliseconds, as set by FrequencyParser, and is stored in the
        // INTEGER last_seen column.
        contentValues.put("last_seen", this.lastSeen);
        contentValues.put("last_drawID", Integer.valueOf(this.lastDrawId));

        return contentValues;
    }

    public void setBallSet(String ballSet) {
        this.ballSet = ballSet;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLastDrawId(int lastDrawId) {
        this.lastDrawId = lastDrawId;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
