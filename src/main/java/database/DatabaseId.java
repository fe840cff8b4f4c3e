/*
 * Immutable identifier pairing a project id with a database name, built only through create.
 * Equality, hashing and ordering all use both fields, with the project id compared first.
 */
package database;

public final class DatabaseId implements Comparable<Object> {
    public final static DatabaseId EMPTY = create("", "");
    private final String projectId;
    private final String databaseName;

    private DatabaseId(String projectId, String databaseName) {
        this.projectId = projectId;
        this.databaseName = databaseName;
    }

    public static DatabaseId create(String projectId, String databaseName) {
        return new DatabaseId(projectId, databaseName);
    }

    @Override
    public int compareTo(Object obj) {
        // Casts first, so any argument that is not a DatabaseId throws ClassCastException.
        return compareIds((DatabaseId) obj);
    }

    public int compareIds(DatabaseId databaseId) {
        // Orders by project id, then by database name: ("a", "z") sorts before ("b", "a") because
        // the project ids already differ.
        int cmp = projectId.compareTo(databaseId.projectId);
        if (cmp == 0) return databaseName.compareTo(databaseId.databaseName);
        return cmp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DatabaseId that = (DatabaseId) o;

        return projectId.equals(that.projectId) && databaseName.equals(that.databaseName);
    }

    @Override
    public int hashCode() {
        int hash = projectId.hashCode();
        // Combines both field hashes with multiplier 31, so ids equal under equals always hash
        // alike.
        hash = hash * 31 + databaseName.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "DatabaseId(" + projectId + ", " + databaseName + ")";
    }

}
