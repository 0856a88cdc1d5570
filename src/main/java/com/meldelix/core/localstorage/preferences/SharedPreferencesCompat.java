package com.meldelix.core.localstorage.preferences;

import android.content.SharedPreferences;

/**
 * Applies SharedPreferences edits.
 */
public final class SharedPreferencesCompat {

    private SharedPreferencesCompat() {
    }

    /**
     * Applies the edit: in memory at once, on disk in the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
