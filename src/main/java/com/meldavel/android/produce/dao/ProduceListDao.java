/*
 * Builds produce lists from the database. One is a light list of every produce item sorted by
 * name. The other holds produce that is high in all of a given set of nutrients.
 * getProduceListForGivenNutrients gets its SQL from constructNutrientSearchSqlQuery. It then folds
 * the flat joined rows, one per produce and nutrient, into one NutrientSearchResult per produce
 * name, each carrying the amounts of the searched nutrients.
 */
package com.meldavel.android.produce.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.meldavel.android.produce.model.Nutrient;
import com.meldavel.android.produce.model.NutrientSearchResult;
import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.model.ProduceNutrient;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ProduceListDao {
	private static final String TAG = ProduceListDao.class.getSimpleName();
	
	static ArrayList<Produce> getProduceList() {
		Log.v(TAG, "getProduceList()");
		ArrayList<Produce> produceList = new ArrayList<Produce>();
		
		String table = PerfectProduceSqliteOpenHelper.PRODUCE_TABLE;
		// Only four columns are fetched, so each Produce is built with its short constructor. The
		// full record comes from ProduceItemDAO.getProduce.
		String[] columns = {PerfectProduceSqliteOpenHelper.PRODUCE_ID, PerfectProduceSqliteOpenHelper.PRODUCE_NAME, PerfectProduceSqliteOpenHelper.PRODUCE_IMAGE, PerfectProduceSqliteOpenHelper.PRODUCE_FAVORITE};
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		// ProduceManager keeps this ascending-name order in its LinkedHashMap.
		String orderBy = PerfectProduceSqliteOpenHelper.PRODUCE_NAME + " ASC";
		String limit = null;

		Cursor c = PerfectProduceDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	    c.moveToFirst();
	    if (Log.isLogging()) {
	    	DatabaseUtils.dumpCursor(c);
	    }

		// start getting our list
		if (c.moveToFirst()) {
			do {
				int id = c.getInt(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_ID));
				String name = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_NAME));				
				String image = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_IMAGE));
				// getColumnIndex returns -1 instead of throwing when the column is absent, unlike
				// the OrThrow lookups around it.
				int favorite = c.getInt(c.getColumnIndex(PerfectProduceSqliteOpenHelper.PRODUCE_FAVORITE));
							
				produceList.add(new Produce(id, name, image, favorite));
			} while (c.moveToNext()); 
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}	

		Log.d(TAG, "Added " + produceList.size() + " items to our list.");
		
		return produceList;		
	}
	
	public static ArrayList<NutrientSearchResult> getProduceListForGivenNutrients(ArrayList<Integer> nutrientSearchIds) {
		Log.v(TAG, "getProduceListForGivenNutrients()");
		HashMap<String, NutrientSearchResult> nutrientSearchResults;
		
		// The ids are concatenated into the SQL text, so no selection arguments are passed. Only
		// int values reach the string, so nothing but digits is inserted.
		Cursor c = PerfectProduceDatabase.rawQuery(
							constructNutrientSearchSqlQuery(nutrientSearchIds), 
							null
		);
		
		c.moveToFirst();
		if (Log.isLogging()) {
		    DatabaseUtils.dumpCursor(c);        	
		}
		
		// keyed by produce name, keeping the query's order
		nutrientSearchResults = new LinkedHashMap<String, NutrientSearchResult>();
		if (c.moveToFirst()) {
			do {
				int id = c.getInt(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_ID));
				String produceName = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_NAME));
				String image = c.getString(c.getColumnIndexOrThrow(PerfectProduceSqliteOpenHelper.PRODUCE_IMAGE));
				String nutrientDescription = c.getString(c.getColumnIndex(PerfectProduceSqliteOpenHelper.NUTRIENTS_DESCRIPTION));
				String nutrientLabel = c.getString(c.getColumnIndex(PerfectProduceSqliteOpenHelper.NUTRIENTS_LABEL));
				// A nutrient without a label shows none.
				if (nutrientLabel == null) {
					nutrientLabel = "";
				}
				Float nutritionalAmount = c.getFloat(c.getColumnIndex(PerfectProduceSqliteOpenHelper.NUTRITION_DATA_AMOUNT));											
				
				NutrientSearchResult searchResult;
				// Example: a search for nutrients 3 and 8 returns two rows for a produce high in
				// both, one per nutrient. The first row creates the result and the second adds a
				// second ProduceNutrient to it.
				if (nutrientSearchResults.containsKey(produceName)) {
					searchResult = nutrientSearchResults.get(produceName);
				} else {
					searchResult = new NutrientSearchResult(id, produceName, image, new ArrayList<ProduceNutrient>());
					nutrientSearchResults.put(produceName, searchResult);
				}
								
				// The query does not select nutrient id or searchable, so both are set to 0 and
				// only description and label carry data.
				Nutrient n = new Nutrient(0, nutrientDescription, 0, nutrientLabel);
				ProduceNutrient pn = new ProduceNutrient(n, nutritionalAmount);				
				searchResult.getNutrients().add(pn);
			} while (c.moveToNext()); 
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}	

		Log.d(TAG, String.format("Added %d items to our list.", nutrientSearchResults.size()));
		// LinkedHashMap.values() keeps first-insertion order, which follows the query's order by
		// name.
		return new ArrayList<NutrientSearchResult>(nutrientSearchResults.values());
	}
	
	
	/* Traverse list of nutrients and create an SQL query that intersects High_In per nutrient
	 * and joins Nutrition_Data and Nutrients:
	 * SELECT DISTINCT p._id, p.name, p.image, n.description, n.label, nd.amount
	 * FROM Produce p 
	 * JOIN(
	 *   SELECT DISTINCT produce_id FROM High_In WHERE nutrient_id = id 
	 *   INTERSECT 
	 *   SELECT DISTINCT produce_id FROM High_In WHERE nutrient_id = id 
	 * ) x, 
	 * Nutrition_Data nd, Nutrients n ON p._id = x.produce_id AND p.nutrition_info_id = nd.nutrition_info_id AND nd.nutrient_id = n._id
	 * WHERE nutrient_id IN (id, id)
	 */
	private static String constructNutrientSearchSqlQuery(ArrayList<Integer> nutrientSearchIds) {
		Log.v(TAG, "constructNutrientSearchSqlQuery()");
		// The main builder holds the outer query. The head builder collects the INTERSECT
		// subqueries and the tail builder collects the IN list.
		StringBuilder sqlQueryBuilder = new StringBuilder();
		StringBuilder sqlQueryBuilderHead = new StringBuilder();
		StringBuilder sqlQueryBuilderTail = new StringBuilder();
		sqlQueryBuilder.append(
			"SELECT DISTINCT " + 
			"p." + PerfectProduceSqliteOpenHelper.PRODUCE_ID + " as " + PerfectProduceSqliteOpenHelper.PRODUCE_ID + ", " +
			"p." + PerfectProduceSqliteOpenHelper.PRODUCE_NAME + " as " + PerfectProduceSqliteOpenHelper.PRODUCE_NAME + ", " +
			"p." + PerfectProduceSqliteOpenHelper.PRODUCE_IMAGE + " as " + PerfectProduceSqliteOpenHelper.PRODUCE_IMAGE + ", " +
			"n." + PerfectProduceSqliteOpenHelper.NUTRIENTS_DESCRIPTION + " as " + PerfectProduceSqliteOpenHelper.NUTRIENTS_DESCRIPTION + ", " +
			"n." + PerfectProduceSqliteOpenHelper.NUTRIENTS_LABEL + " as " + PerfectProduceSqliteOpenHelper.NUTRIENTS_LABEL + ", " +
			"nd." + PerfectProduceSqliteOpenHelper.NUTRITION_DATA_AMOUNT + " as " + PerfectProduceSqliteOpenHelper.NUTRITION_DATA_AMOUNT + 
			" FROM Produce p JOIN (");
		
		String headDelimiter = "";
		String tailDelimiter = "";
		// Each delimiter is empty on the first pass and set afterwards, so separators appear only
		// between items. Example: ids [3, 8] give a head of "...WHERE nutrient_id = 3 INTERSECT
		// SELECT DISTINCT produce_id FROM High_In WHERE nutrient_id = 8" and a tail of "3, 8".
		for (int id : nutrientSearchIds) {
			sqlQueryBuilderHead.append(headDelimiter)
					.append("SELECT DISTINCT " + PerfectProduceSqliteOpenHelper.HIGH_IN_PRODUCE_ID + " FROM High_In WHERE nutrient_id = " + id);
			
			sqlQueryBuilderTail.append(tailDelimiter)
					.append(id);			
			
			headDelimiter = " INTERSECT ";
			tailDelimiter = ", ";
		}
		
		// The INTERSECT keeps only produce that has a High_In row for every requested nutrient.
		// The IN filter then limits the joined nutrition rows to those nutrients. The unqualified
		// nutrient_id resolves to nd.nutrient_id, since neither x nor nutrients has a column of
		// that name. Produce and High_In are written literally; SQLite table names ignore case, so
		// they match the helper's lowercase names.
		sqlQueryBuilder
				.append(sqlQueryBuilderHead.toString())
				.append(") x, Nutrition_Data nd, Nutrients n ON p." + PerfectProduceSqliteOpenHelper.PRODUCE_ID + " = x." + PerfectProduceSqliteOpenHelper.HIGH_IN_PRODUCE_ID)
				.append(" AND p." + PerfectProduceSqliteOpenHelper.PRODUCE_NUTRITION_INFO_ID + " = nd." + PerfectProduceSqliteOpenHelper.NUTRITION_DATA_NUTRITION_INFO_ID +
                        " AND nd." + PerfectProduceSqliteOpenHelper.NUTRITION_DATA_NUTRIENT_ID + " = n." + PerfectProduceSqliteOpenHelper.NUTRIENTS_ID)
				.append(" WHERE nutrient_id IN (")
				.append(sqlQueryBuilderTail.toString())
				.append(") order by name");
		String sqlQuery = sqlQueryBuilder.toString();
		// Logged at warning level on every search.
		Log.w(TAG, sqlQuery);
		return sqlQuery;
	}

}
