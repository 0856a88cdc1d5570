package com.meldelix.sdk.economy.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The tracking-event queue database, with the one table event_queue. event_data holds the event's
 * data as JSON text.
 */
class EventTrackingDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "economy_event_tracking.db";
	private static final int DATABASE_VERSION = 1;

	EventTrackingDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DataHome.createTable(db, "event_queue", "CREATE TABLE event_queue (pk INTEGER PRIMARY KEY AUTOINCREMENT, event_identifier TEXT, event_type TEXT, event_classification TEXT, event_data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
