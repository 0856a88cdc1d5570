/*
 * Shows a full-screen offer built in code from asset images, then either starts an in-app purchase
 * or returns to the caller. onCreate creates a BaseInappPurchase, which starts its billing
 * connection, then picks one index shared by the background and button arrays and builds the view
 * tree. The trial button passes one of two product positions to paymentInapp. The cancel button
 * and Back both finish with a result that carries the comeback flag.
 */
package com.evvoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.views.payment.BaseInappPurchase;

import java.util.Random;

public class SaleLa extends Activity {
    FrameLayout screenMain;
    ImageView  btnCancel, btnTry;
    int i;
    BaseInappPurchase inAppPurchase;

    boolean isPurchased = false;
    /**
     * Background and button asset paths are paired by index, so both arrays must keep the same
     * length. randomI draws from arrayBG's length and the same index then reads arrayBtn; with one
     * entry each, the index is always 0.
     */
    String[] arrayBG = {
            "customer/ui/payment/bg_dialog_1.png",
    };

    String[] arrayBtn = {
            "customer/ui/payment/btn_trial_1.png",

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPurchased = false;
        // Created before the view so billing starts connecting while the screen is built; the
        // activity itself is passed because initiatePurchase casts the context to Activity to
        // launch the purchase flow.
        inAppPurchase = new BaseInappPurchase(SaleLa.this);

        i = randomI();
        initView(this,arrayBG[i], arrayBtn[i]);
    }

    private int randomI(){
        int iran;
        Random ran = new Random();
        // nextInt(n) returns 0 to n-1, so arrayBG must not be empty or this throws.
        iran = ran.nextInt(arrayBG.length);

        return iran;
    }

    /**
     * Converts density-independent pixels to whole pixels for this display; for example, 230 dp at
     * a density of 2.0 gives 460 px, rounded to the nearest int.
     */
    private int size(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @SuppressLint("NewApi")
    private void initView(Context context, String path_bg, String patch_btn) {
        // A failure such as a missing asset lands in the empty catch below, so setContentView is
        // skipped and none of this layout is shown.
        try {
            screenMain = new FrameLayout(context);
            FrameLayout.LayoutParams paramsRoot = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // bg billing
            Drawable drawbanner_billing = Drawable.createFromStream(getAssets().open(path_bg), null);
            screenMain.setBackground(drawbanner_billing);
            screenMain.setLayoutParams(paramsRoot);

            // btn Try It
            btnTry = new ImageView(context);
            // The button is 230 by 45 dp and anchored to the bottom right corner by the gravity;
            // the margins then push it inward from that corner.
            FrameLayout.LayoutParams parambtnTry = new FrameLayout.LayoutParams(size(230), size(45), Gravity.BOTTOM|Gravity.RIGHT);

            parambtnTry.setMargins(size(3), size(3), 0, 0);
            // This call replaces all four margins set just before, leaving 20 dp from the right
            // and 55 dp from the bottom.
            parambtnTry.setMargins(0, 0, size(20), size(55));

            btnTry.setLayoutParams(parambtnTry);
            btnTry.setPadding(size(4), size(4), size(4), size(4));
            Drawable drawbtnTry = Drawable.createFromStream(getAssets().open(patch_btn), null);
            btnTry.setBackground(drawbtnTry);
            btnTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnTryclick();
                }
            });
            screenMain.addView(btnTry);

            // btn Cancel
            btnCancel = new ImageView(context);
            // A 25 dp square close button pinned to the top right, inset 3 dp from both edges.
            FrameLayout.LayoutParams parambtnCancel = new FrameLayout.LayoutParams(size(25), size(25), Gravity.TOP|Gravity.RIGHT);
            parambtnCancel.setMargins(0, size(3), size(3), 0);
            btnCancel.setLayoutParams(parambtnCancel);
            btnCancel.setPadding(size(4), size(4), size(4), size(4));
            Drawable drawbtnCancel = Drawable.createFromStream(getAssets().open("customer/ui/payment/btnCancel.png"), null);
            btnCancel.setBackground(drawbtnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeClick();
                }
            });
            screenMain.addView(btnCancel);

            setContentView(screenMain);
        } catch (Exception ignored) {
        }
    }

    // picks one of the two products at random
    private void btnTryclick() {
        // Chooses product position 0 or 1 with even odds; these positions index
        // BaseInappPurchase's product list, so only 0 and 1 are valid.
        if(new Random().nextBoolean()){
            buyM();
        }else{
            buyY();
        }
    }

    private void closeClick() {
        close();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        Intent intent = new Intent();
        // The caller gets RESULT_OK from both the cancel and Back paths; the extra carries
        // isPurchased, which onCreate sets to false.
        intent.putExtra("comeback",isPurchased);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    public void buyM() {
        // Position 0 maps to Config.PRODUCT_ID_IAP in BaseInappPurchase's list and position 1 maps
        // to PRODUCT_ID_IAP_2.
        inAppPurchase.paymentInapp(0);
    }

    public void buyY() {
        inAppPurchase.paymentInapp(1);
    }
}
