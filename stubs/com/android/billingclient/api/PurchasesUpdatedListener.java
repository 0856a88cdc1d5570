package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the store's billing service: receives the outcome of a billing flow.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
