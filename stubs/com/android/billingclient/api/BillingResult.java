package com.android.billingclient.api;

/**
 * Stand-in for the store's billing service: a response code (0 OK, 1 cancelled, 3 billing
 * unavailable, 7 already owned, 8 not owned) and its message.
 */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
