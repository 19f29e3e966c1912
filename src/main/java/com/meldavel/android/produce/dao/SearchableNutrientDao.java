package com.meldavel.android.produce.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.meldavel.android.produce.R;
import com.meldavel.android.produce.model.Nutrient;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;

/**
 * Reads the nutrient table into Nutrient objects, sorted by description.
 */
public class SearchableNutrientDao {

	private static final String TAG = SearchableNutrientDao.class.getSimpleName();
    /**
     * Label shown in place of a stored "%" label.
     */
    private static final String RECOMMENDED_DAILY_ALLOWANCE = "RDA";
	/**
	 * The query compares against the string form, while the "none" entry is built with the int
	 * form; both must mean the same flag.
	 */
	private static final String NUTRIENT_IS_SEARCHABLE_STRING = "1";		
	private static final int NUTRIENT_IS_SEARCHABLE_INT = 1;

    /**
     * Returns every nutrient, searchable or not, and an empty list when the table has no rows.
     */
    public static ArrayList<Nutrient> getAllNutrients() {

        Log.v(TAG, "getAllNutrients()");

        // Create our list of nutrients to return
        ArrayList<Nutrient> nutrientList = new ArrayList<Nutrient>();

        // Query the database, ordering by description alphabetically.
        Cursor cursor = PerfectProduceDatabase.query(
                "nutrients",
                new String[] {
                        "_id",
                        "description",
                        "searchable",
                        "label",
                },
                null, null, null, null,
                "description ASC",
                null);

        cursor.moveToFirst();
        // The cursor dump only runs when logging is on, and the next moveToFirst rewinds any
        // position it leaves behind.
        if (Log.isLogging()) DatabaseUtils.dumpCursor(cursor);

        // Check to see if we found anything in the database.
        if (cursor.moveToFirst()) {
            do {
                // Get the data about this nutrient out of the database.
                final int nutrientId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                final String desc = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                final int searchable = cursor.getInt(cursor.getColumnIndexOrThrow("searchable"));
                // A null label stays null here, because the comparison starts from the "%"
                // literal.
                final String label = cursor.getString(cursor.getColumnIndexOrThrow("label"));

                // Create our nutrient.
                Nutrient item = new Nutrient(nutrientId, desc, searchable, 
                        "%".equals(label) ? 
                        RECOMMENDED_DAILY_ALLOWANCE : label);

                // Add the nutrient to our list.
                nutrientList.add(item);

            } while (cursor.moveToNext());

        }

        // Close the cursor to free its resources
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        Log.i(TAG, String.format("Added %d items to our list.", nutrientList.size()));

        // Return our list of nutrients
        return nutrientList;
    }

    /**
     * Returns only searchable nutrients plus a trailing "none" entry, and uses the context only
     * for that entry's text.
     */
    public static ArrayList<Nutrient> getSearchableNutrientList(Context context) {

		Log.v(TAG, "getSearchableNutrientList()");
		
		// Create our list of nutrients to return
		ArrayList<Nutrient> nutrientList = new ArrayList<Nutrient>();
		
		// Query the database for nutrients with the searchable column set true, 
		// ordering by description alphabetically.
		Cursor cursor = PerfectProduceDatabase.query(
				"nutrients",
                new String[] {
				        "_id",
				        "description",
                        "searchable",
                        "label",
                },
		        "searchable = ?", 
                new String[] {
				        NUTRIENT_IS_SEARCHABLE_STRING
                }, 
                null, null,
		        "description ASC",
                null);
		
		cursor.moveToFirst();
		if (Log.isLogging()) DatabaseUtils.dumpCursor(cursor);
		
		// Check to see if we found anything in the database.
		if (cursor.moveToFirst()) {			
			do {			
	            // Get the data about this nutrient out of the database.
				final int nutrientId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				final String desc = cursor.getString(cursor.getColumnIndexOrThrow("description"));
				final int searchable = cursor.getInt(cursor.getColumnIndexOrThrow("searchable"));
				// A null label becomes the empty label that the "none" entry below has.
				final String storedLabel = cursor.getString(cursor.getColumnIndexOrThrow("label"));
				final String label = storedLabel == null ? "" : storedLabel.equals("%") ? RECOMMENDED_DAILY_ALLOWANCE : storedLabel;
				
	            // Create our nutrient.
	            Nutrient item = new Nutrient(nutrientId, desc, searchable, label);
	            
	            // Add the nutrient to our list.
	            nutrientList.add(item);
	            
			} while (cursor.moveToNext());
			
			// Append a "none" entry with id -1
			if (!nutrientList.isEmpty()) {
				String nutrientNoneDescription = context.getString(R.string.none);
				String noLabel = "";
				Nutrient nutrientNoneEntry = new Nutrient(-1,
						nutrientNoneDescription,
						NUTRIENT_IS_SEARCHABLE_INT,
						noLabel);

				nutrientList.add(nutrientNoneEntry);
			}
		}
		
		// Close the cursor to free its resources
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		Log.i(TAG, String.format("Added %d items to our list.", nutrientList.size()));
		
		// Return our list of nutrients
		return nutrientList;
	}
}
