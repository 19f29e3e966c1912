package com.meldavel.android.produce.produce;

import android.os.Bundle;

import com.meldavel.android.produce.FavoritesTabsInfo;
import com.meldavel.android.produce.R;
import com.meldavel.android.produce.dao.FavoriteRecipesListDao;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.recipe.RecipesTabsInfo;
import com.meldavel.android.produce.util.Log;

/**
 * The Favorites screen's Recipes tab: the saved recipes, reloaded on every resume so changes made
 * on a recipe screen show up on return.
 */
public class FavoriteRecipesFragment extends RecipesFragment {
	private static final String TAG = FavoriteRecipesFragment.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate()");
		// Favorites tab info, so a recipe opened from this list stays under the Favorites screen.
		_tabsInfo = new FavoritesTabsInfo(this);
		// No produce tab info, so the helper's favourite-produce checks are skipped.
		_produceFragmentHelper = new ProduceFragmentHelper(this, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()");
		// After a recipe is unfavourited on its screen, it is gone from this list once the
		// activity is stopped and resumed, as RecipesTest checks.
		_adapter.setRecipes(FavoriteRecipesListDao.getFavoriteRecipesList());
	}

	@Override
	protected int getEmptyTextResId() {
		// Shown when the reloaded favourites list is empty.
		return R.string.no_favorite_recipes;
	}

	@Override
	public void showRecipeFragment(Recipe recipe) {
		Log.v(TAG, "showRecipeFragment()");
		// Opened in this activity, so the recipe screen keeps the Favorites tab bar.
		RecipesTabsInfo.showRecipeFragment(getActivity(), recipe, null, false, true, "FromFavoriteRecipes");
	}
}
