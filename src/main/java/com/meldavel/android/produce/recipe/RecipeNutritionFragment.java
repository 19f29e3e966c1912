/*
 * Shows a recipe's name, servings, serving size and a nutrition table, or an error layout when no
 * recipe is available. onCreate prepares a RecipesTabsInfo and a RecipesFragmentHelper.
 * onCreateView chooses the layout and fills it through displayRecipe. onStart gives the favorite
 * button to the helper, and onResume logs a page view. The nutrition rows come from a
 * NutritionInfoViewBuilder built from the recipe's nutrient map and are written into a
 * LinearLayout.
 */
package com.meldavel.android.produce.recipe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.R;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.util.Log;

public class RecipeNutritionFragment extends Fragment
{
    private static final String TAG = RecipeNutritionFragment.class.getSimpleName();

    private RecipesTabsInfo _tabsInfo;
    private RecipesFragmentHelper _recipeFragmentHelper;

    private TextView _recipeTitle;
    private TextView _recipeServings;
    private TextView _recipeServingSize;
    private TextView _favoriteButton;

    private LinearLayout _recipeNutritionInfo;

    /**
     * A servings value equal to this string is blanked out instead of printing zero servings.
     */
    private static final String NO_SERVINGS = "0";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");

        // Created before any view work, because getRecipe and the helper both depend on it.
        _tabsInfo = new RecipesTabsInfo(this);
        _recipeFragmentHelper = new RecipesFragmentHelper(this,
                                                          _tabsInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        Log.v(TAG, "onCreateView()");
        final View view;
        // No recipe means the error bubble is used and every view field is left null.
        if (getRecipe() == null)
        {
            view = inflater.inflate(R.layout.error_bubble,
                                    container,
                                    false);
        }
        else
        {
            view = inflater.inflate(R.layout.recipe_fragment_nutrition,
                                    container,
                                    false);

            _recipeTitle = (TextView) view.findViewById(R.id.recipeTitle);
            _recipeServings = (TextView) view.findViewById(R.id.recipeServings);
            _recipeServingSize = (TextView) view.findViewById(R.id.recipeServingSize);
            // The container whose children are replaced by the nutrition rows on each
            // displayRecipe call.
            _recipeNutritionInfo = (LinearLayout) view.findViewById(R.id.recipeNutritionInfo);

            _favoriteButton = (TextView) view.findViewById(R.id.add_to_favorites_button);
            
            // Called after every lookup because it writes to all of these views.
            displayRecipe();
        }

        _tabsInfo.onCreateViewExtensions();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.v(TAG, "onStart()");
        // A null button on the error branch is fine, because the helper returns first when there
        // is no recipe.
        _recipeFragmentHelper.onStartExtensions(_favoriteButton);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.v(TAG, "onResume()");
        AnalyticsUtils.getInstance(getActivity())
                      .trackPageView("/Activity/" + TAG);
    }

    protected void displayRecipe()
    {
        Log.v(TAG, "displayRecipe()");

        final Recipe recipe = getRecipe();

        if (recipe != null)
        {
            String servingsPerRecipe = recipe.getServingInd();
            // Example: "4" is shown as is, while "0" becomes an empty string. A null value is
            // passed straight to setText.
            if (NO_SERVINGS.equals(servingsPerRecipe))
            {
                servingsPerRecipe = "";
            }
            
            _recipeTitle.setText(recipe.getName());
            _recipeServings.setText(servingsPerRecipe);
            _recipeServingSize.setText(recipe.getServingSize());
            
            
            // A new builder is made on every call, built from the recipe's nutrient map.
            // displayNutritionInfo clears the container before adding rows, so repeated calls
            // don't duplicate them. Only the main rows are shown here, not the vitamin and mineral
            // list.
            NutritionInfoViewBuilder viewBuilder = new NutritionInfoViewBuilder(recipe.getNutrientInfo());
            viewBuilder.displayNutritionInfo(_recipeNutritionInfo);
        }
    }

    private Recipe getRecipe()
    {
        Log.v(TAG, "getRecipe()");
        return _tabsInfo.getRecipe();
    }
}
