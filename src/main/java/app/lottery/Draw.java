/*
 * Holds one lottery draw: five balls, a megaball, prize, draw id, megaplier and a long date. The
 * same column names are shared by getTableSchema, toContentValues and readFromCursor, so a Draw
 * written as ContentValues reads back field for field from the table_mega table. The class is
 * ordered newest first by date, which is how the repository's Collections.sort calls arrange draws
 * before grouping them by date. Fields are filled either through the setters, as the JSON parser
 * does, or in one step from a cursor row.
 */
package app.lottery;

import android.content.ContentValues;
import android.database.Cursor;

import schema.ColumnFlag;
import schema.ColumnType;
import schema.TableBuilder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class Draw implements Comparable {
  private static final SimpleDateFormat dateFormat;


      static {
        dateFormat = new SimpleDateFormat("dd MM yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));

      }

      private int ball1;
      private int ball2;
      private int ball3;
      private int ball4;
      private int ball5;
      private int prize;
      private int drawId;
      private int megaball;
      private int megaplier;
      /**
       * Stored in column "d". It is the only field used for ordering, and the repository uses it
       * as the grouping key.
       */
      private long date;

      /**
       * A new TableBuilder is built on every call. The repository calls this only to get the table
       * name. The auto-increment "_id" key has no field here.
       */
      public static TableBuilder getTableSchema() {
        TableBuilder tableBuilder = new TableBuilder("table_mega");
          tableBuilder.addPrimaryKey("_id", ColumnType.INTEGER, ColumnFlag.PRIMARY_KEY, ColumnFlag.AUTOINCREMENT);
          tableBuilder.addColumn("ball1", ColumnType.INTEGER);
          tableBuilder.addColumn("ball2", ColumnType.INTEGER);
          tableBuilder.addColumn("ball3", ColumnType.INTEGER);
          tableBuilder.addColumn("ball4", ColumnType.INTEGER);
          tableBuilder.addColumn("ball5", ColumnType.INTEGER);
          tableBuilder.addColumn("megaball", ColumnType.INTEGER);
          tableBuilder.addColumn("d", ColumnType.INTEGER);
          tableBuilder.addColumn("prize", ColumnType.INTEGER);
          tableBuilder.addColumn("drawID", ColumnType.INTEGER);
          tableBuilder.addColumn("megaplier", ColumnType.INTEGER);
          tableBuilder.build();
          return tableBuilder;
        }

      public void setDrawId(int drawId) {
        this.drawId = drawId;
      }

      public void setPrize(int prize) {
        this.prize = prize;
      }

      public void setMegaball(int megaball) {
        this.megaball = megaball;
      }


      public void setMegaplier(int megaplier) {
        this.megaplier = megaplier;
      }

      /**
       * Because the raw Comparable interface is used, passing anything that is not a Draw throws
       * ClassCastException at the cast.
       */
      @Override
      public int compareTo(
          Object o) {
        return compareByDate((Draw) o);
      }

      // newest draw first
      public int compareByDate(
          Draw d) {
        if (date < d.date) {
          return 1;
        }
        if (date > d.date) {
          return -1;
        }
        return 0;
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

      public long getDate() {
        return date;
      }

      /**
       * "_id" is not included, so an insert leaves the key to the table's auto-increment.
       */
      public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ball1", ball1);
        values.put("ball2", ball2);
        values.put("ball3", ball3);
        values.put("ball4", ball4);
        values.put("ball5", ball5);
        values.put("megaball", megaball);

        // The date goes into column "d", the same name readFromCursor and the repository's "d >=
        // ..." selection use.
        values.put("d", date);
        values.put("prize", prize);
        values.put("drawID", drawId);
        values.put("megaplier", megaplier);
        return values;
      }

      public int getPrize() {
        return prize;
      }

      public int getMegaball() {
        return megaball;
      }

      public int getMegaplier() {
        return megaplier;
      }



      /**
       * Reads the row the cursor is currently on, so the caller must have moved it to a valid row
       * first. Columns are found by name, so their order in the query result does not matter.
       */
      public void readFromCursor(Cursor c) {

        int ballIndex1 = c.getColumnIndex("ball1");
        int ballIndex2 = c.getColumnIndex("ball2");
        int ballIndex3 = c.getColumnIndex("ball3");
        int ballIndex4 = c.getColumnIndex("ball4");
        int ballIndex5 = c.getColumnIndex("ball5");
        int mballIndex = c.getColumnIndex("megaball");

        int dIndex = c.getColumnIndex("d");
        int prizeIndex = c.getColumnIndex("prize");
        int drawIDIndex = c.getColumnIndex("drawID");
        int megaplierIndex = c.getColumnIndex("megaplier");
        ball1 = c.getInt(ballIndex1);
        ball2 = c.getInt(ballIndex2);
        ball3 = c.getInt(ballIndex3);
        ball4 = c.getInt(ballIndex4);
        ball5 = c.getInt(ballIndex5);
        megaball = c.getInt(mballIndex);
        date = c.getLong(dIndex);
        prize = c.getInt(prizeIndex);
        drawId = c.getInt(drawIDIndex);
        megaplier = c.getInt(megaplierIndex);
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

      public void setDate(long date) {
        this.date = date;
      }


    }
