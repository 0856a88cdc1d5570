/*
 * Robolectric tests for the MainAward screen: each test gets a freshly built activity from open,
 * then drives its views and checks texts, typefaces, toasts, the continue dialog and the next
 * started activity. Purchases are faked by writing a product's purchased flag through MySharedPre
 * before a click. A click then shows either "Error!!!" or "<product id> is Already Purchased". The
 * helpers infoLine, shownDialog and toastAfter hold the view paths and the looper idling that the
 * tests share.
 */
package com.evvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.run.looneydash.rabbit.MainLooney;
import com.views.payment.Config;
import com.views.payment.MySharedPre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAwardTest {
    /**
     * This is rebuilt before every test, so no test sees another test's clicks or dialogs.
     */
    private MainAward award;

    @Before
    public void open() {
        award = Robolectric.buildActivity(MainAward.class).setup().get();
        // Running the tasks posted during setup lets the screen settle before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This assumes each info line's first child is a ViewGroup whose first child is the text, so a
     * layout change breaks the casts with ClassCastException.
     */
    private static TextView infoLine(LinearLayout line) {
        return (TextView) ((ViewGroup) line.getChildAt(0)).getChildAt(0);
    }

    /**
     * The most recent dialog is cast to ContinueDialog, so the test fails if that dialog is of
     * another type or is not showing.
     */
    private ContinueDialog shownDialog() {
        ContinueDialog dialog = (ContinueDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Idling after the click lets a toast posted to the main looper appear before its text is
     * read.
     */
    private String toastAfter(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void screenHoldsBannerInfoLinesAndButtons() {
        assertNotNull(award.ln_banner.getBackground());
        assertNotNull(award.btn_sub.getBackground());
        assertNotNull(award.btnClose.getBackground());
        TextView first = infoLine(award.lnInfo1);
        assertEquals("Unlock all game for FREE!", first.getText().toString());
        assertEquals("Meet the future of you", infoLine(award.lnInfo2).getText().toString());
        assertEquals("Find the animal that looks most like you", infoLine(award.lnInfo3).getText().toString());
        assertEquals("See your beauty score and detail", infoLine(award.lnInfo4).getText().toString());
        // The first line must use a different typeface from the other three, which all share one,
        // and that shared one must not be Typeface.DEFAULT.
        Typeface light = infoLine(award.lnInfo2).getTypeface();
        assertNotNull(first.getTypeface());
        assertNotSame(first.getTypeface(), light);
        assertSame(light, infoLine(award.lnInfo3).getTypeface());
        assertSame(light, infoLine(award.lnInfo4).getTypeface());
        assertNotSame(Typeface.DEFAULT, light);
    }

    @Test
    public void trialButtonBuysOneOfTheTwoProducts() {
        // With no flags saved the click gives "Error!!!". Once both products are flagged, either
        // product's message is accepted, since the test does not fix which product the button
        // buys.
        assertEquals("Error!!!", toastAfter(award.btn_sub));
        MySharedPre.savePurchaseItemValueToPref(award, Config.PRODUCT_ID_IAP, true);
        MySharedPre.savePurchaseItemValueToPref(award, Config.PRODUCT_ID_IAP_2, true);
        String toast = toastAfter(award.btn_sub);
        assertTrue(toast, toast.equals(Config.PRODUCT_ID_IAP + " is Already Purchased")
                || toast.equals(Config.PRODUCT_ID_IAP_2 + " is Already Purchased"));
    }

    @Test
    public void closeAndBackOpenTheContinueDialog() {
        award.btnClose.performClick();
        shownDialog().dismiss();
        // After a dismiss, back must show the dialog again rather than finish the activity.
        award.onBackPressed();
        shownDialog();
        assertFalse(award.isFinishing());
    }

    @Test
    public void dialogButtonsBuyTheirProducts() {
        award.onBackPressed();
        View root = shownDialog().findViewById(android.R.id.content);
        // The click goes to the parent of the text view with that label.
        View tryFree = (View) Views.text(root, "TRY FOR FREE").getParent();
        View month = (View) Views.text(root, "1 MONTH $14.99").getParent();
        MySharedPre.savePurchaseItemValueToPref(award, Config.PRODUCT_ID_IAP, true);
        assertEquals(Config.PRODUCT_ID_IAP + " is Already Purchased", toastAfter(tryFree));
        // Clearing the first flag and setting the second shows that each dialog button is tied to
        // its own product: month reports IAP_2 as bought, while tryFree falls back to "Error!!!".
        MySharedPre.savePurchaseItemValueToPref(award, Config.PRODUCT_ID_IAP, false);
        MySharedPre.savePurchaseItemValueToPref(award, Config.PRODUCT_ID_IAP_2, true);
        assertEquals(Config.PRODUCT_ID_IAP_2 + " is Already Purchased", toastAfter(month));
        assertEquals("Error!!!", toastAfter(tryFree));
    }

    @Test
    public void dialogCloseDismissesFinishesAndStartsTheGame() {
        award.onBackPressed();
        ContinueDialog dialog = shownDialog();
        // Back on the dialog must not close it; only clicking its image views does.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        for (View view : Views.all(dialog.findViewById(android.R.id.content))) {
            if (view instanceof ImageView) {
                view.performClick();
            }
        }
        assertFalse(dialog.isShowing());
        assertTrue(award.isFinishing());
        // Closing the dialog finishes MainAward and starts MainLooney.
        Intent next = shadowOf(award).getNextStartedActivity();
        assertEquals(MainLooney.class.getName(), next.getComponent().getClassName());
    }
}
