package com.meldavel.android.produce;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.dao.ProduceManager;
import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.produce.FullProduceDatabaseAsyncTask;
import com.meldavel.android.produce.produce.ProduceTabsInfo;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;

/**
 * Shows either all produce or only favorites, depending on the KEY_ARGS_FAVORITES_ONLY argument,
 * and keeps the scroll position across item clicks and state saves.
 */
public class ProduceListFragment extends ListFragment {
	private static final String TAG = ProduceListFragment.class.getSimpleName();
	
	// Index of the topmost visible child of the list view.
	private static final int TOP_OF_THE_VISIBLE_LIST = 0;
	
	
	public static final String KEY_ARGS_FAVORITES_ONLY = "favorites_only";
	
	/*
	 * Scroll position of the list.  Stored by onListItemClick() and onSaveInstanceState(),
	 * restored in onResume().
	 */
	private int _firstVisibleIndex;
	private int _top;
	
	private static final String KEY_FIRST_VISIBLE_INDEX = "Produce_FirstVisibleIndex";
	private static final String KEY_TOP = "Produce_Top";
	
	private TabsInfo _tabsInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate()");
		
		// Arguments must be set before onCreate; getArguments() returning null would throw in
		// isOnlyShowingFavorites().
		_tabsInfo = isOnlyShowingFavorites() ? new FavoritesTabsInfo(this) : new MainTabsInfo(this);
		
		if (savedInstanceState != null) {
			_firstVisibleIndex = savedInstanceState.getInt(KEY_FIRST_VISIBLE_INDEX);
			_top = savedInstanceState.getInt(KEY_TOP);
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView()");
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		_tabsInfo.onCreateViewExtensions();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v(TAG, "onActivityCreated()");

		if (isOnlyShowingFavorites()) {
			String emptyText = getString(R.string.no_favorite_produce);
			setEmptyText(emptyText);
		}
		// The list should now be shown.
		setListShownNoAnimation(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()");
		
		boolean favoritesOnly = isOnlyShowingFavorites();
		
		// Reload the produce list on every resume.
		ArrayList<Produce> produce = ProduceManager.getInstance().getProduceList(favoritesOnly);
		ProduceListAdapter produceAdapter = new ProduceListAdapter(getActivity(), produce);
		// The data is reloaded on every resume, so favorites changed elsewhere show up on return.
		// Because of this, the scroll position has to be reapplied right after the new adapter is
		// set.
		getListView().setAdapter(produceAdapter);
		
		// Restore the saved scroll position.
		getListView().setSelectionFromTop(_firstVisibleIndex, _top);
		
		AnalyticsUtils.getInstance(getActivity()).trackPageView("/Activity/"+TAG);
	}
	
	/**
	 * Allows for the selection of a Produce object.
	 */
	@Override
	public void onListItemClick(ListView parent, View view, int position, long itemId) {
		Log.v(TAG, "onListItemClick()");
		// The position is saved before navigating away, because onSaveInstanceState may not run
		// when this fragment is only replaced.
		_firstVisibleIndex = getListView().getFirstVisiblePosition();
		View topView = getListView().getChildAt(TOP_OF_THE_VISIBLE_LIST);
		_top = (topView == null) ? 0 : (topView.getTop());
		
		Produce produce = (Produce) parent.getItemAtPosition(position);
		
		AnalyticsUtils.getInstance(getActivity()).trackEvent(TAG, "SELECTED", produce.getName(), 1);
		
		// The full produce record is loaded in the background, and the detail screen opens with
		// its source label set to Favorites or A-Z, unless this fragment was detached meanwhile.
		new FullProduceDatabaseAsyncTask(produce.getId()) {
			
			@Override
			protected void onPostExecute(Produce produceResult) {
				if (!isAdded()) {
					return;
				}
				boolean onlyShowingFavorites = isOnlyShowingFavorites();
				String sourceString = onlyShowingFavorites ? getString(R.string.favorites) : getString(R.string.a_z);
				ProduceTabsInfo.showProduceFragment(getActivity(), produceResult, sourceString, onlyShowingFavorites, "FromProduceList");
			};
			
		}.execute();
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v(TAG, "onSaveInstanceState()");
		// The view's position can only be read while resumed. Otherwise the last stored values are
		// saved.
		if (isResumed()) {
			// First, get the ListView and the index position of the first visible row.
			ListView listView = getListView();
			_firstVisibleIndex = listView.getFirstVisiblePosition();
			// Then get the top, in pixels, of that row.
			View topView = listView.getChildAt(TOP_OF_THE_VISIBLE_LIST);
			// With no visible child, the offset falls back to 0.
			_top = (topView != null) ? topView.getTop() : 0;
		}
		outState.putInt(KEY_FIRST_VISIBLE_INDEX, _firstVisibleIndex);
		outState.putInt(KEY_TOP, _top);
	}
	
	private boolean isOnlyShowingFavorites() {
		Log.v(TAG, "isOnlyShowingFavorites()");
		return getArguments().getBoolean(KEY_ARGS_FAVORITES_ONLY);
	}
	
}
