/*
 * Loads one page of recipe search results for a produce id through the loader framework. Each
 * constructor but the bare one stores the id and a page number, defaulting to 1, and logs an
 * analytics event. onStartLoading always forces a fresh load. loadInBackground then gives null
 * without a network, an empty list on an IOException, and otherwise the service's results.
 */
package com.meldavel.android.produce.dao;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.service.RecipeService;
import com.meldavel.android.produce.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class RecipeSearchLoader extends AsyncTaskLoader<ArrayList<Recipe>> {
	private final static String TAG = RecipeSearchLoader.class.getSimpleName();
	/**
	 * Default page for the two-argument constructor.
	 */
	private static final int PAGE = 1;
	
	protected int _page;
	protected int _produceId;
	
	/**
	 * Leaves _produceId and _page at 0 and logs no analytics event.
	 */
	public RecipeSearchLoader(Context context) {
		super(context);
		Log.v(TAG, "RecipeSearchLoader()");
	}

	public RecipeSearchLoader(Context context, int id) {
		this(context, id, PAGE);
		Log.v(TAG, "RecipeSearchLoader()");
	}
	
	public RecipeSearchLoader(Context context, int id, int page) {
		super(context);
		Log.v(TAG, "RecipeSearchLoader()");
		_produceId = id;
		_page = page;
		// Sends one event per constructed loader; the two-argument constructor reports the page as
		// "1".
		AnalyticsUtils.getInstance(getContext()).trackEvent(TAG, "PAGE", String.valueOf(_page), 1);
	}

	@Override
	public ArrayList<Recipe> loadInBackground() {
		Log.v(TAG, "loadInBackground()");
		ArrayList<Recipe> recipes = null;
		final RecipeService rs = new RecipeService("http://api.foodsite.example/iphone_search.asp?pp_id={0}&iPage={1}", null);
		// Callers can tell a missing network (null) from a failed request (empty list).
		if (rs.getPhoneNetworkState(getContext())) {
			try {
				recipes = rs.searchRecipes(_produceId, _page);
			} catch (IOException e) {
				recipes = new ArrayList<Recipe>();
			}
		}
		
		return recipes;
	}
	
	@Override
	protected void onStartLoading() {
		Log.v(TAG, "onStartLoading()");
		if (Log.isLogging()) Log.i(TAG, String.format("onStartLoading() page: %d", _page));
		// Starts a new load on every start, because no earlier result is kept to deliver instead.
		forceLoad();
	}
	
}
