/*
 * Shows a splash image for 1.2 seconds, then routes to the next screen based on stored purchase
 * flags. A delayed Runnable finishes this activity and calls nextActivity, which reads the two
 * product flags that BaseInappPurchase writes through MySharedPre. If either flag is set, the game
 * screen opens; otherwise a random draw picks between the game screen and MainAward.
 */
package com.evvoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.run.looneydash.rabbit.MainLooney;
import com.views.payment.Config;
import com.views.payment.MySharedPre;

import java.io.InputStream;
import java.util.Random;

public class SplashActivity extends Activity {
    Context mContext;
    LinearLayout screenMain;
    ImageView bgSplash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //view bg
        initView(this);

        // delay 1.2s
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                nextActivity();
            }
        }, 1200);

    }

    private void initView(Context context) {
        try {
            screenMain = new LinearLayout(context);
            ViewGroup.LayoutParams paramsRoot = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            screenMain.setLayoutParams(paramsRoot);
            bgSplash = new ImageView(context);
            LinearLayout.LayoutParams paramBgSplash = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bgSplash.setLayoutParams(paramBgSplash);
            InputStream splashStream = getAssets().open("customer/ui/splash/splash6.png");
            Drawable bg = Drawable.createFromStream(splashStream, null);
            // The stream is closed only after createFromStream has finished reading the image.
            splashStream.close();
            bgSplash.setBackground(bg);
            screenMain.addView(bgSplash);

            setContentView(screenMain);
        } catch (Exception e) {

        }
    }

    private void nextActivity() {
        try {
            if (MySharedPre.getPurchaseItemValueFromPref(this, Config.PRODUCT_ID_IAP) ||
                    MySharedPre.getPurchaseItemValueFromPref(this, Config.PRODUCT_ID_IAP_2)) {
                finish();
                Intent intent = new Intent(this, MainLooney.class);
                // No transition animation is played, so the splash hands off to the next screen
                // without a visible slide.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                finish();
                Intent intent;
                // nextInt(10) yields 0 to 9, so the values 0, 1 and 2 (3 in 10, or 30%) open
                // MainLooney and the other 70% open MainAward.
                if(new Random().nextInt(10) < 3){
                    intent = new Intent(this, MainLooney.class);
                }else{
                    intent = new Intent(this, MainAward.class);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

            }
        } catch (Exception e) {

        }

    }

    /**
     * Back does nothing here, so the user cannot leave before the delayed routing runs.
     */
    @Override
    public void onBackPressed() {

    }
}
