package com.android.billingclient.api;

/**
 * Stand-in for the store's billing service: the store's details of one product, known here by
 * its SKU only.
 */
public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
