/*
 * Builds and upgrades the app's SQLite database from SQL scripts bundled as assets, and provides
 * the table and column names the DAO classes use to build queries. On the first open the framework
 * calls onCreate, which runs every script in SOURCE_FILENAMES in array order. When the stored
 * version is below DB_VERSION it calls onUpgrade, which runs only UPDATE_SOURCE_FILENAMES. Both
 * paths feed each script through addOrUpdateTableFromFile, time the run on the elapsed-time clock,
 * and report the duration to the log and as an analytics event.
 */
package com.meldavel.android.produce.dao;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.provider.BaseColumns;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class PerfectProduceSqliteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = PerfectProduceSqliteOpenHelper.class.getSimpleName();

    /**
     * The DAOs look up cursor columns by these strings, so each one must match the schema created
     * by the asset scripts.
     */
    public static final String PRODUCE_TABLE = "produce";
    /**
     * produce and nutrients both use BaseColumns._ID ("_id") as their key, which the joins on
     * p._id and n._id rely on.
     */
    public static final String PRODUCE_ID = BaseColumns._ID;
    public static final String PRODUCE_NAME = "name";
    public static final String PRODUCE_AVOID = "avoid";
    public static final String PRODUCE_LOOK = "look";
    public static final String PRODUCE_PREPARE = "prepare";
    public static final String PRODUCE_STORE = "store";
    public static final String PRODUCE_SEASON = "season";
    public static final String PRODUCE_IMAGE = "image";
    public static final String PRODUCE_FAVORITE = "favorite";
    public static final String PRODUCE_NUTRITION_INFO_ID = "nutrition_info_id";
    public static final String PRODUCE_AMOUNT = "amount";
    public static final String PRODUCE_AMOUNT_DESC = "amount_desc";

    public static final String NUTRITION_DATA = "nutrition_data";
    /**
     * These names equal PRODUCE_NUTRITION_INFO_ID and PRODUCE_AMOUNT. A query that joins produce
     * with nutrition_data therefore aliases the column it means, as the DAO queries do.
     */
    public static final String NUTRITION_DATA_NUTRITION_INFO_ID = "nutrition_info_id";
    public static final String NUTRITION_DATA_NUTRIENT_ID = "nutrient_id";
    public static final String NUTRITION_DATA_AMOUNT = "amount";

	public static final String NUTRIENTS_TABLE = "nutrients";
	public static final String NUTRIENTS_ID = BaseColumns._ID;
	public static final String NUTRIENTS_DESCRIPTION = "description";
	public static final String NUTRIENTS_SEARCHABLE = "searchable";
	public static final String NUTRIENTS_LABEL = "label";

    public static final String HIGH_IN_TABLE = "high_in";
    public static final String HIGH_IN_PRODUCE_ID = "produce_id";
    public static final String HIGH_IN_NUTRIENT_ID = "nutrient_id";

	public static final String RECIPE_FAVORITES = "recipe_favorites";
	public static final String RECIPE_FAVORITES_ID = BaseColumns._ID;
	public static final String RECIPE_FAVORITES_NAME = "name";
	public static final String RECIPE_FAVORITES_STARS = "stars";
	public static final String RECIPE_FAVORITES_TIME = "time";
	public static final String RECIPE_FAVORITES_CALORIES = "calories";

    private static final String DB_NAME = "perfect_produce_db.sqlite";
    /**
     * Raising this makes the framework call onUpgrade on devices that hold an older file.
     * onUpgrade ignores oldVersion, so every older version gets the same update scripts.
     */
    private static final int DB_VERSION = 2;

    /**
     * Run in array order by onCreate, so a script can use tables created by any script listed
     * before it.
     */
    private final static String[] SOURCE_FILENAMES = {
    	"produce.sql",
    	"nutrients.sql",
    	"high_in.sql",
    	"nutrition_data.sql",
        "recipe_favorites.sql"
    };

    /**
     * Only an upgrade runs these. A fresh install gets its schema from SOURCE_FILENAMES alone,
     * because onUpgrade is not called after onCreate.
     */
    private final static String[] UPDATE_SOURCE_FILENAMES = {
            "nutrients_update.sql"
    };

    /**
     * Used for asset access and analytics. The framework callbacks run after the constructor, so
     * it is already set when they need it.
     */
    private final Context _context;


	public PerfectProduceSqliteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		Log.v(TAG, "PerfectProduceSqliteOpenHelper()");
		_context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.v(TAG, "onCreate()");
		// elapsedRealtime is monotonic, so the measured span is not thrown off by wall-clock
		// changes.
		long startTime = SystemClock.elapsedRealtime();
		for (String filename : SOURCE_FILENAMES) {
			addOrUpdateTableFromFile(database, filename);
		}
		long endTime = SystemClock.elapsedRealtime();
		if (Log.isLogging()) {
			Log.i(TAG, String.format("Creating the database took around %d ms.", (endTime - startTime)));
		}
		// The long millisecond span is narrowed to int for the event value.
		AnalyticsUtils.getInstance(_context).trackEvent(TAG, "CREATE DB", "TIME (ms)", (int)(endTime - startTime));
	}

	/**
	 * Runs one asset script into the database. A missing file or read error is logged and
	 * swallowed; a failing statement is logged and rethrown, so the database is not marked as
	 * created or upgraded and the scripts run again on the next open.
	 */
	private void addOrUpdateTableFromFile(SQLiteDatabase db, String filename) {
		Log.v(TAG, "addOrUpdateTableFromFile()");
		AssetManager manager = _context.getAssets();
		BufferedReader reader = null;
		try {
			// AssetManager.open throws FileNotFoundException for an unknown asset name. That class
			// extends IOException, and it is caught first below so it gets its own log message.
			reader = new BufferedReader(new InputStreamReader(manager.open(filename)));
			Log.d(TAG, filename);
            String line = null;
            // each line is one SQL statement; lines starting with '#' are comments
            while ((line = reader.readLine()) != null) {
                // Only the first character is checked, so a line whose '#' follows leading spaces
                // is still passed to execSQL.
                if (!line.substring(0, 1).equals("#")) {
                	// A line that is not a full statement fails here.
                	db.execSQL(line);
                }
            }
            Log.d(TAG, "done.");
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not found.");
		} catch (IOException ioe) {
			Log.e(TAG, String.format("IO Exception: %s", ioe.getMessage()));
		} catch (SQLException sqle) {
			Log.e(TAG, String.format("SQL Exception: %s", sqle.getMessage()));
			throw sqle;
		} finally {
			// reader stays null when open failed, so there is nothing to close in that case.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioe) {
					Log.e(TAG, String.format("IO Exception: %s", ioe.getMessage()));
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.v(TAG, "onUpgrade()");

		long startTime = SystemClock.elapsedRealtime();
		// oldVersion and newVersion are not consulted; the same list runs whatever versions are
		// involved.
		for (String filename : UPDATE_SOURCE_FILENAMES) {
			addOrUpdateTableFromFile(database, filename);
		}
		long endTime = SystemClock.elapsedRealtime();
		if (Log.isLogging()) {
			Log.i(TAG, String.format("Updating the database took around %d ms.", (endTime - startTime)));
		}
		AnalyticsUtils.getInstance(_context).trackEvent(TAG, "UPDATE DB", "TIME (ms)", (int)(endTime - startTime));
	}
}
