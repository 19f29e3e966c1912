/*
 * Holds one shared, in-memory copy of two nutrient lists: all nutrients, and the searchable ones
 * ending in a "none" entry with id -1. A cache manager fills it through the ManagedCache methods.
 * It can call initFromDatabase, or pass the Pair returned by getCachedValuesFromBundle to
 * setCachedValues. saveCacheToBundle writes both lists under keys built from the class name. The
 * accessors and the getNutrient lookups read the stored lists, so they need one of those fill
 * paths to have run first. Before that, the lists are null and the lookups throw.
 */
package com.meldavel.android.produce.dao;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Pair;

import com.meldavel.android.produce.model.Nutrient;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;

public class SearchableNutrientListManager implements ManagedCache<Pair<ArrayList<Nutrient>, ArrayList<Nutrient>>> {

    private final static String TAG = SearchableNutrientListManager.class.getSimpleName();
    /**
     * Deriving the keys from the class name keeps them apart from other caches in the same Bundle.
     */
    private final static String CACHE_KEY_ALL = TAG + ".All";
    private final static String CACHE_KEY_SEARCHABLE = TAG + ".Searchable";

    private static SearchableNutrientListManager _instance;

    /**
     * Null until setCachedValues runs.
     */
    private ArrayList<Nutrient> _allNutrients;
    private ArrayList<Nutrient> _searchableNutrients;

    private SearchableNutrientListManager() {
        // Private, so getInstance is the only way to get an instance.
        Log.v(TAG, "SearchableNutrientListManager() -- YOU SHOULD NEVER SEE THIS.");
    }

    public static SearchableNutrientListManager getInstance() {
        Log.v(TAG, "getInstance()");
        // Created on the first call, then reused for the life of the process.
        if (_instance == null) {
            _instance = new SearchableNutrientListManager();
        }
        return _instance;
    }

    /*
     * Part of the ManagedCache interface
     * so our Cache manager can init us from
     * the DB
     */
    @Override
    public void initFromDatabase(Context context) {
        Log.v(TAG, "initFromDatabase()");
        final long startTime = SystemClock.elapsedRealtime();
        // These are separate queries. In the all list, a null label stays null, and it has no
        // "none" entry. In the searchable list, a null label becomes "".
        final ArrayList<Nutrient> allNutrients = SearchableNutrientDao.getAllNutrients();
        final ArrayList<Nutrient> searchableNutrients = SearchableNutrientDao.getSearchableNutrientList(context);
        // Going through setCachedValues gives the database path and the Bundle path the same
        // result.
        setCachedValues(new Pair<>(allNutrients, searchableNutrients));

        Log.i(TAG, String.format("Initializing the cache from the database took %d ms", SystemClock.elapsedRealtime() - startTime));
    }

    /*
     * Part of the ManagedCache interface
     * so our Cache manager can set our
     * values
     */
    @Override
    public void setCachedValues(Pair<ArrayList<Nutrient>, ArrayList<Nutrient>> values) {
        Log.v(TAG, "setCachedValues()");
        // The lists are kept as given, not copied, so later changes to them show up in the cache.
        _allNutrients = values.first;
        _searchableNutrients = values.second;
    }

    /*
     * Part of the ManagedCache interface
     * so our Cache manager can save our
     * values to a bundle
     */
    @Override
    public void saveCacheToBundle(Bundle bundle) {
        Log.v(TAG, "saveCacheToBundle()");
        bundle.putParcelableArrayList(CACHE_KEY_ALL, _allNutrients);
        bundle.putParcelableArrayList(CACHE_KEY_SEARCHABLE, _searchableNutrients);
    }

    /*
     * Part of the ManagedCache interface
     * so our Cache manager can load our
     * values from a bundle
     */
    @Override
    public Pair<ArrayList<Nutrient>, ArrayList<Nutrient>> getCachedValuesFromBundle(Bundle bundle) {
        Log.v(TAG, "getCachedValuesFromBundle()");
        Pair<ArrayList<Nutrient>, ArrayList<Nutrient>> cache = null;
        // Only the first key is checked. A null return must not reach setCachedValues, because
        // values.first would then throw.
        if (!bundle.containsKey(CACHE_KEY_ALL)) {
            Log.e(TAG, String.format("Could not find saved cache values for %s", TAG));
        } else {
            final ArrayList<Nutrient> allNutrients = bundle.getParcelableArrayList(CACHE_KEY_ALL);
            // If this key is absent while the other is present, the searchable list ends up null.
            final ArrayList<Nutrient> searchableNutrients = bundle.getParcelableArrayList(CACHE_KEY_SEARCHABLE);
            cache = new Pair<>(allNutrients, searchableNutrients);
        }
        return cache;
    }

    /*
     * Simple accessor for the Cached values
     */
    public ArrayList<Nutrient> getAllNutrients() {
        Log.v(TAG, "getAllNutrients()");
        // Returns the cached list itself, so a caller's changes alter the cache.
        return _allNutrients;
    }

    /*
    * Simple accessor for the Cached values
    */
    public ArrayList<Nutrient> getSearchableNutrients() {
        Log.v(TAG, "getSearchableNutrients()");
        return _searchableNutrients;
    }

    public Nutrient getNutrient(String nutrient) {
        Log.v(TAG, "getNutrient(String nutrient)");
        Nutrient rv = null;
        // A linear scan where the first match wins. The "none" entry exists only in the searchable
        // list, so getNutrient(-1) returns null.
        for (Nutrient n : _allNutrients) {
            // An exact, case-sensitive match on the description; no match gives null.
            if (n.getNutrientDescription().equals(nutrient)) {
                rv = n;
                break;
            }
        }
        return rv;
    }

    public Nutrient getNutrient(int id) {
        Log.v(TAG, "getNutrient(int nutrientId)");
        Nutrient rv = null;
        for (Nutrient n : _allNutrients) {
            if (n.getNutrientId() == id) {
                rv = n;
                break;
            }
        }
        return rv;
    }
}
