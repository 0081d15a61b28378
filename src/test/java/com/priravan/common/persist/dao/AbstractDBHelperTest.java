/*
 * Tests a SQLite helper that builds each table from its Column list. The helper compares each
 * table's create version with the database's old and new version to decide whether to create the
 * table, hand it to onUpgrade, or skip it. Table records each version pair it is handed, and
 * Helper records its pre and post hooks. Every Helper opens "test.db", so within one test a later
 * Helper reopens the database an earlier one left at its version. That reopening is what drives
 * the upgrade and downgrade cases.
 */
package com.priravan.common.persist.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractDBHelperTest {

    /** A table that records the upgrades it is handed. */
    private static class Table extends AbstractTable<Object> {
        final String mName;
        final int mCreateVersion;
        final List<String> mUpgrades = new ArrayList<>();

        Table(String name, int createVersion) {
            mName = name;
            mCreateVersion = createVersion;
        }

        @Override
        protected String getTableName() {
            return mName;
        }

        @Override
        protected Column[] getColumns() {
            // The first test checks what these columns produce: an index named games_title, and
            // defaults of "none", 7 and 2.5. The second test checks that a repeated title is
            // refused.
            return new Column[] {Column.makeIntegerPK("_id", true),
                    Column.makeText("title", true, true, "none").setHasIndex(true),
                    Column.makeInteger("count", false, true, 7),
                    Column.makeReal("rating", false, false, 2.5)};
        }

        @Override
        public int getCreateVersion() {
            return mCreateVersion;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each call is logged as "old>new", so the tests can see which tables reached
            // onUpgrade and with which versions.
            mUpgrades.add(oldVersion + ">" + newVersion);
        }
    }

    private static class Helper extends AbstractDBHelper {
        final Table[] mTables;
        final List<String> mCalls = new ArrayList<>();

        Helper(int version, Table... tables) {
            super(RuntimeEnvironment.getApplication(), "test.db", null, version);
            mTables = tables;
        }

        @Override
        protected AbstractTable<?>[] getTables() {
            return mTables;
        }

        @Override
        protected void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mCalls.add("pre");
        }

        @Override
        protected void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mCalls.add("post");
        }
    }

    /**
     * sqlite_master lists every table and index by type and name. The method returns true when a
     * matching row exists.
     */
    private static boolean exists(SQLiteDatabase db, String type, String name) {
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?",
                new String[] {type, name})) {
            return c.moveToFirst();
        }
    }

    @Test
    public void tablesAreCreatedFromColumnsThenCreatedOrUpgradedByVersion() {
        Helper v1 = new Helper(1, new Table("games", 1));
        SQLiteDatabase db = v1.getWritableDatabase();
        // The index name is the table name, an underscore, then the column name.
        assertTrue(exists(db, "index", "games_title"));
        // DEFAULT VALUES fills every column from its default, and the first row gets _id 1.
        db.execSQL("INSERT INTO games DEFAULT VALUES");
        try (Cursor c = db.rawQuery("SELECT _id, title, count, rating FROM games", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals("none", c.getString(1));
            assertEquals(7, c.getInt(2));
            assertEquals(2.5, c.getDouble(3), 0);
        }
        v1.close();

        Table games = new Table("games", 1);
        Table videos = new Table("videos", 2);
        Table ads = new Table("ads", 4);
        // This reopens a version-1 file at version 3. games (created at 1) gets onUpgrade "1>3".
        // videos (created at 2, which is above 1 and no higher than 3) is created and not
        // upgraded. ads (created at 4, above 3) is not created.
        Helper v3 = new Helper(3, games, videos, ads);
        db = v3.getWritableDatabase();
        assertEquals(Arrays.asList("1>3"), games.mUpgrades);
        assertTrue(exists(db, "table", "videos"));
        assertTrue(videos.mUpgrades.isEmpty());
        assertFalse(exists(db, "table", "ads"));
        // The pre hook runs once before the per-table work and the post hook once after it.
        assertEquals(Arrays.asList("pre", "post"), v3.mCalls);
        v3.close();
    }

    @Test
    public void uniqueColumnRefusesADuplicate() {
        SQLiteDatabase db = new Helper(1, new Table("games", 1)).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", "2048");
        db.insertOrThrow("games", null, values);
        try {
            // The same title again breaks the unique constraint, so insertOrThrow throws.
            db.insertOrThrow("games", null, values);
            throw new AssertionError("a second 2048 was stored");
        } catch (SQLiteConstraintException expected) {
        }
    }

    @Test
    public void downgradeHandsEveryTableToOnUpgrade() {
        // This leaves the database at version 3 with games and videos.
        new Helper(3, new Table("games", 1), new Table("videos", 2)).getWritableDatabase().close();
        Table games = new Table("games", 1);
        Table videos = new Table("videos", 2);
        Table ads = new Table("ads", 4);
        // Going down from 3 to 2 hands every table to onUpgrade with "3>2". That includes ads,
        // which was never created, so onUpgrade must cope with both downgrades and absent tables.
        new Helper(2, games, videos, ads).getWritableDatabase().close();
        assertEquals(Arrays.asList("3>2"), games.mUpgrades);
        assertEquals(Arrays.asList("3>2"), videos.mUpgrades);
        assertEquals(Arrays.asList("3>2"), ads.mUpgrades);
    }
}
