/*
 * Supplies the Room database for a tickets table and a ticket_lines table whose rows point at a
 * ticket through ticket_id. createOpenHelper gives RoomOpenHelper a delegate at schema version 2.
 * The delegate creates or drops both tables, turns on foreign keys and runs the registered
 * callbacks when a connection opens, and checks after a migration that the tables on disk have the
 * expected columns, keys and indices. clearAllTables empties both tables inside one transaction,
 * and the invalidation tracker watches both tables so that observers learn of writes.
 */
package ie.welsavik.powerball.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketDatabase_Impl extends TicketDatabase {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema this delegate builds. RoomOpenHelper compares the two hashes passed
    // at the end with the hash stored in room_master_table to decide whether the file on disk
    // matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uid is AUTOINCREMENT, so SQLite never reuses an id after a delete. game and title are
        // the only nullable columns, and every other column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tickets` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `game` TEXT, `title` TEXT, `date_from` INTEGER NOT NULL, `date_to` INTEGER NOT NULL, `date_saved` INTEGER NOT NULL, `num_lines` INTEGER NOT NULL, `has_multiplier` INTEGER NOT NULL, `price` REAL NOT NULL, `amount_won` REAL NOT NULL)");
        // Each line belongs to one ticket. ON DELETE CASCADE removes a ticket's lines with it, but
        // only while foreign keys are enabled on the connection, which onOpen does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ticket_lines` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `position` INTEGER NOT NULL, `num1` INTEGER NOT NULL, `num2` INTEGER NOT NULL, `num3` INTEGER NOT NULL, `num4` INTEGER NOT NULL, `num5` INTEGER NOT NULL, `num6` INTEGER NOT NULL, `ticket_id` INTEGER NOT NULL, FOREIGN KEY(`ticket_id`) REFERENCES `tickets`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // These CREATE INDEX statements have no IF NOT EXISTS, so they expect to run against a
        // database where neither index exists yet.
        _db.execSQL("CREATE  INDEX `index_ticket_lines_id` ON `ticket_lines` (`id`)");
        _db.execSQL("CREATE  INDEX `index_ticket_lines_ticket_id` ON `ticket_lines` (`ticket_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash is the same string as the first hash passed to RoomOpenHelper
        // below. If the schema changes without both being updated, the integrity check on open
        // fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c3f720e91e18c581cbf1146aad0e10e1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this when it rebuilds the schema instead of migrating, and then
        // calls createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `tickets`");
        _db.execSQL("DROP TABLE IF EXISTS `ticket_lines`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added when the database was built, and it is null when
        // none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before internalInitInvalidationTracker and the callbacks run, so both see the open connection.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the live database. Any difference in columns, types, nullability, primary-key
        // position, foreign keys or indices throws IllegalStateException and stops the open.
        final HashMap<String, TableInfo.Column> _columnsTickets = new HashMap<String, TableInfo.Column>(10);
        // The last argument is the column's position in the primary key: 1 for the key column and
        // 0 for all the others.
        _columnsTickets.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsTickets.put("game", new TableInfo.Column("game", "TEXT", false, 0));
        _columnsTickets.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTickets.put("date_from", new TableInfo.Column("date_from", "INTEGER", true, 0));
        _columnsTickets.put("date_to", new TableInfo.Column("date_to", "INTEGER", true, 0));
        _columnsTickets.put("date_saved", new TableInfo.Column("date_saved", "INTEGER", true, 0));
        _columnsTickets.put("num_lines", new TableInfo.Column("num_lines", "INTEGER", true, 0));
        _columnsTickets.put("has_multiplier", new TableInfo.Column("has_multiplier", "INTEGER", true, 0));
        _columnsTickets.put("price", new TableInfo.Column("price", "REAL", true, 0));
        _columnsTickets.put("amount_won", new TableInfo.Column("amount_won", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTickets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTickets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTickets = new TableInfo("tickets", _columnsTickets, _foreignKeysTickets, _indicesTickets);
        final TableInfo _existingTickets = TableInfo.read(_db, "tickets");
        if (! _infoTickets.equals(_existingTickets)) {
          throw new IllegalStateException("Migration didn't properly handle tickets(ie.welsavik.powerball.database.entity.Ticket).\n"
                  + " Expected:\n" + _infoTickets + "\n"
                  + " Found:\n" + _existingTickets);
        }
        final HashMap<String, TableInfo.Column> _columnsTicketLines = new HashMap<String, TableInfo.Column>(9);
        _columnsTicketLines.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTicketLines.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsTicketLines.put("num1", new TableInfo.Column("num1", "INTEGER", true, 0));
        _columnsTicketLines.put("num2", new TableInfo.Column("num2", "INTEGER", true, 0));
        _columnsTicketLines.put("num3", new TableInfo.Column("num3", "INTEGER", true, 0));
        _columnsTicketLines.put("num4", new TableInfo.Column("num4", "INTEGER", true, 0));
        _columnsTicketLines.put("num5", new TableInfo.Column("num5", "INTEGER", true, 0));
        _columnsTicketLines.put("num6", new TableInfo.Column("num6", "INTEGER", true, 0));
        _columnsTicketLines.put("ticket_id", new TableInfo.Column("ticket_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicketLines = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the on-delete action, the on-update action, then
        // the local and referenced columns, matching the clause in createAllTables.
        _foreignKeysTicketLines.add(new TableInfo.ForeignKey("tickets", "CASCADE", "NO ACTION", Arrays.asList("ticket_id"), Arrays.asList("uid")));
        // Both indices are non-unique, which matches the plain CREATE INDEX statements run on
        // creation.
        final HashSet<TableInfo.Index> _indicesTicketLines = new HashSet<TableInfo.Index>(2);
        _indicesTicketLines.add(new TableInfo.Index("index_ticket_lines_id", false, Arrays.asList("id")));
        _indicesTicketLines.add(new TableInfo.Index("index_ticket_lines_ticket_id", false, Arrays.asList("ticket_id")));
        final TableInfo _infoTicketLines = new TableInfo("ticket_lines", _columnsTicketLines, _foreignKeysTicketLines, _indicesTicketLines);
        final TableInfo _existingTicketLines = TableInfo.read(_db, "ticket_lines");
        if (! _infoTicketLines.equals(_existingTicketLines)) {
          throw new IllegalStateException("Migration didn't properly handle ticket_lines(ie.welsavik.powerball.database.entity.TicketLine).\n"
                  + " Expected:\n" + _infoTicketLines + "\n"
                  + " Found:\n" + _existingTicketLines);
        }
      }
    }, "c3f720e91e18c581cbf1146aad0e10e1", "9ee609ad477b2c4f307d371d25382659");
    // The database file name comes from the Room configuration. The open callback built above
    // drives creation, the migration check and opening.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is built by the factory held in the configuration, so a custom factory supplied
    // to the Room builder is used here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Empties both tables in one transaction; the lines go first, as they refer to the tickets.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ticket_lines`");
      _db.execSQL("DELETE FROM `tickets`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. If either DELETE
      // throws, both deletes are rolled back together.
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose changes are tracked, so queries observing tickets or ticket_lines are
    // told to refresh after writes such as clearAllTables.
    return new InvalidationTracker(this, "tickets","ticket_lines");
  }
}
