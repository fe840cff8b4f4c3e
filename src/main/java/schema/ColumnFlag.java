/*
 * Each constant carries the SQL text that TableBuilder.addColumn appends after the column type.
 */
package schema;

/**
 * Constraint added after a column's type in the CREATE statement.
 */
public enum ColumnFlag {
    PRIMARY_KEY("PRIMARY KEY"),
    AUTOINCREMENT("AUTOINCREMENT");

    private final String sql;

    ColumnFlag(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
