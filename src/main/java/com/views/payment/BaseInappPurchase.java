/*
 * Wraps the Play Billing client for two one-time products and mirrors their ownership into boolean
 * preference flags through MySharedPre. The constructor connects, and once setup succeeds it
 * queries owned purchases, acknowledges them and rewrites every flag. paymentInapp checks the
 * stored flag, then queries product details and launches the purchase flow, reconnecting first if
 * the client is not ready. Results come back through onPurchasesUpdated into handlePurchases,
 * which acknowledges new purchases and only then sets the flag. The context must be an Activity
 * for the flow to launch.
 */
package com.views.payment;

import static android.widget.Toast.makeText;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseInappPurchase implements PurchasesUpdatedListener {
    Context context;
    private BillingClient billingClient;
    /**
     * The list order sets the positions that callers pass to paymentInapp: 0 is PRODUCT_ID_IAP and
     * 1 is PRODUCT_ID_IAP_2. The list is static, so all instances share it.
     */
    private static ArrayList<String> purchaseItemIDs = new ArrayList<String>() {
        {
            add(Config.PRODUCT_ID_IAP);
            add(Config.PRODUCT_ID_IAP_2);
        }
    };

    public BaseInappPurchase(Context context) {
        this.context = context;
        initBilling(context);
    }

    /**
     * position must be 0 or 1, or the list lookup throws. The stored flag is checked first, so a
     * product that is already owned shows a message instead of starting a new purchase.
     */
    public void paymentInapp(int position) {
        if (MySharedPre.getPurchaseItemValueFromPref(context, purchaseItemIDs.get(position))) {
            makeText(context, purchaseItemIDs.get(position) + " is Already Purchased", Toast.LENGTH_SHORT).show();
        } else if (billingClient.isReady()) {
            this.initiatePurchase(purchaseItemIDs.get(position));
        } else {
            // When the client is not ready, a new client replaces it, and the purchase starts only
            // after setup reports response code 0 (OK).
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        initiatePurchase(purchaseItemIDs.get(position));
                    } else {
                        makeText(context, "Error!!!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }

    }

    private void initBilling(Context context) {
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == 0) {
                    // Runs only after a successful setup; this reads the billing library's locally
                    // cached one-time purchases.
                    Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases("inapp");
                    List<Purchase> queryPurchases = queryPurchase.getPurchasesList();
                    if (queryPurchases != null && queryPurchases.size() > 0) {
                        // handlePurchases runs first so that unacknowledged purchases get
                        // acknowledged; the loop below then overwrites each flag from the same
                        // list.
                        handlePurchases(queryPurchases);
                    }

                    ArrayList<Integer> purchaseFound = new ArrayList<Integer>();
                    if (queryPurchases != null && queryPurchases.size() > 0) {
                        Iterator purchaseIterator = queryPurchases.iterator();

                        while (purchaseIterator.hasNext()) {
                            Purchase p = (Purchase) purchaseIterator.next();
                            int index = purchaseItemIDs.indexOf(p.getSku());
                            // Purchases of products not in the list are skipped and are not
                            // counted as found.
                            if (index <= -1) {
                                continue;
                            }

                            purchaseFound.add(index);
                            // State 1 means purchased. The flag is set true only when the
                            // signature check also passes; otherwise it is reset to false.
                            if (p.getPurchaseState() == 1 && verifyValidSignature(p.getOriginalJson(), p.getSignature())) {
                                MySharedPre.savePurchaseItemValueToPref(context, purchaseItemIDs.get(index), true);
                            } else {
                                MySharedPre.savePurchaseItemValueToPref(context, purchaseItemIDs.get(index), false);
                            }
                        }

                        // items not returned by the query are marked as not purchased
                        for (int i = 0; i < purchaseItemIDs.size(); ++i) {
                            // For example, if only PRODUCT_ID_IAP_2 came back, purchaseFound holds
                            // 1, so index 0 is written false.
                            if (purchaseFound.indexOf(i) == -1) {
                                MySharedPre.savePurchaseItemValueToPref(context, purchaseItemIDs.get(i), false);
                            }
                        }
                    } else {
                        // When no purchases are returned, both flags are cleared, so a product no
                        // longer reported as owned loses access on the next start.
                        Iterator idIterator = purchaseItemIDs.iterator();

                        while (idIterator.hasNext()) {
                            String id = (String) idIterator.next();
                            MySharedPre.savePurchaseItemValueToPref(context, id, false);
                        }
                    }
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void initiatePurchase(String PRODUCT_ID) {
        List<String> skuList = new ArrayList<String>();
        skuList.add(PRODUCT_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Asks for details of this single product id as a one-time (inapp) item; the flow below
        // launches with the first detail returned.
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode != 0) {
                    makeText(context, " Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    // The cast needs the constructor's context to be an Activity; the outcome of
                    // the flow arrives later in onPurchasesUpdated.
                    billingClient.launchBillingFlow((Activity) context, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                } else {
                    makeText(context, "Purchase Item " + PRODUCT_ID + " not Found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void handlePurchases(List<Purchase> purchases) {
        Iterator purchaseIterator = purchases.iterator();

        while (purchaseIterator.hasNext()) {
            Purchase purchase = (Purchase) purchaseIterator.next();
            int index = purchaseItemIDs.indexOf(purchase.getSku());
            // Only products in the list are handled; others are ignored without a message.
            if (index > -1) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        makeText(context, "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    } else if (!purchase.isAcknowledged()) {
                        // The flag is saved only after acknowledgement returns OK, so a failed
                        // acknowledgement leaves the product unflagged until the next query
                        // handles it again.
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                int responseCode = billingResult.getResponseCode();
                                if (responseCode == 0) {
                                    MySharedPre.savePurchaseItemValueToPref(context, purchaseItemIDs.get(index), true);
                                    makeText(context, purchaseItemIDs.get(index) + " Item Purchased", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    } else {
                        // For an already acknowledged purchase, the flag is written and the
                        // message shown only while the stored flag is still false, so repeated
                        // updates don't repeat the toast.
                        if (!MySharedPre.getPurchaseItemValueFromPref(context, (String) purchaseItemIDs.get(index))) {
                            MySharedPre.savePurchaseItemValueToPref(context, (String) purchaseItemIDs.get(index), true);
                            makeText(context, purchaseItemIDs.get(index) + " Item Purchased.", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // A pending purchase leaves the flag unchanged until a later update reports it
                    // as purchased.
                    makeText(context, purchaseItemIDs.get(index) + " Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    MySharedPre.savePurchaseItemValueToPref(context, (String) purchaseItemIDs.get(index), false);
                    makeText(context, purchaseItemIDs.get(index) + " Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    private boolean verifyValidSignature(String signedData, String signature) {
        boolean result = false;

        try {
            result = Security.verifyPurchase("YOUR_PLAY_LICENSE_KEY", signedData, signature);
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Closes the billing connection; the owner must call this itself, since nothing in this class
     * ties it to a lifecycle.
     */
    public void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }

    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // Code 0 is OK. Code 7 is ITEM_ALREADY_OWNED, where owned purchases are reread from the
        // cache so the flag is restored. Code 1 is USER_CANCELED.
        if (responseCode == 0 && purchases != null) {
            handlePurchases(purchases);
        } else if (responseCode == 7) {
            Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases("inapp");
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
            if (alreadyPurchases != null) {
                handlePurchases(alreadyPurchases);
            }
        } else if (responseCode == 1) {
            makeText(context, "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            makeText(context, "Error!!!", Toast.LENGTH_SHORT).show();
        }

    }
}
