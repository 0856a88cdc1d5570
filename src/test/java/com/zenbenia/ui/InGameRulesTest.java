/*
 * Runs the game's activities under Robolectric as receivers of the engine callbacks that
 * SDK.getCallbacks() returns, and checks what each callback leads to before and after the first
 * product is marked bought. A callback's result reads as "sale" when an activity was started for
 * result 101, else as the latest toast's text, else as null. One callback can lead to different
 * results, so most tests fire it many times and compare the set of results seen. Each listed
 * result must then occur at least once, and no other may.
 */
package com.zenbenia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.evvoto.ContinueDialog;
import com.evvoto.SaleLa;
import com.evvoto.Views;
import com.looney.engine.AbsSDK;
import com.looney.engine.SDK;
import com.views.payment.Config;
import com.views.payment.MySharedPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class InGameRulesTest {
    /**
     * Text that the AdAdapter stub toasts in showAd, so seeing it means a video ad was asked for.
     */
    private static final String VIDEO = "A video ad would play here";
    /**
     * Class names of the two sale screens; any sale start must open one of them.
     */
    private static final Set<String> SALE_SCREENS = setOf("com.evvoto.SalePo", "com.evvoto.SaleLa");

    /**
     * Builds and resumes the activity, checks that it registered itself with SDK and that pausing
     * clears the registration, then resumes it. Later callbacks go through SDK.getCallbacks(), so
     * they rely on resume registering it again.
     */
    private static <T extends Activity> T resumed(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(controller.get(), SDK.getCallbacks());
        controller.pause();
        assertNull(SDK.getCallbacks());
        controller.resume();
        return controller.get();
    }

    /**
     * Marks the first product as bought, the flag the tests expect to switch sales and videos off.
     */
    private static void pay(Activity activity) {
        MySharedPre.savePurchaseItemValueToPref(activity, Config.PRODUCT_ID_IAP, true);
    }

    /** What one engine callback led to: a sale screen's name, a toast's text, or null. */
    private static String outcome(Activity activity, Consumer<AbsSDK> callback) {
        // Resets first so that a toast left from an earlier call is not read as this call's
        // result.
        ShadowToast.reset();
        callback.accept(SDK.getCallbacks());
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the next started activity removes it, so each call sees only its own start.
        ShadowActivity.IntentForResult sale = shadowOf(activity).getNextStartedActivityForResult();
        if (sale != null) {
            assertEquals(101, sale.requestCode);
            assertTrue(SALE_SCREENS.contains(sale.intent.getComponent().getClassName()));
            return "sale";
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static Set<String> outcomes(Activity activity, Consumer<AbsSDK> callback, int calls) {
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < calls; i++) {
            seen.add(outcome(activity, callback));
        }
        return seen;
    }

    private static Set<String> setOf(String... values) {
        return new HashSet<>(java.util.Arrays.asList(values));
    }

    @Test
    public void episodeCallbacksShowSalesOrVideosUntilPaid() {
        MyEpisodeActivity episode = resumed(MyEpisodeActivity.class);
        Set<String> always = setOf("sale", VIDEO);
        // Over 60 calls both a sale screen and a video appear, and no call does nothing.
        assertEquals(always, outcomes(episode, AbsSDK::onShowInteristitial, 60));
        assertEquals(always, outcomes(episode, AbsSDK::onShowVideo, 60));
        Set<String> sometimes = setOf("sale", VIDEO, null);
        // Game over and pause may also do nothing, so null joins the set over 200 calls.
        assertEquals(sometimes, outcomes(episode, AbsSDK::onGameOver, 200));
        assertEquals(sometimes, outcomes(episode, AbsSDK::onGamePause, 200));
        Set<String> screens = new HashSet<>();
        // Direct sale requests are expected to reach both sale screens within 100 calls.
        for (int i = 0; i < 100; i++) {
            episode.showSale(episode);
            screens.add(shadowOf(episode).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        assertEquals(SALE_SCREENS, screens);
        pay(episode);
        // The cast makes a one-element array holding null; a bare null would be passed as the
        // array itself, and Arrays.asList would throw NullPointerException.
        assertEquals(setOf((String) null), outcomes(episode, AbsSDK::onShowInteristitial, 20));
        // The video call that takes a level is also silent once paid.
        assertEquals(setOf((String) null), outcomes(episode, sdk -> sdk.onShowVideo(5), 20));
    }

    @Test
    public void gamePlayCallbacksShowSalesOrVideosUntilPaid() {
        MyGamePlayActivity game = resumed(MyGamePlayActivity.class);
        Set<String> always = setOf("sale", VIDEO);
        assertEquals(always, outcomes(game, AbsSDK::onShowInteristitial, 60));
        assertEquals(always, outcomes(game, AbsSDK::onShowVideo, 60));
        assertEquals(setOf("sale", VIDEO, null),
                outcomes(game, AbsSDK::onGameOver, 200));
        pay(game);
        // Once paid, pausing leads to nothing.
        assertEquals(setOf((String) null), outcomes(game, AbsSDK::onGamePause, 40));
    }

    @Test
    public void storeExitShowsOnlySaleScreensUntilPaid() {
        MyStoreCombinedActivity store = resumed(MyStoreCombinedActivity.class);
        // In the store, exit may open a sale screen or do nothing, but never a video, and the
        // interstitial callback does nothing here. The quit dialog that exit also opens is not
        // counted, since outcome reads only started activities and toasts.
        assertEquals(setOf("sale", null), outcomes(store, AbsSDK::onExit, 60));
        assertEquals(setOf((String) null), outcomes(store, AbsSDK::onShowInteristitial, 20));
        pay(store);
        assertEquals(setOf((String) null), outcomes(store, AbsSDK::onExit, 20));
    }

    @Test
    public void saleScreenReturnWithoutComebackShowsVideo() {
        // The result that pressing back leaves on a sale screen is replayed into each activity's
        // onActivityResult, as if that screen had returned.
        SaleLa sale = Robolectric.buildActivity(SaleLa.class).setup().get();
        sale.onBackPressed();
        Intent result = shadowOf(sale).getResultIntent();
        MyEpisodeActivity episode = resumed(MyEpisodeActivity.class);
        // The lambda ignores its engine argument; outcome is used only for its toast reset, idle
        // and reading.
        assertEquals(VIDEO, outcome(episode, sdk -> episode.onActivityResult(101, Activity.RESULT_OK, result)));
        // A result carrying comeback set to true is expected to show no video.
        assertNull(outcome(episode, sdk -> episode.onActivityResult(101, Activity.RESULT_OK,
                new Intent().putExtra("comeback", true))));
        MyGamePlayActivity game = resumed(MyGamePlayActivity.class);
        assertEquals(VIDEO, outcome(game, sdk -> game.onActivityResult(101, Activity.RESULT_OK, result)));
        // Only request code 101 counts as a return from a sale screen; 100 leads to nothing.
        assertNull(outcome(game, sdk -> game.onActivityResult(100, Activity.RESULT_OK, result)));
        pay(game);
        // Once paid, a sale screen's return leads to nothing.
        assertNull(outcome(game, sdk -> game.onActivityResult(101, Activity.RESULT_OK, result)));
    }

    @Test
    public void episodeLevels110And201OpenTheContinueDialogWhileUnpaid() {
        MyEpisodeActivity episode = resumed(MyEpisodeActivity.class);
        // Level 3 opens no continue dialog.
        episode.onShowVideo(3);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ContinueDialog);
        episode.onShowVideo(201);
        episode.onShowVideo(110);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ContinueDialog && dialog.isShowing());
        // Levels 201 and 110 each opened one, which makes two.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ContinueDialog).count());
        ((View) Views.text(dialog.findViewById(android.R.id.content), "1 MONTH $14.99").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error!!!", ShadowToast.getTextOfLatestToast());
        pay(episode);
        episode.onShowVideo(110);
        // Once paid, level 110 opens no new dialog, so the latest dialog is still the earlier one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitAsksQuitGameOnEachScreen() {
        // The same quit dialog is expected on each of the three screens, and pressing its negative
        // button must close it.
        for (Class<? extends Activity> type : java.util.Arrays.asList(
                MyEpisodeActivity.class, MyGamePlayActivity.class, MyStoreCombinedActivity.class)) {
            resumed(type);
            SDK.getCallbacks().onExit();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(quit.isShowing());
            assertEquals("Quit Game?", shadowOf(quit).getTitle().toString());
            assertEquals("Yes", quit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(quit.isShowing());
        }
    }

    /** Installs an app that views links of the given scheme, then lets the engine ask for more games. */
    private static String moreGamesWith(Activity activity, String scheme) throws Exception {
        ComponentName viewer = new ComponentName(scheme + ".viewer", scheme + ".viewer.View");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        SDK.getCallbacks().onShowMore();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void moreGamesOpensTheStoreOrTheWebPage() throws Exception {
        MyEpisodeActivity episode = resumed(MyEpisodeActivity.class);
        // With checking on, starting an intent that no installed activity handles throws, so the
        // link chosen depends on which viewers exist.
        shadowOf(episode.getApplication()).checkActivities(true);
        // Only the http viewer exists, so the web page is opened.
        assertEquals("http://play.google.com/store/apps/details?id=com.evvoto", moreGamesWith(episode, "http"));
        // The http viewer from the first call is still there; with a market viewer added as well,
        // the store link is expected.
        assertEquals("market://details?id=com.evvoto", moreGamesWith(episode, "market"));
    }

    @Test
    public void gamePlayDestroyEndsTheBillingConnection() throws Exception {
        ActivityController<MyGamePlayActivity> controller = Robolectric.buildActivity(MyGamePlayActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the helper's private billingClient field by reflection to reach the stub client.
        Field client = controller.get().inAppPurchase.getClass().getDeclaredField("billingClient");
        client.setAccessible(true);
        com.android.billingclient.api.BillingClient billing =
                (com.android.billingclient.api.BillingClient) client.get(controller.get().inAppPurchase);
        // The idle above ran the stub's posted setup, which sets the client ready.
        assertTrue(billing.isReady());
        controller.pause().stop().destroy();
        // Destroying the activity is expected to end the connection, which the stub records by
        // clearing ready.
        assertFalse(billing.isReady());
    }
}
