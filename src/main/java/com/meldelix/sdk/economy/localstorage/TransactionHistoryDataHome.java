/*
 * Keeps an economy transaction history in a local SQLite database: transaction records with their
 * optional purchase row and their adjustment rows, a queue of pending item purchases, and a set of
 * identifiers for distinct virtual transactions. Writes run inside one SQLite transaction under
 * the static databaseLock, so a failure rolls back every row the call touched and the method
 * reports false. Reads hold the lock only while the query runs and read the cursor after releasing
 * it. Static schema helpers build the CREATE and ALTER statements that the helper runs when it
 * creates or upgrades the database, and getTransactionRecords joins the three record tables in
 * Java.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.Purchase;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.util.EconomyLock;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.json.JSONObject;

/**
 * Data Home dedicated to the storage of Transaction History.
 */
class TransactionHistoryDataHome extends DataHome implements LocalStorageConstants {
    /** This logs tag. */
    private static final String LOG_TAG = TransactionHistoryDataHome.class.getSimpleName();

    /** Single lock between all Transaction Data Home instances. */
    private static final Lock databaseLock = EconomyLock.getLock();
    
    /**
     * Process-wide flag shared by every instance and exposed through needsReceiptUpdate and
     * setNeedsReceiptUpdate; databaseLock does not guard it.
     */
    private static boolean mNeedsReceiptUpdate = false;

    /**
     * Constructor to create a local storage data home to store transaction history in the local database.
     */
    public TransactionHistoryDataHome(Context context) {
        // mDatabaseHelper and mDatabase are inherited from DataHome, and every query and write
        // here goes through mDatabase.
        mDatabaseHelper = new TransactionHistoryDbHelper(context);
    }

    /**
     * Creates the string statement for the distinct virtual transactions table.
     * @return String Create table statement.
     */
    private static String getCreateDistinctVirtualTransactionsTableStatement() {
        // No unique constraint is declared on transaction_identifier, so the table itself accepts
        // the same identifier twice.
        return "CREATE TABLE " 
                + "distinct_virtual_transactions"
                + "(pk INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", transaction_identifier TEXT"
                + ")";
    }

    /**
     * Creates the distinct virtual transactions table during a schema upgrade.
     * @param database The database to change.
     */
    static void execAlterDistinctVirtualTransactionsTableStatement32(SQLiteDatabase database) {
        // Passes the table name and the CREATE statement to the inherited createTable helper,
        // which receives the database being upgraded.
        createTable(database, "distinct_virtual_transactions", getCreateDistinctVirtualTransactionsTableStatement());
    }

    /**
     * Method to check if a transaction identifier is distinct inside the database or not.
     * @param transactionIdentifier Transaction identifier.
     */
    public boolean isTransactionIdentifierDistinct(final String transactionIdentifier) {
        Cursor cursor = null;
        // Defaults to true, so an empty result or any exception counts as distinct.
        boolean isDistinct = true;

        try {
            // The lock covers only the query call, and the cursor is read after the lock is
            // released.
            databaseLock.lock();
            try {
                cursor = mDatabase.query("distinct_virtual_transactions", null, "transaction_identifier = ?", new String[]{transactionIdentifier}, null, null, null);
            } finally {
                databaseLock.unlock();
            }

            // With no matching row, the identifier counts as distinct. With a match, the stored
            // value decides, and any non-null value makes the result false.
            if (cursor.moveToFirst()) {
                String currentTransactionIdentifier = cursor.getString(cursor.getColumnIndex("transaction_identifier"));
                isDistinct = (currentTransactionIdentifier == null);
            }
        } catch (Exception e) {
            // The error is logged and swallowed, so the caller gets the default true instead of an
            // exception.
            EconomyLog.e(LOG_TAG, "Error checking if transaction identifier is distinct.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isDistinct;
    }

    /**
     * Method to insert a transaction identifier into the database.
     * @param transactionIdentifier Transaction identifier.
     */
    public boolean insertDistinctTransactionIdentifier(final String transactionIdentifier) {
        // The check in isTransactionIdentifierDistinct and this insert each take the lock on their
        // own, so nothing between them stops a second insert of the same identifier.
        databaseLock.lock();
        try {
            mDatabase.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("transaction_identifier", transactionIdentifier);
                mDatabase.insert("distinct_virtual_transactions", null, contentValues);
                // Marking the transaction successful before endTransaction lets it commit. An
                // exception skips this line, and endTransaction then rolls the insert back.
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not insert transaction identifier item into distinct virtual transactions table." + e);
                // This return runs before the finally blocks, so the transaction still ends and
                // the lock is still released.
                return false;
            } finally {
                mDatabase.endTransaction();
            }
            // True means only that no exception reached the catch, because the value returned by
            // insert is not read.
            return true;
        } finally {
            databaseLock.unlock();
        }
    }

    /**
     * Creates the string statement for the purchase queue table.
     * @return String Create table statement.
     */
    static String getCreatePurchaseQueueTableStatement() {
        // Only pk, id, sku and variant_code are created here. The additional_properties and
        // tracking_id columns used by the queue methods are added by the upgrade helpers that take
        // 31 and 34 in their names.
        return "CREATE TABLE purchase_queue"
                + "(pk INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", id TEXT"
                + ", sku TEXT"
                + ", variant_code" + ")";
    }

    /**
     * Add an item pending for purchase to the Queue table.
     * @param id Item identifier
     */
    public boolean addItemPurchaseToQueueTable(String sku, String variantCode, String id, JSONObject additionalPropertiesJSON, String trackingIdentifier) {
        // The result stays false unless the transaction ends without an exception reaching the
        // catch.
        boolean wasAdded = false;

        databaseLock.lock();
        try {
            mDatabase.beginTransaction();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", id);
                contentValues.put("sku", sku);
                contentValues.put("variant_code", variantCode);
                // The JSON is stored as its string form and parsed back by
                // getAdditionalPropertiesFromQueueTable. A null object is stored as SQL NULL.
                contentValues.put("additional_properties", additionalPropertiesJSON != null
                        ? additionalPropertiesJSON.toString() : null);
                // Writing tracking_id and additional_properties needs a schema that already has
                // those columns. On an older table the insert does not add the row.
                contentValues.put("tracking_id", trackingIdentifier);
                mDatabase.insert("purchase_queue", null, contentValues);
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG,
                        "Could not insert purchased item into queue. Real purchase will possibly be ambiguous as variant code won't be retrieved",
                        e);
                // Returns false with the insert rolled back. The finally blocks still end the
                // transaction and unlock.
                return wasAdded;
            } finally {
                mDatabase.endTransaction();
            }
            // Reached only after endTransaction has committed the insert.
            wasAdded = true;
        } finally {
            databaseLock.unlock();
        }

        return wasAdded;
    }

    /**
     * Delete item purchase from purchase queue table in local storage.
     * @param id Item identifier
     */
    public boolean deleteItemPurchaseFromQueueTable(String id) {
        // Removes every queue row with this id. Duplicate ids are possible because the queue table
        // has no unique constraint.
        boolean wasRemoved = false;

        databaseLock.lock();

        try {
            mDatabase.beginTransaction();
            try {
                int affectedRows = mDatabase.delete("purchase_queue", "id = ?", new String[]{id});
                mDatabase.setTransactionSuccessful();
                // True only if at least one row was removed. For example, an id that was never
                // queued deletes 0 rows and returns false.
                if (affectedRows > 0) {
                    wasRemoved = true;
                }
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not delete item purchase info from local db", e);
                return wasRemoved;
            } finally {
                mDatabase.endTransaction();
            }
        } finally {
            databaseLock.unlock();
        }

        return wasRemoved;
    }

    /**
     * Find the additional properties column of a purchased item
     * @param id Item identifier
     */
    public JSONObject getAdditionalPropertiesFromQueueTable(String id) {
        // Returns null in three cases: no queued row for the id, a NULL additional_properties
        // column, or any exception. A malformed JSON string in the column throws a JSONException,
        // which lands in that catch.
        Cursor cursor = null;
        try {
            databaseLock.lock();
            try {
                cursor = mDatabase.query("purchase_queue", null, "id = ?", new String[]{id}, null, null, null);
            } finally {
                databaseLock.unlock();
            }

            // Only the first row the cursor returns is used, so with duplicate ids the row chosen
            // is whichever SQLite yields first.
            if (cursor.moveToFirst()) {
                String propertiesString = cursor.getString(cursor.getColumnIndex("additional_properties"));
                if (propertiesString == null) {
                    return null;
                }
                // Rebuilds the JSONObject from the text written by addItemPurchaseToQueueTable.
                return new JSONObject(propertiesString);
            }
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not get purchased item's additional properties from local db", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Find the variant code column of a purchased item
     * @param id Item identifier
     */
    public String getItemVariantCodeFromQueueTable(String id) {
        // Returns the variant_code of the first matching queued row. It returns null when there is
        // no row, when the stored value is NULL, or when the lookup fails.
        Cursor cursor = null;
        try {
            databaseLock.lock();
            try {
                cursor = mDatabase.query("purchase_queue", null, "id = ?",
                        new String[]{id}, null, null, null);
            } finally {
                databaseLock.unlock();
            }

            // A missing row falls through to the final null, and a query error returns null from
            // the catch, so callers cannot tell the two apart.
            if (cursor.moveToFirst()) {
                String variantCodeColumn = cursor.getString(cursor.getColumnIndex("variant_code"));
                return variantCodeColumn;
            }
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not get purchased item's variant code from local db", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Find the event tracking ID of a purchased item
     * @param id Item identifier
     * @return String event tracking ID
     */
    public String getEventTrackingIdentifierFromQueueTable(String id) {
        // Like the other queue lookups, this logs any failure and returns null instead of
        // throwing.
        Cursor cursor = null;
        try {
            databaseLock.lock();
            
            try {
                cursor = mDatabase.query("purchase_queue", null, "id = ?", 
                        new String[]{ id }, null, null, null);
            } finally {
                databaseLock.unlock();
            }
            
            if (cursor.moveToFirst()) {
                String trackingIdentifier = cursor.getString(cursor.getColumnIndex("tracking_id"));
                // A NULL tracking_id also ends at the final return null.
                if (trackingIdentifier != null) {
                    return trackingIdentifier;
                }
            }
            
        } catch (Exception e) {
            EconomyLog.e(LOG_TAG, "Could not get purchased item's tracking Id from local db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    
    /**
     * Creates the string statement for the purchases table.
     * @return String Create table statement.
     */
    static String getCreatePurchasesTableStatement() {
        // The item_descripiton spelling is the actual column name, so any code that reads or
        // writes the column must use that exact spelling. Later ALTER helpers add variant_code,
        // x_data and tracking_identifier to this table.
        return "CREATE TABLE purchases"
             + "(pk INTEGER PRIMARY KEY AUTOINCREMENT"
             + ", transaction_guid TEXT"
             + ", item_identifier TEXT"
             + ", item_name TEXT"
             + ", item_descripiton TEXT"
             + ", quantity INTEGER"
             + ", timestamp TEXT"
             + ", item_user_meta_data TEXT"
             + ", is_restore INTEGER"
             + ", item_sku TEXT"
             + ", item_real_price TEXT"
             + ", item_localized_real_price TEXT"
             + ", receipt_data TEXT"
             + ", receipt_signature TEXT" 
             + ", developer_payload TEXT" 
             + ", notification_id TEXT" 
             + ", purchase_state TEXT" 
             + ", receipt_user TEXT" 
             + ", virtual_price TEXT"
             + ")";
    }

    /**
     * Alters the existing "transaction_records" table to include receiver SNID and transfer columns
     * @param db
     */
    static void execAlterPurchasesTableStatement17(SQLiteDatabase db) {
        // Adds receiver_snid and transfer to transaction_records, despite the Purchases name. The
        // two ALTERs run separately, so if the second fails, the first column stays added.
        db.execSQL("ALTER TABLE transaction_records ADD COLUMN "
                + "receiver_snid INTEGER");
        db.execSQL("ALTER TABLE transaction_records ADD COLUMN "
                + "transfer INTEGER");
    }

    /**
     * Alters the existing "transaction_records" table to include a receiver ZID string column
     * @param db
     */
    static void execAlterPurchasesTableStatement23(SQLiteDatabase db) {
        // Unlike the helper with 34 in its name, this one catches nothing, so running it when the
        // column already exists throws to the upgrade caller.
        db.execSQL("ALTER TABLE transaction_records ADD COLUMN "
                + "receiver_zid_string TEXT");
    }

    /**
     * Creates the statement altering the existing "purchases" table to include variant code information
     * @return String Alter table statement.
     */
    static String getAlterPurchasesTableStatement16() {
        // Only builds the statement. The caller has to execute it against the purchases table.
        return "ALTER TABLE purchases ADD COLUMN "
                + "variant_code TEXT";
    }

    /**
     * Creates the string statement for the transaction records table.
     * @return String Create table statement.
     */
    static String getCreateTransactionRecordsTableStatement() {

        // The created table has guid, date, status, reason and checkpoint. Upgrade helpers add
        // economy_digest, receiver columns, integer_checkpoint, track and is_real, and the later
        // queries depend on those columns.
        return "CREATE TABLE transaction_records"
             + "(pk INTEGER PRIMARY KEY AUTOINCREMENT"
             + ", guid TEXT" 
             + ", date TEXT"
             + ", status TEXT"
             + ", reason TEXT"
             + ", checkpoint TEXT"
             + ")";
    }
    
    /** 
     * Adds the economy digest column to the transaction records table.
     * @param db
     */
    static void execAlterTransactionRecordsTableStatement17(SQLiteDatabase db) {
        // Stores the digest written by updateTransactionEconomyDigest, declared with a length of
        // 64.
        db.execSQL("ALTER TABLE transaction_records ADD COLUMN "
                + "economy_digest VARCHAR(64)");
    }

    /**
     * Creates the string statement for the adjustment records table.
     * @return String Create table statement.
     */
    static String getCreateAdjustmentRecordsTableStatement() {

        // Rows link to their transaction through transaction_guid, which addTransactionRecord
        // fills with the record's transaction identifier.
        return "CREATE TABLE adjustment_records"
                + "(pk INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", transaction_guid TEXT"
                + ", type TEXT" 
                + ", identifier TEXT"
                + ", amount NUMERIC"
                + ")";
    }

    /**
     * Adds the integer checkpoint and track columns to the transaction records table
     * @param db
     */
    static void execAlterTransactionRecordsTableStatement24(SQLiteDatabase db) {
        // integer_checkpoint is the column that the checkpoint filters and
        // getHighestIncurredCheckpoint compare against. Declaring it INTEGER gives it numeric
        // affinity, so the string arguments bound in those queries compare as numbers.
        db.execSQL("ALTER TABLE transaction_records ADD COLUMN "
                + "integer_checkpoint INTEGER");
        
        db.execSQL("ALTER TABLE transaction_records ADD COLUMN "
                + "track INTEGER");
    }

    /**
     * Alters transaction_records table to include an "is_real" column with default value 0
     * @param db
     */
    static void execAlterTransactionRecordsTableStatement30(SQLiteDatabase db) {
        // Rows that exist when the column is added get 0, so they count as virtual in
        // getAllVirtualTransactionRecords until removeAllFinishedVirtualTransactions marks them
        // real.
        db.execSQL("ALTER TABLE transaction_records ADD COLUMN "
                + "is_real INTEGER DEFAULT 0");
    }

    /**
     * Alters purchase_queue and purchases tables to add the "additional properties" and "x_data" columns
     * @param db
     */
    static void execAlterTransactionRecordsTableStatement31(SQLiteDatabase db) {
        // Alters purchase_queue and purchases, despite the TransactionRecords name. The queue's
        // additional_properties column is required by addItemPurchaseToQueueTable and
        // getAdditionalPropertiesFromQueueTable.
        db.execSQL("ALTER TABLE purchase_queue ADD COLUMN "
                + "additional_properties TEXT");
        db.execSQL("ALTER TABLE purchases ADD COLUMN "
                + "x_data TEXT");
    }

    /**
     * Alters purchase_queue and purchases tables to add the tracking id columns
     * @param db
     */
    static void execAlterPurchaseQueueTableStatement34(SQLiteDatabase db) {
        // Each ALTER has its own catch, so if one column already exists, the other is still
        // attempted and the upgrade goes on.
        try {
            db.execSQL("ALTER TABLE purchase_queue" +
                    " ADD COLUMN tracking_id TEXT");
        } catch (SQLiteException e) {
            // Already added
        }
        try {
            db.execSQL("ALTER TABLE purchases" +
                    " ADD COLUMN tracking_identifier TEXT");
        } catch (SQLiteException e) {
            // Already added
        }
    }

    /**
     * Wipe all entries from local storage table
     */
    public void wipe() {
        // Clears four tables in one transaction, so a failure leaves all four untouched.
        // purchase_queue is not among them, so queued purchases survive a wipe.
        databaseLock.lock();
        try {
            mDatabase.beginTransaction();
            try {
                mDatabase.delete("transaction_records", null, null);
                mDatabase.delete("purchases", null, null);
                mDatabase.delete("adjustment_records", null, null);
                mDatabase.delete("distinct_virtual_transactions", null, null);
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                // Failures are only logged, and the method returns normally with the rollback in
                // place.
                EconomyLog.e(LOG_TAG, "Could not wipe transaction records db", e);
            } finally {
                mDatabase.endTransaction();
            }
        } finally {
            databaseLock.unlock();
        }
    }

    /**
     * Has no transaction of its own and is called from inside the transactions opened by
     * addTransactionRecord and addAdjustmentToTransaction. It takes databaseLock again while those
     * callers already hold it, so the lock has to let the same thread re-enter.
     */
    private void insertAdjustmentRecord(AccountAdjustmentRecord accountAdjustmentRecord, String transactionId) {
        ContentValues contentValues = ModelConversionHelper.getContentValues(accountAdjustmentRecord, transactionId);
        databaseLock.lock();
        try {
            mDatabase.insert("adjustment_records", null, contentValues);
        } finally {
            databaseLock.unlock();
        }
    }

    /**
     * Like insertAdjustmentRecord, this re-acquires databaseLock while addTransactionRecord holds
     * it, and its insert joins that caller's open transaction.
     */
    private void insertPurchase(Purchase purchase) {
        ContentValues contentValues = ModelConversionHelper.getContentValues(purchase);
        databaseLock.lock();
        try {
            mDatabase.insert("purchases", null, contentValues);
        } finally {
            databaseLock.unlock();
        }
    }

    /**
     * Insert a new transaction and a potential in_app_purchase and/or adjustment records
     * into the local database
     * @param transactionRecord
     */
    public boolean addTransactionRecord(TransactionRecord transactionRecord) {
        // Writes the record row, then its purchase if any, then each adjustment, all in one
        // transaction. Any exception rolls back all of them, and the method returns false.
        boolean wasRecordSuccessful = false;
        databaseLock.lock();
        try {
            mDatabase.beginTransaction();
            try {
                ContentValues contentValues = ModelConversionHelper.getContentValues(transactionRecord);
                mDatabase.insert("transaction_records", null, contentValues);

                // A record without a purchase writes no purchases row, and getTransactionRecords
                // then leaves that record's purchase unset.
                Purchase purchase = transactionRecord.getPurchase();
                if (purchase != null) {
                    insertPurchase(purchase);
                }

                // Each adjustment is keyed by the record's transaction identifier, which is the
                // value that deleteTransactionRecord and the read methods match on
                // transaction_guid. getAdjustmentRecords returning null throws here and rolls back
                // the whole record.
                for (AccountAdjustmentRecord currAdjustmentRecord : transactionRecord.getAdjustmentRecords()) {
                    insertAdjustmentRecord(currAdjustmentRecord, transactionRecord.getTransactionIdentifier());
                }

                mDatabase.setTransactionSuccessful();

            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not insert transaction record into local db", e);
                return wasRecordSuccessful;
            } finally {
                mDatabase.endTransaction();
            }
            // The flag is set only after a successful commit, because the catch returns before
            // this line.
            wasRecordSuccessful = true;
        } finally {
            databaseLock.unlock();
        }

        return wasRecordSuccessful;
    }

    /**
     * Delete a specified transaction record from the local database
     * @param transactionGUID
     * @return
     */
    public boolean deleteTransactionRecord(String transactionGUID) {
        // Deletes the record row and its purchase and adjustment rows together, so either all of
        // them go or, on an exception, none do.
        boolean wasTransactionDeleted = false;
        databaseLock.lock();
        try {
            mDatabase.beginTransaction();
            try {
                int numRowsDeleted = mDatabase.delete("transaction_records", "guid = ?",
                        new String[] { transactionGUID });

                mDatabase.delete("purchases", "transaction_guid = ?",
                        new String[] { transactionGUID });

                mDatabase.delete("adjustment_records", "transaction_guid = ?",
                        new String[] { transactionGUID });

                mDatabase.setTransactionSuccessful();

                // Only the transaction_records count decides the result. For example, a guid with
                // no record but leftover purchase rows still has those rows deleted and returns
                // false.
                if (numRowsDeleted > 0) {
                    wasTransactionDeleted = true;
                }
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not delete transaction record from local db", e);
                return wasTransactionDeleted;
            } finally {
                mDatabase.endTransaction();
            }
        } finally {
            databaseLock.unlock();
        }

        return wasTransactionDeleted;
    }

    /**
     * Update the status of a specified transaction record in the local database
     * @param transactionGUID
     * @param status
     * @return
     */
    public boolean updateTransactionStatus(String transactionGUID, TransactionRecord.Status status) {
        // Sets the status column to the enum constant's name(), the same text that the status
        // filters match.
        boolean wasTransactionUpdated = false;
        databaseLock.lock();
        try {
            mDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("status", status.name());

                mDatabase.update("transaction_records", values, "guid = ?",
                        new String[] {transactionGUID});

                mDatabase.setTransactionSuccessful();
                // True once no exception has been thrown, even when no row has this guid, because
                // the count returned by update is not read.
                wasTransactionUpdated = true;
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not update transaction record status in local db", e);
                return wasTransactionUpdated;
            } finally {
                mDatabase.endTransaction();
            }
        } finally {
            databaseLock.unlock();
        }

        return wasTransactionUpdated;
    }

    /**
     * Get all the transaction records stored within the local database.
     * @return List<TransactionRecord>
     */
    public List<TransactionRecord> getAllTransactionRecords() {
        // Passing null selection and arguments returns every row, newest date first.
        return getTransactionRecords(null, null);
    }

    /**
     * Set the status of all incurred transaction records whose checkpoint is at most
     * the given checkpoint back to pending
     * @param trackCheckpoint
     * @return
     */
    public boolean updateIncurredTransactionsStatus(int trackCheckpoint) {
        // Moves INCURRED records at or below the checkpoint back to PENDING. For example, with
        // trackCheckpoint 5, INCURRED rows at 3 and 5 become PENDING, a row at 6 keeps its status,
        // and rows with a NULL integer_checkpoint never match.
        boolean wasTransactionUpdated = false;
        databaseLock.lock();
        try {
            mDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("status", TransactionRecord.Status.PENDING.name());

                final String incurredStatus = TransactionRecord.Status.INCURRED.name();
                
                // The checkpoint is bound as text, and SQLite compares it numerically because
                // integer_checkpoint has INTEGER affinity, so "10" is above "9".
                mDatabase.update("transaction_records", values, "status = ?"
                        + " AND "
                        + "integer_checkpoint <= ?"
                        , new String[] {
                            incurredStatus, String.valueOf(trackCheckpoint)
                        });

                mDatabase.setTransactionSuccessful();
                wasTransactionUpdated = true;
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not update transaction record track in local db", e);
                return wasTransactionUpdated;
            } finally {
                mDatabase.endTransaction();
            }
        } finally {
            databaseLock.unlock();
        }

        return wasTransactionUpdated;
    }

    /**
     * Set the digest value for the specified transaction
     * @param transactionGUID
     * @param digest
     * @return
     */
    public boolean updateTransactionEconomyDigest(String transactionGUID, String digest) {
        // Overwrites economy_digest on the record with this guid. A null digest stores NULL, and a
        // guid with no record still returns true.
        boolean wasTransactionUpdated = false;
        databaseLock.lock();
        try {
            mDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("economy_digest", digest);
                mDatabase.update("transaction_records", values, "guid = ?",
                        new String[] {transactionGUID});
                
                mDatabase.setTransactionSuccessful();
                wasTransactionUpdated = true;
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not update transaction record status in local db", e);
                return wasTransactionUpdated;
            } finally {
                mDatabase.endTransaction();
            }
        } finally {
            databaseLock.unlock();
        }

        return wasTransactionUpdated;
    }

    /**
     * Change the session track value of the incurred transactions whose checkpoint is at most
     * the given checkpoint
     * @param trackValue
     * @param checkpoint
     * @return
     */
    public boolean updateIncurredTransactionsTrack(int trackValue, int checkpoint) {
        // Uses the same INCURRED and integer_checkpoint filter as
        // updateIncurredTransactionsStatus, but writes track instead of status. For example, with
        // trackValue 2 and checkpoint 4, every INCURRED row with a checkpoint of 4 or less gets
        // track 2.
        boolean wasTransactionUpdated = false;
        databaseLock.lock();
        try {
            mDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("track", trackValue);

                final String incurredStatus = TransactionRecord.Status.INCURRED.name();
                
                mDatabase.update("transaction_records", values, "status = ?"
                        + " AND "
                        + "integer_checkpoint <= ?"
                        , new String[] {
                                incurredStatus, String.valueOf(checkpoint)
                        });
                
                mDatabase.setTransactionSuccessful();
                wasTransactionUpdated = true;
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not update transaction record track in local db", e);
                return wasTransactionUpdated;
            } finally {
                mDatabase.endTransaction();
            }
        } finally {
            databaseLock.unlock();
        }
        
        return wasTransactionUpdated;
    }

    /**
     * Get all the transaction records with the specified status within the local database.
     * @param status
     * @return List<TransactionRecord>
     */
    public List<TransactionRecord> getAllTransactionRecords(TransactionRecord.Status status) {
        // Matches against status.name(), the same text that updateTransactionStatus stores. A null
        // status throws here.
        return getTransactionRecords("status = ?", new String[]{status.name()});
    }

    /**
     * Gets all real transaction records within the local database.
     * @return
     */
    public List<TransactionRecord> getAllRealTransactionRecords() {

        // The value 1 matches rows that removeAllFinishedVirtualTransactions set with is_real
        // true.
        return getTransactionRecords("is_real = 1"
                , null);
       }

    /**
    * Gets all virtual transaction records within the local database.
    * @return
    */
   public List<TransactionRecord> getAllVirtualTransactionRecords() {
        
        // Covers every row whose is_real is 0, which is the default for rows that were never
        // marked real.
        return getTransactionRecords("is_real = 0"
                , null);
   }

    /**
     * Gets the highest integer checkpoint among the transaction records
     * @return
     */
    public int getHighestIncurredCheckpoint() {
        // The column expression is a scalar subquery, so every returned row carries the same
        // table-wide maximum, and the ordering of the query has no effect on the value read. It
        // does not filter by INCURRED status.
        final String maxCheckpointStatement = String.format("(SELECT max(%s) FROM %s) AS max",
                "integer_checkpoint", "transaction_records");
        Cursor cursor = null;
        
        try {
            databaseLock.lock();
            try {
                // Holds no catch, so a database error propagates to the caller after the finally
                // closes the cursor.
                cursor = mDatabase.query("transaction_records", new String[] { maxCheckpointStatement }, null, null, null, null,
                    "integer_checkpoint");
            } finally {
                databaseLock.unlock();
            }

            // For example, with checkpoints 3, 7 and 5, every row yields 7 and the first row gives
            // 7. An empty table returns no rows, so the method falls through to 0.
            if (cursor != null && cursor.moveToFirst()) {
                int checkpoint = cursor.getInt(cursor.getColumnIndex("max"));
                return checkpoint;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return 0;
    }

    /**
     * Loads the matching records in date DESC order and attaches each record's purchase and
     * adjustments through two follow-up queries per record. date is TEXT, so the ordering is by
     * string comparison. No match yields an empty list, and exceptions propagate once the finally
     * has closed every cursor.
     */
    private List<TransactionRecord> getTransactionRecords(String selection, String[] selectionArgs) {
        List<TransactionRecord> transactionRecords = new ArrayList<TransactionRecord>();
        Cursor transactionRecordCursor = null;
        Cursor purchaseCursor = null;
        Cursor adjustmentRecordCursor = null;

        databaseLock.lock();
        try {

            try {
                transactionRecordCursor = mDatabase.query("transaction_records", null, selection, selectionArgs, null, null, "date DESC");
            } finally {
                // The lock taken just before the outer try is released here, right after the
                // query. Each later query takes it again, so other threads can write between
                // queries.
                databaseLock.unlock();
            }

            while (transactionRecordCursor.moveToNext()) {
                TransactionRecord transactionRecord = ModelConversionHelper.getTransactionRecord(transactionRecordCursor);

                // The previous record's cursor is closed before the variable is reused. Otherwise
                // only the last cursor would reach the finally block.
                if (purchaseCursor != null) {
                    purchaseCursor.close();
                }

                databaseLock.lock();
                try {
                    purchaseCursor = mDatabase.query("purchases", null, "transaction_guid = ?",
                            new String[] { transactionRecord.getTransactionIdentifier() }, null, null, null);
                } finally {
                    databaseLock.unlock();
                }

                // Only the first purchase row is used, even when several share the guid.
                if (purchaseCursor.moveToFirst()) {
                    Purchase purchase = ModelConversionHelper.getPurchase(purchaseCursor);
                    transactionRecord.setPurchase(purchase);
                }

                if (adjustmentRecordCursor != null) {
                    adjustmentRecordCursor.close();
                }

                databaseLock.lock();
                try {
                    adjustmentRecordCursor = mDatabase.query("adjustment_records", null, "transaction_guid = ?",
                            new String[] { transactionRecord.getTransactionIdentifier() }, null, null, null);
                } finally {
                    databaseLock.unlock();
                }

                // All adjustment rows for the guid are added, in the order the cursor returns
                // them.
                while (adjustmentRecordCursor.moveToNext()) {
                    AccountAdjustmentRecord accountAdjustmentRecord = ModelConversionHelper.getAdjustmentRecord(adjustmentRecordCursor);
                    transactionRecord.addAdjustment(accountAdjustmentRecord);
                }

                transactionRecords.add(transactionRecord);
            }
        } finally {
            if (purchaseCursor != null) {
                purchaseCursor.close();
            }
            if (adjustmentRecordCursor != null) {
                adjustmentRecordCursor.close();
            }
            if (transactionRecordCursor != null) {
                transactionRecordCursor.close();
            }
        }

        return transactionRecords;
    }

    /**
     * Allows to find the transaction records defined by while transactionGUID
     * which is the transaction identifier.
     * @param transactionGUID Transaction identifier.
     * @return TransactionRecord object in the local db with a specific transaction identifier.
     **/
    public TransactionRecord getTransactionRecord(String transactionGUID) {
        // Returns null when no record has this guid. When more than one does, only the first row
        // is read and completed with its purchase and adjustments.
        TransactionRecord transactionRecord = null;
        Cursor transactionRecordCursor = null;
        Cursor purchaseCursor = null;
        Cursor adjustmentRecordCursor = null;

        databaseLock.lock();
        try {
            try {
                transactionRecordCursor = mDatabase.query("transaction_records", null,
                        "guid = ?", 
                        new String[] { transactionGUID }, 
                        null, 
                        null, 
                        null);
            } finally {
                databaseLock.unlock();
            }

            // On a fresh cursor, moveToNext moves to the first row, so this acts like moveToFirst.
            if (transactionRecordCursor.moveToNext()) {
                transactionRecord = ModelConversionHelper.getTransactionRecord(transactionRecordCursor);

                databaseLock.lock();
                try {
                    purchaseCursor = mDatabase.query("purchases", null, 
                            "transaction_guid = ?", 
                            new String[] { transactionRecord.getTransactionIdentifier()  }, 
                            null, 
                            null, 
                            null);
                } finally {
                    databaseLock.unlock();
                }

                // The purchase and adjustment lookups use the identifier read back from the
                // record, which is the value addTransactionRecord wrote to transaction_guid.
                if (purchaseCursor.moveToFirst()) {
                    Purchase purchase = ModelConversionHelper.getPurchase(purchaseCursor);
                    transactionRecord.setPurchase(purchase);
                }

                databaseLock.lock();
                try {
                    adjustmentRecordCursor = mDatabase.query("adjustment_records", null, 
                            "transaction_guid = ?", 
                            new String[] {transactionRecord.getTransactionIdentifier()}, 
                            null, 
                            null, 
                            null);
                } finally {
                    databaseLock.unlock();
                }
                
                while (adjustmentRecordCursor.moveToNext()) {
                    AccountAdjustmentRecord accountAdjustmentRecord = ModelConversionHelper.getAdjustmentRecord(adjustmentRecordCursor);
                    transactionRecord.addAdjustment(accountAdjustmentRecord);
                }
            }
        } finally {
            if (purchaseCursor != null) {
                purchaseCursor.close();
            }
            if (adjustmentRecordCursor != null) {
                adjustmentRecordCursor.close();
            }
            if (transactionRecordCursor != null) {
                transactionRecordCursor.close();
            }
        }

        // Has no catch, so query or conversion errors reach the caller after every cursor is
        // closed.
        return transactionRecord;
    }

    /**
     * Marks the transactions having a real money purchase as real and removes the finished real transactions.
     */
    public void removeAllFinishedVirtualTransactions() {
        // Runs in three steps: scan all purchases, mark the records that own a RealMoneyPurchase
        // as real, then delete FINISHED real records. There is no enclosing transaction and no
        // catch, each step takes the lock on its own, and a failure partway through leaves the
        // earlier updates in place.
        Cursor purchaseCursor = null;
        try {
            Purchase purchase = null;
            Set<String> realTransactionSet = new HashSet<String>();
            
            databaseLock.lock();
            try {
                purchaseCursor = mDatabase.query("purchases", null, null, null, null, null, null);
            } finally {
                databaseLock.unlock();
            }
            
            // Every purchase row is converted, and the set keeps each owning transaction
            // identifier once, however many real purchases share it.
            while (purchaseCursor.moveToNext()) {
                purchase = ModelConversionHelper.getPurchase(purchaseCursor);
                if (purchase instanceof RealMoneyPurchase) {
                    realTransactionSet.add(purchase.getTransactionIdentifier());
                }
            }
                        
            for (String transactionIdentifier : realTransactionSet) {
                ContentValues contentValues = new ContentValues();
                // ContentValues stores true as 1, which is the value the is_real = 1 filters
                // match.
                contentValues.put("is_real", true);
                
                databaseLock.lock();
                try {
                    mDatabase.update(
                            "transaction_records", 
                            contentValues, 
                            "guid = ?", 
                            new String[] { transactionIdentifier });
                } finally {
                    databaseLock.unlock();
                }
            }
            
            databaseLock.lock();
            try {
                // Only transaction_records rows are deleted. Purchases and adjustment rows with
                // the same guid stay in their tables.
                mDatabase.delete("transaction_records",
                        "is_real = 1" +
                        " and " +
                        "status = ?", 
                        new String[] { TransactionRecord.Status.FINISHED.name() });
            } finally {
                databaseLock.unlock();
            }
        } finally {
            if (purchaseCursor != null) {
                purchaseCursor.close();
            }
        }
    }

    /**
     * Reads the static flag, so the result is the same across all instances.
     */
    public static boolean needsReceiptUpdate() {
        return mNeedsReceiptUpdate;
    }

    /**
     * Package-private, so only classes in this package can change the flag.
     */
    static void setNeedsReceiptUpdate(boolean needsUpdate) {
        mNeedsReceiptUpdate = needsUpdate;
    }

    /**
     * Adds an adjustment record to an existing transaction.
     * @param accountAdjustmentRecord
     * @param transactionGuid
     */
    public boolean addAdjustmentToTransaction(AccountAdjustmentRecord accountAdjustmentRecord, String transactionGuid) {
        // Appends one adjustment to an existing guid inside its own transaction. It does not check
        // that a transaction record with that guid exists.
        databaseLock.lock();
        try {
            mDatabase.beginTransaction();
            try {
                // Called while this method holds databaseLock, so the helper's own lock call must
                // re-enter the lock.
                insertAdjustmentRecord(accountAdjustmentRecord, transactionGuid);
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                EconomyLog.e(LOG_TAG, "Could not insert adjustment record into local db", e);
                // The finally blocks run before this value leaves the method, so the transaction
                // still ends and the lock is still released.
                return false;
            } finally {
                mDatabase.endTransaction();
            }
        } finally {
            databaseLock.unlock();
        }
        // Reached only when no exception was caught. The value returned by insert is not read.
        return true;
    }
}
