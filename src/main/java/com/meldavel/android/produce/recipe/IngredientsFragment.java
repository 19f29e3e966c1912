/*
 * Shows a recipe's name, introduction and ingredient list, or an error layout when no recipe is
 * available. onCreate sets up a RecipesTabsInfo and a RecipesFragmentHelper. onCreateView picks
 * the layout depending on whether a recipe exists and fills it through displayRecipe. onStart
 * passes the favorite button to the helper, and onResume logs a page view. Within the recipe
 * layout, a failure message and a scroll view holding the content are alternatives, and
 * displayRecipe makes one visible and hides the other.
 */
package com.meldavel.android.produce.recipe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.R;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.util.Log;

public class IngredientsFragment extends Fragment
{
    private static final String TAG = IngredientsFragment.class.getSimpleName();

    private RecipesTabsInfo _tabsInfo;
    private RecipesFragmentHelper _recipeFragmentHelper;

    private TextView _recipeTitle;
    private TextView _recipeDescription;
    private TextView _recipeIngredients;
    private TextView _favoriteButton;

    private TextView _ingredientsFailContainer;
    private ScrollView _ingredientsScrollViewContainer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");

        // Must exist before onCreateView runs, because onCreateView reads the recipe through it.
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
        // With no recipe the error bubble is used, and none of the view fields below are assigned.
        if (getRecipe() == null)
        {
            view = inflater.inflate(R.layout.error_bubble,
                                    container,
                                    false);
        }
        else
        {
            view = inflater.inflate(R.layout.recipe_fragment_ingredients,
                                    container,
                                    false);

            // Get references to each of the static text views.
            _recipeTitle = (TextView) view.findViewById(R.id.recipeTitle);
            _recipeDescription = (TextView) view.findViewById(R.id.recipeDescription);
            _recipeIngredients = (TextView) view.findViewById(R.id.recipeIngredients);
            _favoriteButton = (TextView) view.findViewById(R.id.add_to_favorites_button);

            // The failure text and the scrolling content are swapped by visibility in
            // displayRecipe.
            _ingredientsFailContainer = (TextView) view.findViewById(R.id.recipe_ingredients_fail_container);
            _ingredientsScrollViewContainer = (ScrollView) view.findViewById(R.id.recipe_ingredients_success_container);

            // Needs every lookup above done first, because it writes to all of these views.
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
        // The button is null on the error branch. The helper returns before touching it when no
        // recipe exists.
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

        // Both branches use the view fields, which onCreateView assigns only after finding a
        // recipe. The else branch shows the failure text and hides the content.
        if (recipe != null)
        {
            _ingredientsFailContainer.setVisibility(View.GONE);
            _ingredientsScrollViewContainer.setVisibility(View.VISIBLE);

            _recipeTitle.setText(recipe.getName());
            // A missing intro or ingredient list leaves its view invisible instead of showing
            // empty text.
            setTextOrHide(_recipeDescription,
                          recipe.getIntro());
            setTextOrHide(_recipeIngredients,
                          recipe.getIngredients());
        }
        else
        {
            _ingredientsFailContainer.setVisibility(View.VISIBLE);
            _ingredientsScrollViewContainer.setVisibility(View.GONE);
        }
    }

    protected void setTextOrHide(final TextView textView,
                                 final String string)
    {
        Log.v(TAG, "setTextOrHide()");
        // Only null hides the view; an empty string is set as text. INVISIBLE keeps the view's
        // space in the layout, unlike the GONE used for the containers. Nothing here makes a
        // hidden view visible again.
        if (string == null)
        {
            textView.setVisibility(View.INVISIBLE);
        }
        else
        {
            textView.setText(string);
        }
    }

    private Recipe getRecipe()
    {
        Log.v(TAG, "getRecipe()");
        return _tabsInfo.getRecipe();
    }
}
