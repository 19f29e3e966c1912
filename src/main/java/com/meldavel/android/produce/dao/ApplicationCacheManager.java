/*
 * Coordinates two singleton caches, ProduceManager and SearchableNutrientListManager, through
 * static methods and one static flag. The caches are filled either from the database or, after the
 * process is recreated, from a saved Bundle. The flag records that one of these has happened, so a
 * later bundle restore is skipped once data is present. saveCachesToBundle writes both caches
 * whatever the flag says.
 */
package com.meldavel.android.produce.dao;

import android.content.Context;
import android.os.Bundle;

import com.meldavel.android.produce.util.Log;

/**
 * Provides a central location to initialize and access the caches that we use throughout the app.
 */
public class ApplicationCacheManager {

    private static String TAG = ApplicationCacheManager.class.getSimpleName();

    /**
     * Nothing shown sets this back to false, so once set it stays true for the life of the
     * process.
     */
    private static boolean _cachesInitialized = false;

    public static void initializeCachesFromDatabase(Context context) {
        Log.v(TAG, "initializeCachesFromDatabase()");

        // Produce is loaded before nutrients. The flag is set only after both loads return, so if
        // either throws, the flag stays false.
        getProduceManager().initFromDatabase(context);
        getSearchableNutrientListManager().initFromDatabase(context);

        _cachesInitialized = true;
    }

    public static void restoreCachesFromBundleIfNeeded(Bundle savedInstanceState) {
        Log.v(TAG, "restoreCachesFromBundleIfNeeded()");

        if (_cachesInitialized) {
            Log.i(TAG, "Caches already initialized. Not updating again.");
        } else if (savedInstanceState == null) {
            // The flag stays false here, so a later call with a real bundle can still restore the
            // caches.
            Log.e(TAG, "Trying to restore caches from a null saved instance. The app is likely in a bad state.");
        } else {
            Log.i(TAG, "Initializing caches from a saved bundle.");

            ProduceManager produceManager = getProduceManager();
            // Each manager reads its values back from the same bundle that saveCachesToBundle
            // wrote both caches into.
            produceManager.setCachedValues(produceManager.getCachedValuesFromBundle(savedInstanceState));
            SearchableNutrientListManager searchableNutrientListManager = getSearchableNutrientListManager();
            searchableNutrientListManager.setCachedValues(searchableNutrientListManager.getCachedValuesFromBundle(savedInstanceState));

            _cachesInitialized = true;
        }
    }

    public static void saveCachesToBundle(Bundle outState) {
        Log.v(TAG, "saveCachesToBundle()");

        getProduceManager().saveCacheToBundle(outState);
        getSearchableNutrientListManager().saveCacheToBundle(outState);
    }

    private static ProduceManager getProduceManager() {
        Log.v(TAG, "getProduceManager()");
        return ProduceManager.getInstance();
    }

    private static SearchableNutrientListManager getSearchableNutrientListManager() {
        Log.v(TAG, "getSearchableNutrientListManager()");
        return SearchableNutrientListManager.getInstance();
    }

}
