/*
 * Shows the recipes for one produce item as a paged list that grows as the user scrolls to the
 * bottom. Each page comes from a loader built from the produce id and the current page counter.
 * When a page finishes, its recipes are appended to the shared adapter, the counter advances, and
 * the loader is destroyed. The scroll listener is attached only while more pages may exist. The
 * recipe list, the page counter and that flag are saved in the instance state, so a recreated
 * fragment can rebuild the list without reloading it.
 */
package com.meldavel.android.produce.produce;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.AbsListView;
import android.widget.ListView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.R;
import com.meldavel.android.produce.dao.RecipeSearchLoader;
import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.recipe.RecipesTabsInfo;
import com.meldavel.android.produce.service.RecipeService;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;

/**
 * Serves as its own loader callbacks, scroll listener and adapter retry callback, so all paging
 * state stays in the fields below.
 */
public class ProduceRecipesFragment extends RecipesFragment implements LoaderManager.LoaderCallbacks<ArrayList<Recipe>>,
		AbsListView.OnScrollListener, RecipesAdapter.RetryCallback {
	private static final String TAG = ProduceRecipesFragment.class.getSimpleName();

	private static final String KEY_RECIPES = "Recipes";
	private static final String KEY_NEXT_PAGE = "NextPage";
	private static final String KEY_MAY_HAVE_MORE = "MayHaveMore";

	/**
	 * Page number passed to the next loader. It starts at 1 and rises by one only after a
	 * non-empty page arrives, so a failed or empty load asks for the same page again.
	 */
	private int _nextPage = 1;
	/**
	 * Becomes false once a load returns an empty list; while it is false the scroll listener is
	 * detached and no further pages are requested.
	 */
	private boolean _mayHaveMore = true;
	/**
	 * Copy of every recipe shown so far, taken from the adapter after each append. It stays null
	 * until the first page arrives, and onActivityCreated uses that null to decide to start a
	 * fresh load.
	 */
	private ArrayList<Recipe> _displayedRecipes = null;
	private RecipeService _recipeService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate()");

		_tabsInfo = new ProduceTabsInfo(this);
		_produceFragmentHelper = new ProduceFragmentHelper(this, (ProduceTabsInfo) _tabsInfo);

		// Restoring here means onActivityCreated finds the kept list already set and rebuilds the
		// adapter from it.
		if (savedInstanceState != null) {
			_displayedRecipes = savedInstanceState.getParcelableArrayList(KEY_RECIPES);
			_nextPage = savedInstanceState.getInt(KEY_NEXT_PAGE);
			_mayHaveMore = savedInstanceState.getBoolean(KEY_MAY_HAVE_MORE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Used only by onScroll to read the phone's network state.
		_recipeService = new RecipeService("", "");

		// Attaching the listener early lets scrolling trigger paging at once; setMayHaveMore at
		// the end of this method applies the final value.
		if (_mayHaveMore) {
			getListView().setOnScrollListener(this);
		}
		// A fragment with no list in memory starts a network load, also when it is restored before
		// its first page arrived; the other paths rebuild the adapter from what was kept.
		if (savedInstanceState == null && _displayedRecipes == null) {
			// First time showing recipes with which I am associated.
			Log.v(TAG, "Loading fresh recipes");
			startLoadingRecipes();
		} else if (_displayedRecipes == null) {
			// We're coming back from a configuration change.
			Log.v(TAG, "Loading recipes from saved instance state");
			_displayedRecipes = savedInstanceState.getParcelableArrayList(KEY_RECIPES);
			_nextPage = savedInstanceState.getInt(KEY_NEXT_PAGE);
			_mayHaveMore = savedInstanceState.getBoolean(KEY_MAY_HAVE_MORE);
			if (_displayedRecipes == null) {
				startLoadingRecipes();
			} else {
				_adapter.setRecipes(_displayedRecipes);
			}
		} else {
			// We're coming back to a view that had previously been shown.
			Log.v(TAG, "Loading recently viewed recipes");
			_adapter.setRecipes(_displayedRecipes);
		}

		// Runs after every restore path so the listener matches the restored flag, for example
		// detached when the saved _mayHaveMore was false.
		setMayHaveMore(_mayHaveMore);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v(TAG, "onSaveInstanceState()");

		// This can store null when no page has loaded yet; on restore that null leads to a new
		// load.
		outState.putParcelableArrayList(KEY_RECIPES, _displayedRecipes);
		outState.putInt(KEY_NEXT_PAGE, _nextPage);
		outState.putBoolean(KEY_MAY_HAVE_MORE, _mayHaveMore);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()");

		AnalyticsUtils.getInstance(getActivity()).trackPageView("/Activity/" + TAG);
	}

	@Override
	protected int getEmptyTextResId() {
		Log.v(TAG, "getEmptyTextResId()");
		return R.string.no_recipes_found;
	}

	@Override
	protected RecipesAdapter.RetryCallback getRetryCallback() {
		return this;
	}

	/**
	 * Called from the adapter's retry row. It requests the same page again, because _nextPage was
	 * not advanced after the failed load.
	 */
	@Override
	public void handleRetry() {
		Log.v(TAG, "handleRetry()");
		loadMoreRecipes();
	}

	protected void startLoadingRecipes() {
		Log.v(TAG, "startLoadingRecipes()");

		// restartLoader discards any existing loader with this id, so the new loader reads the
		// current _nextPage.
		getLoaderManager().restartLoader(R.id.recipes_loader, getArguments(), this);
		setListShown(false);
	}

	// ========================================================================================= //
	// ============================== Methods for LoaderCallbacks. ============================= //
	// ========================================================================================= //
	/*
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<ArrayList<Recipe>> onCreateLoader(int id, Bundle bundle) {
		Log.v(TAG, "onCreateLoader()");

		final Produce produce = getProduce();
		final int produceId = produce.getId();
		// The page number is read when the loader is built, so _nextPage must already be advanced
		// before the next restartLoader call.
		return new RecipeSearchLoader(getActivity(), produceId, _nextPage);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Recipe>> loader, ArrayList<Recipe> recipes) {
		Log.v(TAG, "onLoadFinished()");

		updateAdapterWithRecipes(recipes);
		// Destroying the finished loader keeps the same result from being delivered again and
		// appended a second time.
		getLoaderManager().destroyLoader(loader.getId());
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Recipe>> loader) {
		Log.v(TAG, "onLoaderReset()");
		_adapter.clear();
	}

	private void updateAdapterWithRecipes(ArrayList<Recipe> recipes) {
		Log.v(TAG, "updateAdapterWithRecipes()");

		_adapter.setLoadingMore(false);

		// Three outcomes. A non-empty list is appended and the page advances. A null list marks an
		// error and shows the retry row. An empty list means there are no more pages.
		if (recipes != null && !recipes.isEmpty()) {
			// There was no error.
			Log.v(TAG, "appending more recipes");
			_adapter.appendRecipes(recipes);
			_displayedRecipes = _adapter.getAllRecipes();
			setMayHaveMore(true);
			// Example: once page 1 arrives with recipes, _nextPage becomes 2 for the next
			// scroll-triggered load.
			_nextPage++;
		} else if (recipes == null) {
			// There was some sort of error, possibly a network error. Don't turn off
			// scroll listener because user might want to try again.
			Log.v(TAG, "recipes is null");
			_adapter.setNetworkState(false);
			setMayHaveMore(true);
		} else {
			// Turn off scroll listener.
			Log.v(TAG, "recipes is empty");
			// The network state is set to true here so no retry row is added below the final
			// recipes.
			_adapter.setNetworkState(true);
			setMayHaveMore(false);
		}

		// The list is animated in only when the fragment is resumed.
		if (this.isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	private void setMayHaveMore(boolean mayHaveMore) {
		_mayHaveMore = mayHaveMore;
		final ListView listView = getListView();
		// The null check skips the listener change when no list is available.
		if (listView != null) {
			if (mayHaveMore) {
				listView.setOnScrollListener(this);
			} else {
				listView.setOnScrollListener(null);
			}
		}
	}

	// ========================================================================================= //
	// =============================== Methods for OnScrollListener ============================ //
	// ========================================================================================= //
	/*
	 * OnScrollListener
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Don't care.
	}

	/*
	 * OnScrollListener
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Check the network state each time the scroll listener gets triggered; load more once the bottom is reached.
		_adapter.setNetworkState(_recipeService.getPhoneNetworkState(getActivity()));
		// Paging starts only when rows are visible, no load is in flight, more pages may exist and
		// the network is up.
		final boolean goodLoaderState = (visibleItemCount > 0 && !_adapter.isLoadingMore() && _mayHaveMore
				&& _adapter.isNetworkAvailable());
		// Example: with rows 15 to 19 visible out of 20 in total, 15+5 >= 20, so the bottom is
		// reached. Footer rows count toward totalItemCount.
		final boolean atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (goodLoaderState && atBottom) {
			loadMoreRecipes();
		}
	}

	private void loadMoreRecipes() {
		AnalyticsUtils.getInstance(getActivity()).trackEvent(TAG, getProduce().getName(), "LOADING MORE RECIPES", 1);
		// Setting the loading flag adds the loading row and makes onScroll skip further loads
		// until updateAdapterWithRecipes clears it. Setting the network state to true removes any
		// retry row.
		_adapter.setLoadingMore(true);
		_adapter.setNetworkState(true);
		getLoaderManager().restartLoader(0, getArguments(), this);
	}

	// ========================================================================================= //
	// ============================== Methods for other things. ================================ //
	// ========================================================================================= //
	private Produce getProduce() {
		Log.v(TAG, "getProduce()");
		return ((ProduceTabsInfo) _tabsInfo).getProduce();
	}

	@Override
	public void showRecipeFragment(Recipe recipe) {
		Log.v(TAG, "showRecipeFragment()");
		// The favorite flag is found by comparing the produce's value with Produce.IS_FAVORITE,
		// then passed to the recipe screen.
		final boolean isFavorite = getProduce().getIsFavorite() == Produce.IS_FAVORITE;
		RecipesTabsInfo.showRecipeFragment(getActivity(), recipe, getProduce(), isFavorite, false, "FromProduceRecipes");
	}
}
