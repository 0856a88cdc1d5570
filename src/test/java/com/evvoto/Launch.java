package com.evvoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The host's part of a start: launches the app at its launcher activity as Android does, lets
 * 1.2 s of main-looper time pass, then opens the screen it went to and prints what it shows.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws ClassNotFoundException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity went to " + next.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        View screen = Robolectric.buildActivity(type, next).setup().get().findViewById(android.R.id.content);
        for (View view : Views.all(screen)) {
            String what = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String image = view.getBackground() instanceof BitmapDrawable ? " with image" : "";
            System.out.println("  " + view.getClass().getSimpleName() + what + image);
        }
    }
}
