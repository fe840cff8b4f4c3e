/*
 * TableBuilder writes each constant's name(), so renaming one changes the SQL.
 */
package schema;

/**
 * SQLite storage class of a column, written into the CREATE statement under its own name.
 */
public enum ColumnType {
    INTEGER,
    TEXT
}
