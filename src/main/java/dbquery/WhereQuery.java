/*
 * build returns a DbQuery that deletes from table using where; a null where deletes every row, as
 * SQLiteDatabase.delete allows.
 */
package dbquery;

import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes the rows that match a WHERE clause.
 */
public abstract class WhereQuery {

    public static DbQuery build(final String table, final String where) {
        return new DbQuery() {
            @Override
            public void run(SQLiteDatabase db) {
                db.delete(table, where, null);
            }
        };
    }
}
