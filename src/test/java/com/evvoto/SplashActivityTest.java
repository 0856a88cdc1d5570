/*
 * Drives the splash screen under Robolectric's paused main looper and checks which screen it opens
 * once its delay has passed. routeAfterDelay launches a fresh activity and advances virtual time
 * in two steps that bracket the delay. It then returns the class name of the activity that was
 * started, and the tests call it many times to collect the destinations. Without a purchase, the
 * two expected destinations must both appear. With a stored purchase flag, every launch must go to
 * the game screen.
 */
package com.evvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.run.looneydash.rabbit.MainLooney;
import com.views.payment.Config;
import com.views.payment.MySharedPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Each call builds its own activity, so each launch picks its route independently. Nothing has
     * started at 1000 ms and both checks pass by 1200 ms, so the delay ends after 1000 ms and no
     * later than 1200 ms.
     */
    private String routeAfterDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.bgSplash.getBackground());
        // Back is pressed before the delay ends, and the check at 1000 ms shows it did not finish
        // the activity.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(splash.isFinishing());
        // Peeking leaves the intent queued, so getNextStartedActivity can still read it below.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // This is equality, not a bit test: the intent must carry the no-animation flag and no
        // other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, next.getFlags());
        return next.getComponent().getClassName();
    }

    @Test
    public void unpaidUserGoesToPaywallOrGame() {
        Set<String> seen = new HashSet<>();
        // One launch shows only one route, so forty are run and the set must end up holding
        // exactly the two class names.
        for (int i = 0; i < 40; i++) {
            seen.add(routeAfterDelay());
        }
        Set<String> expected = new HashSet<>();
        expected.add(MainAward.class.getName());
        expected.add(MainLooney.class.getName());
        assertEquals(expected, seen);
    }

    @Test
    public void paidUserGoesToGame() {
        // The flag is written through the app's preference helper before any launch. Robolectric
        // resets shared preferences between tests, so the unpaid test never sees it.
        MySharedPre.savePurchaseItemValueToPref(RuntimeEnvironment.getApplication(), Config.PRODUCT_ID_IAP_2, true);
        for (int i = 0; i < 10; i++) {
            assertEquals(MainLooney.class.getName(), routeAfterDelay());
        }
    }
}
