package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The goods database. The goods table has no alter steps, so an upgrade changes nothing.
 */
class GoodsDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "economy_goods.db";
	private static final int DATABASE_VERSION = 1;

	GoodsDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DataHome.createTable(db, "goods", GoodsDataHome.getCreateGoodsTableStatement());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
