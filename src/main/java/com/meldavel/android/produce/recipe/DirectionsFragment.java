/*
 * Shows one recipe's name, directions and total time in a fragment, or an error layout when no
 * recipe is available. onCreate builds a RecipesTabsInfo for this fragment and a
 * RecipesFragmentHelper around it. onCreateView asks the tabs info for the recipe, inflates one of
 * the two layouts and fills the views. onStart hands the favorite button to the helper, and
 * onResume records a page view. The view fields are set only when a recipe exists, so
 * displayRecipe relies on onCreateView having taken the recipe branch.
 */
package com.meldavel.android.produce.recipe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.R;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.util.Log;

public class DirectionsFragment extends Fragment
{
    private static final String TAG = DirectionsFragment.class.getSimpleName();

    private RecipesTabsInfo _tabsInfo;
    private RecipesFragmentHelper _recipeFragmentHelper;

    private TextView _recipeTitle;
    private TextView _recipeDirections;
    private TextView _recipeTotalTime;
    private TextView _favoriteButton;

    /**
     * A total time equal to this string is treated like an empty one, so the time row is hidden
     * rather than showing a zero.
     */
    private static final String NO_TOTAL_TIME = "0";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");

        // Created here, before any view work, because onCreateView and the helper both read the
        // recipe through this object.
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
        // The recipe is checked before inflating. With no recipe the error bubble is returned and
        // every view field stays null.
        if (getRecipe() == null)
        {
            view = inflater.inflate(R.layout.error_bubble,
                                    container,
                                    false);
        }
        else
        {
            view = inflater.inflate(R.layout.recipe_fragment_directions,
                                    container,
                                    false);

            _recipeTitle = (TextView) view.findViewById(R.id.recipeTitle);
            _recipeDirections = (TextView) view.findViewById(R.id.recipeDirections);
            _recipeTotalTime = (TextView) view.findViewById(R.id.recipeTotalTime);
            _favoriteButton = (TextView) view.findViewById(R.id.add_to_favorites_button);

            // Runs after the four lookups above, since displayRecipe writes to those views.
            displayRecipe();
        }

        // Called whichever layout was inflated.
        _tabsInfo.onCreateViewExtensions();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.v(TAG, "onStart()");
        // _favoriteButton is still null when the error layout was shown. The helper returns before
        // using it when there is no recipe, and also when the button is null.
        _recipeFragmentHelper.onStartExtensions(_favoriteButton);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.v(TAG, "onResume()");
        // The page path is "/Activity/" plus the simple class name, for example
        // "/Activity/DirectionsFragment".
        AnalyticsUtils.getInstance(getActivity())
                      .trackPageView("/Activity/" + TAG);
    }

    protected void displayRecipe()
    {
        Log.v(TAG, "displayRecipe()");

        final Recipe recipe = getRecipe();

        if (recipe != null)
        {
            _recipeTitle.setText(recipe.getName());
            _recipeDirections.setText(recipe.getDirections());

            String totalTime = recipe.getTotalTime();
            // Example: "45" is formatted through the recipe_total_time string and the row is
            // shown. Null, "" or "0" hide the row with GONE, so it takes no space in the layout.
            if ((!TextUtils.isEmpty(totalTime)) && (!NO_TOTAL_TIME.equals(totalTime)))
            {
                totalTime = getString(R.string.recipe_total_time,
                                      totalTime);

                _recipeTotalTime.setVisibility(View.VISIBLE);
                _recipeTotalTime.setText(totalTime);
            }
            else
            {
                _recipeTotalTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetched from the tabs info on every call instead of being kept in a field.
     */
    private Recipe getRecipe()
    {
        Log.v(TAG, "getRecipe()");
        return _tabsInfo.getRecipe();
    }
}
