package com.meldavel.android.produce.produce;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.R;
import com.meldavel.android.produce.TabsInfo;
import com.meldavel.android.produce.dao.RecipeAsyncTask;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.util.Log;

/**
 * Base list of recipes that keeps the scroll position through navigation and state saves;
 * subclasses supply the empty text and say how a recipe is opened.
 */
public abstract class RecipesFragment extends ListFragment {
	private static final String TAG = RecipesFragment.class.getSimpleName();
	private static final String KEY_FIRST_VISIBLE_INDEX = "Recipe_FirstVisibleIndex";
	private static final String KEY_TOP = "Recipe_Top";
	private static final int FIRST_POSITION_IN_LIST = 0;
	private static final int TOP_OF_THE_VISIBLE_LIST = 0;

	protected TabsInfo _tabsInfo;
	protected RecipesAdapter _adapter;
	protected ProduceFragmentHelper _produceFragmentHelper;

	private int _firstVisibleIndex = FIRST_POSITION_IN_LIST;
	private int _top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate()");

		if (savedInstanceState != null) {
			_firstVisibleIndex = savedInstanceState.getInt(KEY_FIRST_VISIBLE_INDEX);
			_top = savedInstanceState.getInt(KEY_TOP);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView()");

		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// _tabsInfo must be set by the subclass in onCreate, before this method runs.
		_tabsInfo.onCreateViewExtensions();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()");

		AnalyticsUtils.getInstance(getActivity()).trackPageView("/Activity/" + TAG);
	}

	//
	// ========================================= Methods for ListFragment ===================================== //
	//
	/**
	 * Override if the fragment wants to have its list show retries when the network is down.
	 * 
	 * @return The callback which will be called when someone clicks on a retry in the list.
	 */
	protected RecipesAdapter.RetryCallback getRetryCallback() {
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v(TAG, "onActivityCreated()");

		// The retry callback is read once, here; a null callback makes a tap on the retry row do
		// nothing.
		_adapter = new RecipesAdapter(getActivity(), R.layout.produce_recipes_list_item, R.layout.produce_recipes_list_more,
				R.layout.produce_recipes_list_retry, getRetryCallback());
		setListAdapter(_adapter);

		// The empty text is supplied by the subclass.
		final String emptyText = getString(getEmptyTextResId());
		setEmptyText(emptyText);

		// Customize the ListView.
		getListView().setDivider(null);
		getListView().setBackgroundColor(getResources().getColor(R.color.gray_cccccc));
	}

	/** Override this in subclasses to have more interesting empty text. */
	protected abstract int getEmptyTextResId();

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		Log.v(TAG, "onListItemClick()");

		// A footer row is no recipe.
		if (_adapter.getItemViewType(position) != 0) {
			return;
		}
		final Recipe recipe = _adapter.getItem(position);
		AnalyticsUtils.getInstance(getActivity()).trackEvent(TAG, "SELECTED", recipe.getName(), 1);
		new RecipeAsyncTask(this, recipe).execute();

		// Saves the scroll position before leaving, so onStart can bring the list back to the same
		// spot.
		_firstVisibleIndex = getListView().getFirstVisiblePosition();
		// Getting the first visible item on the list (zero if the list is empty
		// otherwise) and then finding the top pixel of that view relative to the
		// top of the ListView.
		final View firstChild = getListView().getChildAt(FIRST_POSITION_IN_LIST);
		_top = firstChild != null ? firstChild.getTop() : TOP_OF_THE_VISIBLE_LIST;
	}

	/**
	 * Abstract method, the subclass will implement.
	 * 
	 * @param recipe
	 */
	public abstract void showRecipeFragment(Recipe recipe);

	@Override
	public void onStart() {
		super.onStart();
		Log.v(TAG, "onStart()");

		_produceFragmentHelper.onStartExtensions(null);

		// Display the list returning back to the correct index and top
		// pixel.
		getListView().setSelectionFromTop(_firstVisibleIndex, _top);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Refresh the saved position only while the fragment is resumed and its list is visible.
		if (isResumed()) {
			final ListView listView = getListView();
			_firstVisibleIndex = listView.getFirstVisiblePosition();
			final View topView = listView.getChildAt(FIRST_POSITION_IN_LIST);
			_top = topView != null ? topView.getTop() : TOP_OF_THE_VISIBLE_LIST;
		}
		outState.putInt(KEY_FIRST_VISIBLE_INDEX, _firstVisibleIndex);
		outState.putInt(KEY_TOP, _top);
	}
}
