/*
 * PowerballDraw holds one draw's balls, powerball, powerplay, prize, draw id and win counts, keyed
 * in time by drawDate. The same column names link getTableSchema, toContentValues and
 * readFromCursor, so a column renamed in one must be renamed in all three. Ordering is by
 * drawDate, newest first, which every sort in PowerballDataSource relies on.
 */
package lottery3;

import android.content.ContentValues;
import android.database.Cursor;

import schema.ColumnFlag;
import schema.ColumnType;
import schema.TableBuilder;

/**
 * Comparable is raw, so compareTo casts its argument, and comparing with any other type throws
 * ClassCastException.
 */
public class PowerballDraw implements Comparable {
    private int drawId;
    /**
     * Stored in column d and used both as the sort key and as the grouping key in
     * PowerballDataSource.
     */
    private long drawDate;
    private int ball1;
    private int ball2;
    private int ball3;
    private int ball4;
    private int ball5;
    private int powerball;
    private int powerplay;
    private int prize;
    /**
     * Kept as text exactly as read from JSON or the database, with no numeric parsing.
     */
    private String jackpotWins;
    private String match5Wins;

    /**
     * Builds a fresh schema on each call. The autoincrement _id key is separate from drawID and is
     * never written by toContentValues, so the database assigns it.
     */
    public static TableBuilder getTableSchema() {
        TableBuilder builder = new TableBuilder("table_powerball");
        builder.addPrimaryKey("_id", ColumnType.INTEGER, ColumnFlag.PRIMARY_KEY, ColumnFlag.AUTOINCREMENT);
        builder.addColumn("ball1", ColumnType.INTEGER);
        builder.addColumn("ball2", ColumnType.INTEGER);
        builder.addColumn("ball3", ColumnType.INTEGER);
        builder.addColumn("ball4", ColumnType.INTEGER);
        builder.addColumn("ball5", ColumnType.INTEGER);
        builder.addColumn("powerball", ColumnType.INTEGER);
        builder.addColumn("powerplay", ColumnType.INTEGER);
        builder.addColumn("d", ColumnType.INTEGER);
        builder.addColumn("prize", ColumnType.INTEGER);
        builder.addColumn("drawID", ColumnType.INTEGER);
        builder.addColumn("jackpot_wins", ColumnType.TEXT);
        builder.addColumn("match5_wins", ColumnType.TEXT);
        builder.build();
        return builder;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public void setJackpotWins(String jackpotWins) {
        this.jackpotWins = jackpotWins;
    }

    public void setMatch5Wins(String match5Wins) {
        this.match5Wins = match5Wins;
    }

    public void setPowerball(int powerball) {
        this.powerball = powerball;
    }

    public void setPowerplay(int powerplay) {
        this.powerplay = powerplay;
    }

    @Override
    public int compareTo(Object another) {
        return compareDates((PowerballDraw) another);
    }

    // Newest draw first.
    public int compareDates(PowerballDraw other) {
        // Compares without subtraction, so no long overflow can occur. For example, a draw dated
        // 200 against one dated 100 returns -1, placing 200 first.
        return (drawDate < other.drawDate) ? 1 : (drawDate > other.drawDate) ? -1 : 0;
    }

    public int getBall1() {
        return ball1;
    }

    public int getBall2() {
        return ball2;
    }

    public int getBall3() {
        return ball3;
    }

    public int getBall4() {
        return ball4;
    }

    public int getBall5() {
        return ball5;
    }

    public long getDrawDate() {
        return drawDate;
    }

    /**
     * The keys mirror the schema's column names except _id, which the database fills.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ball1", ball1);
        values.put("ball2", ball2);
        values.put("ball3", ball3);
        values.put("ball4", ball4);
        values.put("ball5", ball5);
        values.put("powerball", powerball);
        values.put("powerplay", powerplay);
        // The long date goes into the INTEGER column d and is read back with getLong, so no
        // precision is lost.
        values.put("d", drawDate);
        values.put("prize", prize);
        values.put("drawID", drawId);
        values.put("jackpot_wins", jackpotWins);
        values.put("match5_wins", match5Wins);
        return values;
    }

    public int getPrize() {
        return prize;
    }

    public int getPowerball() {
        return powerball;
    }

    public int getPowerplay() {
        return powerplay;
    }

    /**
     * Reads the cursor's current row and does not move the cursor. Indexes are looked up by name,
     * so column order in the query does not matter. All twelve columns must be in the projection,
     * because an absent name gives index -1.
     */
    public void readFromCursor(Cursor cursor) {
        int ball1Index = cursor.getColumnIndex("ball1");
        int ball2Index = cursor.getColumnIndex("ball2");
        int ball3Index = cursor.getColumnIndex("ball3");
        int ball4Index = cursor.getColumnIndex("ball4");
        int ball5Index = cursor.getColumnIndex("ball5");
        int powerballIndex = cursor.getColumnIndex("powerball");
        int powerplayIndex = cursor.getColumnIndex("powerplay");
        int drawDateIndex = cursor.getColumnIndex("d");
        int prizeIndex = cursor.getColumnIndex("prize");
        int idIndex = cursor.getColumnIndex("drawID");
        int jackpotIndex = cursor.getColumnIndex("jackpot_wins");
        int match5Index = cursor.getColumnIndex("match5_wins");
        ball1 = cursor.getInt(ball1Index);
        ball2 = cursor.getInt(ball2Index);
        ball3 = cursor.getInt(ball3Index);
        ball4 = cursor.getInt(ball4Index);
        ball5 = cursor.getInt(ball5Index);
        powerball = cursor.getInt(powerballIndex);
        powerplay = cursor.getInt(powerplayIndex);
        drawDate = cursor.getLong(drawDateIndex);
        prize = cursor.getInt(prizeIndex);
        drawId = cursor.getInt(idIndex);
        jackpotWins = cursor.getString(jackpotIndex);
        match5Wins = cursor.getString(match5Index);
    }

    public void setBall1(int ball1) {
        this.ball1 = ball1;
    }

    public void setBall2(int ball2) {
        this.ball2 = ball2;
    }

    public void setBall3(int ball3) {
        this.ball3 = ball3;
    }

    public void setBall4(int ball4) {
        this.ball4 = ball4;
    }

    public void setBall5(int ball5) {
        this.ball5 = ball5;
    }

    public void setDrawDate(long drawDate) {
        this.drawDate = drawDate;
    }
}
