package com.meldelix.core.localstorage.preferences;

/**
 * Hears changes made through {@link Prefs}.
 */
public interface PrefsListener {

    /**
     * Called after the value under the key was set.
     */
    void onConfigChanged(String key);
}
