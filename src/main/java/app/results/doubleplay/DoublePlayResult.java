/*
 * Holds one Double Play draw and maps it to and from a SQLite table. buildTable declares the
 * schema, toContentValues writes the eleven data columns, readFromCursor reads them back, and
 * compareTo orders draws by drawDate. The column names in these three methods must match one
 * another for a stored draw to read back with the same values.
 */
package app.results.doubleplay;

import android.content.ContentValues;
import android.database.Cursor;

import schema.ColumnFlag;
import schema.ColumnType;
import schema.TableBuilder;

public class DoublePlayResult implements Comparable {

    /**
     * Declares table_doubleplay with an autoincrement _id plus eleven columns. Column d holds
     * drawDate as an INTEGER, and the two win-count columns are TEXT.
     */
    public static TableBuilder buildTable() {
        TableBuilder tb = new TableBuilder("table_doubleplay");
        tb.addPrimaryKey("_id", ColumnType.INTEGER, ColumnFlag.PRIMARY_KEY, ColumnFlag.AUTOINCREMENT);
        tb.addColumn("ball1", ColumnType.INTEGER);
        tb.addColumn("ball2", ColumnType.INTEGER);
        tb.addColumn("ball3", ColumnType.INTEGER);
        tb.addColumn("ball4", ColumnType.INTEGER);
        tb.addColumn("ball5", ColumnType.INTEGER);
        tb.addColumn("powerball", ColumnType.INTEGER);
        tb.addColumn("d", ColumnType.INTEGER);
        tb.addColumn("prize", ColumnType.INTEGER);
        tb.addColumn("drawID", ColumnType.INTEGER);
        tb.addColumn("jackpot_wins", ColumnType.TEXT);
        tb.addColumn("match5_wins", ColumnType.TEXT);
        tb.build();
        return tb;
    }

    /**
     * Draw date as a long, stored in column d; the repository treats it as epoch milliseconds when
     * it formats the date.
     */
    private long drawDate;
    private int drawId;
    private int prize;
    private String jackpotWins;
    private String match5Wins;

    private int ball1;
    private int ball2;
    private int ball3;
    private int ball4;
    private int ball5;
    private int powerball;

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

    /**
     * sorts descending by date
     */
    @Override
    public int compareTo(Object o) {
        // Because Comparable is used raw here, the cast throws ClassCastException for any argument
        // that is not a DoublePlayResult.
        DoublePlayResult result = (DoublePlayResult) o;
        return compareByDate(result);
    }

    /**
     * Returns 1 when this draw is earlier, so later draws sort first. For example, this at 100
     * against 200 gives 1, 200 against 100 gives -1, and equal dates give 0. Comparing with < and
     * > instead of subtracting keeps large date gaps from overflowing an int.
     */
    public int compareByDate(DoublePlayResult results) {
        long thisDate = this.drawDate;
        long compareDate = results.drawDate;

        if (thisDate < compareDate) {
            return 1;
        } else if (thisDate > compareDate) {
            return -1;
        } else {
            return 0;
        }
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
     * Leaves _id out so the autoincrement key is assigned on insert. Every other column of
     * buildTable gets its matching field, and null win strings are stored as null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ball1", ball1);
        values.put("ball2", ball2);
        values.put("ball3", ball3);
        values.put("ball4", ball4);
        values.put("ball5", ball5);
        values.put("powerball", powerball);
        values.put("d", drawDate);
        values.put("prize", prize);
        values.put("drawID", drawId);
        values.put("jackpot_wins", jackpotWins);
        values.put("match5_wins", match5Wins);

        return values;
    }

    public int getPrize() {
        return this.prize;
    }

    public int getPowerball() {
        return this.powerball;
    }

    /**
     * The cursor must sit on a row that contains every named column. All eleven indices are
     * resolved first and the fields are then overwritten; _id is not read.
     */
    public void readFromCursor(Cursor cursor) {
        int indexBall1 = cursor.getColumnIndex("ball1");
        int indexBall2 = cursor.getColumnIndex("ball2");
        int indexBall3 = cursor.getColumnIndex("ball3");
        int indexBall4 = cursor.getColumnIndex("ball4");
        int indexBall5 = cursor.getColumnIndex("ball5");
        int indexPowerball = cursor.getColumnIndex("powerball");
        int indexDrawDate = cursor.getColumnIndex("d");
        int indexPrize = cursor.getColumnIndex("prize");
        int indexDrawId = cursor.getColumnIndex("drawID");
        int indexJack = cursor.getColumnIndex("jackpot_wins");
        int indexMatch5 = cursor.getColumnIndex("match5_wins");

        ball1 = cursor.getInt(indexBall1);
        ball2 = cursor.getInt(indexBall2);
        ball3 = cursor.getInt(indexBall3);
        ball4 = cursor.getInt(indexBall4);
        ball5 = cursor.getInt(indexBall5);
        powerball = cursor.getInt(indexPowerball);
        drawDate = cursor.getLong(indexDrawDate);
        prize = cursor.getInt(indexPrize);
        drawId = cursor.getInt(indexDrawId);
        jackpotWins = cursor.getString(indexJack);
        match5Wins = cursor.getString(indexMatch5);
    }

    public void setBall1(int ball) {
        this.ball1 = ball;
    }

    public void setBall2(int ball) {
        this.ball2 = ball;
    }

    public void setBall3(int ball) {
        this.ball3 = ball;
    }

    public void setBall4(int ball) {
        this.ball4 = ball;
    }

    public void setBall5(int ball) {
        this.ball5 = ball;
    }

    public void setDrawDate(long drawDate) {
        this.drawDate = drawDate;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }


}
