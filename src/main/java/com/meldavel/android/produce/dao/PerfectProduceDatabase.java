/*
 * Holds one process-wide writable SQLiteDatabase behind static methods that forward to it.
 * createDatabaseInstanceIfNeeded must run first. It opens the database once through
 * PerfectProduceSqliteOpenHelper, creating or upgrading it as needed, and keeps it in a static
 * field. The query, insert, update and delete wrappers dereference that field and throw
 * NullPointerException if called earlier. Later create calls reuse the existing instance and
 * ignore their context.
 */
package com.meldavel.android.produce.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.meldavel.android.produce.util.Log;

/**
 * We only require PerfectProduce to have one database instance.
 */
public class PerfectProduceDatabase {

	private static final String TAG = PerfectProduceDatabase.class.getSimpleName();

	/**
	 * Set once by createDatabaseInstanceIfNeeded and never cleared here.
	 */
	private static PerfectProduceDatabase _instance;

    private SQLiteDatabase _database;
	
	/**
	 * Use this method to create a database instance when PerfectProduceDatabase is first used.
	 * @param context - Used to create database instance.
	 */
	public static void createDatabaseInstanceIfNeeded(Context context) {
		Log.v(TAG, "createDatabaseInstanceIfNeeded()");

		if (_instance != null) {
            Log.i(TAG, "Database already initialized...");
        } else {
            Log.i(TAG, "Creating or upgrading our database if necessary ...");
            // elapsedRealtime is monotonic, so the logged duration covers opening plus any create
            // or upgrade work.
            long start = SystemClock.elapsedRealtime();

            PerfectProduceSqliteOpenHelper helper = new PerfectProduceSqliteOpenHelper(context);
            // getWritableDatabase is where SQLiteOpenHelper runs its create or upgrade step, so
            // the first call can be slow.
            _instance = new PerfectProduceDatabase(helper.getWritableDatabase());

            Log.i(TAG, String.format("Initializing the database took %d ms.", SystemClock.elapsedRealtime() - start));
        }
	}

    public static Cursor query(String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Log.v(TAG, "query()");
        // Returns an open cursor that the caller must close.
        return _instance._database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static Cursor rawQuery(String sql, String[] selectionArgs) {
        Log.v(TAG, "rawQuery()");
        return _instance._database.rawQuery(sql, selectionArgs);
    }

    public static long insert(String table, ContentValues values) {
        Log.v(TAG, "insert()");
        // A null nullColumnHack is passed; SQLiteDatabase.insert returns the new row id, or -1 on
        // failure.
        return _instance._database.insert(table, null, values);
    }

    public static int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        Log.v(TAG, "update()");
        // Returns the number of rows changed.
        return _instance._database.update(table, values, whereClause, whereArgs);
    }

    public static int delete(String table, String whereClause, String[] whereArgs) {
        Log.v(TAG, "delete()");
        // Returns the number of rows deleted; zero when nothing matches.
        return _instance._database.delete(table, whereClause, whereArgs);
    }
	
	/**
	 * PerfectProduceDatabase is non-instantiable besides using the createDatabaseInstanceIfNeeded() method.
	 */
	private PerfectProduceDatabase(SQLiteDatabase database) {
		Log.v(TAG, "PerfectProduceDatabase()");
		_database = database;
	}

}
