package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the store's billing service. No store is reached and no money can be taken: the
 * user owns nothing unless a test gives a purchase with {@link #givePurchaseForTest}. Answers are
 * posted to the main looper.
 */
public class BillingClient {
    /** The purchases the store has for the user of each app (keyed by application context). */
    private static final Map<Context, List<Purchase>> owned = new WeakHashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test-only: the store records the purchase as the user's (no main code calls this). */
    public static void givePurchaseForTest(Context context, Purchase purchase) {
        purchasesOf(context).add(purchase);
    }

    private static List<Purchase> purchasesOf(Context context) {
        return owned.computeIfAbsent(context.getApplicationContext(), k -> new ArrayList<>());
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(0, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(purchasesOf(context)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(0, ""), details));
    }

    /** Reports 7 (already owned) for a SKU the user owns, else 3 (billing unavailable). */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean owns = false;
        for (Purchase p : purchasesOf(context)) {
            owns |= p.getSku().equals(params.skuDetails.sku);
        }
        BillingResult result = owns ? new BillingResult(7, "Item is already owned")
                : new BillingResult(3, "Billing is unavailable");
        main.post(() -> listener.onPurchasesUpdated(result, null));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = new BillingResult(8, "Item not owned");
        for (Purchase p : purchasesOf(context)) {
            if (p.getPurchaseToken().equals(params.purchaseToken)) {
                p.acknowledged = true;
                result = new BillingResult(0, "");
            }
        }
        BillingResult answer = result;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(answer));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
