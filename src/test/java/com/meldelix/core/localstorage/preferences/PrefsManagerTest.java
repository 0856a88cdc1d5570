/*
 * Tests the preferences singleton: plain and encrypted typed values, change listeners, behaviour
 * before init, and which backing file setup selects. INSTANCE lives across tests, so setUp clears
 * its private mInitialized flag by reflection. Each test then calls init with the context and
 * setup with a flag and a file name before reading or writing.
 */
package com.meldelix.core.localstorage.preferences;

import static org.junit.Assert.*;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {
    private final PrefsManager prefs = PrefsManager.INSTANCE;
    private final List<String> heard = new ArrayList<>();
    private final PrefsListener listener = heard::add;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // the singleton outlives a test: start each one uninitialised
        Field f = PrefsManager.class.getDeclaredField("mInitialized");
        f.setAccessible(true);
        f.set(prefs, false);
    }

    /**
     * Reads the stored string straight from the SharedPreferences file, bypassing the manager, to
     * see what the encrypted setters actually wrote.
     */
    private String raw(String file, String key) {
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void plainValuesAndListener() {
        prefs.init(ctx);
        prefs.setup(true, "p");
        prefs.registerListener(listener);
        prefs.setString("s", "v");
        prefs.setBoolean("b", true);
        prefs.setInt("i", 7);
        prefs.setLong("l", 1L << 40);
        prefs.setFloat("f", 1.5f);
        assertEquals("v", prefs.getString("s", null));
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(7, prefs.getInt("i", 0));
        assertEquals(1L << 40, prefs.getLong("l", 0));
        assertEquals(1.5f, prefs.getFloat("f", 0), 0);
        // The listener hears one key per write, in the order the writes were made.
        assertEquals(Arrays.asList("s", "b", "i", "l", "f"), heard);
        prefs.deregisterListener(listener);
        prefs.setInt("i", 8);
        assertEquals(8, prefs.getInt("i", 0));
        // After deregistering, the write of 8 still lands but is not heard, so the count stays at
        // five.
        assertEquals(5, heard.size());
    }

    @Test
    public void encryptedValuesRoundTrip() {
        prefs.init(ctx);
        prefs.setup(true, "e");
        prefs.setEncryptedString("s", "secret");
        prefs.setEncryptedString("other", "secret");
        prefs.setEncryptedBoolean("b", true);
        prefs.setEncryptedInt("i", 7);
        prefs.setEncryptedLong("l", 1L << 40);
        prefs.setEncryptedFloat("f", 1.5f);
        assertEquals("secret", prefs.getDecryptedString("s", "d"));
        assertTrue(prefs.getDecryptedBoolean("b", false));
        assertEquals(7, prefs.getDecryptedInt("i", 0));
        assertEquals(1L << 40, prefs.getDecryptedLong("l", 0));
        assertEquals(1.5f, prefs.getDecryptedFloat("f", 0), 0);
        // The stored form never contains the plaintext. The same value under two keys stores two
        // different strings, and an int is not stored as its plain digits.
        assertFalse(raw("e", "s").contains("secret"));
        assertNotEquals(raw("e", "s"), raw("e", "other"));
        assertNotEquals("7", raw("e", "i"));
    }

    @Test
    public void decryptedMissingOrUnparsableGivesDefault() {
        prefs.init(ctx);
        prefs.setup(true, "e");
        // A missing key gives the default, and so does a decrypted value that does not parse:
        // "abc" read as an int gives 3.
        assertEquals(5L, prefs.getDecryptedLong("none", 5L));
        prefs.setEncryptedString("word", "abc");
        assertEquals(3, prefs.getDecryptedInt("word", 3));
    }

    @Test
    public void beforeInitDefaultsAndDropsWrites() {
        // Before init, writes are dropped and every getter returns the default it is given. The
        // read after init shows the early write never landed.
        prefs.setString("s", "v");
        assertEquals("d", prefs.getString("s", "d"));
        assertTrue(prefs.getBoolean("b", true));
        assertEquals(2, prefs.getInt("i", 2));
        assertEquals(3L, prefs.getLong("l", 3L));
        assertEquals(4f, prefs.getFloat("f", 4f), 0);
        prefs.init(ctx);
        prefs.setup(true, "p");
        assertEquals("d", prefs.getString("s", "d"));
    }

    @Test
    public void setupPicksFileAndDropsListeners() {
        prefs.init(ctx);
        // A null name falls back to a file named "Prefs".
        prefs.setup(true, null);
        prefs.setInt("n", 1);
        assertEquals(1, ctx.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getInt("n", 0));
        prefs.registerListener(listener);
        // A second setup moves writes to the file "w" and drops the registered listener, so the
        // write of 2 is heard by nobody.
        prefs.setup(false, "w");
        prefs.setInt("n", 2);
        assertEquals(2, ctx.getSharedPreferences("w", Context.MODE_PRIVATE).getInt("n", 0));
        assertTrue(heard.isEmpty());
    }
}
