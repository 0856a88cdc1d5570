package com.android.billingclient.api;

/**
 * Stand-in for the store's billing service: receives the answer to an acknowledgement.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
