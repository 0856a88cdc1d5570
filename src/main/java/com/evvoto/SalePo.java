/*
 * Shows a full-screen offer built in code from a background and a centered button image, then
 * starts an in-app purchase or returns to the caller. onCreate creates a BaseInappPurchase so
 * billing starts connecting, picks an index shared by both asset arrays and builds the views. The
 * Try It button hands product position 0 or 1 to paymentInapp. Cancel and Back both finish with a
 * result holding the comeback flag.
 */
package com.evvoto;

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

public class SalePo extends Activity {
    FrameLayout screenMain;
    ImageView btnTryIt,  btnCancel;
    int i;
    BaseInappPurchase inAppPurchase;

    boolean isPurchased = false;
    /**
     * The two arrays are read with the same random index, so they must stay the same length; with
     * one entry each, index 0 is always used.
     */
    String[] arrayBG = {
            "customer/ui/payment/bg_dialog_2.png",
    };

    String[] arrayBtn = {
            "customer/ui/payment/btn_TryIt_2.png",

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed as the context because the purchase flow casts it to Activity
        // when it launches.
        inAppPurchase = new BaseInappPurchase(SalePo.this);
        isPurchased = false;
        i = randomI();
        initView(this, arrayBG[i], arrayBtn[i]);
    }

    private int randomI(){
        int iran;
        Random ran = new Random();
        // Throws if arrayBG is empty, since nextInt needs a positive bound.
        iran = ran.nextInt(arrayBG.length);

        return iran;
    }

    /**
     * Rounds dp to pixels for this display; for example, 45 dp at a density of 3.0 gives 135 px.
     */
    private int size(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void initView(Context context, String path_bg, String patch_btn) {
        // Any exception, such as a missing asset, is swallowed below, and setContentView is then
        // never reached.
        try {
            screenMain = new FrameLayout(context);
            FrameLayout.LayoutParams paramsRoot = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // bg billing
            Drawable drawbanner_billing = Drawable.createFromStream(getAssets().open(path_bg), null);
            screenMain.setBackground(drawbanner_billing);
            screenMain.setLayoutParams(paramsRoot);

            // btn Try It
            btnTryIt = new ImageView(context);
            // A 230 by 45 dp button centered horizontally at the bottom, lifted 45 dp above the
            // bottom edge by the margin below.
            FrameLayout.LayoutParams paramsbtnTryIt = new FrameLayout.LayoutParams(size(230), size(45), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            paramsbtnTryIt.setMargins(0, 0, 0, size(45));
            btnTryIt.setLayoutParams(paramsbtnTryIt);
            btnTryIt.setPadding(size(4), size(4), size(4), size(4));
            Drawable drawbtnTry = Drawable.createFromStream(getAssets().open(patch_btn), null);
            btnTryIt.setBackground(drawbtnTry);
            btnTryIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Pay7day();
                }
            });
            screenMain.addView(btnTryIt);

            // btn Cancel
            btnCancel = new ImageView(context);
            // A 25 dp close button at the top right, inset 3 dp from the top and right edges.
            FrameLayout.LayoutParams parambtnCancel = new FrameLayout.LayoutParams(size(25), size(25), Gravity.TOP | Gravity.RIGHT);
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

    // btn Try It
    private void Pay7day() {
        // Even odds between product positions 0 and 1, the only positions valid for
        // BaseInappPurchase's list.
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
        // Both the cancel and Back paths return RESULT_OK; isPurchased is set false in onCreate.
        intent.putExtra("comeback",isPurchased);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    public void buyM() {
        // Position 0 is Config.PRODUCT_ID_IAP and position 1 is PRODUCT_ID_IAP_2 in
        // BaseInappPurchase's list.
        inAppPurchase.paymentInapp(0);
    }

    public void buyY() {
        inAppPurchase.paymentInapp(1);
    }
}
