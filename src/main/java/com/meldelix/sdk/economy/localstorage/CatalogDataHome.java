/*
 * Keeps a local SQLite copy of the economy catalog in four tables: campaigns, categories, items
 * and experiments. The static create and alter helpers build and extend the schema. getCatalog
 * reads every row back into a Catalog. setCatalog writes a new catalog by diffing it against the
 * current one inside one transaction, using the private insert, update and delete helpers. The two
 * payment-source methods overwrite item prices by SKU and set flag columns. getCatalog and the
 * payment-source methods return null or false when no database is open; the other instance methods
 * need openDatabase to have run first.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.meldelix.sdk.economy.model.Campaign;
import com.meldelix.sdk.economy.model.Catalog;
import com.meldelix.sdk.economy.model.Category;
import com.meldelix.sdk.economy.model.Experiment;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.Price;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class CatalogDataHome extends DataHome implements LocalStorageConstants
{
    private static final String LOG_TAG = "CatalogDataHome";

    /**
     * Only builds the helper. mDatabase stays null, as the DataHome constructor leaves it, until
     * openDatabase runs, so getCatalog returns null before then.
     */
    public CatalogDataHome(Context context) {
        super();
        this.mDatabaseHelper = new CatalogDataHome$CatalogDbHelper(context);
    }
    
    private void deleteCampaign(String code) {
        this.mDatabase.delete("catalog_campaigns", "identifier = ?", new String[] { code });
    }
    
    private void deleteCategory(String code) {
        this.mDatabase.delete("catalog_categories", "identifier = ?", new String[] { code });
    }
    
    private void deleteExperiment(String name) {
        this.mDatabase.delete("catalog_experiments", "name = ?", new String[] { name });
    }
    
    /**
     * An item row is identified by code, variant code and original flag together, so an original
     * and an override of the same item are separate rows. The flag is bound as the string "1" or
     * "0", and the INTEGER column's affinity makes it compare equal to a stored 1 or 0. A NULL
     * variant_code never matches "= ?", so such rows are not removed here.
     */
    private void deleteItem(String code, String variantCode, boolean original) {
        String originalFlag = original ? "1" : "0";
        this.mDatabase.delete("catalog_items", "code = ? AND variant_code = ? AND original = ?", new String[] { code, variantCode, originalFlag });
    }
    
    /**
     * Adds the experiment columns that getCreateExperimentsTableStatement lacks, so a table built
     * from the create statement alone has no x_data or active_variant.
     */
    static void execAlterExperimentsTableStatement26(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_experiments" + " ADD COLUMN " + "x_data" + " TEXT");
        sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_experiments" + " ADD COLUMN " + "active_variant" + " TEXT");
    }
    
    /**
     * Each items alter adds columns missing from getCreateItemsTableStatement. SQLite rejects ADD
     * COLUMN for a column that already exists, so each of these must run only once per table.
     */
    static void execAlterItemsTableStatement14(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_items" + " ADD COLUMN " + "stereotype" + " TEXT");
    }
    
    /**
     * variant_code added here, and original added by execAlterItemsTableStatement19, form part of
     * the key used by deleteItem and updateItem, so both alters must have run before those are
     * called.
     */
    static void execAlterItemsTableStatement16(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_items" + " ADD COLUMN " + "variant_code" + " TEXT");
        sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_items" + " ADD COLUMN " + "original_sku" + " TEXT");
    }
    
    static void execAlterItemsTableStatement18(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_items" + " ADD COLUMN " + "variant_name" + " TEXT");
        sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_items" + " ADD COLUMN " + "variant_description" + " TEXT");
    }
    
    static void execAlterItemsTableStatement19(SQLiteDatabase sqLiteDatabase) {
        // price_from_payment_source is the flag updateLocalizedPriceFromPaymentSource sets. The
        // column added by execAlterItemsTableStatement33 is the one
        // updateOriginalPriceFromPaymentSource sets.
        sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_items" + " ADD COLUMN " + "price_from_payment_source" + " INTEGER");
        sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_items" + " ADD COLUMN " + "original" + " INTEGER");
    }
    
    static void execAlterItemsTableStatement22(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_items" + " ADD COLUMN " + "original_adjustments" + " TEXT");
    }
    
    static void execAlterItemsTableStatement29(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_items" + " ADD COLUMN " + "deleted" + " INTEGER");
    }
    
    /**
     * Unlike the other alter helpers, an SQLiteException here does not propagate. Calling it on a
     * table that already has the column therefore leaves the schema unchanged and returns
     * normally.
     */
    static void execAlterItemsTableStatement33(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("ALTER TABLE " + "catalog_items" + " ADD COLUMN " + "original_price_from_payment_source" + " INTEGER");
        }
        catch (SQLiteException ex) {
            // Failure to add the column is ignored.
        }
    }
    
    static String getCreateCampaignsTableStatement() {
        // The model's getCode maps to the identifier column. pk is an autoincrement surrogate that
        // no method here reads or filters on.
        return "CREATE TABLE " + "catalog_campaigns" + "(" + "pk" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "identifier" + " TEXT, " + "meta_data" + " TEXT, " + "name" + " TEXT, " + "description" + " TEXT, " + "releasesAt" + " TEXT, " + "expiresAt" + " TEXT" + ")";
    }
    
    static String getCreateCategoriesTableStatement() {
        return "CREATE TABLE " + "catalog_categories" + "(" + "pk" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "identifier" + " TEXT, " + "meta_data" + " TEXT, " + "name" + " TEXT, " + "description" + " TEXT" + ")";
    }
    
    static String getCreateExperimentsTableStatement() {
        return "CREATE TABLE " + "catalog_experiments" + "(" + "pk" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "name" + " TEXT, " + "variants_count" + " INTEGER, " + "active_variant_number" + " INTEGER, " + "variants" + " TEXT" + ")";
    }
    
    /**
     * This is the base item schema. variant_code, original, deleted and both payment-source flags
     * exist only after the alter helpers have run.
     */
    static String getCreateItemsTableStatement() {
        return "CREATE TABLE " + "catalog_items" + "(" + "pk" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "sku" + " TEXT, " + "real_price" + " TEXT, " + "default_real_price" + " TEXT, " + "localized_real_price" + " TEXT, " + "default_localized_real_price" + " TEXT, " + "code" + " TEXT, " + "name" + " TEXT, " + "description" + " TEXT, " + "real_purchase_required" + " INTEGER, " + "real_purchase_available" + " INTEGER, " + "virtual_purchase_required" + " INTEGER, " + "virtual_purchase_available" + " INTEGER, " + "category_code" + " TEXT, " + "campaign_code" + " TEXT, " + "tags" + " TEXT, " + "user_meta_data" + " TEXT, " + "adjustments" + " TEXT, " + "virtual_prices" + " TEXT, " + "default_virtual_prices" + " TEXT, " + "free" + " INTEGER, " + "priority" + " INTEGER, " + "updatedAt" + " TEXT" + ")";
    }
    
    /**
     * No unique constraint exists on identifier, so inserting a code that is already stored adds a
     * second row. setCatalog calls this only after deleting the code (overwrite) or after not
     * finding it in the current catalog.
     */
    private void insertCampaign(Campaign campaign) {
        this.mDatabase.insert("catalog_campaigns", null, ModelConversionHelper.getContentValues(campaign));
    }
    
    private void insertCategory(Category category) {
        this.mDatabase.insert("catalog_categories", null, ModelConversionHelper.getContentValues(category));
    }
    
    private void insertExperiment(Experiment experiment) {
        this.mDatabase.insert("catalog_experiments", null, ModelConversionHelper.getContentValues(experiment));
    }
    
    private void insertItem(Item item, String categoryCode) {
        // Inserts always pass true for both price flags, because a new row has no earlier
        // payment-source price to keep.
        this.mDatabase.insert("catalog_items", null, ModelConversionHelper.getContentValues(item, categoryCode, true, true));
    }
    
    /**
     * An update that matches no row changes nothing and throws nothing, so a code missing from the
     * table is silently skipped.
     */
    private void updateCampaign(Campaign campaign) {
        this.mDatabase.update("catalog_campaigns", ModelConversionHelper.getContentValues(campaign), "identifier = ?", new String[] { campaign.getCode() });
    }
    
    private void updateCategory(Category category) {
        this.mDatabase.update("catalog_categories", ModelConversionHelper.getContentValues(category), "identifier = ?", new String[] { category.getCode() });
    }
    
    /**
     * Experiments are matched on name, not on an identifier column.
     */
    private void updateExperiment(Experiment experiment) {
        this.mDatabase.update("catalog_experiments", ModelConversionHelper.getContentValues(experiment), "name = ?", new String[] { experiment.getName() });
    }
    
    /**
     * Rows are matched on code, variant and original flag, as deleteItem does. The two flags let
     * setCatalog leave payment-source prices alone.
     */
    private void updateItem(Item item, String categoryCode, boolean updatePrice, boolean updateOriginalPrice) {
        this.mDatabase.update("catalog_items", ModelConversionHelper.getContentValues(item, categoryCode, updatePrice, updateOriginalPrice), "code = ? AND variant_code = ? AND original = ?", new String[] { item.getCode(), item.getVariantCode(), item.isOriginal() ? "1" : "0" });
    }
    
    /**
     * Empties all four tables in one transaction: either all are cleared, or on any exception none
     * are and false is returned. The tables themselves stay and only their rows go. Expects an
     * open database.
     */
    public Boolean clearCatalog() {
        Boolean cleared = false;
        this.mDatabase.beginTransaction();
        try {
            this.mDatabase.delete("catalog_categories", null, null);
            this.mDatabase.delete("catalog_campaigns", null, null);
            this.mDatabase.delete("catalog_items", null, null);
            this.mDatabase.delete("catalog_experiments", null, null);
            this.mDatabase.setTransactionSuccessful();
            cleared = true;
            return cleared;
        }
        catch (Exception ex) {
            EconomyLog.e(LOG_TAG, "Could not clear the local catalog database", ex);
            return cleared;
        }
        finally {
            this.mDatabase.endTransaction();
        }
    }
    
    /**
     * Reads every row of all four tables with no filter or order, so deleted-flagged and override
     * item rows come back alongside originals. Returns null when no database is open; otherwise
     * returns a Catalog whose four lists may be empty.
     */
    public Catalog getCatalog() {
        Catalog catalog = null;
        List<Category> categories = new ArrayList<Category>();
        List<Campaign> campaigns = new ArrayList<Campaign>();
        List<Item> items = new ArrayList<Item>();
        List<Experiment> experiments = new ArrayList<Experiment>();
        if (this.mDatabase != null) {
            Cursor campaignCursor = this.mDatabase.query("catalog_campaigns", null, null, null, null, null, null);
            Cursor categoryCursor = this.mDatabase.query("catalog_categories", null, null, null, null, null, null);
            Cursor experimentCursor = this.mDatabase.query("catalog_experiments", null, null, null, null, null, null);
            Cursor itemCursor = this.mDatabase.query("catalog_items", null, null, null, null, null, null);
            try {
                while (campaignCursor.moveToNext()) {
                    campaigns.add(ModelConversionHelper.getCampaign(campaignCursor));
                }
                while (experimentCursor.moveToNext()) {
                    experiments.add(ModelConversionHelper.getExperiment(experimentCursor));
                }
                while (categoryCursor.moveToNext()) {
                    categories.add(ModelConversionHelper.getCategory(categoryCursor));
                }
                while (itemCursor.moveToNext()) {
                    items.add(ModelConversionHelper.getItem(itemCursor));
                }
            }
            finally {
                // All four cursors are closed even if a conversion throws, and that exception
                // still reaches the caller because there is no catch.
                itemCursor.close();
                categoryCursor.close();
                campaignCursor.close();
                experimentCursor.close();
            }
            catalog = new Catalog(categories, campaigns, items, experiments);
        }
        return catalog;
    }
    
    /**
     * Syncs newCatalog into the tables inside one transaction. Returns false, with all changes
     * rolled back, if any step throws. With overwrite false, currentCatalog is the baseline:
     * entries are matched by key, changed ones are updated, new ones inserted, and baseline
     * entries missing from newCatalog deleted. With overwrite true, currentCatalog is never read
     * and may be null. Rows sharing a key with newCatalog are deleted and reinserted, except
     * deleted originals, which are only removed. Rows whose keys are not in newCatalog are left as
     * they are.
     */
    public boolean setCatalog(Catalog currentCatalog, Catalog newCatalog, boolean overwrite) {
        this.mDatabase.beginTransaction();
        try {
            // Removing the matching rows first keeps the maps below empty, so every entry of
            // newCatalog lands in an insert branch.
            if (overwrite) {
                Iterator<Item> itemsToDelete = newCatalog.getAllItems().iterator();
                while (itemsToDelete.hasNext()) {
                    Item item = itemsToDelete.next();
                    this.deleteItem(item.getCode(), item.getVariantCode(), item.isOriginal());
                }
                Iterator<Campaign> campaignsToDelete = newCatalog.getCampaigns().iterator();
                while (campaignsToDelete.hasNext()) {
                    this.deleteCampaign(campaignsToDelete.next().getCode());
                }
                Iterator<Category> categoriesToDelete = newCatalog.getCategories().iterator();
                while (categoriesToDelete.hasNext()) {
                    this.deleteCategory(categoriesToDelete.next().getCode());
                }
                Iterator<Experiment> experimentsToDelete = newCatalog.getExperiments().iterator();
                while (experimentsToDelete.hasNext()) {
                    this.deleteExperiment(experimentsToDelete.next().getName());
                }
            }
            // Campaigns and categories are keyed by code, experiments by name and items by
            // getUniqueIdentifier. If currentCatalog holds two entries with the same key, only the
            // last one is kept.
            HashMap<String, Campaign> localCampaigns = new HashMap<String, Campaign>();
            HashMap<String, Category> localCategories = new HashMap<String, Category>();
            HashMap<String, Item> localItems = new HashMap<String, Item>();
            HashMap<String, Experiment> localExperiments = new HashMap<String, Experiment>();
            if (!overwrite) {
                Iterator<Campaign> currentCampaigns = currentCatalog.getCampaigns().iterator();
                while (currentCampaigns.hasNext()) {
                    Campaign campaign = currentCampaigns.next();
                    localCampaigns.put(campaign.getCode(), campaign);
                }
                Iterator<Category> currentCategories = currentCatalog.getCategories().iterator();
                while (currentCategories.hasNext()) {
                    Category category = currentCategories.next();
                    localCategories.put(category.getCode(), category);
                }
                Iterator<Item> currentItems = currentCatalog.getAllItems().iterator();
                while (currentItems.hasNext()) {
                    Item currentItem = currentItems.next();
                    localItems.put(currentItem.getUniqueIdentifier(), currentItem);
                }
                Iterator<Experiment> currentExperiments = currentCatalog.getExperiments().iterator();
                while (currentExperiments.hasNext()) {
                    Experiment experiment = currentExperiments.next();
                    localExperiments.put(experiment.getName(), experiment);
                }
            }
            Iterator<Campaign> newCampaigns = newCatalog.getCampaigns().iterator();
            while (newCampaigns.hasNext()) {
                Campaign newCampaign = newCampaigns.next();
                if (localCampaigns.containsKey(newCampaign.getCode())) {
                    // isExactMatch decides whether a write is needed. Each matched key is then
                    // removed, so the map ends up holding only the baseline entries that
                    // newCatalog dropped.
                    if (!newCampaign.isExactMatch(localCampaigns.get(newCampaign.getCode()))) {
                        this.updateCampaign(newCampaign);
                    }
                    localCampaigns.remove(newCampaign.getCode());
                }
                else {
                    this.insertCampaign(newCampaign);
                }
            }
            // Deletes campaigns present in the baseline but absent from newCatalog. Example:
            // baseline codes A and B with new codes B and C gives an insert of C, an update of B
            // only if it differs, and a delete of A.
            Iterator<String> staleCampaignCodes = localCampaigns.keySet().iterator();
            while (staleCampaignCodes.hasNext()) {
                this.deleteCampaign(staleCampaignCodes.next());
            }
            // Experiments and then categories follow the same insert, update and delete pattern as
            // campaigns.
            Iterator<Experiment> newExperiments = newCatalog.getExperiments().iterator();
            while (newExperiments.hasNext()) {
                Experiment newExperiment = newExperiments.next();
                if (localExperiments.containsKey(newExperiment.getName())) {
                    if (!newExperiment.isExactMatch(localExperiments.get(newExperiment.getName()))) {
                        this.updateExperiment(newExperiment);
                    }
                    localExperiments.remove(newExperiment.getName());
                }
                else {
                    this.insertExperiment(newExperiment);
                }
            }
            Iterator<String> staleExperimentNames = localExperiments.keySet().iterator();
            while (staleExperimentNames.hasNext()) {
                this.deleteExperiment(staleExperimentNames.next());
            }
            Iterator<Category> newCategories = newCatalog.getCategories().iterator();
            while (newCategories.hasNext()) {
                Category newCategory = newCategories.next();
                if (localCategories.containsKey(newCategory.getCode())) {
                    if (!newCategory.isExactMatch(localCategories.get(newCategory.getCode()))) {
                        this.updateCategory(newCategory);
                    }
                    localCategories.remove(newCategory.getCode());
                }
                else {
                    this.insertCategory(newCategory);
                }
            }
            Iterator<String> staleCategoryCodes = localCategories.keySet().iterator();
            while (staleCategoryCodes.hasNext()) {
                this.deleteCategory(staleCategoryCodes.next());
            }
            // Items add two flags to the pattern. A deleted non-original item is an override and
            // is kept as a row, either updated or inserted. A deleted original item is removed if
            // stored and skipped if not.
            Iterator<Item> newItems = newCatalog.getAllItems().iterator();
            while (newItems.hasNext()) {
                Item newItem = newItems.next();
                EconomyLog.d(LOG_TAG, "INCOMING ITEM  " + newItem.getCode() + " - " + newItem.getVariantCode());
                if (localItems.containsKey(newItem.getUniqueIdentifier())) {
                    Item storedItem = localItems.get(newItem.getUniqueIdentifier());
                    // Worked case: the stored item has isPriceFromPaymentSource true and
                    // isOriginalPriceFromPaymentSource false, and the new item differs and is not
                    // deleted. updateItem then receives updatePrice false and updateOriginalPrice
                    // true.
                    if (!newItem.isExactMatch(storedItem) && !newItem.isDeleted()) {
                        this.updateItem(newItem, newItem.getCategoryCode(), !storedItem.isPriceFromPaymentSource(), !storedItem.isOriginalPriceFromPaymentSource());
                        EconomyLog.d(LOG_TAG, "UPDATE ITEM  " + newItem.getCode() + " - " + newItem.getVariantCode());
                    }
                    else if (newItem.isDeleted() && !newItem.isOriginal()) {
                        this.updateItem(newItem, newItem.getCategoryCode(), !storedItem.isPriceFromPaymentSource(), !storedItem.isOriginalPriceFromPaymentSource());
                        EconomyLog.d(LOG_TAG, "UPDATE ITEM (DELETED OVERRIDE) " + newItem.getCode() + " - " + newItem.getVariantCode());
                    }
                    else if (newItem.isDeleted()) {
                        this.deleteItem(newItem.getCode(), newItem.getVariantCode(), newItem.isOriginal());
                        EconomyLog.d(LOG_TAG, "REMOVE ITEM " + newItem.getCode() + " - " + newItem.getVariantCode());
                    }
                    else {
                        EconomyLog.d(LOG_TAG, "NO CHANGE ITEM " + newItem.getCode() + " - " + newItem.getVariantCode());
                    }
                    // Removing the key leaves in localItems only the baseline items that
                    // newCatalog no longer lists.
                    localItems.remove(newItem.getUniqueIdentifier());
                }
                else if (!newItem.isDeleted()) {
                    EconomyLog.d(LOG_TAG, "INSERT ITEM  " + newItem.getCode() + " - " + newItem.getVariantCode());
                    this.insertItem(newItem, newItem.getCategoryCode());
                }
                else {
                    // isDeleted is always true in this branch, so the test reduces to isOriginal.
                    // A deleted original that is not stored is skipped, and a deleted override is
                    // inserted.
                    if (!newItem.isDeleted() || newItem.isOriginal()) {
                        continue;
                    }
                    EconomyLog.d(LOG_TAG, "INSERT ITEM (DELETED OVERRIDE) " + newItem.getCode() + " - " + newItem.getVariantCode());
                    this.insertItem(newItem, newItem.getCategoryCode());
                }
            }
            // Baseline items missing from newCatalog are deleted only when they are non-deleted
            // overrides; originals and deleted overrides stay in the table. Example: a stored
            // original X and a non-deleted override X2, both missing from newCatalog, leads to
            // only X2 being removed.
            for (final Item remainingItem : localItems.values()) {
                if (!remainingItem.isOriginal() && !remainingItem.isDeleted()) {
                    EconomyLog.d(LOG_TAG, "REMOVE OVERRIDE FOR " + remainingItem.getCode());
                    this.deleteItem(remainingItem.getCode(), remainingItem.getVariantCode(), remainingItem.isOriginal());
                }
            }
            // Reached only when every step succeeded, so endTransaction in finally commits. Any
            // earlier exception skips this line and endTransaction rolls everything back.
            this.mDatabase.setTransactionSuccessful();
            return true;
        }
        catch (Exception ex) {
            EconomyLog.e(LOG_TAG, "Could not set catalog in local database", ex);
            return false;
        }
        finally {
            this.mDatabase.endTransaction();
        }
    }
    
    /**
     * Writes the price as JSON into localized_real_price of every row with this SKU, across
     * variants and overrides, and sets the price_from_payment_source flag. When no row matches,
     * the call still returns true.
     */
    public boolean updateLocalizedPriceFromPaymentSource(final String sku, final Price price) {
        if (this.mDatabase == null) {
            return false;
        }
        this.mDatabase.beginTransaction();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("localized_real_price", ModelConversionHelper.jsonFromPrice(price));
            contentValues.put("price_from_payment_source", true);
            this.mDatabase.update("catalog_items", contentValues, "sku = ?", new String[] { sku });
            this.mDatabase.setTransactionSuccessful();
            return true;
        }
        catch (Exception ex) {
            EconomyLog.e(LOG_TAG, "Could not clear the local catalog database", ex);
            return false;
        }
        finally {
            this.mDatabase.endTransaction();
        }
    }
    
    /**
     * Works like updateLocalizedPriceFromPaymentSource but writes default_real_price and the
     * original_price_from_payment_source flag. That column exists only once
     * execAlterItemsTableStatement33 has run; without it the update throws and false is returned.
     */
    public boolean updateOriginalPriceFromPaymentSource(final String sku, final Price price) {
        if (this.mDatabase == null) {
            return false;
        }
        this.mDatabase.beginTransaction();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("default_real_price", ModelConversionHelper.jsonFromPrice(price));
            contentValues.put("original_price_from_payment_source", true);
            this.mDatabase.update("catalog_items", contentValues, "sku = ?", new String[] { sku });
            this.mDatabase.setTransactionSuccessful();
            return true;
        }
        catch (Exception ex) {
            EconomyLog.e(LOG_TAG, "Could not clear the local catalog database", ex);
            return false;
        }
        finally {
            this.mDatabase.endTransaction();
        }
    }
}
