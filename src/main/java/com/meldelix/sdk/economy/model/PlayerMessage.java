/*
 * Holds one player message as an immutable value: the constructor takes all eleven values at once
 * and each getter returns the stored value unchanged. Nothing in the class reads, checks or
 * converts its values.
 */
package com.meldelix.sdk.economy.model;

import org.json.JSONArray;

/**
 * A message to the player, one row of player_message. The currency and good adjustments are kept
 * as JSON arrays.
 */
public class PlayerMessage {
    private final String code;
    private final String type;
    private final String title;
    private final String message;
    private final String date;
    /**
     * This is the same array object the caller passed in, and the getter returns it as is, so a
     * change made through either reference shows in this message.
     */
    private final JSONArray currencyAdjustments;
    private final JSONArray goodAdjustments;
    private final int senderSnid;
    private final String senderZid;
    /**
     * This is fixed at construction, and nothing here can mark a message acknowledged later, so a
     * changed state needs a new PlayerMessage.
     */
    private final boolean acknowledged;
    private final String economyDigest;

    /**
     * Arguments are stored in the order given, with no null or format checks; date stays a String
     * and is not parsed.
     */
    public PlayerMessage(String code, String type, String title, String message, String date, JSONArray currencyAdjustments, JSONArray goodAdjustments, int senderSnid, String senderZid, boolean acknowledged, String economyDigest) {
        this.code = code;
        this.type = type;
        this.title = title;
        this.message = message;
        this.date = date;
        this.currencyAdjustments = currencyAdjustments;
        this.goodAdjustments = goodAdjustments;
        this.senderSnid = senderSnid;
        this.senderZid = senderZid;
        this.acknowledged = acknowledged;
        this.economyDigest = economyDigest;
    }

    public String getCode() {
        return this.code;
    }

    public String getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    public String getDate() {
        return this.date;
    }

    public JSONArray getCurrencyAdjustments() {
        return this.currencyAdjustments;
    }

    public JSONArray getGoodAdjustments() {
        return this.goodAdjustments;
    }

    public int getSenderSnid() {
        return this.senderSnid;
    }

    public String getSenderZid() {
        return this.senderZid;
    }

    public boolean isAcknowledged() {
        return this.acknowledged;
    }

    public String getEconomyDigest() {
        return this.economyDigest;
    }
}
