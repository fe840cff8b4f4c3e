/*
 * Checks the Room ticket database in two ways, both through raw SQL on the SupportSQLiteDatabase,
 * so the schema itself is tested rather than any DAO. An in-memory build must create the tickets
 * and ticket_lines tables and remove a ticket's lines when the ticket is deleted. A file marked as
 * schema version 1 must open at version 2 once MIGRATION_1_2 is added.
 */
package ie.welsavik.powerball.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void opensWithBothTablesAndDropsLinesWithTheirTicket() {
        // allowMainThreadQueries lets Room run on the test thread, where it otherwise refuses to
        // query.
        TicketDatabase db = Room.inMemoryDatabaseBuilder(context, TicketDatabase.class).allowMainThreadQueries().build();
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        assertEquals(2, count(sql, "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('tickets', 'ticket_lines')"));
        sql.execSQL("INSERT INTO tickets (game, title, date_from, date_to, date_saved, num_lines, has_multiplier, price, amount_won)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {"powerball", "Friday", 1L, 2L, 3L, 1, 0, 2.0, 0.0});
        // The subquery takes the uid of the only ticket, so the line points at it without the test
        // knowing the generated key.
        sql.execSQL("INSERT INTO ticket_lines (position, num1, num2, num3, num4, num5, num6, ticket_id)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, (SELECT uid FROM tickets))", new Object[] {0, 4, 8, 15, 16, 23, 42});
        sql.execSQL("DELETE FROM tickets");
        // No lines are left after deleting the ticket, so the schema removes a ticket's lines
        // along with it.
        assertEquals(0, count(sql, "SELECT id FROM ticket_lines"));
        db.close();
    }

    @Test
    public void versionOneFileOpensThroughTheMigration() throws Exception {
        String name = "tickets.db";
        // Opening once creates tickets.db on disk at the current schema, then closes it.
        Room.databaseBuilder(context, TicketDatabase.class, name).allowMainThreadQueries().build()
                .getOpenHelper().getWritableDatabase().close();
        SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Lowering the stored version to 1 makes the next Room open treat the file as old and run
        // the 1-to-2 migration; without a migration added, Room would refuse to open it.
        file.setVersion(1);
        file.close();
        TicketDatabase db = Room.databaseBuilder(context, TicketDatabase.class, name)
                .addMigrations(TicketDatabase.MIGRATION_1_2).allowMainThreadQueries().build();
        assertEquals(2, db.getOpenHelper().getWritableDatabase().getVersion());
        db.close();
    }

    private static int count(SupportSQLiteDatabase sql, String query) {
        // try-with-resources closes the cursor even if counting throws.
        try (Cursor cursor = sql.query(query)) {
            return cursor.getCount();
        }
    }
}
