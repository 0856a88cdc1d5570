/*
 * Checks that the real-money hand-off runnable passes the record's purchase and its digest to the
 * primary listener set on the shared EconomyManager. It runs synchronously through run() under
 * plain JUnit.
 */
package com.meldelix.sdk.economy;

import static org.junit.Assert.*;

import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;

import org.junit.Test;

public class EconomyTransactionManagerTest {

    @Test
    public void realMoneyPurchaseIsHandedToTheCallersListener() {
        RealMoneyPurchase purchase = new RealMoneyPurchase();
        TransactionRecord record = new TransactionRecord();
        record.setPurchase(purchase);
        record.setEconomyDigest("digest");
        Object[] received = new Object[2];
        EconomyManager.getSharedManager().setPrimaryListener((p, digest, extra) -> {
            received[0] = p;
            received[1] = digest;
        });

        new EconomyTransactionManager.RealMoneyPurchaseHandOff(new EconomyTransactionManager(), record).run();
        // assertSame requires the very instance placed in the record, not an equal copy.
        assertSame(purchase, received[0]);
        assertEquals("digest", received[1]);
    }
}
