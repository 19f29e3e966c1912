/*
 * Sets up the three-tab recipe screen (ingredients, directions, nutrition) and the action-bar
 * labels it shows. showRecipeFragment packs the recipe, the produce, two favorite flags and a
 * back-stack tag into a Bundle, then swaps an IngredientsFragment into R.id.plain_content. Each
 * tab fragment later builds a RecipesTabsInfo from itself, and the getters read those same
 * argument keys back. The key strings in showRecipeFragment and in the getters must stay
 * identical, or the getters return null or false.
 */
package com.meldavel.android.produce.recipe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.meldavel.android.produce.R;
import com.meldavel.android.produce.TabsInfo;
import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.util.Log;

public class RecipesTabsInfo extends TabsInfo {
  private static final String  TAG                     = RecipesTabsInfo.class
                                                           .getSimpleName();

  private static final String  KEY_BACKSTACK_ENTRY_TAG = "BackstackEntryTag";

  public static void showRecipeFragment(FragmentActivity activity,
      Recipe recipe, Produce produce,
      boolean fromFavoriteProduce, boolean fromFavoriteRecipe,
      String backstackEntryTag) {
    Log.v(TAG, "showRecipeFragment()");

    Bundle args = new Bundle();
    args.putParcelable("recipe", recipe);
    args.putParcelable("produce", produce);
    args.putBoolean("started_for_favorite_produce", fromFavoriteProduce);
    args.putBoolean("started_for_favorite_recipe", fromFavoriteRecipe);
    // The constructor reads this value back from the tab's arguments and passes it to TabsInfo,
    // and the same string names the back-stack entry below.
    args.putString(KEY_BACKSTACK_ENTRY_TAG, backstackEntryTag);

    FragmentManager fragmentManager = activity.getSupportFragmentManager();

    Fragment fragment = Fragment.instantiate(activity,
        IngredientsFragment.class.getName(), args);

    // Replacing whatever is in plain_content and adding the transaction to the back stack means
    // Back restores the previous screen.
    fragmentManager.beginTransaction()
        .replace(R.id.plain_content, fragment,
            IngredientsFragment.class.getName())
        .addToBackStack(backstackEntryTag)
        .commit();
  }

  public RecipesTabsInfo(Fragment currentTab) {
    // currentTab must carry the arguments set by showRecipeFragment, because
    // getArguments().getString is called on it here with no null check.
    super(new TabInfo[] {
        new TabInfo(R.string.ingredients, IngredientsFragment.class),
        new TabInfo(R.string.directions, DirectionsFragment.class),
        new TabInfo(R.string.nutrition, RecipeNutritionFragment.class)
        },
        currentTab,
        currentTab.getArguments().getString(KEY_BACKSTACK_ENTRY_TAG));
  }

  @Override
  public boolean isShowingHomeAsUp() {
    Log.v(TAG, "isShowingHomeAsUp()");
    return true;
  }

  @Override
  public String getHomeAsUpLabel() {
    Log.v(TAG, "getHomeAsUpLabel()");
    Produce produce = getProduce();
    // A null produce gives the Favorites string; a produce named Apple gives the label Apple.
    return (produce == null ? _currentTab.getString(R.string.favorites)
        : produce.getName());
  }

  @Override
  public boolean isShowingTitle() {
    Log.v(TAG, "isShowingTitle()");
    return true;
  }

  @Override
  public String getTitle() {
    Log.v(TAG, "getTitle()");
    return _currentTab.getString(R.string.recipe);
  }

  public Produce getProduce() {
    Log.v(TAG, "getProduce()");
    return _currentTab.getArguments().getParcelable("produce");
  }

  public Recipe getRecipe() {
    Log.v(TAG, "getRecipe()");
    return _currentTab.getArguments().getParcelable("recipe");
  }

  public boolean isStartedForFavoriteProduce() {
    Log.v(TAG, "isStartedForFavoriteProduce()");
    // Bundle.getBoolean returns false for an absent key, so a tab created without these flags
    // reads as not started from favorites.
    return _currentTab.getArguments().getBoolean("started_for_favorite_produce");
  }

  public boolean isStartedForFavoriteRecipe() {
    Log.v(TAG, "isStartedForFavoriteRecipe()");
    return _currentTab.getArguments().getBoolean("started_for_favorite_recipe");
  }
}
