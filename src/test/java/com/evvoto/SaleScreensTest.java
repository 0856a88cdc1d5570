/*
 * Robolectric tests for the two sale screens, SaleLa and SalePo, which share the same checks.
 * Their background images must be set. The try button gives "Error!!!" until both products are
 * flagged as purchased, then an Already Purchased toast. Cancel or back must finish the screen
 * with RESULT_OK and a comeback extra of false.
 */
package com.evvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.views.payment.Config;
import com.views.payment.MySharedPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaleScreensTest {

    /**
     * Both products are flagged because the test does not fix which product the button buys; only
     * the toast's ending is checked.
     */
    private static void tryButtonBuys(Activity sale, ImageView tryButton) {
        // Idling first runs the work posted during setup, so the click acts on a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        tryButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error!!!", ShadowToast.getTextOfLatestToast());
        MySharedPre.savePurchaseItemValueToPref(sale, Config.PRODUCT_ID_IAP, true);
        MySharedPre.savePurchaseItemValueToPref(sale, Config.PRODUCT_ID_IAP_2, true);
        tryButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" is Already Purchased"));
    }

    private static void returnsOkWithoutComeback(Activity sale) {
        assertTrue(sale.isFinishing());
        ShadowActivity shadow = shadowOf(sale);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // hasExtra is asserted on its own so that a missing extra fails there, before the value
        // check.
        assertTrue(shadow.getResultIntent().hasExtra("comeback"));
        assertFalse(shadow.getResultIntent().getBooleanExtra("comeback", true));
    }

    @Test
    public void saleLaShowsItsScreenAndReturnsOk() {
        SaleLa sale = Robolectric.buildActivity(SaleLa.class).setup().get();
        assertNotNull(sale.screenMain.getBackground());
        assertNotNull(sale.btnCancel.getBackground());
        tryButtonBuys(sale, sale.btnTry);
        // The purchase clicks alone must not close SaleLa.
        assertFalse(sale.isFinishing());
        sale.btnCancel.performClick();
        returnsOkWithoutComeback(sale);
        // A new activity is built because the first one is already finishing; back on it must end
        // the same way as cancel does.
        SaleLa back = Robolectric.buildActivity(SaleLa.class).setup().get();
        back.onBackPressed();
        returnsOkWithoutComeback(back);
    }

    @Test
    public void salePoShowsItsScreenAndReturnsOk() {
        SalePo sale = Robolectric.buildActivity(SalePo.class).setup().get();
        assertNotNull(sale.screenMain.getBackground());
        assertNotNull(sale.btnCancel.getBackground());
        tryButtonBuys(sale, sale.btnTryIt);
        sale.btnCancel.performClick();
        returnsOkWithoutComeback(sale);
        SalePo back = Robolectric.buildActivity(SalePo.class).setup().get();
        back.onBackPressed();
        returnsOkWithoutComeback(back);
    }
}
