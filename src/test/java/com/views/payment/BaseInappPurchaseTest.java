/*
 * Tests BaseInappPurchase on a Robolectric activity against the billing client stub, which answers
 * on the main looper, owns nothing for the user unless a test gives it a purchase, and answers a
 * purchase flow with 3 (billing unavailable), or with 7 for an owned product. Each test builds the
 * helper and idles the main looper so the posted connection answer runs. It then checks the toasts
 * and the per-product flags that MySharedPre keeps.
 */
package com.views.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseInappPurchaseTest {
    /**
     * The tests expect paymentInapp(0) to act on P0 and paymentInapp(1) to act on P1.
     */
    private static final String P0 = Config.PRODUCT_ID_IAP;
    private static final String P1 = Config.PRODUCT_ID_IAP_2;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs everything posted to the main looper; the stubbed client delivers its setup and flow
     * answers there, so asserts made before this see none of them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Its signature is a fixed string, which the owned-purchase test expects the helper to refuse
     * as invalid.
     */
    private static Purchase purchase(String sku, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token\"}", "c2lnbmF0dXJl");
    }

    private boolean cached(String sku) {
        return MySharedPre.getPurchaseItemValueFromPref(activity, sku);
    }

    @Test
    public void connectClearsCachedFlagsOfUserWhoOwnsNothing() {
        // The flag is set before connecting, so a false flag afterwards can only come from what
        // the connection found, which here is no purchases.
        MySharedPre.savePurchaseItemValueToPref(activity, P0, true);
        new BaseInappPurchase(activity);
        idle();
        assertFalse(cached(P0));
        assertFalse(cached(P1));
    }

    @Test
    public void cachedProductShowsToastAndMakesNoBillingCall() {
        BaseInappPurchase billing = new BaseInappPurchase(activity);
        idle();
        // Set after the connection answer has run, so nothing clears it before the buy call.
        MySharedPre.savePurchaseItemValueToPref(activity, P1, true);
        billing.paymentInapp(1);
        idle();
        // A count of exactly one shows that no billing flow ran, since a flow would add the error
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(P1 + " is Already Purchased", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyWhenReadyEndsInBillingUnavailableError() {
        BaseInappPurchase billing = new BaseInappPurchase(activity);
        idle();
        // Nothing is owned, so the stub reports 3 and the helper is expected to show its generic
        // error.
        billing.paymentInapp(0);
        idle();
        assertEquals("Error!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(cached(P0));
    }

    @Test
    public void buyAfterConnectionEndedReconnectsFirst() {
        BaseInappPurchase billing = new BaseInappPurchase(activity);
        idle();
        // Ends the connection, so the client is no longer ready when the buy call comes.
        billing.onDestroy();
        billing.paymentInapp(1);
        idle();
        assertEquals("Error!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledFlowShowsCanceled() {
        // Code 1 is the user cancelling; no idle is needed because the toast is expected during
        // the call itself.
        new BaseInappPurchase(activity).onPurchasesUpdated(new BillingResult(1, ""), null);
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedPurchaseIsRefusedAsInvalidOnConnectAndWhenBoughtAgain() throws Exception {
        MySharedPre.savePurchaseItemValueToPref(activity, P0, true);
        MySharedPre.savePurchaseItemValueToPref(activity, P1, true);
        // The store owns P0 as purchased, while P1 stays unowned.
        BillingClient.givePurchaseForTest(activity, purchase(P0, Purchase.PurchaseState.PURCHASED));
        BaseInappPurchase billing = new BaseInappPurchase(activity);
        idle();
        assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
        // Both flags are expected to drop: P0 because its purchase was refused, and P1 because
        // nothing owns it.
        assertFalse(cached(P0));
        assertFalse(cached(P1));

        billing.paymentInapp(0);
        idle();
        // P0's flag is now false, so the flow runs; the stub answers 7 for the owned P0, which is
        // expected to give a second refusal toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingPurchaseAsksToCompleteAndUnknownStateClearsFlag() throws Exception {
        // No idle follows in this test, so the connection answer never runs and cannot clear P1's
        // flag before the update arrives.
        BaseInappPurchase billing = new BaseInappPurchase(activity);
        MySharedPre.savePurchaseItemValueToPref(activity, P1, true);
        billing.onPurchasesUpdated(new BillingResult(0, ""), Arrays.asList(
                purchase(P0, Purchase.PurchaseState.PENDING),
                purchase(P1, Purchase.PurchaseState.UNSPECIFIED_STATE)));
        assertTrue(ShadowToast.showedToast(P0 + " Purchase is Pending. Please complete Transaction"));
        assertTrue(ShadowToast.showedToast(P1 + " Purchase Status Unknown"));
        // An unknown state is expected to clear the product's flag, while a pending one only asks
        // the user to finish.
        assertFalse(cached(P1));
    }
}
