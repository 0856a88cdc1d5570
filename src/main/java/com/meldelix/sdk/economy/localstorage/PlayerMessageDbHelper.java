/*
 * Creates and upgrades the player message SQLite database through SQLiteOpenHelper, which calls
 * onCreate when the file is missing and onUpgrade when the stored version is below
 * DATABASE_VERSION. onCreate builds the table and then reuses onUpgrade.
 */
package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The player message database. Its one alter step is named after the version that brought it.
 */
class PlayerMessageDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "economy_player_messages.db";
	private static final int DATABASE_VERSION = 31;

	PlayerMessageDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DataHome.createTable(db, "player_message", PlayerMessageDataHome.getCreatePlayerMessageTableStatement());
		// Starting from old version 0 means the version 31 alter also runs on a new database.
		onUpgrade(db, 0, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 31) {
			PlayerMessageDataHome.execAlterPlayerMessagesTableStatement31(db);
		}
	}
}
