package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldelix.sdk.economy.model.PlayerMessage;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PlayerMessageDataHome extends DataHome implements LocalStorageConstants{

	private static final String LOG_TAG = PlayerMessageDataHome.class.getSimpleName();
	
	public PlayerMessageDataHome(Context applicationContext) {
		mDatabaseHelper = new PlayerMessageDbHelper(applicationContext);
	}
	
	/**
	 * SQLite rejects adding a column that already exists, so this runs at most once per table. The
	 * create statement below has no economy_digest column; the column exists only after this has
	 * run.
	 */
	static void execAlterPlayerMessagesTableStatement31(SQLiteDatabase db) {
		// Add the economy digest column to the player message table
		db.execSQL("ALTER TABLE player_message ADD COLUMN economy_digest TEXT");
	}
	
	/**
	 * Return the create table statement for the player message table
	 * @return
	 */
	static String getCreatePlayerMessageTableStatement() {
		String dbCreateStatement =  "CREATE TABLE " + "player_message" +" (" 
        		+ "pk" + " INTEGER PRIMARY KEY AUTOINCREMENT, "  
        		+ "code" + " TEXT, "
        		+ "type" + " TEXT, "
        		+ "title" +" TEXT, "
        		+ "message" +" TEXT, "
        		+ "date" +" TEXT, "
        		+ "currency_adjustments" +" TEXT, "
        		+ "good_adjustments" +" TEXT, "
        		+ "sender_snid" +" INTEGER, "
        		+ "sender_zid" +" TEXT, "
        		+ "acknowledged" +" INTEGER)";
		return(dbCreateStatement);
	}
	
	/**
	 * Adds a player message to the local SQLite database
	 * @param playerMessage
	 */
	private void insertPlayerMessage(PlayerMessage playerMessage){
		ContentValues values = ModelConversionHelper.getContentValues(playerMessage);
		
		mDatabase.insert("player_message", null, values);
	}
	
	
	/**
	 * Update a player message in the local database
	 * @param messageCode
	 */
	public boolean acknowledgePlayerMessage(String messageCode) {
		
		// Returns true even when no row has this code; every row with the code is marked as
		// acknowledged (1).
		boolean success = true;
		mDatabase.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("acknowledged", 1);
			mDatabase.update("player_message", values, "code = ?", new String[] {messageCode});
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			EconomyLog.e(LOG_TAG, "Could not update acknowledgeable in local db", e);
			success = false;
		} finally {
			mDatabase.endTransaction();
		}
		return(success);
	}
	
	/**
	 * Get all the player messages that are currently in local database
	 * @return the messages, or null if a message could not be parsed
	 */
	public List<PlayerMessage> getPlayerMessages() {	
		List<PlayerMessage> playerMessages = new ArrayList<PlayerMessage>();
        Cursor playerMessageCursor = mDatabase.query("player_message", null, null, null, null, null, null);
        try {
	        // One unparseable row discards everything: null is returned, not a partial list,
	        // unlike the event queue, which skips bad rows.
	        while (playerMessageCursor.moveToNext()){
	        	playerMessages.add(ModelConversionHelper.getPlayerMessage(playerMessageCursor));
	        }
        } catch (JSONException e) {
        	EconomyLog.e(LOG_TAG, "Error parsing JSON for player messages", e);
        	return null;
        } finally {
	        playerMessageCursor.close();
        }
		return(playerMessages);
	}
	
	/**
	 * Will bulk write the player messages to local DB
	 * @param playerMessages
	 * @return
	 */
	public boolean setPlayerMessages(List<PlayerMessage> playerMessages) {
		boolean success = true;
		// Replace, not merge: the delete and all inserts share one transaction, so on failure the
		// old messages remain. An empty list leaves the table empty.
		mDatabase.beginTransaction();
		try {
			
			// Clear any existing messages
			mDatabase.delete("player_message", null, null);
			
			// Insert new messages
			for (PlayerMessage playerMessage : playerMessages) {
				insertPlayerMessage(playerMessage);
			}
			
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			EconomyLog.e(LOG_TAG, "Could not write player message to local database", e);
			success = false;
		} finally {
			mDatabase.endTransaction();
		}
		
		return(success);
		
	}
	
	/**
	 * Update a player message record in the local database
	 * @param messageCode
	 * @param economyDigest
	 * @return
	 */
	public boolean updatePlayerMessageEconomyDigest(String messageCode, String economyDigest) {
		
		// The affected row count is ignored, so true does not mean a message with this code
		// exists. Writing needs the economy_digest column added by
		// execAlterPlayerMessagesTableStatement31.
		boolean success = true;
		mDatabase.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("economy_digest", economyDigest);
			mDatabase.update("player_message", values, "code = ?", new String[] {messageCode});
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			EconomyLog.e(LOG_TAG, "Could not update player message record digest in local db", e);
			success = false;
		} finally {
			mDatabase.endTransaction();
		}
		return(success);
	}
	
}
