/*
 * Keeps every install of the transaction history database on one schema path. onUpgrade holds one
 * guard per version step, and onCreate builds the four base tables before replaying those guards.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the transaction history database: a new one gets the tables of TransactionHistoryDataHome
 * and then every alter statement in version order; an upgrade runs the alters above the old version.
 */
class TransactionHistoryDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "economy_transaction_history.db";
    /**
     * An existing database only reaches onUpgrade when this exceeds its stored version. An alter
     * guarded by a number above this value would therefore run on new databases but never on
     * upgraded ones.
     */
    private static final int DATABASE_VERSION = 34;

    TransactionHistoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DataHome.createTable(db, "transaction_records", TransactionHistoryDataHome.getCreateTransactionRecordsTableStatement());
        DataHome.createTable(db, "purchases", TransactionHistoryDataHome.getCreatePurchasesTableStatement());
        DataHome.createTable(db, "adjustment_records", TransactionHistoryDataHome.getCreateAdjustmentRecordsTableStatement());
        DataHome.createTable(db, "purchase_queue", TransactionHistoryDataHome.getCreatePurchaseQueueTableStatement());
        // Old version 0 passes every guard, so a new database runs the alters from 16 through 34
        // in order.
        onUpgrade(db, 0, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Guards are separate ifs rather than else-ifs, so a database at version 23 runs only
        // steps 24, 30, 31, 32 and 34.
        if (oldVersion < 16) {
            // Here the statement comes back as SQL text and is run directly, while the later steps
            // hand the database to TransactionHistoryDataHome.
            db.execSQL(TransactionHistoryDataHome.getAlterPurchasesTableStatement16());
        }
        if (oldVersion < 17) {
            TransactionHistoryDataHome.execAlterPurchasesTableStatement17(db);
            TransactionHistoryDataHome.execAlterTransactionRecordsTableStatement17(db);
        }
        if (oldVersion < 23) {
            TransactionHistoryDataHome.execAlterPurchasesTableStatement23(db);
        }
        if (oldVersion < 24) {
            TransactionHistoryDataHome.execAlterTransactionRecordsTableStatement24(db);
        }
        if (oldVersion < 30) {
            TransactionHistoryDataHome.execAlterTransactionRecordsTableStatement30(db);
        }
        if (oldVersion < 31) {
            TransactionHistoryDataHome.execAlterTransactionRecordsTableStatement31(db);
        }
        if (oldVersion < 32) {
            TransactionHistoryDataHome.execAlterDistinctVirtualTransactionsTableStatement32(db);
        }
        if (oldVersion < 34) {
            TransactionHistoryDataHome.execAlterPurchaseQueueTableStatement34(db);
        }
    }
}
