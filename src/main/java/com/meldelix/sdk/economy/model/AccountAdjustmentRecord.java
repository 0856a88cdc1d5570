package com.meldelix.sdk.economy.model;

/**
 * A change to a player's account made by a transaction, stored in adjustment_records under the
 * transaction's identifier.
 */
public class AccountAdjustmentRecord {
    private final String type;
    private final String identifier;
    private final double amount;

    public AccountAdjustmentRecord(String type, String identifier, double amount) {
        this.type = type;
        this.identifier = identifier;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public double getAmount() {
        return amount;
    }
}
