/*
 * Converts dp to pixels with integer math, returning the dp value unchanged if the display metrics
 * can't be read.
 */
package com.evvoto;

import android.content.Context;

public class Utils {

    public static int dpToPx(Context context, int dp) {
        return convertDpToPixel(context, dp);
    }

    public static int convertDpToPixel(Context context, int dp) {
        int pix = dp;
        try {
            // Division truncates; for example, 25 dp at 420 dpi gives 10500 / 160 = 65 px.
            pix = context.getResources().getDisplayMetrics().densityDpi * dp / 160;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pix;
    }
}
