/*
 * Holds the details of one bought item as a mutable bean: it is made empty by the implicit
 * no-argument constructor and filled through its setters, so any field not set stays null, 0 or
 * false. RealMoneyPurchase adds store and receipt fields on top of it, and TransactionRecord holds
 * one as its purchase. No setter validates or converts its value, and equals is not overridden, so
 * two purchases with the same values are equal only if they are the same object.
 */
package com.meldelix.sdk.economy.model;

/**
 * An item bought in a transaction, stored in purchases under the transaction's identifier.
 */
public class Purchase {
    /**
     * This links the purchase to its TransactionRecord, which holds it through setPurchase;
     * nothing here checks that the two identifiers agree.
     */
    private String transactionIdentifier;
    private String itemIdentifier;
    private String itemName;
    private String itemDescription;
    /**
     * This starts at 0 and accepts any int, negatives included, since the setter checks no range.
     */
    private int quantity;
    /**
     * This is kept as a String and is never parsed, so no ordering or format is enforced.
     */
    private String timestamp;
    private String userMetaData;
    /**
     * This is false until setRestore(true) is called.
     */
    private boolean restore;
    /**
     * This is a plain String, not a Price, so it has no separate currency code and no value
     * equality.
     */
    private String virtualPrice;
    private String variantCode;
    private String xData;
    private String trackingIdentifier;

    public String getTransactionIdentifier() {
        return transactionIdentifier;
    }

    public void setTransactionIdentifier(String transactionIdentifier) {
        this.transactionIdentifier = transactionIdentifier;
    }

    public String getItemIdentifier() {
        return itemIdentifier;
    }

    public void setItemIdentifier(String itemIdentifier) {
        this.itemIdentifier = itemIdentifier;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserMetaData() {
        return userMetaData;
    }

    public void setUserMetaData(String userMetaData) {
        this.userMetaData = userMetaData;
    }

    public boolean isRestore() {
        return restore;
    }

    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    public String getVirtualPrice() {
        return virtualPrice;
    }

    public void setVirtualPrice(String virtualPrice) {
        this.virtualPrice = virtualPrice;
    }

    public String getVariantCode() {
        return variantCode;
    }

    public void setVariantCode(String variantCode) {
        this.variantCode = variantCode;
    }

    public String getXData() {
        return xData;
    }

    public void setXData(String xData) {
        this.xData = xData;
    }

    public String getTrackingIdentifier() {
        return trackingIdentifier;
    }

    public void setTrackingIdentifier(String trackingIdentifier) {
        this.trackingIdentifier = trackingIdentifier;
    }
}
