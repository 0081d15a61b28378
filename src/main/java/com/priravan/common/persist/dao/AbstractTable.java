package com.priravan.common.persist.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of an {@link AbstractDBHelper}: created from its columns, and upgraded by its own
 * schema steps.
 *
 * @param <T> the type of a row
 */
public abstract class AbstractTable<T> {

    protected abstract String getTableName();

    protected abstract Column[] getColumns();

    /**
     * @return the database version that first holds this table
     */
    public abstract int getCreateVersion();

    /**
     * Creates the table with its columns, and an index on each column that has one.
     */
    public void onCreate(SQLiteDatabase db) {
        String table = getTableName();
        Column[] columns = getColumns();
        // Definitions are joined with ", ": for a table t with "a INTEGER" and "b TEXT" this gives
        // CREATE TABLE t (a INTEGER, b TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i].getDefinition());
        }
        // The table must exist before its indexes, which refer to it.
        db.execSQL(sql.append(')').toString());
        for (Column column : columns) {
            if (column.hasIndex()) {
                // Index names take the form table_column, e.g. t_a, so they are unique as long as
                // the table names are.
                db.execSQL("CREATE INDEX " + table + "_" + column.getName() + " ON " + table
                        + " (" + column.getName() + ")");
            }
        }
    }

    /**
     * Moves an existing table from oldVersion to newVersion (oldVersion is above newVersion on a
     * downgrade).
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
