package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the store's billing service: receives the answer to a product details query.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
