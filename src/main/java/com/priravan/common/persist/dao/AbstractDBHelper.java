/*
 * Delegates SQLite open-helper lifecycle callbacks to the table objects a subclass supplies. On
 * creation each table creates itself; on upgrade, subclass hooks run before and after a per-table
 * pass that upgrades tables existing at the old version and creates later ones. Downgrades take
 * the same path.
 */
package com.priravan.common.persist.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AbstractDBHelper extends SQLiteOpenHelper {

    private AbstractTable<?>[] mTables;

    public AbstractDBHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    protected abstract AbstractTable<?>[] getTables();

    @Override
    public void onCreate(SQLiteDatabase db) {
        mTables = getTables();
        if (mTables == null) {
            return;
        }
        for (AbstractTable<?> table : mTables) {
            table.onCreate(db);
        }
    }

    protected void dropAll() {

    }

    protected abstract void onPreUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion);

    protected abstract void onPostUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion);

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Fetched again because this instance may not have run onCreate; a null array also skips
        // both hooks.
        mTables = getTables();
        if (mTables == null) {
            return;
        }
        onPreUpgrade(db, oldVersion, newVersion);

        for (AbstractTable<?> table : mTables) {
            // Example: upgrading 2 to 4, a table with create version 3 is created, one with 5 is
            // skipped, one with 1 is upgraded.
            int createVersion = table.getCreateVersion();
            if (oldVersion < newVersion) {
                // tables introduced after oldVersion are created instead of upgraded
                if (oldVersion >= createVersion) {
                    table.onUpgrade(db, oldVersion, newVersion);
                } else if (newVersion >= createVersion) {
                    table.onCreate(db);
                }
            } else {
                // When old is not below new, every table gets onUpgrade regardless of its create
                // version.
                table.onUpgrade(db, oldVersion, newVersion); // downgrade
            }
        }

        onPostUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

}
