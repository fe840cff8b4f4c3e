/*
 * Represents one saved line of lottery numbers with its date, game and labels, mapped to and from
 * a database row. schema() names the table and columns, toContentValues writes a row and
 * readCursor reads one back, all by the same column names. Adding a persisted field therefore
 * means changing all three. Records sort by date alone.
 */
package lottery;

import android.content.ContentValues;
import android.database.Cursor;

import schema.ColumnType;
import schema.TableBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DrawRecord implements Comparable<Object> {

    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("EEE dd MMM yyyy - HH:mm");
    private String letter, title, gameStr;
    private int ball1, ball2, ball3, ball4, ball5, ball6;
    /**
     * star1 holds the multiplier when the record is filled through setNumbers or RecordMapper.
     */
    private int star1, star2, game, doublePlay;
    /**
     * Time of the record in milliseconds since the epoch; setNumbers fills it with the current
     * time, and it is the only key compare uses.
     */
    private long date;
    /**
     * The name of the line's bonus ball (Powerball or Mega Ball), set when a line is added. Kept
     * in memory only: no column stores it.
     */
    private String starStr;

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    /**
     * Builds a fresh table description on each call, running build() before returning the builder;
     * NumberSync takes only the table name from it.
     */
    public static TableBuilder schema() {
        TableBuilder tb = new TableBuilder("table_mynumbers");
        tb.addColumn("date", ColumnType.INTEGER);
        tb.addColumn("ball1", ColumnType.INTEGER);
        tb.addColumn("ball2", ColumnType.INTEGER);
        tb.addColumn("ball3", ColumnType.INTEGER);
        tb.addColumn("ball4", ColumnType.INTEGER);
        tb.addColumn("ball5", ColumnType.INTEGER);
        tb.addColumn("ball6", ColumnType.INTEGER);
        tb.addColumn("game", ColumnType.INTEGER);
        tb.addColumn("gameStr", ColumnType.TEXT);
        tb.addColumn("title", ColumnType.TEXT);
        tb.addColumn("letter", ColumnType.TEXT);
        tb.addColumn("doublePlay", ColumnType.INTEGER);
        tb.addColumn("star1", ColumnType.INTEGER);
        tb.addColumn("star2", ColumnType.INTEGER);
        tb.build();
        return tb;
    }

    public void setBall4(int ball4) {
        this.ball4 = ball4;
    }

    public void setBall5(int ball5) {
        this.ball5 = ball5;
    }

    public void setBall6(int ball6) {
        this.ball6 = ball6;
    }

    public void setStar1(int star1) {
        this.star1 = star1;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDoublePlay(int doublePlay) {
        this.doublePlay = doublePlay;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public void setGameStr(String gameStr) {
        this.gameStr = gameStr;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStarStr(String starStr) {
        this.starStr = starStr;
    }

    @Override
    public int compareTo(Object object) {
        // Casts first, so comparing with anything but a DrawRecord throws ClassCastException.
        return compare((DrawRecord) object);
    }

    public int compare(DrawRecord drawRecord) {
        // Compares by date only, so two records with the same millisecond count as equal whatever
        // their numbers; dates 1000 and 2000 give -1.
        if (date < drawRecord.getDate()) return -1;
        else if (date > drawRecord.getDate()) {
            return 1;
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

    public int getStar1() {
        return star1;
    }

    public long getDate() {
        return date;
    }

    public int getDoublePlay() {
        return doublePlay;
    }

    public int getGame() {
        return game;
    }

    /**
     * Puts each persisted field under the column name schema() gives it, so a row inserted from
     * this map can be read back by readCursor.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ball1", ball1);
        contentValues.put("ball2", ball2);
        contentValues.put("ball3", ball3);
        contentValues.put("ball4", ball4);
        contentValues.put("ball5", ball5);
        contentValues.put("ball6", ball6);
        contentValues.put("date", date);
        contentValues.put("game", game);
        contentValues.put("star1", star1);
        contentValues.put("star2", star2);
        contentValues.put("gameStr", gameStr);
        contentValues.put("doublePlay", doublePlay);
        contentValues.put("title", title);
        contentValues.put("letter", letter);
        return contentValues;
    }

    public String getLetter() {
        return letter;
    }

    public String getTitle() {
        return title;
    }

    public void setBall1(int ball1) {
        this.ball1 = ball1;
    }

    /**
     * Stamps the record with the current time, then sets the five main balls and stores the
     * multiplier in star1; ball6, star2 and the other fields keep their earlier values.
     */
    public void setNumbers(int ball1, int ball2, int ball3, int ball4, int ball5, int multiplier) {
        setDate(new Date().getTime());
        setBall1(ball1);
        setBall2(ball2);
        setBall3(ball3);
        setBall4(ball4);
        setBall5(ball5);
        setStar1(multiplier);
    }

    /**
     * Overwrites every persisted field from the current row, the reverse of toContentValues. The
     * cursor must already sit on a row and hold each column named here, since getColumnIndex
     * returns -1 for a missing one.
     */
    public void readCursor(Cursor cursor) {
        int index1 = cursor.getColumnIndex("ball1");
        int index2 = cursor.getColumnIndex("ball2");
        int index3 = cursor.getColumnIndex("ball3");
        int index4 = cursor.getColumnIndex("ball4");
        int index5 = cursor.getColumnIndex("ball5");
        int index6 = cursor.getColumnIndex("ball6");
        int indexDate = cursor.getColumnIndex("date");
        int indexGame = cursor.getColumnIndex("game");
        int indexStar1 = cursor.getColumnIndex("star1");
        int indexStar2 = cursor.getColumnIndex("star2");
        int indexDoublePlay = cursor.getColumnIndex("doublePlay");
        int indexStr = cursor.getColumnIndex("gameStr");
        int indexLetter = cursor.getColumnIndex("letter");
        int indexTitle = cursor.getColumnIndex("title");
        // Indices were looked up by name above, so the column order of the query does not matter.
        date = cursor.getLong(indexDate);
        ball1 = cursor.getInt(index1);
        ball2 = cursor.getInt(index2);
        ball3 = cursor.getInt(index3);
        ball4 = cursor.getInt(index4);
        ball5 = cursor.getInt(index5);
        ball6 = cursor.getInt(index6);
        game = cursor.getInt(indexGame);
        star1 = cursor.getInt(indexStar1);
        star2 = cursor.getInt(indexStar2);
        doublePlay = cursor.getInt(indexDoublePlay);
        letter = cursor.getString(indexLetter);
        gameStr = cursor.getString(indexStr);
        title = cursor.getString(indexTitle);
    }

    public void setBall2(int ball2) {
        this.ball2 = ball2;
    }

    public void setBall3(int ball3) {
        this.ball3 = ball3;
    }

}
