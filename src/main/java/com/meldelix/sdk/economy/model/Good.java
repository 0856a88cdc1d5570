package com.meldelix.sdk.economy.model;

import java.util.Objects;

/**
 * A good, one row of the goods table. xData is JSON text. The deleted flag only marks an incoming
 * good for removal and is never stored: setGoods removes such a good instead of writing it.
 */
public class Good {
    private final String code;
    private final String name;
    private final String type;
    private final boolean durable;
    private final String xData;
    private final boolean deleted;

    public Good(String code, String name, String type, boolean durable, String xData, boolean deleted) {
        this.code = code;
        this.name = name;
        this.type = type;
        this.durable = durable;
        this.xData = xData;
        this.deleted = deleted;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public boolean isDurable() {
        return this.durable;
    }

    public String getXData() {
        return this.xData;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isExactMatch(Good other) {
        return other != null && Objects.equals(this.code, other.code) && Objects.equals(this.name, other.name) && Objects.equals(this.type, other.type) && this.durable == other.durable && Objects.equals(this.xData, other.xData);
    }
}
