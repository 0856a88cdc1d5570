package com.evvoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.run.looneydash.rabbit.MainLooney;
import com.views.payment.BaseInappPurchase;

import java.util.Random;

public class MainAward extends Activity implements ContinueDialog.Listener {
    LinearLayout ln_banner;
    LinearLayout lnInfo1;
    LinearLayout lnInfo2;
    LinearLayout lnInfo3;
    LinearLayout lnInfo4;
    LinearLayout lnsubFail;
    LinearLayout lnsubTrue;
    LinearLayout lnFree3DayTrue;
    LinearLayout lnFree3DayFail;
    RelativeLayout rl_infor;
    RelativeLayout rl_bottom;
    RelativeLayout rlbtnFREE;
    RelativeLayout rlbtnSUB;
    RelativeLayout roorView;
    ImageView btnContinue;
    TextView txtdes;
    String des = "Unlock full lv 16,you may \nunsubscribe at anytime.";
    Context mContext;
    ImageView btnClose;
    ContinueDialog dialogContinue;
    ImageView btn_free;
    ImageView btn_sub;
    ImageView btnFreeview;

    int height = 0;
    String pathPay = "customer/ui/payment/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.height = displayMetrics.heightPixels;
        initView(mContext);
        purchase = new BaseInappPurchase(this);
    }
    int sizebottom = 0;
    public int size(int heightPX) {
        return convertDpToPixel(this.mContext, heightPX);
    }
    public int convertDpToPixel(Context context, int dpValue) {
        int pixelValue = dpValue;

        try {
            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            pixelValue = dpValue * densityDpi / 160;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return pixelValue;
    }

    private BaseInappPurchase purchase;
    private void initView(Context mContext) {
        Typeface typebold = null;
        Typeface type = null;

        try {
            typebold = Typeface.createFromAsset(getAssets(), "customer/ui/font/rubik_bold.ttf");
            type = Typeface.createFromAsset(getAssets(), "customer/ui/font/rubik_light.ttf");

            roorView = new RelativeLayout(mContext);
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            roorView.setBackgroundColor(Color.parseColor("#ffffff"));
            roorView.setLayoutParams(params);

            rl_bottom = new RelativeLayout(mContext);

            if(height > 2000){
            sizebottom = 310;

            }else {
                sizebottom = 280;
            }
            RelativeLayout.LayoutParams param_rl_bottom = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(mContext, sizebottom));
            param_rl_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
            rl_bottom.setLayoutParams(param_rl_bottom);

            rl_bottom.setBackgroundColor(Color.parseColor("#ffffffff"));
            int id_bottom = 30;
            rl_bottom.setId(id_bottom);
            roorView.addView(rl_bottom);
            rlbtnSUB = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams param_rlbtnSUB = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(140));
            param_rlbtnSUB.setMargins(0, size(10), 0, size(60));
            param_rlbtnSUB.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlbtnSUB.setLayoutParams(param_rlbtnSUB);

            int id_btnSUB = 112;
            rlbtnSUB.setId(id_btnSUB);

            rl_bottom.addView(rlbtnSUB);

            btn_sub = new ImageView(mContext);
            RelativeLayout.LayoutParams param_btn_sub = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(52));
            param_btn_sub.setMargins(size(16), 0, size(16), 0);
            btn_sub.setLayoutParams(param_btn_sub);
            Drawable bg_btn_sub = Drawable.createFromStream(getAssets().open(pathPay + "btn_trial.png"), null);
            btn_sub.setBackground(bg_btn_sub);
            btn_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean chechk = new Random().nextBoolean();
                    if (chechk) {
                    buyM();
                    }else {

                        buyY();
                    }
                }
            });
            rlbtnSUB.addView(btn_sub);

            txtdes = new TextView(mContext);
            RelativeLayout.LayoutParams param_txtdes = new RelativeLayout.LayoutParams(Utils.dpToPx(mContext, 274), Utils.dpToPx(mContext, 28));
            param_txtdes.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.MATCH_PARENT);
            param_txtdes.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param_txtdes.setMargins(size(16), 0, 0, size(35));
            txtdes.setLayoutParams(param_txtdes);
            txtdes.setGravity(Gravity.CENTER);
            txtdes.setText(des);
            txtdes.setTextColor(Color.parseColor("#ff929292"));
            txtdes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            rl_bottom.addView(txtdes);


            ln_banner = new LinearLayout(mContext);
            RelativeLayout.LayoutParams param_ln_banner = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param_ln_banner.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.MATCH_PARENT);
            // sits above the info block (rl_infor, id 202)
            param_ln_banner.addRule(RelativeLayout.ABOVE, 202);
            ln_banner.setLayoutParams(param_ln_banner);

            Drawable bg_ln_banner = Drawable.createFromStream(getAssets().open(pathPay + "banner.png"), null);
            ln_banner.setBackground(bg_ln_banner);
            roorView.addView(ln_banner);

            rl_infor = new RelativeLayout(mContext);
            rl_infor.setId(202);
            RelativeLayout.LayoutParams param_rl_infor = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            param_rl_infor.addRule(RelativeLayout.ABOVE, id_bottom);
            if(height > 2000){
                param_rl_infor.setMargins(0,size(15),0,size(20));
            }else {
                param_rl_infor.setMargins(0, size(5), 0, size(5));
            }

            rl_infor.setLayoutParams(param_rl_infor);
            roorView.addView(rl_infor);

            lnInfo1 = new LinearLayout(mContext);
            lnInfo1.setId(221);
            RelativeLayout.LayoutParams param_lnInfo1 = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(35));

            lnInfo1.setLayoutParams(param_lnInfo1);
            lnInfo1.setOrientation(LinearLayout.HORIZONTAL);
            rl_infor.addView(lnInfo1);

            LinearLayout lntextIf1 = new LinearLayout(mContext);
            LinearLayout.LayoutParams params_lntextIf1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lntextIf1.setLayoutParams(params_lntextIf1);
            lntextIf1.setOrientation(LinearLayout.VERTICAL);
            lnInfo1.addView(lntextIf1);

            TextView textView1 = new TextView(mContext);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params1.setMargins(0, 0, 0, 0);
            textView1.setLayoutParams(params1);
            textView1.setText("Unlock all game for FREE!");
            textView1.setGravity(Gravity.CENTER);
            textView1.setTypeface(typebold);
            textView1.setTextColor(Color.parseColor("#0066ff"));
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            lntextIf1.addView(textView1);


            lnInfo2 = new LinearLayout(mContext);
            lnInfo2.setId(222);
            RelativeLayout.LayoutParams param_lnInfo2 = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(35));
            param_lnInfo2.addRule(RelativeLayout.BELOW, lnInfo1.getId());
            lnInfo2.setLayoutParams(param_lnInfo2);
            lnInfo2.setOrientation(LinearLayout.HORIZONTAL);
            rl_infor.addView(lnInfo2);

            LinearLayout lntextIf2 = new LinearLayout(mContext);
            LinearLayout.LayoutParams params_lntextIf2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lntextIf2.setLayoutParams(params_lntextIf2);
            lntextIf2.setOrientation(LinearLayout.VERTICAL);
            lnInfo2.addView(lntextIf2);

            TextView textView2 = new TextView(mContext);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params2.setMargins(size(8), 0, 0, 0);
            textView2.setLayoutParams(params2);
            textView2.setText("Meet the future of you");
            textView2.setGravity(Gravity.CENTER);
            textView2.setTypeface(type);
            textView2.setTextColor(Color.parseColor("#1D2877"));
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            lntextIf2.addView(textView2);


            lnInfo3 = new LinearLayout(mContext);
            lnInfo3.setId(223);
            RelativeLayout.LayoutParams param_lnInfo3 = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(35));
            param_lnInfo3.addRule(RelativeLayout.BELOW, lnInfo2.getId());
            lnInfo3.setLayoutParams(param_lnInfo3);
            lnInfo3.setOrientation(LinearLayout.HORIZONTAL);
            rl_infor.addView(lnInfo3);

            LinearLayout lntextIf3 = new LinearLayout(mContext);
            LinearLayout.LayoutParams params_lntextIf3 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lntextIf3.setLayoutParams(params_lntextIf3);
            lntextIf3.setOrientation(LinearLayout.VERTICAL);
            lnInfo3.addView(lntextIf3);

            TextView textView3 = new TextView(mContext);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params3.setMargins(size(8), 0, 0, 0);
            textView3.setLayoutParams(params3);
            textView3.setText("Find the animal that looks most like you");
            textView3.setGravity(Gravity.CENTER);
            textView3.setTypeface(type);
            textView3.setTextColor(Color.parseColor("#1D2877"));
            textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            lntextIf3.addView(textView3);


            lnInfo4 = new LinearLayout(mContext);
            lnInfo4.setId(224);
            RelativeLayout.LayoutParams param_lnInfo4 = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size(35));
            param_lnInfo4.addRule(RelativeLayout.BELOW, lnInfo3.getId());
            lnInfo4.setLayoutParams(param_lnInfo4);
            lnInfo4.setOrientation(LinearLayout.HORIZONTAL);
            rl_infor.addView(lnInfo4);

            LinearLayout lntextIf4 = new LinearLayout(mContext);
            LinearLayout.LayoutParams params_lntextIf4 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lntextIf4.setLayoutParams(params_lntextIf4);
            lntextIf4.setOrientation(LinearLayout.VERTICAL);
            lnInfo4.addView(lntextIf4);

            TextView textView4 = new TextView(mContext);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params4.setMargins(size(8), 0, 0, 0);
            textView4.setLayoutParams(params4);
            textView4.setText("See your beauty score and detail");
            textView4.setGravity(Gravity.CENTER);
            textView4.setTextColor(Color.parseColor("#1D2877"));
            textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView4.setTypeface(type);
            lntextIf4.addView(textView4);


            btnClose = new ImageView(mContext);
            RelativeLayout.LayoutParams param_btnClose = new
                    RelativeLayout.LayoutParams(Utils.dpToPx(mContext, 30), Utils.dpToPx(mContext, 30));
            param_btnClose.setMargins(Utils.dpToPx(mContext, 10), Utils.dpToPx(mContext, 10), 0, 0);
            btnClose.setLayoutParams(param_btnClose);
            Drawable bg_btn_close = Drawable.createFromStream(getAssets().open(pathPay + "btnCancel.png"), null);
            btnClose.setBackground(bg_btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitPay();
                }
            });
            roorView.addView(btnClose);

            setContentView(roorView);

        } catch (Exception ex) {
        }
    }

    private void showDialog() {
        dialogContinue = new ContinueDialog(this);
        dialogContinue.setCanceledOnTouchOutside(false);
        dialogContinue.setListener(this);
        dialogContinue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogContinue.getWindow().getAttributes().windowAnimations = android.R.anim.cycle_interpolator;
        dialogContinue.show();
    }

    public void exitPay() {
        showDialog();
    }

    @Override
    public void onBackPressed() {
        showDialog();
    }

    @Override
    public void close() {
        finish();
        Intent intent = new Intent(MainAward.this, MainLooney.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void buyM() {
        purchase.paymentInapp(0);
    }

    @Override
    public void buyY() {
        purchase.paymentInapp(1);
    }
}
