/*
 * Builds a title-less dialog in code that shows a large spinner with a white "Loading Ads..."
 * label beneath it. The constructor requests the no-title feature before any content is set, then
 * builds the view tree; any exception during building is swallowed, leaving the dialog without
 * content.
 */
package com.views.payment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogLoading extends Dialog {
    // dialog layout
    private RelativeLayout rootView;

    // progressbar
    private ProgressBar progress;

    // textview
    private TextView txtLoad;

    Context context;
    public DialogLoading(Context context) {
        super(context, android.R.style.Theme_Dialog);
        this.context = context;
        // requestFeature must run before setContentView, which initViewDialog calls, or the window
        // rejects the request.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initViewDialog(context);
    }

    // convert size
    private int dptopx(int dp) {
        // Reads the stored context field, so that field must be assigned before initViewDialog
        // runs, as the constructor does.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    // view loading ads
    private void initViewDialog(Context context) {
        try {
            rootView = new RelativeLayout(context);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(dptopx(40), dptopx(40)));

            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            RelativeLayout.LayoutParams paramprogress = new RelativeLayout.LayoutParams(dptopx(41), dptopx(41));
            paramprogress.addRule(RelativeLayout.CENTER_HORIZONTAL);
            progress.setLayoutParams(paramprogress);
            // The fixed id 11 lets the label's BELOW rule point at the spinner; the two numbers
            // must stay equal.
            progress.setId(11);
            rootView.addView(progress);

            txtLoad = new TextView(context);
            RelativeLayout.LayoutParams paramstxtLoad = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramstxtLoad.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // Places the label under the spinner by its id; CENTER_IN_PARENT above also centers it
            // within the 40 dp root.
            paramstxtLoad.addRule(RelativeLayout.BELOW, 11);
            paramstxtLoad.setMargins(0, dptopx(5), 0, 0);
            txtLoad.setLayoutParams(paramstxtLoad);
            txtLoad.setText("Loading Ads...");
            txtLoad.setTextColor(Color.parseColor("#FFFFFF"));
            txtLoad.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            rootView.addView(txtLoad);

            setContentView(rootView);
        } catch (Exception e) {
        }
    }
}
