/*
 * Reads one produce row together with its nutrient amounts, and writes that row's favorite flag,
 * all through static calls on PerfectProduceDatabase. getProduce queries the produce table by id.
 * It first calls getProduceNutrientInfo, which joins produce to nutrition_data and nutrients and
 * builds a map keyed by nutrient description. That map is passed into the Produce it returns.
 * updateProduceIsFavorite is package-private and is called by ProduceManager from a background
 * task.
 */
package com.meldavel.android.produce.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.meldavel.android.produce.model.Nutrient;
import com.meldavel.android.produce.model.NutrientInfo;
import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.util.Log;

import java.util.HashMap;

public class ProduceItemDAO {
	private static final String TAG = ProduceItemDAO.class.getSimpleName();
	
	/**
	 * The first JOIN has no ON of its own, so SQLite treats it as a cross join and the single ON
	 * clause filters all three tables. Every column is aliased to the helper's names so the reader
	 * can look them up: n._id is read as NUTRIENTS_ID and nd.amount as NUTRITION_DATA_AMOUNT. The
	 * produce id is bound as the single "?" argument.
	 */
	private static final String PRODUCE_NUTRIENT_INFO_SQL = " SELECT distinct n._id as _id, n.description as description, n.label as label, n.searchable as searchable, nd.nutrition_info_id as nutrition_info_id, nd.amount as amount " +
															"FROM " + PerfectProduceSqliteOpenHelper.NUTRITION_DATA + " nd " +
															"JOIN " + PerfectProduceSqliteOpenHelper.NUTRIENTS_TABLE + " n " +															
															"JOIN " + PerfectProduceSqliteOpenHelper.PRODUCE_TABLE + " p " +															
															" ON p." + PerfectProduceSqliteOpenHelper.PRODUCE_NUTRITION_INFO_ID + " = nd." + PerfectProduceSqliteOpenHelper.NUTRITION_DATA_NUTRITION_INFO_ID + " AND nd." + PerfectProduceSqliteOpenHelper.NUTRITION_DATA_NUTRIENT_ID + " = n._id " +
															" WHERE p._id = ? ";
	
	
	/**
	 * Sets the favorite column of the row whose _id equals produceId; ProduceManager treats 1 as
	 * favorite. The result of PerfectProduceDatabase.update is handed back, and the only shown
	 * caller ignores it.
	 */
	static int updateProduceIsFavorite(int produceId, int isFavorite) {
		Log.v(TAG, "updateProduceIsFavorite()");	
		String table = PerfectProduceSqliteOpenHelper.PRODUCE_TABLE;
		
		ContentValues values = new ContentValues();
		values.put(PerfectProduceSqliteOpenHelper.PRODUCE_FAVORITE, isFavorite);
		String whereClause = PerfectProduceSqliteOpenHelper.PRODUCE_ID + " = ?";
		String[] whereArgs = {String.valueOf(produceId)};
		
		return PerfectProduceDatabase.update(table, values, whereClause, whereArgs);			
	}
	
	public static Produce getProduce(int produceId) {
		Log.v(TAG, "getProduce()");
		Produce produce = null;

		String table = PerfectProduceSqliteOpenHelper.PRODUCE_TABLE;
		// A null projection selects every column, which the loop below needs because it reads
		// eleven of them.
		String[] columns = null;
		String selection =  PerfectProduceSqliteOpenHelper.PRODUCE_ID + " = ?";
		String[] selectionArgs = {String.valueOf(produceId)};
		String groupBy = null;
		String having = null;
		String orderBy = null;
		// With limit 1 the loop body runs at most once. produce stays null when no row has this
		// id.
		String limit = "1";
		
		Cursor c = PerfectProduceDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	    // This first move only positions the cursor for dumpCursor. The moveToFirst in the if
	    // below decides again whether a row exists.
	    c.moveToFirst();
	    if (Log.isLogging()) {
	    	DatabaseUtils.dumpCursor(c);
	    }
	    
	    // Loaded before the row is checked, so the join runs even for an id that does not exist.
	    // It is null when a column lookup failed inside getProduceNutrientInfo.
	    HashMap<String, NutrientInfo> produceNutritionData = getProduceNutrientInfo(produceId);    	    	    
		if (c.moveToFirst()) {
			do {
				String name = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_NAME));
				String look = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_LOOK));
				String avoid = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_AVOID));
				String season = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_SEASON));									
				String store = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_STORE));								
				String prepare = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_PREPARE));
				String image = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_IMAGE));
				int isFavorite = c.getInt(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_FAVORITE));
				int nutritionInfoId = c.getInt(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_NUTRITION_INFO_ID));
				// Read as a double here, while the per-nutrient amounts are read as floats.
				double amount = c.getDouble(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_AMOUNT));
				String amountDesc = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_AMOUNT_DESC));
				
				produce = new Produce(produceId, name, look, avoid, season, store, prepare, image, isFavorite, nutritionInfoId, amount, amountDesc, produceNutritionData);				
			} while (c.moveToNext()); 
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}	
		
		return produce;
	}	
	
	/**
	 * Example: if produce 5 has nutrition_info_id 12 and nutrition_data holds two rows for 12, the
	 * map gets two entries, keyed by those two nutrients' descriptions.
	 */
	private static HashMap<String, NutrientInfo> getProduceNutrientInfo(int produceId) {
		Cursor c = PerfectProduceDatabase.rawQuery(
								PRODUCE_NUTRIENT_INFO_SQL, 
								new String[]{Integer.toString(produceId)}
		);							                                                                   
		c.moveToFirst();
		
        if (Log.isLogging()) {
		    DatabaseUtils.dumpCursor(c);
        }

		HashMap<String, NutrientInfo> nutrientsInfo = new HashMap<String, NutrientInfo>();
		
		try {
			// After moveToFirst on an empty result the cursor is already after the last row, so
			// the loop is skipped and an empty map is returned.
			while (!c.isAfterLast()) {
				int nutrientId = c.getInt(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.NUTRIENTS_ID));
				String description = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.NUTRIENTS_DESCRIPTION));
				String label = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.NUTRIENTS_LABEL));
				int searchable = c.getInt(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.NUTRIENTS_SEARCHABLE));			
				
				int nutritionInfoId = c.getInt(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.NUTRITION_DATA_NUTRITION_INFO_ID));
				float amount = c.getFloat(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.NUTRITION_DATA_AMOUNT));
				
				Nutrient n = new Nutrient(nutrientId, description, searchable, label);
				NutrientInfo ni = new NutrientInfo(nutritionInfoId, nutrientId , amount, n);
				
				// Keyed by description, so when two rows share a description the later one
				// replaces the earlier.
				nutrientsInfo.put(description, ni);
				
				c.moveToNext();
			}
		} catch (IllegalArgumentException iae) {
			Log.e(TAG, "Illegal Argument Exception", iae);
			return null;
		}
		

		if (c != null && !c.isClosed()) {
			c.close();
		}	
		
		return nutrientsInfo;	
	}
}
