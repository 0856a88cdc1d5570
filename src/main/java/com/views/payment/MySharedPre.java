/*
 * Stores per-product purchase flags as booleans in a private preference file named "MyPref"
 * followed by the package name. Reads default to false, so an unknown or never-saved product
 * counts as not purchased.
 */
package com.views.payment;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPre {

    public static SharedPreferences getPreferenceObject(Context c) {
        String mString = "MyPref";
        return c.getSharedPreferences(mString + c.getPackageName(), 0);
    }

    public static SharedPreferences.Editor getPreferenceEditObject(Context c) {
        String mString = "MyPref";
        SharedPreferences preferences = c.getSharedPreferences(mString + c.getPackageName(), 0);
        return preferences.edit();
    }

    public static boolean getPurchaseItemValueFromPref(Context c, String PURCHASE_KEY) {
        SharedPreferences perefences = getPreferenceObject(c);
        return perefences.getBoolean(PURCHASE_KEY, false);
    }

    public static void savePurchaseItemValueToPref(Context c, String PURCHASE_KEY, boolean status) {
        SharedPreferences.Editor editor = getPreferenceEditObject(c);
        // commit writes synchronously, so a flag read straight after saving sees the new value.
        editor.putBoolean(PURCHASE_KEY, status).commit();
    }
}
