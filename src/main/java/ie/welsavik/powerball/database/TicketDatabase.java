/*
 * Declares the abstract Room database and a migration from version 1 to 2 whose migrate step runs
 * no SQL on the database.
 */
package ie.welsavik.powerball.database;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class TicketDatabase extends RoomDatabase {
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Nothing to migrate.
        }
    };
}
