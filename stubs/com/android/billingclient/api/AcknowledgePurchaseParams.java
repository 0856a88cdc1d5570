package com.android.billingclient.api;

/**
 * Stand-in for the store's billing service: the purchase token to acknowledge.
 */
public class AcknowledgePurchaseParams {
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // Building without a token gives null here, unlike the billing library, which throws
            // when no purchase token was set.
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
