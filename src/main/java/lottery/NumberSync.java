/*
 * Turns saved number lines into database queries on DrawRecord's table and hands each query to one
 * shared executor. Loads pass along a CursorCallback, deletes match on the date column, and saves
 * insert one row per record.
 */
package lottery;

import android.content.ContentValues;

import dbquery.CursorCallback;
import dbquery.Database;
import dbquery.DbQuery;
import dbquery.InsertQuery;
import dbquery.WhereQuery;
import executor.LotteryExecutor;

import java.util.ArrayList;
import java.util.List;

public class NumberSync {

    public List loadAll(CursorCallback callback) {
        ArrayList list = new ArrayList();
        // The callback goes into the query and is not used here; the table name comes from a fresh
        // DrawRecord schema.
        DbQuery query = Database.select(DrawRecord.schema().getTableName(), callback);
        LotteryExecutor.INSTANCE_SAVED_NUMS.execute(query);
        return list;
    }

    public List loadGame(CursorCallback callback, int game) {
        ArrayList list = new ArrayList();
        // The filter is built as text, so game 3 gives "game=3".
        DbQuery query = Database.selectWhere(DrawRecord.schema().getTableName(), "game=" + game, callback);
        LotteryExecutor.INSTANCE_SAVED_NUMS.execute(query);
        return list;
    }

    public void deleteByDate(final long date) {
        // With date 1000 the clause reads "date=1000".
        LotteryExecutor.INSTANCE_SAVED_NUMS.execute(WhereQuery.build(DrawRecord.schema().getTableName(), "date=" + date));
    }

    public void saveAll(List list) {
        List<ContentValues> arrayList = new ArrayList<>();
        // Each element must be a DrawRecord; the unchecked cast lets anything else through until
        // this loop throws ClassCastException.
        for (DrawRecord drawRecord : (List<DrawRecord>) list) {
            arrayList.add(drawRecord.toContentValues());
        }
        // All records go into one insert query, built only after every record has been converted.
        LotteryExecutor.INSTANCE_SAVED_NUMS.execute(InsertQuery.build(DrawRecord.schema().getTableName(), arrayList));
    }
}
