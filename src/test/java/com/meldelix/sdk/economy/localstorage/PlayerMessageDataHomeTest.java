/*
 * Tests PlayerMessageDataHome. setPlayerMessages replaces the stored set, acknowledgePlayerMessage
 * and updatePlayerMessageEconomyDigest change one row by code, and getPlayerMessages reads the
 * rows back in insertion order. A single unparseable row makes the whole read return null. The
 * last test opens a database stamped as version 30 and checks that the digest can then be stored.
 */
package com.meldelix.sdk.economy.localstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.meldelix.sdk.economy.model.PlayerMessage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerMessageDataHomeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PlayerMessageDataHome home;

    @Before
    public void open() {
        home = new PlayerMessageDataHome(context);
        home.openDatabase();
    }

    static PlayerMessage message(String code) throws Exception {
        // Every field is fixed except the code; a new message starts unacknowledged and with a
        // null digest.
        return new PlayerMessage(code, "gift", "t", "m", "2020", new JSONArray("[{\"coins\":5}]"), new JSONArray("[]"), 7, "z", false, null);
    }

    @Test
    public void storesAcknowledgesAndDigestsMessages() throws Exception {
        // This first set is replaced by the next call, which is why only two messages remain.
        home.setPlayerMessages(List.of(message("old")));
        assertTrue(home.setPlayerMessages(List.of(message("a"), message("b"))));
        assertTrue(home.acknowledgePlayerMessage("a"));
        assertTrue(home.updatePlayerMessageEconomyDigest("a", "digest"));
        List<PlayerMessage> stored = home.getPlayerMessages();
        assertEquals(2, stored.size());
        PlayerMessage a = stored.get(0);
        // Joins every field of a so one assertion covers them all; "true" and "digest" show that
        // both single-row updates landed.
        assertEquals("a|gift|t|m|2020|[{\"coins\":5}]|[]|7|z|true|digest", String.join("|", a.getCode(), a.getType(), a.getTitle(),
                a.getMessage(), a.getDate(), a.getCurrencyAdjustments().toString(), a.getGoodAdjustments().toString(),
                String.valueOf(a.getSenderSnid()), a.getSenderZid(), String.valueOf(a.isAcknowledged()), a.getEconomyDigest()));
        // The updates on a leave b untouched.
        assertFalse(stored.get(1).isAcknowledged());
        assertNull(stored.get(1).getEconomyDigest());
    }

    @Test
    public void oneUnparseableMessageDiscardsAll() throws Exception {
        home.setPlayerMessages(List.of(message("a")));
        // Inserts a raw row whose good_adjustments value "[" is not a valid JSON array.
        home.mDatabase.execSQL("INSERT INTO player_message (code, good_adjustments) VALUES (?, ?)", new Object[] { "bad", "[" });
        // The result is null, not just the one good message.
        assertNull(home.getPlayerMessages());
    }

    @Test
    public void upgradeAddsTheDigestColumn() throws Exception {
        home.closeDatabase();
        // Deletes the file so the version-30 database below is built from scratch.
        context.deleteDatabase("economy_player_messages.db");
        SQLiteDatabase db = context.openOrCreateDatabase("economy_player_messages.db", 0, null);
        db.execSQL(PlayerMessageDataHome.getCreatePlayerMessageTableStatement());
        // Stamping version 30 makes openDatabase run the upgrade from that version; the digest
        // update below must succeed afterwards.
        db.setVersion(30);
        db.close();
        home.openDatabase();
        home.setPlayerMessages(List.of(message("a")));
        assertTrue(home.updatePlayerMessageEconomyDigest("a", "digest"));
        assertEquals("digest", home.getPlayerMessages().get(0).getEconomyDigest());
    }
}
