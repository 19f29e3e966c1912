/*
 * Gathers shared constants in one holder that cannot be instantiated: positional indexes into a
 * recipe search response, URL templates and string keys. None of it holds state, so any thread can
 * read these values.
 */
package com.meldavel.android.produce.model;

/**
 * This class is used to hold application-wide constants.
 */
public class AppConstants {

	/**
	 * Private so no instance can be created; only the static members are meant for use.
	 */
	private AppConstants() {}

	/**
	 * Positions 0 through 6 with no gaps, one per response field.
	 */
	public static final int RECIPE_SEARCH_RESPONSE_RECIPE_ID = 0;
	public static final int RECIPE_SEARCH_RESPONSE_TITLE = 1;
	public static final int RECIPE_SEARCH_RESPONSE_CALORIES = 2;
	public static final int RECIPE_SEARCH_RESPONSE_NUMBER_OF_STARS = 3;
	public static final int RECIPE_SEARCH_RESPONSE_NUMBER_OF_RATINGS = 4;
	public static final int RECIPE_SEARCH_RESPONSE_RESULT_NUMBER = 5;
	public static final int RECIPE_SEARCH_RESPONSE_PREPARATION_TIME = 6;

	/**
	 * The numbered {0} and {1} placeholders must be replaced before the URL is requested.
	 */
	public static final String SEARCH_URL = "http://www.recipes.example/iphone_search.asp?pp_id={0}&iPage={1}";
	public static final String RECIPE_DETAIL_URL = "http://www.recipes.example/iphone_details.asp?recipe={0}";
	public static final String UPDATE_DATABASE_URL = "http://www.recipes.example/android_db_update.asp?";
	
	public static final String RECIPE = "recipe";
	public static final String PRODUCE = "produce";
	public static final String FAVORITES_ONLY = "favorites_only";
	public static final String SELECTED_NUTRIENT = "selected_nutrient";
	public static final String SELECTED_NUTRIENTS = "selected_nutrients";
	public static final String STARTED_FOR_FAVORITE_RECIPE = "started_for_favorite_recipe";
	public static final String STARTED_FOR_FAVORITE_PRODUCE = "started_for_favorite_produce";
	public static final String NUTRIENT_SEARCH_RESULTS = "nutrient_search_results";

}
