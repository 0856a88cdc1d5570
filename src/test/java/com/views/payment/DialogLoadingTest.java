/*
 * Shows a DialogLoading on a Robolectric activity and walks its view tree. The root under the
 * content frame holds an indeterminate spinner with id 11 first and the caption "Loading Ads..."
 * second.
 */
package com.views.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogLoadingTest {

    @Test
    public void showsCaptionUnderALargeSpinner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLoading dialog = new DialogLoading(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ProgressBar spinner = (ProgressBar) root.getChildAt(0);
        TextView caption = (TextView) root.getChildAt(1);
        assertEquals(11, spinner.getId());
        assertTrue(spinner.isIndeterminate());
        assertEquals("Loading Ads...", caption.getText().toString());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) caption.getLayoutParams();
        // The caption's BELOW rule stores the spinner's id, so it must equal 11 for the caption to
        // sit under the spinner; changing one id means changing both asserts.
        assertEquals(11, params.getRules()[RelativeLayout.BELOW]);
        assertEquals(View.VISIBLE, caption.getVisibility());
    }
}
