/*
 * Passes each call straight to the matching android.util.Log level with the same tag, message and
 * throwable, adding no filtering or formatting.
 */
package com.meldelix.sdk.economy.util;

import android.util.Log;

/**
 * The economy SDK's log, written to android.util.Log.
 */
public class EconomyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
