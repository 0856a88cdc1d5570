/*
 * Hosts the episode map screen and answers the game engine's callbacks with a quit dialog, the
 * store page, video ads, sale screens and a continue-purchase dialog. Most ad paths go through
 * showVideoAd, which reads the two stored full-features purchase flags and then picks at random
 * between a sale screen and a video ad. The sale screens are started for a result, and
 * onActivityResult can chain a video ad after them. The activity registers itself with SDK while
 * resumed and clears that registration on pause. The continue dialog reports its buttons back
 * through buyM, buyY and close.
 */
package com.zenbenia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cored.tapjoy.ads.AdAdapter;
import com.looney.engine.AbsSDK;
import com.looney.engine.SDK;
import com.evvoto.ContinueDialog;
import com.evvoto.SaleLa;
import com.evvoto.SalePo;
import com.views.payment.BaseInappPurchase;
import com.views.payment.Config;
import com.views.payment.MySharedPre;
import com.meldelix.looney.map.LooneyEpisodeActivity;

import java.util.Random;

public class MyEpisodeActivity extends LooneyEpisodeActivity  implements AbsSDK,ContinueDialog.Listener
{
    private boolean DEBUG = true;
    private String TAG = "DDDD";
    private String TAG2 = "DEBUG_MyEpisode";

    /**
     * Created anew by each showDialog call; it sends button presses back to this activity, which
     * is set as its listener.
     */
    ContinueDialog dialogContinue;
    AdAdapter 		videoAdapter;
    BaseInappPurchase inAppPurchase;
    /**
     * Set to this activity in onCreate; showSale casts it back to Activity to start the sale
     * screens for a result.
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
            super.onActivityResult(requestCode, resultCode, data);

            // the sale screens started by showSale() return with this request code
            if (requestCode == Config.REQUESTCODE && resultCode == Activity.RESULT_OK)
            {
                // A missing extra counts as false, so a sale screen that returns OK without it
                // also leads to a video ad.
                boolean comeback = data.getBooleanExtra("comeback", false);
                // show() runs only when the sale screen did not flag a comeback, and it still
                // skips the ad once either full-features product is recorded as bought.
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
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Both helpers are built from this activity for the engine callbacks to use; if
            // anything in this block throws, the exception is only printed and the fields after
            // the failing line stay null.
            inAppPurchase = new BaseInappPurchase(this);
            videoAdapter = new AdAdapter(this);
            mContext = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToastMsg(final String msg)
    {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(MyEpisodeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with SDK.init(null) in onPause, so the registration handed to SDK covers only the
        // time this activity is in the foreground.
        SDK.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDK.init(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onExit()
    {
        // Runs on the calling thread before the quit dialog is posted, so a sale screen or video
        // ad may open alongside the dialog.
        showVideoAd();

        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(MyEpisodeActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Quit Game?")
                        .setMessage("Are you sure you want to quit this game?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Ends the whole process rather than finishing only this activity.
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }

    @Override
    public void onRate() {

    }

    @Override
    public void onShare() {

    }

    @Override
    public void onGameOver()
    {
        // nextInt(10) yields 0 to 9, so the values 0, 1 and 2 give a 3 in 10 chance of entering
        // showVideoAd, which applies its own purchase check and random split.
        int rand = new Random().nextInt(10);
        if(rand < 3)
        {
            showVideoAd();
        }
    }

    @Override
    public void onGamePause()
    {
        // The log line and the random ad both sit inside this flag, so with the flag false a pause
        // does nothing here.
        if(DEBUG)
        {
            Log.d(TAG, TAG2 +"__onGamePause...+");

            int rand = new Random().nextInt(10);
            if(rand < 3)
            {
                showVideoAd();
            }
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

        if(DEBUG)Log.d(TAG, TAG2 +"__onShowInteristitial...+");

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
        runOnUiThread(new Runnable() {
            public void run() {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + getPackageName()));
                // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
            }
        });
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
    public void onShowVideo(int lv) {

        if(DEBUG)Log.d(TAG, TAG2 +"__onShowVideo...+ lv= "+lv);

        // Only these two level values can raise the continue dialog, and only while neither
        // full-features product is recorded as bought.
        if(lv == 110 || lv == 201)
        {
            boolean buy1 = MySharedPre.getPurchaseItemValueFromPref(MyEpisodeActivity.this, "rabbit.fullfeaturesmain.19.99");
            boolean buy2 = MySharedPre.getPurchaseItemValueFromPref(MyEpisodeActivity.this, "rabbit.fullfeaturessub.9.99");
            if(!buy1 && !buy2)showDialog();
        }

        try
        {
            // This roll is independent of the dialog above: the values 0 to 3 give a 4 in 10
            // chance of calling showVideoAd even when the dialog was just shown.
            int rand = new Random().nextInt(10);
            if (rand < 4) {
                showVideoAd();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showDialog()
    {
        dialogContinue = new ContinueDialog(this);
        // Touches outside do not dismiss the dialog, so it closes through its own buttons, which
        // arrive here as buyM, buyY or close.
        dialogContinue.setCanceledOnTouchOutside(false);
        dialogContinue.setListener(this);
        dialogContinue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogContinue.getWindow().getAttributes().windowAnimations=android.R.anim.cycle_interpolator;

        dialogContinue.show();
    }

    @Override
    public void onShowVideo(String where) {

    }

    @Override
    public void onShowVideo()
    {
        if(DEBUG)Log.d(TAG, TAG2 +"__onShowMore...+");

        showVideoAd();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {

    }

    @Override
    public void buyM()
    {
        // Invoked from the continue dialog; the index is passed straight to paymentInapp, and buyY
        // passes 1 instead of 0.
        inAppPurchase.paymentInapp(0);
    }



    @Override
    public void buyY()
    {
        inAppPurchase.paymentInapp(1);
    }


    @Override
    public void close() {

    }

    //===============================================

    public void showVideo()
    {
        // Shows an ad with no purchase check, so callers reach it through show() or showVideoAd()
        // to get that check.
        videoAdapter.showAd();
    }

    // Ads are shown only while neither full-features product has been bought
    public void show()
    {
        boolean buy1 = MySharedPre.getPurchaseItemValueFromPref(MyEpisodeActivity.this, "rabbit.fullfeaturesmain.19.99");
        boolean buy2 = MySharedPre.getPurchaseItemValueFromPref(MyEpisodeActivity.this, "rabbit.fullfeaturessub.9.99");
        if(!buy1 && !buy2)
        {
            try
            {
                // Any exception from the ad adapter is swallowed, so a failed ad leaves the
                // caller's flow unchanged.
                showVideo();
            }catch(Exception e)
            {

            }
        }
    }
    public void showVideoAd()
    {
        boolean buy1 = MySharedPre.getPurchaseItemValueFromPref(MyEpisodeActivity.this, "rabbit.fullfeaturesmain.19.99");
        boolean buy2 = MySharedPre.getPurchaseItemValueFromPref(MyEpisodeActivity.this, "rabbit.fullfeaturessub.9.99");
        if(!buy1 && !buy2)
        {
            // Values 0 to 2 (3 in 10) open a sale screen and 3 to 9 (7 in 10) go to show();
            // combined with showSale's own 7 to 3 split this gives about 21% SalePo, 9% SaleLa and
            // 70% video ads.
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
            // Values 0 to 6 (7 in 10) start SalePo and 7 to 9 (3 in 10) start SaleLa; both use
            // Config.REQUESTCODE so that onActivityResult can pick up their answer.
            int rand = new Random().nextInt(10);
            if(rand < 7)
            {
                Intent intent = new Intent(mContext, SalePo.class);
                // setFlags replaces any flags already on the intent, leaving only NO_ANIMATION.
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
