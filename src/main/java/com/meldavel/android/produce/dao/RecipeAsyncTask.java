/*
 * Fetches the full details of one recipe off the UI thread and hands them to a recipes fragment.
 * onPreExecute hides the fragment's list. doInBackground checks the network through RecipeService,
 * fetches the recipe by the given recipe's id and copies over its locally stored favorite status.
 * onPostExecute restores the list and passes on the result, which is null when there is no network
 * or the fetch fails.
 */
package com.meldavel.android.produce.dao;

import android.os.AsyncTask;

import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.produce.RecipesFragment;
import com.meldavel.android.produce.service.RecipeService;
import com.meldavel.android.produce.util.Log;

import java.io.IOException;

public class RecipeAsyncTask extends AsyncTask<Void, Void, Recipe> {
	
	private final static String TAG = RecipeAsyncTask.class.getSimpleName();
	
	private RecipesFragment _fragment;
	private final Recipe _recipe;
	
	public RecipeAsyncTask(RecipesFragment fragment, Recipe recipe) {
		Log.v(TAG, "RecipeAsyncTask()");
		_fragment = fragment;
		_recipe = recipe;
	}
	
	@Override
	protected void onPreExecute() {
		Log.v(TAG, "onPreExecute()");
		// The list stays hidden until onPostExecute runs with the fragment still resumed.
		_fragment.setListShown(false);
	}
	
	@Override
	protected Recipe doInBackground(Void... params) {
		Log.v(TAG, "doInBackground()");
		// Only the details URL template is given, so only the details request is set up here.
		final RecipeService rs = new RecipeService(null, "http://api.foodsite.example/iphone_details.asp?recipe={0}");
		Recipe r = null;
		
		// With no network, r stays null and that null is what onPostExecute receives.
		if (rs.getPhoneNetworkState(_fragment.getActivity())) {
			try {
				// get recipe ID and current favorite status. we're passing in the recipe 
				// to get the int ID.
				int id = _recipe.getRecipeId();
				// Favorite status comes from the local DAO because the fetched recipe is a
				// separate object; it is applied to that object after the fetch.
				boolean isFav = FavoriteRecipesListDao.isRecipeFavorite(id);
				r = rs.getRecipe(id, _recipe.getStars());
				r.setIsFavorite(isFav);

			} catch (IOException e) {
				r = null;
			} catch (NullPointerException e) {
				// Catches, for example, a null result from getRecipe, which makes setIsFavorite
				// throw.
				r = null;
			}
			
		}
		return r;
	}
	
	@Override
	protected void onPostExecute(Recipe recipe) {
		Log.v(TAG, "onPostExecute()");
		// If the fragment is no longer resumed, the result is dropped.
		if (_fragment.isResumed()) {
			_fragment.setListShown(true);
			_fragment.showRecipeFragment(recipe);
		}
	}

}
