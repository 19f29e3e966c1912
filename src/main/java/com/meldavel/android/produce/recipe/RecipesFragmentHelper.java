/*
 * Keeps a recipe screen's favorite state in step with stored data and drives its favorite button.
 * Each recipe fragment creates one in onCreate with its RecipesTabsInfo and calls
 * onStartExtensions from onStart with its button view. That method reloads whether the recipe is a
 * favorite and pops the back stack when the screen was opened from favorites that no longer hold.
 * It then labels the button and wires its click, which flips the flag, records an analytics event,
 * saves in the background and relabels the button.
 */
package com.meldavel.android.produce.recipe;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.R;
import com.meldavel.android.produce.dao.FavoriteRecipesListDao;
import com.meldavel.android.produce.dao.ProduceManager;
import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.util.Log;

public class RecipesFragmentHelper
{
    private static final String TAG = RecipesFragmentHelper.class.getSimpleName();

    private RecipesTabsInfo _tabsInfo;
    private Fragment _fragment;

    public RecipesFragmentHelper(Fragment _fragment,
                                 RecipesTabsInfo _tabsInfo)
    {
        super();
        Log.v(TAG, "RecipesFragmentHelper()");

        this._fragment = _fragment;
        this._tabsInfo = _tabsInfo;
    }

    public void onStartExtensions(final TextView textView)
    {
        Log.v(TAG, "onStartExtensions()");

        // Nothing to do when there is no recipe (the error bubble is shown)
        if ((_tabsInfo == null) || (_tabsInfo.getRecipe() == null))
        {
            return;
        }
        
        // Leave this screen if the produce it was opened for is no longer a favorite
        if (_tabsInfo.isStartedForFavoriteProduce())
        {
            // The current favorite flag is read through ProduceManager by id, not from the tab's
            // own produce object.
            final int produceId = _tabsInfo.getProduce().getId();
            final Produce produce = ProduceManager.getInstance()
                                                  .getProduce(produceId);

            final int produceIsFavorite = produce.getIsFavorite();
            if (produceIsFavorite != Produce.IS_FAVORITE)
            {
                // Pops the back stack but does not return, so the recipe checks below still run.
                _fragment.getFragmentManager()
                         .popBackStack();
            }
        }

        final Recipe recipe = _tabsInfo.getRecipe();
        
        // The stored flag is copied into the recipe first, because the check below and the button
        // label both read recipe.getIsFavorite().
        recipe.setIsFavorite(FavoriteRecipesListDao.isRecipeFavorite(recipe.getRecipeId()));

        // Leave this screen if it was opened from the favorite recipes and the recipe is no longer a favorite
        if (_tabsInfo.isStartedForFavoriteRecipe() && recipe.getIsFavorite() != 1)
        {
            _fragment.getFragmentManager()
                     .popBackStack();
        }
        
        // The recipe's flag has already been refreshed at this point, even when there is no button
        // to update.
        if (textView == null)
        {
            return;
        }
        
        updateFavoriteButton(textView, recipe);
    }

    private void updateFavoriteButton(final TextView textView, final Recipe _recipe)
    {
        Log.v(TAG, "updateFavoriteButton()");

        final int favorite = _recipe.getIsFavorite();
        // The flag value is used as the plural quantity that picks the favorite_button text, which
        // is then parsed as HTML.
        String strFavorite = _fragment.getResources().getQuantityString(R.plurals.favorite_button, favorite);
        Spanned buttonLabel = Html.fromHtml(strFavorite);
        textView.setText(buttonLabel);

        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.v(TAG, "onClick() un/favorite button");
                // favorite is the value captured when this listener was created. An even value
                // such as 0 marks the recipe as a favorite, and an odd value such as 1 unmarks it.
                if (favorite % 2 == 0)
                {
                    _recipe.setIsFavorite(true);

                    AnalyticsUtils.getInstance(_fragment.getActivity())
                                  .trackEvent(TAG, "FAVORITE", _recipe.getName(), 1);
                }
                else
                {
                    _recipe.setIsFavorite(false);

                    AnalyticsUtils.getInstance(_fragment.getActivity())
                                  .trackEvent(TAG, "UN-FAVORITE", _recipe.getName(), 1);
                }

                // The save runs off the UI thread. The label is refreshed at once afterwards,
                // without waiting for the save to finish.
                new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        FavoriteRecipesListDao.updateRecipeIsFavorite(_recipe);
                        return null;
                    }
                }.execute();

                // Refresh the button label and its listener for the new state
                updateFavoriteButton(textView, _recipe);
            }

        });
    }
}
