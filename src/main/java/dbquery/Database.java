/*
 * Static factories wrap a table query in a DbQuery. Its run opens a cursor, feeds each row to a
 * CursorCallback, closes the cursor, then calls onFinished. select and selectWhere are query with
 * fewer clauses. The instance method instead runs raw SQL directly against the application's
 * lottery database.
 */
package dbquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ie.welsavik.powerball.settings.LotteryApplication;

/**
 * Builds the read queries that LotteryExecutor runs, and reads the draw database with raw SQL.
 */
public class Database {

    public static DbQuery select(String table, CursorCallback callback) {
        return query(table, null, null, null, callback);
    }

    public static DbQuery selectWhere(String table, String where, CursorCallback callback) {
        return query(table, where, null, null, callback);
    }

    /**
     * where, orderBy and limit are SQL fragments, each left out when null.
     */
    public static DbQuery query(final String table, final String where, final String orderBy,
                                final String limit, final CursorCallback callback) {
        return new DbQuery() {
            @Override
            public void run(SQLiteDatabase db) {
                // Null columns select every column. The cursor is closed after the loop, so a
                // callback must read values in onRow rather than keep the cursor.
                Cursor cursor = db.query(table, null, where, null, null, null, orderBy, limit);
                try {
                    while (cursor.moveToNext()) {
                        callback.onRow(cursor);
                    }
                } finally {
                    cursor.close();
                }
                // Runs after the cursor is closed, and only if no onRow call threw.
                callback.onFinished();
            }
        };
    }

    /**
     * Runs a SELECT on the draw database. The caller closes the cursor.
     */
    public Cursor query(String sql) {
        return LotteryApplication.getDatabase(LotteryApplication.LOTTERY_DATABASE).rawQuery(sql, null);
    }
}
