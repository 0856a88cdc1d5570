package com.meldelix.sdk.economy.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meldelix.sdk.economy.model.Good;
import com.meldelix.sdk.economy.util.EconomyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GoodsDataHome extends DataHome implements LocalStorageConstants{

	private static final String LOG_TAG = GoodsDataHome.class.getSimpleName();
	
	public GoodsDataHome(Context applicationContext) {
		mDatabaseHelper = new GoodsDbHelper(applicationContext);
	}
	
	/**
	 * Return the create table statement for the goods table
	 * @return
	 */
	static String getCreateGoodsTableStatement() {
		// code is not declared unique, so the update and remove by code affect every row carrying
		// that code.
		String dbCreateStatement =  "CREATE TABLE " + "goods" +"(" 
        		+ "pk" + " INTEGER PRIMARY KEY AUTOINCREMENT, "  
        		+ "code" + " TEXT, "
        		+ "name" + " TEXT, "
        		+ "type" +" TEXT, "
        		+ "durable" +" INTEGER, "
        		+ "x_data" +" TEXT"
        		+ ")";
		return(dbCreateStatement);
	}
	
	/**
	 * Adds a good to the local SQLite database
	 * @param good
	 */
	private void insertGood(Good good){
		ContentValues values = ModelConversionHelper.getContentValues(good);
		mDatabase.insert("goods", null, values);
	}
	
	/**
	 * Remove the record for a good
	 * @param good
	 */
	private void removeGood(Good good){
		mDatabase.delete("goods", "code = ?", new String[] {good.getCode()});
	}
	
	/**
	 * Update a record for a a good
	 * @param good
	 */
	private void updateGood(Good good){
		ContentValues values = ModelConversionHelper.getContentValues(good);
		mDatabase.update("goods", values, "code = ?", new String[] {good.getCode()});
	}
	
	
	/**
	 * Clears the local goods database
	 */
	public Boolean clearGoods() {
		Boolean success = false;
		mDatabase.beginTransaction();
		try {
			mDatabase.delete("goods", null, null);
			mDatabase.setTransactionSuccessful();
			success = true;
		} catch (Exception e) {
			EconomyLog.e(LOG_TAG, "Could not clear the local goods database", e);
		} finally {
			mDatabase.endTransaction();
		}
		return(success);
	}
	
	/**
	 * Get the goods that are currently in local SQLite database
	 * @return
	 */
	public List<Good> getGoods() {	
		List<Good> goods = new ArrayList<Good>();
		Cursor goodsCursor = mDatabase.query("goods", null, null, null, null, null, null);
		try {
			while (goodsCursor.moveToNext()) {
				goods.add(ModelConversionHelper.getGood(goodsCursor));
			}
		} finally {
			goodsCursor.close();
		}
		return(goods);
	}
	
	/**
	 * Will bulk write the goods to the local database
	 * @param goods
	 * @return
	 */
	public boolean setGoods(List<Good> goods, boolean clobber) {	
		boolean success = true;
		mDatabase.beginTransaction();
		try {
			// Lets grab the existing goods
			List<Good> tempGoods = getGoods();
			// If stored rows share a code, the last one read wins here.
			Map<String, Good> goodsMap = new HashMap<String, Good>();
			for (Good good : tempGoods) {
				goodsMap.put(good.getCode(), good);
			}
			
			// The clobber deletes share the transaction with the writes below, so any later
			// failure rolls them back and the old goods remain.
			if(clobber){
				// Clobber all the goods
				for (Good good : goodsMap.values()) {
					removeGood(good);
				}
				goodsMap.clear();
			}
			
			// Loop though the flush of goods amd determine what should be done
			for (Good good : goods) {
				// When clobber is false, stored goods missing from the incoming list are kept.
				// Unchanged goods are not written.
				if (good.isDeleted()) {
					// We need to remove the good from our local database
					// No insertion or update AT ALL!
					EconomyLog.w(LOG_TAG, "GOODS REMOVE DELETED "+good.getCode());
					removeGood(good);	
					goodsMap.remove(good.getCode());
				} else if (goodsMap.get(good.getCode()) == null) {
					// We need to add this good
					insertGood(good);
				} else if (!good.isExactMatch(goodsMap.get(good.getCode()))) {
					// We need to update the good
					updateGood(good);
					// Dropping the entry means a later incoming good with the same code is
					// inserted as a new row, not compared. Newly inserted goods are never added to
					// the map either, so repeated new codes are inserted twice.
					goodsMap.remove(good.getCode());
				}
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			EconomyLog.e(LOG_TAG, "Could not write goods to local database", e);
			success = false;
		} finally {
			mDatabase.endTransaction();
		}
		return(success);
	}
}
