package com.evvoto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContinueDialog extends Dialog {
    Listener listener;
    private String des = "Looney Dash,Hack Full Maps \nUnlock Lv 16,Remove ADS";
    private Context mContext;
    private LinearLayout rootView;
    private LinearLayout popupBuy;
    private LinearLayout ln_btn1;
    private LinearLayout ln_btn2;
    private TextView txtDes;
    private ImageView btnClose;
    private String path = "";

    public ContinueDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);

        this.mContext = context;

        initViewDialog(mContext);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void initViewDialog(Context mContext) {
        try {
            rootView = new LinearLayout(mContext);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setGravity(Gravity.CENTER);

            popupBuy = new LinearLayout(mContext);
            popupBuy.setLayoutParams(new LinearLayout.LayoutParams(Utils.dpToPx(mContext, 334), Utils.dpToPx(mContext, 454)));
            popupBuy.setOrientation(LinearLayout.VERTICAL);
            Drawable popup_bg = Drawable.createFromStream(mContext.getAssets().open(path + "popupwindow_buy_ad_bg.png"), null);
            popupBuy.setBackground(popup_bg);
            rootView.addView(popupBuy);

            txtDes = new TextView(mContext);
            LinearLayout.LayoutParams params_txtDes = new LinearLayout.LayoutParams(Utils.dpToPx(mContext, 297), Utils.dpToPx(mContext, 90));
            params_txtDes.setMargins(0, Utils.dpToPx(mContext, 215), 0, 0);
            params_txtDes.gravity = Gravity.CENTER_HORIZONTAL;
            txtDes.setLayoutParams(params_txtDes);
            txtDes.setGravity(Gravity.CENTER);
            txtDes.setText(des);
            txtDes.setTextColor(Color.parseColor("#ff000000"));
            txtDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            popupBuy.addView(txtDes);

            ln_btn1 = new LinearLayout(mContext);
            LinearLayout.LayoutParams params_ln_btn1 = new LinearLayout.LayoutParams(Utils.dpToPx(mContext, 246), Utils.dpToPx(mContext, 60));
            params_ln_btn1.gravity = Gravity.CENTER_HORIZONTAL;
            ln_btn1.setLayoutParams(params_ln_btn1);
            ln_btn1.setOrientation(LinearLayout.VERTICAL);

            Drawable bg_btn1 = Drawable.createFromStream(mContext.getAssets().open(path + "popupwindow_buy_ad_free_day_bg.png"), null);
            ln_btn1.setBackground(bg_btn1);
            ln_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.buyM();
                    }
                }
            });
            popupBuy.addView(ln_btn1);

            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(Utils.dpToPx(mContext, 146), Utils.dpToPx(mContext, 28));
            params1.gravity = Gravity.CENTER_HORIZONTAL;
            params1.setMargins(0, Utils.dpToPx(mContext, 5), 0, 0);
            textView.setLayoutParams(params1);
            textView.setGravity(Gravity.CENTER);
            textView.setText("TRY FOR FREE");
            textView.setTextColor(Color.parseColor("#ffffffff"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ln_btn1.addView(textView);

            TextView txt3dayfree = new TextView(mContext);
            LinearLayout.LayoutParams params_txt3dayfree = new LinearLayout.LayoutParams(Utils.dpToPx(mContext, 53), Utils.dpToPx(mContext, 14));
            params_txt3dayfree.gravity = Gravity.CENTER_HORIZONTAL;
            txt3dayfree.setLayoutParams(params_txt3dayfree);
            txt3dayfree.setGravity(Gravity.CENTER);
            txt3dayfree.setText("3 days free");
            txt3dayfree.setTextColor(Color.parseColor("#ffffffff"));
            txt3dayfree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            ln_btn1.addView(txt3dayfree);

            ln_btn2 = new LinearLayout(mContext);
            LinearLayout.LayoutParams params_ln_btn2 = new LinearLayout.LayoutParams(Utils.dpToPx(mContext, 246), Utils.dpToPx(mContext, 60));
            params_ln_btn2.gravity = Gravity.CENTER_HORIZONTAL;
            ln_btn2.setLayoutParams(params_ln_btn2);
            ln_btn2.setOrientation(LinearLayout.VERTICAL);

            Drawable bg_ln_btn2 = Drawable.createFromStream(mContext.getAssets().open(path + "popupwindow_buy_ad_month.png"), null);
            ln_btn2.setBackground(bg_ln_btn2);
            ln_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.buyY();
                    }
                }
            });
            popupBuy.addView(ln_btn2);

            TextView txt1month = new TextView(mContext);
            LinearLayout.LayoutParams params_txt1month = new LinearLayout.LayoutParams(Utils.dpToPx(mContext, 165), Utils.dpToPx(mContext, 28));
            params_txt1month.gravity = Gravity.CENTER_HORIZONTAL;
            params_txt1month.setMargins(0, Utils.dpToPx(mContext, 8), 0, 0);
            txt1month.setLayoutParams(params_txt1month);
            txt1month.setGravity(Gravity.CENTER);
            txt1month.setText("1 MONTH $14.99");
            txt1month.setTextColor(Color.parseColor("#ffffffff"));
            txt1month.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ln_btn2.addView(txt1month);

            btnClose = new ImageView(mContext);
            LinearLayout.LayoutParams params_btnClose = new LinearLayout.LayoutParams(Utils.dpToPx(mContext, 30), Utils.dpToPx(mContext, 30));
            params_btnClose.setMargins(0, Utils.dpToPx(mContext, 11), 0, 0);
            btnClose.setLayoutParams(params_btnClose);
            Drawable bg_btn_close = Drawable.createFromStream(mContext.getAssets().open(path + "award_close.png"), null);
            btnClose.setBackground(bg_btn_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.close();
                    }
                }
            });
            rootView.addView(btnClose);
            setContentView(rootView);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {

    }

    public interface Listener {
        void close();

        void buyM();

        void buyY();
    }
}
