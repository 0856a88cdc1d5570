package com.meldelix.core.localstorage.preferences;

import android.content.Context;

/**
 * Access to the app's preferences. Call init, then setup, before anything else;
 * until setup, getters return the default and setters do nothing.
 */
public interface Prefs {

    void registerListener(PrefsListener listener);

    void deregisterListener(PrefsListener listener);

    void init(Context context);

    /**
     * Opens the default preferences file, private whatever priv says.
     */
    void setup(boolean priv);

    /**
     * Opens the named preferences file, private whatever priv says; listeners are dropped.
     */
    void setup(boolean priv, String preferencesName);

    String getString(String key, String defaultVal);

    boolean getBoolean(String key, boolean defaultVal);

    float getFloat(String key, float defaultVal);

    int getInt(String key, int defaultVal);

    long getLong(String key, long defaultVal);

    /**
     * Reads a value stored with {@link #setEncryptedString}.
     */
    String getDecryptedString(String key, String defaultVal);

    boolean getDecryptedBoolean(String key, boolean defaultVal);

    float getDecryptedFloat(String key, float defaultVal);

    int getDecryptedInt(String key, int defaultVal);

    long getDecryptedLong(String key, long defaultVal);

    /**
     * The setters store the value and tell the listeners.
     */
    void setString(String key, String value);

    void setBoolean(String key, boolean value);

    void setFloat(String key, float value);

    void setInt(String key, int value);

    void setLong(String key, long value);

    /**
     * Stores the value encrypted.
     */
    void setEncryptedString(String key, String value);

    void setEncryptedBoolean(String key, boolean value);

    void setEncryptedFloat(String key, float value);

    void setEncryptedInt(String key, int value);

    void setEncryptedLong(String key, long value);
}
