/*
 * Extends Purchase with the real-money side of a bought item. The added store and receipt fields
 * are, like the inherited ones, plain strings that are set one by one and stay null until set.
 * Because it is a Purchase, TransactionRecord.setPurchase accepts it, and a reader must cast back
 * to reach these fields.
 */
package com.meldelix.sdk.economy.model;

/**
 * A purchase paid with real money through the payment source, with its store receipt.
 */
public class RealMoneyPurchase extends Purchase {
    private String sku;
    /**
     * This is a String, not a Price, so no currency code is held apart from the text.
     */
    private String realPrice;
    /**
     * This is held apart from realPrice, and no code here keeps the two consistent.
     */
    private String localizedRealPrice;
    /**
     * This and receiptSignature are stored exactly as given; any signature check happens outside
     * this class.
     */
    private String receiptData;
    private String receiptSignature;
    private String developerPayload;
    private String notificationId;
    /**
     * This is a String rather than an enum, so any value is accepted.
     */
    private String purchaseState;
    private String receiptUser;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getLocalizedRealPrice() {
        return localizedRealPrice;
    }

    public void setLocalizedRealPrice(String localizedRealPrice) {
        this.localizedRealPrice = localizedRealPrice;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public String getReceiptSignature() {
        return receiptSignature;
    }

    public void setReceiptSignature(String receiptSignature) {
        this.receiptSignature = receiptSignature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(String purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getReceiptUser() {
        return receiptUser;
    }

    public void setReceiptUser(String receiptUser) {
        this.receiptUser = receiptUser;
    }
}
