/*
 * An abstract command: subclasses do all their SQL work in run, using the open database they are
 * given.
 */
package dbquery;

import android.database.sqlite.SQLiteDatabase;

/**
 * One unit of database work. A LotteryExecutor runs it against the database it serves.
 */
public abstract class DbQuery {

    public abstract void run(SQLiteDatabase db);
}
