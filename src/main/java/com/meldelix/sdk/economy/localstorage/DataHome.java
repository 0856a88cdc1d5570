/*
 * Base for local stores that own one SQLite database through an SQLiteOpenHelper. Subclasses set
 * mDatabaseHelper, openDatabase takes a writable database from it into mDatabase, and
 * closeDatabase releases both. The static helpers create or drop a table only after checking
 * sqlite_master for it.
 */
package com.meldelix.sdk.economy.localstorage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DataHome
{
    protected SQLiteDatabase mDatabase;
    protected SQLiteOpenHelper mDatabaseHelper;
    
    public DataHome() {
        this.mDatabaseHelper = null;
        this.mDatabase = null;
    }
    
    /**
     * Runs the create statement only when no table of that name exists, so calling it repeatedly
     * is harmless.
     */
    public static void createTable(final SQLiteDatabase database, final String tableName, final String createStatement) {
        Cursor cursor = null;
        try {
            cursor = database.query("sqlite_master", new String[] { "name" }, "type='table' AND name=?", new String[] { tableName }, null, null, null);
            if (cursor.getCount() == 0) {
                database.execSQL(createStatement);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    public static void dropTable(final SQLiteDatabase database, final String tableName) {
        Cursor cursor = null;
        try {
            cursor = database.query("sqlite_master", new String[] { "name" }, "type='table' AND name=?", new String[] { tableName }, null, null, null);
            if (cursor.getCount() > 0) {
                database.execSQL("DROP TABLE " + tableName);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Setting mDatabase to null makes isOpen false. The helper is closed but kept, so openDatabase
     * can run again.
     */
    public void closeDatabase() {
        if (this.mDatabase != null) {
            this.mDatabase.close();
            this.mDatabase = null;
        }
        if (this.mDatabaseHelper != null) {
            this.mDatabaseHelper.close();
        }
    }
    
    public boolean isOpen() {
        return this.mDatabase != null;
    }
    
    /**
     * Requires a subclass to have set mDatabaseHelper, which the constructor leaves null.
     */
    public void openDatabase() {
        this.mDatabase = this.mDatabaseHelper.getWritableDatabase();
    }
}
