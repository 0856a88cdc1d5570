/*
 * Hands a recorded real money purchase to the game's primary listener, as a Runnable. The listener
 * is looked up on EconomyManager's shared instance when run executes, not when the hand-off is
 * built.
 */
package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRecord;

/**
 * Manages the economy's transactions; RealMoneyPurchaseHandOff hands a real money purchase on to
 * the primary listener.
 */
public class EconomyTransactionManager {

    static class RealMoneyPurchaseHandOff implements Runnable {
        final EconomyTransactionManager transactionManager;
        final TransactionRecord record;

        RealMoneyPurchaseHandOff(EconomyTransactionManager transactionManager, TransactionRecord record) {
            this.transactionManager = transactionManager;
            this.record = record;
        }

        @Override
        public void run() {
            // The primary listener must be set before this runs, or the call throws
            // NullPointerException. The record's purchase must be a RealMoneyPurchase for the cast
            // to succeed. The extra argument is always null.
            EconomyManager.getSharedManager().getPrimaryListener().handlePurchase((RealMoneyPurchase)this.record.getPurchase(), this.record.getEconomyDigest(), null);
        }
    }
}
