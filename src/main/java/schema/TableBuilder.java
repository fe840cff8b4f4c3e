/*
 * Builds a CREATE statement step by step: each addColumn formats one column definition and stores
 * it as text, and toSql joins those texts with commas in the order they were added. Column and
 * table names go into the statement as given.
 */
package schema;

import java.util.ArrayList;
import java.util.List;

/**
 * One table's name and columns, in the order they are added. toSql gives the statement that
 * creates the table; it leaves an existing table as it is.
 */
public class TableBuilder {

    private final String tableName;
    private final List<String> columns = new ArrayList<>();

    public TableBuilder(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Flags follow the type in the order given, for example "_id INTEGER PRIMARY KEY AUTOINCREMENT".
     */
    public TableBuilder addColumn(String name, ColumnType type, ColumnFlag... flags) {
        StringBuilder column = new StringBuilder(name).append(' ').append(type.name());
        for (ColumnFlag flag : flags) {
            column.append(' ').append(flag.getSql());
        }
        columns.add(column.toString());
        return this;
    }

    /**
     * Same as addColumn: the key comes only from the flags passed in, not from this method.
     */
    public TableBuilder addPrimaryKey(String name, ColumnType type, ColumnFlag... flags) {
        return addColumn(name, type, flags);
    }

    /**
     * Ends the column list. Returns the table name, which the queries take.
     */
    public String build() {
        return tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public String toSql() {
        // With columns _id (INTEGER, PRIMARY_KEY, AUTOINCREMENT) and name (TEXT) on table t, this
        // gives CREATE TABLE IF NOT EXISTS t (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT).
        return "CREATE TABLE IF NOT EXISTS " + tableName + " (" + String.join(", ", columns) + ")";
    }
}
