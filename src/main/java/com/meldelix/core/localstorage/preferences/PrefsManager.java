/*
 * Wraps one Android SharedPreferences file behind the Prefs interface as a single enum instance,
 * offering typed reads and writes plus variants that store values as Base64 text of AES/CBC
 * ciphertext. Calls must follow the order init (keeps the application context), then setup (opens
 * the named file and marks the instance ready); until then every getter returns its default and
 * every setter does nothing. Each plain setter writes through an editor and then tells every
 * registered listener the changed key. Encrypted setters turn the value into its String form,
 * encrypt it with the fixed key and an IV derived from the preference key, and save it through
 * setString; encrypted getters reverse this and parse the text back, falling back to the default
 * on any caught error.
 */
package com.meldelix.core.localstorage.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.meldelix.core.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class serves as a centralized API for all interactions with SharedPreferences on Android.
 */
public enum PrefsManager implements Prefs
{
    /**
     * The single shared instance; all state below lives on it, so every caller sees the same file,
     * listeners and ready flag.
     */
    INSTANCE;

    ///// Consts /////
    private static final String LOG_TAG = "PrefsManager";

    // AES key (placeholder).
    private static final SecretKey AES_KEY = new SecretKeySpec(new byte[]{ (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00,
                                                                          (byte)0x00, (byte)0x00
                         }, "AES");

    // Length of the IV in bytes.
    private static final int IV_BYTE_LENGTH = 16;

    /**
     * Builds the expected initialization vector (IV) from the provided key.
     * @param   key     Key used in creating the IV.
     * @return  Byte array representation of the initialization vector (IV).
     */
    private static byte[] getInitializationVector(String key) {
        // Build a string from the provided key with the format, "key+key+..."
        StringBuilder keyString = new StringBuilder(key);
        // Repeats the key until it has at least 16 characters; for the key "volume" (6 characters)
        // this gives "volumevolumevolume" (18 characters).
        while (keyString.length() < IV_BYTE_LENGTH) {
            keyString.append(key);
        }

        // Get byte array of the string representation.
        byte[] iv = keyString.toString().getBytes();

        // Generate the IV from the previous byte array.
        byte[] ivResult = new byte[IV_BYTE_LENGTH];
        // Only the first 16 bytes are kept, so for "volume" the IV is the bytes of
        // "volumevolumevolu"; the same key always yields the same IV, which lets
        // getDecryptedString undo what setEncryptedString wrote.
        for (int i = 0; i < IV_BYTE_LENGTH; ++i) {
            ivResult[i] = iv[i];
        }

        return ivResult;
    }

    ///// Members /////

    private final Set<PrefsListener> mListeners = new HashSet<PrefsListener>();
    
    /**
     * Set by setup; the getters and setters read it only once mInitialized is true.
     */
    private SharedPreferences mPrefs = null; 
    /**
     * Application context from init; setup does nothing while it is null.
     */
    private Context mContext;
    /**
     * Set only by setup; gates every read and write below.
     */
    private boolean mInitialized = false;

    ///// Public methods /////

    @Override
    public void registerListener(PrefsListener listener) {
        // A HashSet, so registering the same listener twice keeps one entry and it is notified
        // once per change.
        synchronized(this) {
            mListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered leaves the set unchanged.
     */
    @Override
    public void deregisterListener(PrefsListener listener) {
        synchronized(this) {
            mListeners.remove(listener);
        }
    }

    /**
     * Keeps the application context rather than the one passed in, so an Activity handed in is not
     * held by this long-lived instance; a null context is ignored and any earlier one is kept.
     */
    @Override
    public void init(Context context) 
    {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
    }

    @Override
    public void setup(boolean priv) {
        // Uses "Prefs" as the file name, the same fallback the two-argument form applies to a null
        // name.
        setup(priv, "Prefs");
    }

    @Override
    public void setup(boolean priv, String preferencesName) 
    {
        // Requires init with a non-null context first; otherwise the call is silently ignored and
        // the instance stays unready.
        if (mContext != null) {
            if (null == preferencesName) {
                preferencesName = "Prefs";
            }
            // The file is opened with MODE_PRIVATE whatever priv holds.
            mPrefs = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            // Drops every listener registered so far, so listeners must be registered after setup,
            // including after any repeat call.
            mListeners.clear();
            mInitialized = true;
        }
    }

    private void notifyListeners(String key)
    {
        synchronized(this) {
            // Iterates over a copy so a listener may register or deregister itself inside
            // onConfigChanged; the lock is reentrant for the same thread, and changing the live
            // set mid-loop would throw ConcurrentModificationException.
            for (PrefsListener listener : new HashSet<PrefsListener>(mListeners)) {
                listener.onConfigChanged(key); 
            }
        }
    }

    @Override
    public String getString(String key, String defaultVal) {
        // Before setup the default comes back without touching storage.
        return mInitialized ? mPrefs.getString(key, defaultVal) : defaultVal;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultVal) 
    {
        return mInitialized ? mPrefs.getBoolean(key, defaultVal) : defaultVal;
    }

    @Override
    public float getFloat(String key, float defaultVal) {
        return mInitialized ? mPrefs.getFloat(key, defaultVal) : defaultVal;
    }

    @Override
    public int getInt(String key, int defaultVal) {
        return mInitialized ? mPrefs.getInt(key, defaultVal) : defaultVal;
    }

    @Override
    public long getLong(String key, long defaultVal) {
        return mInitialized ? mPrefs.getLong(key, defaultVal) : defaultVal;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public String getDecryptedString(String key, String defaultVal) {
        // Stays the default unless every step below succeeds, so a caught exception, a missing
        // entry or an unready instance all return defaultVal.
        String result = defaultVal;

        try {
            // Get the IV for the specific key.
            IvParameterSpec ivParams = new IvParameterSpec(getInitializationVector(key));

            // Define our cipher config (AES with CBC).
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Must use the same key and per-key IV as setEncryptedString, or doFinal fails with
            // BadPaddingException or yields different bytes.
            cipher.init(Cipher.DECRYPT_MODE, AES_KEY, ivParams);

            // Get the encrypted string from prefs.
            String encryptedStringBase64 = getString(key, defaultVal);

            // A stored value equal to the default, ignoring case, is returned as the default
            // without decrypting; on API level 8 or lower nothing is decrypted and the default is
            // returned, matching setEncryptedString, which stores nothing there.
            if (encryptedStringBase64 != null && !encryptedStringBase64.equalsIgnoreCase(defaultVal)
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                // Convert string to byte array using the default OS charset.
                byte[] encryptedBytes = encryptedStringBase64.getBytes();

                // Decode the base64 encoding into the original bytes.
                byte[] decodedBytes = Base64.decode(encryptedBytes, Base64.DEFAULT);

                // Decrypt the final bytes to get the byte array of the original string.
                byte[] plaintextBytes = cipher.doFinal(decodedBytes);

                // Convert to a string using the default OS charset.
                result = new String(plaintextBytes);
            }
        } catch (NoSuchPaddingException nspe) {
            // Each failure is logged and result keeps defaultVal.
            Log.e(LOG_TAG, nspe.toString() + ": " + nspe.getMessage());
        } catch (NoSuchAlgorithmException nsae) {
            Log.e(LOG_TAG, nsae.toString() + ": " + nsae.getMessage());
        } catch (InvalidKeyException ike) {
            Log.e(LOG_TAG, ike.toString() + ": " + ike.getMessage());
        } catch (IllegalBlockSizeException ibse) {
            Log.e(LOG_TAG, ibse.toString() + ": " + ibse.getMessage());
        } catch (BadPaddingException bpe) {
            Log.e(LOG_TAG, bpe.toString() + ": " + bpe.getMessage());
        } catch (InvalidAlgorithmParameterException iape) {
            Log.e(LOG_TAG, iape.toString() + ": " + iape.getMessage());
        }

        return result;
    }

    @Override
    public boolean getDecryptedBoolean(String key, boolean defaultVal) {
        // parseBoolean yields true only for "true" in any letter case, so a stored "TRUE" gives
        // true while any other text, such as "yes", gives false rather than the default.
        return Boolean.parseBoolean(getDecryptedString(key, String.valueOf(defaultVal)));
    }

    @Override
    public float getDecryptedFloat(String key, float defaultVal) {
        float result = defaultVal;

        try {
            // When nothing usable is stored, getDecryptedString returns the text form of
            // defaultVal, which parses back to defaultVal; for a default of 1.5f it passes "1.5".
            result = Float.parseFloat(getDecryptedString(key, String.valueOf(defaultVal)));
        } catch (NumberFormatException nfe) {
            // Text that is not a float leaves the default in place.
            Log.e(LOG_TAG, nfe.toString() + ": " + nfe.getMessage());
        }

        return result;
    }

    @Override
    public int getDecryptedInt(String key, int defaultVal) {
        int result = defaultVal;

        try {
            // A stored "3.5" is not an int, so parseInt throws and defaultVal is kept.
            result = Integer.parseInt(getDecryptedString(key, String.valueOf(defaultVal)));
        } catch (NumberFormatException nfe) {
            Log.e(LOG_TAG, nfe.toString() + ": " + nfe.getMessage());
        }

        return result;
    }

    @Override
    public long getDecryptedLong(String key, long defaultVal) {
        long result = defaultVal;

        try {
            // Values beyond the long range, such as "9223372036854775808", throw and leave
            // defaultVal.
            result = Long.parseLong(getDecryptedString(key, String.valueOf(defaultVal)));
        } catch (NumberFormatException nfe) {
            Log.e(LOG_TAG, nfe.toString() + ": " + nfe.getMessage());
        }

        return result;
    }

    @Override
    public void setString(String key, String value) 
    {
        // Before setup the write is dropped and no listener hears of it.
        if (mInitialized) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString(key, value);
            SharedPreferencesCompat.apply(editor);
            // Listeners run after the editor change is handed to SharedPreferencesCompat.apply, on
            // the caller's thread and while holding this instance's lock.
            notifyListeners(key);
        }
    }

    @Override
    public void setBoolean(String key, boolean value) 
    {
        if (mInitialized) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean(key, value);
            SharedPreferencesCompat.apply(editor);
            notifyListeners(key);
        }
    }

    @Override
    public void setFloat(String key, float value) {
        if (mInitialized) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putFloat(key, value);
            SharedPreferencesCompat.apply(editor);
            notifyListeners(key);
        }
    }

    @Override
    public void setInt(String key, int value) {
        if (mInitialized) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt(key, value);
            SharedPreferencesCompat.apply(editor);
            notifyListeners(key);
        }
    }

    @Override
    public void setLong(String key, long value) {
        if (mInitialized) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putLong(key, value);
            SharedPreferencesCompat.apply(editor);
            notifyListeners(key);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void setEncryptedString(String key, String value) {
        try {
            // Get the IV for the specific key.
            IvParameterSpec ivParams = new IvParameterSpec(getInitializationVector(key));

            // Define our cipher config (AES with CBC).
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Encrypts with the fixed AES key and an IV built from the key name, so decryption can
            // rebuild the IV from the key alone.
            cipher.init(Cipher.ENCRYPT_MODE, AES_KEY, ivParams);

            // Convert the string to an encrypted byte array using the default OS charset.
            byte[] encryptedBytes = cipher.doFinal(value.getBytes());

            // On API level 8 or lower the encrypted bytes are discarded and nothing is saved.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                String encryptedStringBase64 = new String(Base64.encode(encryptedBytes, Base64.DEFAULT));
                // Goes through setString, so the write is dropped before setup, and once saved it
                // notifies listeners with the plain key.
                setString(key, encryptedStringBase64);
            }
        } catch (NoSuchPaddingException nspe) {
            // Failures are only logged; nothing is stored and the caller is not told.
            Log.e(LOG_TAG, nspe.toString() + ": " + nspe.getMessage());
        } catch (NoSuchAlgorithmException nsae) {
            Log.e(LOG_TAG, nsae.toString() + ": " + nsae.getMessage());
        } catch (InvalidKeyException ike) {
            Log.e(LOG_TAG, ike.toString() + ": " + ike.getMessage());
        } catch (IllegalBlockSizeException ibse) {
            Log.e(LOG_TAG, ibse.toString() + ": " + ibse.getMessage());
        } catch (BadPaddingException bpe) {
            Log.e(LOG_TAG, bpe.toString() + ": " + bpe.getMessage());
        } catch (InvalidAlgorithmParameterException iape) {
            Log.e(LOG_TAG, iape.toString() + ": " + iape.getMessage());
        }
    }

    @Override
    public void setEncryptedBoolean(String key, boolean value) {
        // Stores the String form, "true" or "false", which getDecryptedBoolean parses back.
        setEncryptedString(key, String.valueOf(value));
    }

    @Override
    public void setEncryptedFloat(String key, float value) {
        setEncryptedString(key, String.valueOf(value));
    }

    @Override
    public void setEncryptedInt(String key, int value) {
        // For example, 42 is encrypted as the text "42" and read back by getDecryptedInt through
        // Integer.parseInt.
        setEncryptedString(key, String.valueOf(value));
    }

    @Override
    public void setEncryptedLong(String key, long value) {
        setEncryptedString(key, String.valueOf(value));
    }
}
