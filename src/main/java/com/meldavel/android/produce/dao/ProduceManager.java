/*
 * Keeps an in-memory, id-keyed copy of the produce list, loaded from ProduceListDao or restored
 * from a Bundle, and serves the full or favorites-only list from it. One shared instance comes
 * from getInstance. initFromDatabase or setCachedValues must run before getProduceList, getProduce
 * or updateProduceIsFavorite, since all three read _allProduce. A favorite change updates the
 * cached object at once and writes to the database later on an AsyncTask.
 */
package com.meldavel.android.produce.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProduceManager implements ManagedCache<ArrayList<Produce>>{

	private static final String TAG = ProduceManager.class.getSimpleName();
	private static final String CACHE_KEY = TAG;
	private static ProduceManager _instance;
	private static final int PRODUCE_IS_FAVORITE = 1;
	/**
	 * Null until the cache is filled. Insertion order is kept, so lists come back in the name
	 * order of ProduceListDao's query.
	 */
	private LinkedHashMap<Integer, Produce> _allProduce;

	
	/**
	 * Created on the first call and returned from then on.
	 */
	public static ProduceManager getInstance() {
		Log.v(TAG, "getInstance()");
		if (_instance == null) {
			_instance = new ProduceManager();
		}
		return _instance;
	}
	
	@Override
	public void initFromDatabase(Context context) {
		Log.v(TAG, "initFromDatabase()");
		long startTime = SystemClock.elapsedRealtime();
		ArrayList<Produce> produceList = ProduceListDao.getProduceList();
		long endTime = SystemClock.elapsedRealtime();
		Log.i(TAG, String.format("Initializing the cache from the database took %d ms", endTime - startTime));
		setCachedValues(produceList);
	}
	
	@Override
	public void setCachedValues(ArrayList<Produce> produceList) {	
		Log.v(TAG, "setCachedValues()");
		// Replaces the whole map rather than merging. A repeated id keeps its first position but
		// takes the later Produce.
		_allProduce = new LinkedHashMap<Integer, Produce>();
		for (Produce produce : produceList) {
			_allProduce.put(Integer.valueOf(produce.getId()), produce);
		}
	}

	@Override
	public void saveCacheToBundle(Bundle outState) {
		Log.v(TAG, "saveCacheToBundle()");
		// Saves the full list, not only favorites. To restore, getCachedValuesFromBundle's result
		// is passed to setCachedValues.
		outState.putParcelableArrayList(CACHE_KEY, getProduceList(false));
	}

	@Override
	public ArrayList<Produce> getCachedValuesFromBundle(Bundle inState) {
		Log.v(TAG, "getCachedValuesFromBundle()");
		
		if (!inState.containsKey(CACHE_KEY)) {
			Log.e(TAG, String.format("Could not find saved cache values for %s", TAG));
			return null;
		} else {
			return inState.getParcelableArrayList(CACHE_KEY);
		}
	}

	public ArrayList<Produce> getProduceList(boolean isFavoritesListOnly) {
		Log.v(TAG, "getProduceList()");
		ArrayList<Produce> produceList = new ArrayList<Produce>();
		for (Produce produce : _allProduce.values()) {
			// Only the value 1 counts as a favorite; any other value is left out of a
			// favorites-only list.
			if (isFavoritesListOnly && produce.getIsFavorite() != PRODUCE_IS_FAVORITE) {
				continue;
			}
			produceList.add(produce);
		} 
		
		return produceList;
	}	
	

	public void updateProduceIsFavorite(final int produceId, final int isFavorite) {
		Log.v(TAG, "updateProduceIsFavorite()");		
		Produce produce = getProduce(produceId);

        if (produce != null) {
        	// The cached object changes right away, so readers of the cache see the new flag
        	// before the background write finishes. For an id not in the cache nothing is written.
        	produce.setIsFavorite(isFavorite);	
        	
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					ProduceItemDAO.updateProduceIsFavorite(produceId, isFavorite);
					return null;
				}
			}.execute();
        }
	}
	
	public Produce getProduce(int produceId) {
		Log.v(TAG, "getProduce()");
		Produce produce = _allProduce.get(Integer.valueOf(produceId));
		// An unknown id is logged and null is returned, which updateProduceIsFavorite checks for.
		if (produce == null) {
			Log.e(TAG, String.format("Could not find produce with id: %d", produceId));
		}
		return produce;
		
	}

}
