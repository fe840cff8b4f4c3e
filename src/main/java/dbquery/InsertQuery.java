/*
 * build wraps a fixed list of rows in a DbQuery. The rows are inserted one by one inside a
 * transaction that commits once every row has been tried. An exception thrown out of the loop
 * rolls back every row.
 */
package dbquery;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Inserts rows in one transaction. A row that breaks a constraint is skipped; the others stay.
 */
public abstract class InsertQuery {

    public static DbQuery build(final String table, final List<ContentValues> rows) {
        return new DbQuery() {
            @Override
            public void run(SQLiteDatabase db) {
                db.beginTransaction();
                try {
                    for (ContentValues row : rows) {
                        db.insert(table, null, row);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        };
    }
}
