/*
 * Wraps the in-game screen so that engine callbacks for game over, pause, interstitials, plain
 * video requests and exit lead to sale screens or video ads. Each ad path goes through
 * showVideoAd, which checks the two stored full-features purchase flags and then chooses at random
 * between a sale screen started for a result and a video ad from AdAdapter. A sale screen that
 * returns OK without a comeback flag triggers a further video ad in onActivityResult. The activity
 * registers itself with SDK while resumed, clears that registration on pause, and hands its
 * destruction on to the purchase helper.
 */
package com.zenbenia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import biz.eatsleepplay.toonrunner.ToonInGameActivity;

import com.cored.tapjoy.ads.AdAdapter;
import com.looney.engine.AbsSDK;
import com.looney.engine.SDK;
import com.evvoto.SaleLa;
import com.evvoto.SalePo;
import com.views.payment.BaseInappPurchase;
import com.views.payment.Config;
import com.views.payment.MySharedPre;

import java.util.Random;

public class MyGamePlayActivity extends ToonInGameActivity implements AbsSDK {

    private boolean DEBUG = true;
    private String TAG = "DDD";
    private String TAG2 = "DEBUG_MyGamePlay";

    AdAdapter 		videoAdapter;
    BaseInappPurchase inAppPurchase;
    /**
     * Holds this activity once onCreate has run; showSale casts it to Activity to start a sale
     * screen for a result.
     */
    private Context mContext;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try {

            super.onActivityResult(requestCode, resultCode, data);
            // the sale screens started by showSale() return with this request code
            if (requestCode == Config.REQUESTCODE && resultCode == Activity.RESULT_OK)
            {
                // An absent extra reads as false, so the follow-up ad runs unless the sale screen
                // explicitly set comeback to true.
                boolean comeback = data.getBooleanExtra("comeback", false);
                if(!comeback)
                {
                    show();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);

            inAppPurchase = new BaseInappPurchase(this);
            videoAdapter = new AdAdapter(this);
            mContext = this;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // SDK.init(null) in onPause undoes this, so the registration is limited to the time this
        // activity is in the foreground.
        SDK.init(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SDK.init(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the parent's teardown and passes the end of the activity's life on to the
        // purchase helper created in onCreate.
        inAppPurchase.onDestroy();
    }

    @Override
    public void onExit()
    {
        try
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    new AlertDialog.Builder(MyGamePlayActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Quit Game?")
                            .setMessage("Are you sure you want to quit this game?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Terminates the process immediately instead of finishing the
                                    // activity.
                                    System.exit(0);
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();

                    // Runs on the UI thread after show() queues the dialog, so an ad or a sale
                    // screen may appear over the quit prompt.
                    showVideoAd();
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onRate() {

    }

    @Override
    public void onShare() {

    }

    @Override
    public void onGameOver() {
        // Values 0 to 2 of nextInt(10) give a 3 in 10 chance of trying an ad; showVideoAd then
        // applies the purchase check and its own split.
        int rand = new Random().nextInt(10);
        if(rand < 3)
        {
            showVideoAd();
        }
    }

    @Override
    public void onGamePause() {
        int rand = new Random().nextInt(10);
        if(rand < 3)
        {
            showVideoAd();
        }
    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameNextLevel() {

    }

    @Override
    public void onShowInteristitial() {

        showVideoAd();

    }

    @Override
    public void onShowBanner(int position) {

    }

    @Override
    public void onShowBanner() {

    }

    @Override
    public void onHideBanner() {

    }

    @Override
    public void onShowMore() {

    }

    @Override
    public void onShowAd(String ad) {

    }

    @Override
    public void onGameMenuHome() {

    }

    @Override
    public void onBuy(String productId) {
    }

    @Override
    public void onBuy(int level) {

    }

    @Override
    public void onShowVideo(int lv)
    {
    }

    @Override
    public void onShowVideo(String where) {

    }

    @Override
    public void onShowVideo()
    {
        showVideoAd();
    }

    public void showVideo()
    {
        // There is no purchase check here; the check lives in show() and showVideoAd().
        videoAdapter.showAd();
    }

    // Ads are shown only while neither full-features product has been bought
    public void show()
    {
        boolean buy1 = MySharedPre.getPurchaseItemValueFromPref(MyGamePlayActivity.this, "rabbit.fullfeaturesmain.19.99");
        boolean buy2 = MySharedPre.getPurchaseItemValueFromPref(MyGamePlayActivity.this, "rabbit.fullfeaturessub.9.99");
        if(!buy1 && !buy2)
        {
            try
            {
                // Exceptions from the ad adapter are dropped here, so an ad failure does not reach
                // the engine callback that asked for the ad.
                showVideo();
            }catch(Exception e)
            {

            }
        }
    }
    public void showVideoAd()
    {
        boolean buy1 = MySharedPre.getPurchaseItemValueFromPref(MyGamePlayActivity.this, "rabbit.fullfeaturesmain.19.99");
        boolean buy2 = MySharedPre.getPurchaseItemValueFromPref(MyGamePlayActivity.this, "rabbit.fullfeaturessub.9.99");
        if(!buy1 && !buy2)
        {
            // For example, a roll of 2 opens a sale screen and a roll of 5 goes to show(); while
            // nothing is bought, over many calls that is 30% sale screens and 70% video ads.
            int rand = new Random().nextInt(10);
            if(rand < 3)
            {
                showSale(mContext);
            }else
            {
                show();
            }
        }
    }

    public void showSale(Context mContext)
    {
        try
        {
            int rand = new Random().nextInt(10);
            // Rolls 0 to 6 pick SalePo and 7 to 9 pick SaleLa, so SalePo appears 7 times in 10;
            // both screens report back to onActivityResult under Config.REQUESTCODE.
            if(rand < 7)
            {
                Intent intent = new Intent(mContext, SalePo.class);
                // setFlags overwrites rather than adds, so NO_ANIMATION is the only flag on the
                // intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ((Activity) mContext).startActivityForResult(intent, Config.REQUESTCODE);
            }else
            {
                Intent intent = new Intent(mContext, SaleLa.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ((Activity) mContext).startActivityForResult(intent, Config.REQUESTCODE);
            }

        }catch(Exception e)
        {
        }
    }
}
