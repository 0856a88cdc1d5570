/*
 * Tests how GoodsDataHome stores goods keyed by code. setGoods takes a list and a flag: with false
 * it merges the list into what is stored, and with true it replaces everything. assertStored reads
 * the goods back, checks their count, and compares each expected good field by field with
 * isExactMatch, looking it up by code.
 */
package com.meldelix.sdk.economy.localstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meldelix.sdk.economy.model.Good;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class GoodsDataHomeTest {
    private GoodsDataHome home;

    @Before
    public void open() {
        home = new GoodsDataHome(RuntimeEnvironment.getApplication());
        home.openDatabase();
    }

    static Good good(String code, String name, boolean deleted) {
        return new Good(code, name, "item", true, "{}", deleted);
    }

    private void assertStored(Good... expected) {
        // Indexes the stored goods by code, so expected goods can be found whatever order getGoods
        // returns.
        Map<String, Good> stored = new TreeMap<>();
        for (Good good : home.getGoods()) {
            stored.put(good.getCode(), good);
        }
        // The count comes from getGoods itself, so a duplicate code that the map would fold away
        // still fails the check.
        assertEquals(expected.length, home.getGoods().size());
        for (Good good : expected) {
            assertTrue(good.getCode(), good.isExactMatch(stored.get(good.getCode())));
        }
    }

    @Test
    public void storesReadsAndClearsGoods() {
        assertTrue(home.setGoods(List.of(good("a", "A", false), good("b", "B", false)), false));
        assertStored(good("a", "A", false), good("b", "B", false));
        assertTrue(home.clearGoods());
        assertStored();
    }

    @Test
    public void mergeKeepsUnsentGoodsAndClobberDropsThem() {
        home.setGoods(List.of(good("a", "A", false), good("b", "B", false), good("c", "C", false)), false);
        // In a merge, a is updated to A2, b is sent with deleted true and is removed, c is absent
        // from the update and stays, and d is added.
        assertTrue(home.setGoods(List.of(good("a", "A2", false), good("b", "B", true), good("d", "D", false)), false));
        assertStored(good("a", "A2", false), good("c", "C", false), good("d", "D", false));
        // With the flag true, only the given list remains, so a and c vanish.
        assertTrue(home.setGoods(List.of(good("d", "D", false)), true));
        assertStored(good("d", "D", false));
    }
}
