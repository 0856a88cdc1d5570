package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.model.RealMoneyPurchase;

/**
 * The economy SDK's shared manager. It holds the primary listener that the SDK's caller (the game)
 * hands in to receive real money purchases.
 */
public class EconomyManager {
    private static final EconomyManager sharedManager = new EconomyManager();

    private volatile PrimaryListener primaryListener;

    /**
     * The listener the game implements to receive the real money purchases the SDK hands off.
     */
    public interface PrimaryListener {
        void handlePurchase(RealMoneyPurchase purchase, String economyDigest, Object extra);
    }

    public static EconomyManager getSharedManager() {
        return sharedManager;
    }

    public PrimaryListener getPrimaryListener() {
        return primaryListener;
    }

    public void setPrimaryListener(PrimaryListener primaryListener) {
        this.primaryListener = primaryListener;
    }
}
