/*
 * Gathers one economy transaction as a mutable bean: scalar fields and the status are set through
 * setters, one Purchase may be attached, and account adjustments are appended to a list the record
 * owns. The adjustment list is created with the record and never replaced. getAdjustmentRecords
 * therefore returns the live list, and changes made through it or through addAdjustment show in
 * the same object.
 */
package com.meldelix.sdk.economy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A transaction of the economy, stored in transaction_records, with the purchase (purchases) and the
 * account adjustments (adjustment_records) that share its transaction identifier.
 */
public class TransactionRecord {

    /**
     * Declaring PENDING, INCURRED, FINISHED in this order gives their ordinals, but nothing here
     * forces a transaction through them in that order.
     */
    public enum Status {
        PENDING,
        INCURRED,
        FINISHED
    }

    private String transactionIdentifier;
    private String date;
    /**
     * This is null until setStatus is called.
     */
    private Status status;
    private String reason;
    private int checkpoint;
    private String economyDigest;
    private int track;
    /**
     * A record holds at most one purchase, and setPurchase replaces any earlier one.
     */
    private Purchase purchase;
    /**
     * This is final and never null; addAdjustment keeps duplicates and null entries, since
     * ArrayList accepts both.
     */
    private final List<AccountAdjustmentRecord> adjustmentRecords = new ArrayList<AccountAdjustmentRecord>();

    public String getTransactionIdentifier() {
        return transactionIdentifier;
    }

    public void setTransactionIdentifier(String transactionIdentifier) {
        this.transactionIdentifier = transactionIdentifier;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(int checkpoint) {
        this.checkpoint = checkpoint;
    }

    public String getEconomyDigest() {
        return economyDigest;
    }

    public void setEconomyDigest(String economyDigest) {
        this.economyDigest = economyDigest;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public List<AccountAdjustmentRecord> getAdjustmentRecords() {
        return adjustmentRecords;
    }

    public void addAdjustment(AccountAdjustmentRecord adjustmentRecord) {
        adjustmentRecords.add(adjustmentRecord);
    }
}
