/*
 * Opens the catalog SQLite database, named economy_catalog.db. On first open it creates four
 * tables and then applies every alter step. On an older database it applies only the steps newer
 * than the stored version. New installs and upgrades therefore end with the same schema.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The catalog database. Each alter step is named after the version that brought it.
 */
class CatalogDataHome$CatalogDbHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "economy_catalog.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in the file and calls onUpgrade
     * when the file is older. A new alter step needs this value raised and a matching oldVersion
     * check added in onUpgrade.
     */
    private static final int DATABASE_VERSION = 33;

    CatalogDataHome$CatalogDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DataHome.createTable(db, "catalog_campaigns", CatalogDataHome.getCreateCampaignsTableStatement());
        DataHome.createTable(db, "catalog_categories", CatalogDataHome.getCreateCategoriesTableStatement());
        DataHome.createTable(db, "catalog_experiments", CatalogDataHome.getCreateExperimentsTableStatement());
        DataHome.createTable(db, "catalog_items", CatalogDataHome.getCreateItemsTableStatement());
        // With oldVersion 0, every check in onUpgrade is true, so all eight alter steps run on the
        // freshly created tables.
        this.onUpgrade(db, 0, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are separate ifs, not else-if, so each step newer than the old version runs,
        // in ascending order. For example, oldVersion 20 skips the 14, 16, 18 and 19 steps and
        // runs the 22, 26, 29 and 33 steps. newVersion is not consulted.
        if (oldVersion < 14) {
            CatalogDataHome.execAlterItemsTableStatement14(db);
        }
        if (oldVersion < 16) {
            CatalogDataHome.execAlterItemsTableStatement16(db);
        }
        if (oldVersion < 18) {
            CatalogDataHome.execAlterItemsTableStatement18(db);
        }
        if (oldVersion < 19) {
            CatalogDataHome.execAlterItemsTableStatement19(db);
        }
        if (oldVersion < 22) {
            CatalogDataHome.execAlterItemsTableStatement22(db);
        }
        if (oldVersion < 26) {
            CatalogDataHome.execAlterExperimentsTableStatement26(db);
        }
        if (oldVersion < 29) {
            CatalogDataHome.execAlterItemsTableStatement29(db);
        }
        if (oldVersion < 33) {
            CatalogDataHome.execAlterItemsTableStatement33(db);
        }
    }
}
