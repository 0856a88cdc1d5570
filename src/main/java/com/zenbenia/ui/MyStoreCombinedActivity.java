/*
 * Wraps the combined store screen and answers the engine's callbacks, most of which do nothing
 * here. onExit is the only callback that acts: it posts a quit dialog and then calls showVideoAd.
 * showVideoAd reads the two stored full-features purchase flags and, while neither is set, opens a
 * sale screen 3 times in 10. Otherwise it reaches show(), whose showVideo has an empty body, so
 * this activity shows no video ad. The activity registers itself with SDK while resumed and clears
 * that registration on pause.
 */
package com.zenbenia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import biz.eatsleepplay.toonrunner.StoreCombinedActivity;

import com.looney.engine.AbsSDK;
import com.looney.engine.SDK;
import com.evvoto.SaleLa;
import com.evvoto.SalePo;
import com.views.payment.BaseInappPurchase;
import com.views.payment.Config;
import com.views.payment.MySharedPre;

import java.util.Random;

public class MyStoreCombinedActivity extends StoreCombinedActivity  implements AbsSDK {


    BaseInappPurchase inAppPurchase;
    /**
     * Set to this activity in onCreate so that showSale can cast it to Activity and start a sale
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
        try
        {
            // The parent receives every result before the sale-screen check below.
            super.onActivityResult(requestCode, resultCode, data);

            // the sale screens started by showSale() return with this request code
            if (requestCode == Config.REQUESTCODE && resultCode == Activity.RESULT_OK)
            {
                data.getBooleanExtra("comeback", false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // If anything in this block throws, the exception is only printed and the fields after the
        // failing line stay null.
        try {
            super.onCreate(savedInstanceState);

            inAppPurchase = new BaseInappPurchase(this);
            mContext = this;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {

            // The parent's pause runs first, then the registration made in onResume is cleared; an
            // exception from either is printed and not rethrown.
            super.onPause();
            SDK.init(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Matches SDK.init(null) in onPause, so the registration lasts only while this screen
            // is in the foreground.
            SDK.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onExit()
    {
        try
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    new AlertDialog.Builder(MyStoreCombinedActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Quit Game?")
                            .setMessage("Are you sure you want to quit this game?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Ends the process at once, not just this activity.
                                    System.exit(0);
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();


                    // Runs on the UI thread right after show() queues the dialog, so a sale screen
                    // can open over the quit prompt.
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

    }

    @Override
    public void onGamePause() {

    }

    @Override
    public void onGameResume() {

    }

    @Override
    public void onGameNextLevel() {

    }

    @Override
    public void onShowInteristitial() {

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

    }

    /**
     * This method has an empty body, so show() finishes without any visible effect in this
     * activity.
     */
    public void showVideo()
    {
    }

    // Ads are shown only while neither full-features product has been bought
    public void show()
    {
        boolean buy1 = MySharedPre.getPurchaseItemValueFromPref(MyStoreCombinedActivity.this, "rabbit.fullfeaturesmain.19.99");
        boolean buy2 = MySharedPre.getPurchaseItemValueFromPref(MyStoreCombinedActivity.this, "rabbit.fullfeaturessub.9.99");
        if(!buy1 && !buy2)
        {
            try
            {
                showVideo();
            }catch(Exception e)
            {

            }
        }
    }
    public void showVideoAd()
    {
        boolean buy1 = MySharedPre.getPurchaseItemValueFromPref(MyStoreCombinedActivity.this, "rabbit.fullfeaturesmain.19.99");
        boolean buy2 = MySharedPre.getPurchaseItemValueFromPref(MyStoreCombinedActivity.this, "rabbit.fullfeaturessub.9.99");
        if(!buy1 && !buy2)
        {
            // Rolls 0 to 2 of nextInt(10) open a sale screen and 3 to 9 go to show(); with both
            // purchase flags false, that averages 3 sale screens for every 10 calls.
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
            // Values 0 to 6 choose SalePo and 7 to 9 choose SaleLa, a 7 to 3 split; both use
            // Config.REQUESTCODE, which onActivityResult checks.
            int rand = new Random().nextInt(10);
            if(rand < 7)
            {
                Intent intent = new Intent(mContext, SalePo.class);
                // setFlags replaces any earlier flags, leaving NO_ANIMATION as the only one.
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
