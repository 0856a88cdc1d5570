/*
 * Exercises the shared table helpers and the open/close cycle of a data home. createTable and
 * dropTable are each called twice on an in-memory database, so the first test checks that both are
 * idempotent. The second test writes a record through TransactionHistoryDataHome, closes and
 * reopens the home, and reads the row back.
 */
package com.meldelix.sdk.economy.localstorage;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.meldelix.sdk.economy.model.TransactionRecord.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataHomeTest {

    @Test
    public void createTableOnlyWhenMissingAndDropTableOnlyWhenPresent() {
        // A null path gives an in-memory database that is discarded on close, so no file is left
        // behind.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        DataHome.createTable(db, "t", "CREATE TABLE t(a TEXT)");
        // The second call must do nothing; if it replaced the table, column a would be gone and
        // the insert below would fail.
        DataHome.createTable(db, "t", "CREATE TABLE t(b TEXT)");
        db.execSQL("INSERT INTO t(a) VALUES ('kept')");
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "t"));

        DataHome.dropTable(db, "t");
        // Dropping a table that no longer exists must not throw.
        DataHome.dropTable(db, "t");
        // sqlite_master lists the schema, so zero rows named t means the table is really gone.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 't'"));
        db.close();
    }

    @Test
    public void closeAndReopenKeepsStoredRows() {
        TransactionHistoryDataHome home = new TransactionHistoryDataHome(RuntimeEnvironment.getApplication());
        home.openDatabase();
        // Reuses the record builder from TransactionHistoryDataHomeTest, with no purchase
        // attached.
        home.addTransactionRecord(TransactionHistoryDataHomeTest.record("t1", Status.PENDING, 1, null));

        home.closeDatabase();
        assertFalse(home.isOpen());
        home.openDatabase();
        assertTrue(home.isOpen());
        assertEquals(Status.PENDING, home.getTransactionRecord("t1").getStatus());
        home.closeDatabase();
    }
}
