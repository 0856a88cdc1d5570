package com.android.billingclient.api;

/**
 * Stand-in for the store's billing service: receives the connection's setup result and its loss.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
