/*
 * Tests the SQLite-backed catalog store: full overwrites, diff updates against a previously read
 * catalog, price updates from the payment source, and opening a database left at an older schema
 * version. Each test opens a fresh CatalogDataHome. The helpers derive every entry's names and
 * price currencies from one string, so any lost update shows up as an isExactMatch failure.
 * setCatalog takes the previous catalog or null, the new catalog, and a flag that the tests set
 * true for full writes and false for diffs.
 */
package com.meldelix.sdk.economy.localstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.meldelix.sdk.economy.model.Campaign;
import com.meldelix.sdk.economy.model.Catalog;
import com.meldelix.sdk.economy.model.Category;
import com.meldelix.sdk.economy.model.Experiment;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.Price;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CatalogDataHomeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CatalogDataHome home;

    @Before
    public void open() {
        home = new CatalogDataHome(context);
        home.openDatabase();
    }

    // Every field is set; the prices change with the name.
    static Item item(String code, boolean original, boolean deleted, String name) {
        // Prices are (name, 1.5), (name, 2) and (name, 1.25). The later price asserts show that
        // the second is the default real price and the third the localized one. The unique
        // identifier does not depend on name, which the lookups with an empty name rely on.
        return new Item("sku-" + code, new Price(name, 1.5), new Price(name, 2), new Price(name, 1.25), null, code, name, "d", true,
                true, false, true, "cat", "camp", "[\"t\"]", "{}", "[]", "{\"coins\":5}", null, true, 3, "2020", "s", "v", null,
                "vn", "vd", false, original, "[]", deleted, false);
    }

    static Catalog catalog(String name, Item... items) {
        return new Catalog(List.of(new Category("cat", "{}", name, "d")), List.of(new Campaign("camp", "{}", name, "d", "r", "e")),
                List.of(items), List.of(new Experiment("exp", 2, 1, "[]", "{}", name)));
    }

    /**
     * Keyed by unique identifier in sorted order. An entry sharing an identifier with an earlier
     * one replaces it.
     */
    static Map<String, Item> items(Catalog catalog) {
        Map<String, Item> items = new TreeMap<>();
        for (Item item : catalog.getAllItems()) {
            items.put(item.getUniqueIdentifier(), item);
        }
        return items;
    }

    static void assertStored(Catalog expected, Catalog stored) {
        // Requiring exactly one campaign means any campaign from an earlier write must be gone.
        // Only the first category and experiment are compared.
        assertEquals(1, stored.getCampaigns().size());
        assertTrue(expected.getCampaigns().get(0).isExactMatch(stored.getCampaigns().get(0)));
        assertTrue(expected.getCategories().get(0).isExactMatch(stored.getCategories().get(0)));
        assertTrue(expected.getExperiments().get(0).isExactMatch(stored.getExperiments().get(0)));
        Map<String, Item> storedItems = items(stored);
        assertEquals(items(expected).keySet(), storedItems.keySet());
        for (Item item : expected.getAllItems()) {
            assertTrue(item.getUniqueIdentifier(), item.isExactMatch(storedItems.get(item.getUniqueIdentifier())));
        }
    }

    @Test
    public void storesReadsAndClearsCatalog() {
        // An original and an override of the same code are stored side by side.
        Catalog sent = catalog("n", item("a", true, false, "A"), item("a", false, false, "B"));
        assertTrue(home.setCatalog(null, sent, true));
        assertStored(sent, home.getCatalog());
        assertTrue(home.clearCatalog());
        // After clearing, getCatalog gives an empty catalog, not null. It returns null only once
        // the database is closed.
        Catalog empty = home.getCatalog();
        assertTrue(empty.getAllItems().isEmpty() && empty.getCampaigns().isEmpty() && empty.getCategories().isEmpty()
                && empty.getExperiments().isEmpty());
    }

    @Test
    public void overwriteReplacesOnlyTheSentEntries() {
        home.setCatalog(null, catalog("n", item("a", true, false, "A"), item("b", true, false, "B")), true);
        // The full write replaces 'a' and the campaign, yet 'b' survives although it was not sent,
        // so unsent items are kept.
        assertTrue(home.setCatalog(null, catalog("m", item("a", true, false, "A2")), true));
        Catalog expected = catalog("m", item("a", true, false, "A2"), item("b", true, false, "B"));
        assertStored(expected, home.getCatalog());
    }

    @Test
    public void diffInsertsUpdatesAndDeletesAsSorted() {
        // This campaign has null fields. The single-campaign check at the end shows it does not
        // survive the later writes.
        home.setCatalog(null, new Catalog(List.of(), List.of(new Campaign("old", null, null, null, null, null)), List.of(), List.of()), true);
        home.setCatalog(null, catalog("n", item("keep", true, false, "K"), item("change", true, false, "C"),
                item("liveOverride", false, false, "L"), item("absentOriginal", true, false, "O"),
                item("deletedOriginal", true, false, "D"), item("deletedOverride", false, false, "E")), true);
        // A diff against the stored catalog. 'change' becomes C2. 'liveOverride' is absent and
        // removed, while 'absentOriginal' is absent and kept. 'deletedOriginal' is removed,
        // 'deletedOverride' stays with its deleted flag, 'new' and 'newDeletedOverride' are
        // inserted, and 'newDeletedOriginal' is never stored.
        assertTrue(home.setCatalog(home.getCatalog(), catalog("m", item("keep", true, false, "K"), item("change", true, false, "C2"),
                item("deletedOriginal", true, true, "D"), item("deletedOverride", false, true, "E"), item("new", true, false, "N"),
                item("newDeletedOverride", false, true, "X"), item("newDeletedOriginal", true, true, "Y")), false));
        assertStored(catalog("m", item("keep", true, false, "K"), item("change", true, false, "C2"),
                item("absentOriginal", true, false, "O"), item("deletedOverride", false, true, "E"), item("new", true, false, "N"),
                item("newDeletedOverride", false, true, "X")), home.getCatalog());
    }

    @Test
    public void diffOnAnOverrideLeavesItsOriginal() {
        Item original = item("s", true, false, "Orig");
        // Diffing the override to Ovr2 and then flagging it deleted changes only the override each
        // time, and the original stays exactly as written.
        home.setCatalog(null, catalog("n", original, item("s", false, false, "Ovr")), true);
        home.setCatalog(home.getCatalog(), catalog("n", original, item("s", false, false, "Ovr2")), false);
        assertStored(catalog("n", original, item("s", false, false, "Ovr2")), home.getCatalog());
        home.setCatalog(home.getCatalog(), catalog("n", original, item("s", false, true, "Ovr2")), false);
        assertStored(catalog("n", original, item("s", false, true, "Ovr2")), home.getCatalog());
    }

    @Test
    public void paymentSourcePricesSurviveCatalogUpdate() {
        home.setCatalog(null, catalog("n", item("a", true, false, "A"), item("b", true, false, "B")), true);
        // Prices are updated by SKU, and each call returns true when it finds the item.
        assertTrue(home.updateLocalizedPriceFromPaymentSource("sku-a", new Price("GBP", 0.99)));
        assertTrue(home.updateOriginalPriceFromPaymentSource("sku-b", new Price("GBP", 1.99)));
        // The diff renames both items, but the payment-source prices survive. 'a' keeps GBP 0.99
        // localized and takes its default from the catalog. 'b' keeps GBP 1.99 as default and
        // takes its localized price from the catalog. The two flags record which price came from
        // the payment source.
        home.setCatalog(home.getCatalog(), catalog("n", item("a", true, false, "A2"), item("b", true, false, "B2")), false);
        Map<String, Item> stored = items(home.getCatalog());
        Item a = stored.get(item("a", true, false, "").getUniqueIdentifier());
        Item b = stored.get(item("b", true, false, "").getUniqueIdentifier());
        assertEquals("A2", a.getName());
        assertEquals(new Price("GBP", 0.99), a.getLocalizedRealPrice());
        assertEquals(new Price("A2", 2), a.getDefaultRealPrice());
        assertTrue(a.isPriceFromPaymentSource() && !a.isOriginalPriceFromPaymentSource());
        assertEquals(new Price("GBP", 1.99), b.getDefaultRealPrice());
        assertEquals(new Price("B2", 1.25), b.getLocalizedRealPrice());
        assertTrue(b.isOriginalPriceFromPaymentSource() && !b.isPriceFromPaymentSource());
        // Once the database is closed, a price update returns false and getCatalog returns null.
        home.closeDatabase();
        assertFalse(home.updateOriginalPriceFromPaymentSource("sku-b", new Price("GBP", 1)));
        assertNull(home.getCatalog());
    }

    @Test
    public void upgradeRunsOnlyTheLaterAlters() {
        home.closeDatabase();
        // Builds the database by hand under the file name the store opens. It creates the tables
        // and runs the alters from 14 to 26.
        context.deleteDatabase("economy_catalog.db");
        SQLiteDatabase db = context.openOrCreateDatabase("economy_catalog.db", 0, null);
        db.execSQL(CatalogDataHome.getCreateCampaignsTableStatement());
        db.execSQL(CatalogDataHome.getCreateCategoriesTableStatement());
        db.execSQL(CatalogDataHome.getCreateExperimentsTableStatement());
        db.execSQL(CatalogDataHome.getCreateItemsTableStatement());
        CatalogDataHome.execAlterItemsTableStatement14(db);
        CatalogDataHome.execAlterItemsTableStatement16(db);
        CatalogDataHome.execAlterItemsTableStatement18(db);
        CatalogDataHome.execAlterItemsTableStatement19(db);
        CatalogDataHome.execAlterItemsTableStatement22(db);
        CatalogDataHome.execAlterExperimentsTableStatement26(db);
        // Setting version 28 records which upgrade steps have already run, so openDatabase applies
        // only the later ones. The full-item round trip below then shows the resulting schema
        // holds every field.
        db.setVersion(28);
        db.close();
        home.openDatabase();
        // A full write stores even an override that is flagged deleted.
        Catalog sent = catalog("n", item("a", false, true, "A"));
        assertTrue(home.setCatalog(null, sent, true));
        assertStored(sent, home.getCatalog());
    }
}
