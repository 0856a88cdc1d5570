package com.meldelix.sdk.economy.model;

import java.util.Objects;

/**
 * A real-money price, an amount in a currency. The catalog keeps it as JSON text in its price
 * columns.
 */
public class Price {
    private final String currencyCode;
    private final double amount;

    public Price(String currencyCode, double amount) {
        this.currencyCode = currencyCode;
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public double getAmount() {
        return this.amount;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Price && Objects.equals(this.currencyCode, ((Price)other).currencyCode) && Double.compare(this.amount, ((Price)other).amount) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.currencyCode, this.amount);
    }
}
