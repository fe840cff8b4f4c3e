/*
 * A mutable row object that moves between three forms, all keyed by the same column names: the
 * server's JSON (filled by BaseParser through the setters), ContentValues for inserts, and a
 * Cursor row on reads. getTableSchema describes the matching table with an autoincrement _id,
 * which toContentValues leaves out so that SQLite assigns it. compareTo gives the order that
 * groups the tiers by date.
 */
package draws;

import android.content.ContentValues;
import android.database.Cursor;

import schema.ColumnFlag;
import schema.ColumnType;
import schema.TableBuilder;

/**
 * One prize tier of one draw, a row of table_prize_mega, table_prize_powerball or
 * table_prize_doubleplay. Tier 0 is the jackpot (five plus the bonus ball) and tier 8 the bonus
 * ball alone. Natural order is newest date first, then tier 0 to 8, so a date's list is indexed by
 * tier.
 */
public class PrizeTier implements Comparable {

    private long date;
    private int tier;
    private String matchLabel;
    private int winnerCount;
    private int amount;

    /**
     * Column names match the keys of toContentValues, readFromCursor and the server's prize JSON.
     */
    public static TableBuilder getTableSchema(String table) {
        TableBuilder builder = new TableBuilder(table);
        builder.addPrimaryKey("_id", ColumnType.INTEGER, ColumnFlag.PRIMARY_KEY, ColumnFlag.AUTOINCREMENT);
        builder.addColumn("d", ColumnType.INTEGER);
        builder.addColumn("tier", ColumnType.INTEGER);
        builder.addColumn("match_label", ColumnType.TEXT);
        builder.addColumn("winners", ColumnType.INTEGER);
        builder.addColumn("amount", ColumnType.INTEGER);
        builder.build();
        return builder;
    }

    @Override
    public int compareTo(Object o) {
        // The raw Comparable cast throws ClassCastException if compared with any other type.
        PrizeTier other = (PrizeTier) o;
        if (date != other.date) {
            // The larger date sorts first, the reverse of numeric order. Example: tiers 3 and 0 of
            // one date sort as 0 then 3, both ahead of every tier of an older date.
            return date < other.date ? 1 : -1;
        }
        return Integer.compare(tier, other.tier);
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("d", date);
        values.put("tier", tier);
        values.put("match_label", matchLabel);
        values.put("winners", winnerCount);
        values.put("amount", amount);
        return values;
    }

    public void readFromCursor(Cursor cursor) {
        // getColumnIndex returns -1 for a column that is missing, so the cursor must come from a
        // query that selected all five columns.
        date = cursor.getLong(cursor.getColumnIndex("d"));
        tier = cursor.getInt(cursor.getColumnIndex("tier"));
        matchLabel = cursor.getString(cursor.getColumnIndex("match_label"));
        winnerCount = cursor.getInt(cursor.getColumnIndex("winners"));
        amount = cursor.getInt(cursor.getColumnIndex("amount"));
    }

    public long getDate() {
        return date;
    }

    public int getTier() {
        return tier;
    }

    public String getMatchLabel() {
        return matchLabel;
    }

    public int getWinnerCount() {
        return winnerCount;
    }

    /**
     * Dollars paid to each winning line of this tier, before any multiplier.
     */
    public int getAmount() {
        return amount;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public void setMatchLabel(String matchLabel) {
        this.matchLabel = matchLabel;
    }

    public void setWinnerCount(int winnerCount) {
        this.winnerCount = winnerCount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
