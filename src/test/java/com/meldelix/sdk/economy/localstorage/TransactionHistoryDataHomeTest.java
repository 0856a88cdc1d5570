/*
 * Tests TransactionHistoryDataHome, which keeps transaction records with their purchase and
 * adjustment rows, plus a purchase queue and a table of distinct virtual transaction identifiers.
 * A fresh home is opened before each test and closed after it. record builds a TransactionRecord
 * and links any purchase to it through the same guid. rows counts table rows straight from
 * mDatabase, so the tests can see what deletes and wipes leave behind. The tests cover read-back,
 * updates by guid and by checkpoint, deletes that reach the dependent rows, the purchase queue,
 * the split between real and virtual records, wipe, and the upgrade from version 23.
 */
package com.meldelix.sdk.economy.localstorage;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.Purchase;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.model.TransactionRecord.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryDataHomeTest {
    private TransactionHistoryDataHome home;

    @Before
    public void open() {
        home = new TransactionHistoryDataHome(RuntimeEnvironment.getApplication());
        home.openDatabase();
    }

    @After
    public void close() {
        home.closeDatabase();
    }

    static TransactionRecord record(String guid, Status status, int checkpoint, Purchase purchase) {
        TransactionRecord record = new TransactionRecord();
        record.setTransactionIdentifier(guid);
        record.setStatus(status);
        record.setCheckpoint(checkpoint);
        // A null purchase leaves the record without one; a given purchase gets the record's guid
        // so the two rows stay linked.
        if (purchase != null) {
            purchase.setTransactionIdentifier(guid);
            record.setPurchase(purchase);
        }
        return record;
    }

    static RealMoneyPurchase realPurchase() {
        RealMoneyPurchase purchase = new RealMoneyPurchase();
        // The receipt string lets the read-back check that the purchase came back as a
        // RealMoneyPurchase.
        purchase.setReceiptData("receipt");
        return purchase;
    }

    /**
     * Counts rows directly, bypassing the home's own read methods.
     */
    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(home.mDatabase, table);
    }

    @Test
    public void storesRecordWithPurchaseAndAdjustments() {
        TransactionRecord record = record("t1", Status.PENDING, 3, realPurchase());
        record.setEconomyDigest("digest");
        record.addAdjustment(new AccountAdjustmentRecord("currency", "gold", 100));
        record.addAdjustment(new AccountAdjustmentRecord("item", "sword", 1));
        assertTrue(home.addTransactionRecord(record));

        TransactionRecord read = home.getTransactionRecord("t1");
        assertEquals(Status.PENDING, read.getStatus());
        assertEquals(3, read.getCheckpoint());
        assertEquals("digest", read.getEconomyDigest());
        assertEquals("receipt", ((RealMoneyPurchase) read.getPurchase()).getReceiptData());
        assertEquals(2, read.getAdjustmentRecords().size());
        // get(0) is the gold adjustment, so adjustments come back in insertion order; the delta of
        // 0 demands an exact amount.
        assertEquals(100, read.getAdjustmentRecords().get(0).getAmount(), 0);
        assertEquals(1, home.getAllTransactionRecords(Status.PENDING).size());
        assertTrue(home.getAllTransactionRecords(Status.FINISHED).isEmpty());
        // An unknown guid gives null rather than an exception.
        assertNull(home.getTransactionRecord("missing"));
    }

    @Test
    public void updatesByGuidAndIncurredUpdatesCompareCheckpointsAsNumbers() {
        // With no INCURRED records, the highest checkpoint is 0.
        assertEquals(0, home.getHighestIncurredCheckpoint());
        home.addTransactionRecord(record("c9", Status.INCURRED, 9, null));
        home.addTransactionRecord(record("c10", Status.INCURRED, 10, null));
        home.addTransactionRecord(record("p1", Status.PENDING, 1, null));
        // The answer is 10, not 9, so checkpoints compare as numbers; as text, "9" would sort
        // above "10". The PENDING record p1 is not counted.
        assertEquals(10, home.getHighestIncurredCheckpoint());

        // Track 5 reaches c9 (checkpoint 9) but neither c10 (checkpoint 10) nor the pending p1, as
        // the assertions below show.
        assertTrue(home.updateIncurredTransactionsTrack(5, 9));
        // c9 moves from INCURRED to PENDING, while c10 stays INCURRED.
        assertTrue(home.updateIncurredTransactionsStatus(9));
        assertEquals(Status.PENDING, home.getTransactionRecord("c9").getStatus());
        assertEquals(5, home.getTransactionRecord("c9").getTrack());
        assertEquals(Status.INCURRED, home.getTransactionRecord("c10").getStatus());
        assertEquals(0, home.getTransactionRecord("c10").getTrack());
        assertEquals(0, home.getTransactionRecord("p1").getTrack());

        // These two updates pick a single record by guid, whatever its checkpoint.
        assertTrue(home.updateTransactionStatus("c10", Status.FINISHED));
        assertTrue(home.updateTransactionEconomyDigest("c10", "d2"));
        TransactionRecord c10 = home.getTransactionRecord("c10");
        assertEquals(Status.FINISHED, c10.getStatus());
        assertEquals("d2", c10.getEconomyDigest());
    }

    @Test
    public void deleteRemovesRecordPurchaseAndAdjustments() {
        // Uses a plain Purchase, so this record is not a real-money one.
        TransactionRecord record = record("t1", Status.FINISHED, 1, new Purchase());
        record.addAdjustment(new AccountAdjustmentRecord("currency", "gold", -5));
        home.addTransactionRecord(record);
        home.addTransactionRecord(record("t2", Status.FINISHED, 1, new Purchase()));

        assertTrue(home.deleteTransactionRecord("t1"));
        // A second delete finds nothing and reports false.
        assertFalse(home.deleteTransactionRecord("t1"));
        assertEquals(1, rows("transaction_records"));
        assertEquals(1, rows("purchases"));
        // t1's purchase and adjustment rows go with it, while t2's purchase row remains.
        assertEquals(0, rows("adjustment_records"));
    }

    @Test
    public void purchaseQueueKeepsVariantPropertiesAndTrackingIdUntilDeleted() throws Exception {
        // Queue rows are keyed by the third argument, p1 here, which later lookups use.
        assertTrue(home.addItemPurchaseToQueueTable("sku", "v2", "p1", new JSONObject("{\"a\":1}"), "track"));
        // A null variant, properties and tracking id are allowed; those lookups then give null.
        assertTrue(home.addItemPurchaseToQueueTable("sku", null, "p2", null, null));
        assertEquals("v2", home.getItemVariantCodeFromQueueTable("p1"));
        assertEquals(1, home.getAdditionalPropertiesFromQueueTable("p1").getInt("a"));
        assertEquals("track", home.getEventTrackingIdentifierFromQueueTable("p1"));
        assertNull(home.getAdditionalPropertiesFromQueueTable("p2"));
        assertNull(home.getEventTrackingIdentifierFromQueueTable("p2"));

        assertTrue(home.deleteItemPurchaseFromQueueTable("p1"));
        // Once p1 is deleted, deleting it again gives false and its lookups give null.
        assertFalse(home.deleteItemPurchaseFromQueueTable("p1"));
        assertNull(home.getItemVariantCodeFromQueueTable("p1"));
    }

    @Test
    public void distinctTransactionIdentifiers() {
        // An identifier is distinct until it has been inserted.
        assertTrue(home.isTransactionIdentifierDistinct("v1"));
        assertTrue(home.insertDistinctTransactionIdentifier("v1"));
        assertFalse(home.isTransactionIdentifierDistinct("v1"));
    }

    @Test
    public void removeAllFinishedVirtualTransactionsMarksRealAndDropsFinishedReal() {
        Purchase virtual = new Purchase();
        // This purchase carries a virtual price and no receipt.
        virtual.setVirtualPrice("10 gold");
        home.addTransactionRecord(record("realDone", Status.FINISHED, 1, realPurchase()));
        home.addTransactionRecord(record("realOpen", Status.PENDING, 2, realPurchase()));
        home.addTransactionRecord(record("virtualDone", Status.FINISHED, 3, virtual));

        home.removeAllFinishedVirtualTransactions();
        // The finished real-money record is removed entirely.
        assertNull(home.getTransactionRecord("realDone"));
        // The pending real-money record stays listed as real.
        assertEquals("realOpen", home.getAllRealTransactionRecords().get(0).getTransactionIdentifier());
        // The finished virtual record survives and is the only virtual one.
        assertEquals(1, home.getAllVirtualTransactionRecords().size());
        assertFalse(home.getTransactionRecord("virtualDone").getPurchase() instanceof RealMoneyPurchase);
    }

    @Test
    public void addedRecordsAreRealOnlyWithARealMoneyPurchase() {
        home.addTransactionRecord(record("t1", Status.PENDING, 1, realPurchase()));
        home.addTransactionRecord(record("t2", Status.PENDING, 2, new Purchase()));
        home.addTransactionRecord(record("t3", Status.PENDING, 3, null));
        // Only a RealMoneyPurchase makes a record real; a plain Purchase or no purchase counts as
        // virtual.
        assertEquals("[t1]", guids(home.getAllRealTransactionRecords()));
        assertEquals("[t2, t3]", guids(home.getAllVirtualTransactionRecords()));
    }

    /**
     * Sorts the guids so the assertions do not depend on query order.
     */
    private static String guids(List<TransactionRecord> records) {
        List<String> guids = new ArrayList<>();
        for (TransactionRecord record : records) {
            guids.add(record.getTransactionIdentifier());
        }
        Collections.sort(guids);
        return guids.toString();
    }

    @Test
    public void wipeClearsHistoryButKeepsPurchaseQueue() {
        TransactionRecord record = record("t1", Status.PENDING, 1, new Purchase());
        record.addAdjustment(new AccountAdjustmentRecord("currency", "gold", 1));
        home.addTransactionRecord(record);
        home.insertDistinctTransactionIdentifier("t1");
        home.addItemPurchaseToQueueTable("sku", "v", "p1", null, null);

        home.wipe();
        // wipe empties the record, purchase, adjustment and distinct-identifier tables.
        assertEquals(0, rows("transaction_records") + rows("purchases") + rows("adjustment_records")
                + rows("distinct_virtual_transactions"));
        // The purchase queue row survives the wipe.
        assertEquals(1, rows("purchase_queue"));
    }

    @Test
    public void upgradeAddsTheColumnsAndTableAboveTheOldVersion() {
        // Closes the home and deletes its file so an older schema can be built in its place.
        home.closeDatabase();
        File file = RuntimeEnvironment.getApplication().getDatabasePath("economy_transaction_history.db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL(TransactionHistoryDataHome.getCreateTransactionRecordsTableStatement());
        db.execSQL(TransactionHistoryDataHome.getCreatePurchasesTableStatement());
        db.execSQL(TransactionHistoryDataHome.getCreateAdjustmentRecordsTableStatement());
        db.execSQL(TransactionHistoryDataHome.getCreatePurchaseQueueTableStatement());
        // Applies the schema steps for versions 16, 17 and 23 in order, as an older install would
        // have them.
        db.execSQL(TransactionHistoryDataHome.getAlterPurchasesTableStatement16());
        TransactionHistoryDataHome.execAlterPurchasesTableStatement17(db);
        TransactionHistoryDataHome.execAlterTransactionRecordsTableStatement17(db);
        TransactionHistoryDataHome.execAlterPurchasesTableStatement23(db);
        // Stamping version 23 makes openDatabase upgrade from there.
        db.setVersion(23);
        db.close();

        home.openDatabase();
        // Each of these calls relies on what the upgrade adds: the incurred checkpoint query, the
        // tracking id in the queue and the distinct-identifier table.
        assertTrue(home.addTransactionRecord(record("t1", Status.INCURRED, 10, realPurchase())));
        assertEquals(10, home.getHighestIncurredCheckpoint());
        assertTrue(home.addItemPurchaseToQueueTable("sku", "v", "p1", null, "track"));
        assertEquals("track", home.getEventTrackingIdentifierFromQueueTable("p1"));
        assertTrue(home.insertDistinctTransactionIdentifier("t1"));
    }
}
