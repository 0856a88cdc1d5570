package com.cored.tapjoy.ads;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the video-ad service. There is no ad network here, so showAd only tells the user
 * that a video ad would play.
 */
public class AdAdapter {
    private final Activity activity;

    public AdAdapter(Activity activity) {
        this.activity = activity;
    }

    public void showAd() {
        Toast.makeText(activity, "A video ad would play here", Toast.LENGTH_SHORT).show();
    }
}
