/*
 * Shows a list of nutrient search results and opens the chosen produce. onCreate sets up a tabless
 * TabsInfo that gives the action bar an up arrow labeled Search and the title Search Results, and
 * onCreateView then lets it extend the view. onActivityCreated binds the results passed in the
 * arguments to a ProduceSearchResultListAdapter. A click loads the full produce by the result's id
 * in the background, then logs an analytics event and shows the produce screen with a back label
 * of Search Results and the back-stack tag FromSearchResults.
 */
package com.meldavel.android.produce.search;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.R;
import com.meldavel.android.produce.TabsInfo;
import com.meldavel.android.produce.model.NutrientSearchResult;
import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.produce.FullProduceDatabaseAsyncTask;
import com.meldavel.android.produce.produce.ProduceTabsInfo;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;

public class NutrientSearchResultListFragment extends ListFragment {
  private static final String TAG = NutrientSearchResultListFragment.class
                                      .getSimpleName();

  private TabsInfo            _tabsInfo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.v(TAG, "onCreate()");

    // It is built in onCreate because onCreateView calls onCreateViewExtensions on it; the
    // anonymous subclass only supplies the up label and the title.
    _tabsInfo = new TabsInfo.TablessTabsInfo(this) {
      @Override
      public boolean isShowingHomeAsUp() {
        return true;
      }

      @Override
      public String getHomeAsUpLabel() {
        return NutrientSearchResultListFragment.this.getString(R.string.search);
      }

      @Override
      public boolean isShowingTitle() {
        return true;
      }

      @Override
      public String getTitle() {
        return NutrientSearchResultListFragment.this
            .getString(R.string.search_results);
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Log.v(TAG, "onCreateView()");
    View view = super.onCreateView(inflater, container, savedInstanceState);

    // This runs after super.onCreateView has built the list view that is returned.
    _tabsInfo.onCreateViewExtensions();
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    Log.v(TAG, "onResume()");
    // Each time the screen resumes, a page view under /Activity/NutrientSearchResultListFragment
    // is recorded.
    AnalyticsUtils.getInstance(this.getActivity()).trackPageView(
        "/Activity/" + TAG);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Log.v(TAG, "onActivityCreated()");

    // Shows the list at once with no progress indicator, since the results already sit in the
    // arguments and nothing has to load.
    setListShownNoAnimation(true);

    String emptyText = getString(R.string.no_produce_found);
    setEmptyText(emptyText);

    // If the key is missing the list is null; the adapter then reports zero rows, and the empty
    // text set above is displayed.
    ArrayList<NutrientSearchResult> searchResults = getArguments()
                                                        .getParcelableArrayList(
                                                            "nutrient_search_results");
    ProduceSearchResultListAdapter searchResultAdapter = new ProduceSearchResultListAdapter(
                                                                         getActivity(),
                                                                         searchResults);
    setListAdapter(searchResultAdapter);
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    Log.v(TAG, "onListItemClick()");
    // getItemAtPosition returns the adapter's getItem value, which is the NutrientSearchResult at
    // that row, so the cast matches.
    final NutrientSearchResult result = (NutrientSearchResult) l.getItemAtPosition(position);

    // The callback reaches the activity through the fragment, so it does nothing if the fragment
    // was detached before loading finished.
    new FullProduceDatabaseAsyncTask(result.getId()) {
      @Override
      protected void onPostExecute(Produce result) {
        Log.v(TAG, "onPostExecute()");
        // isAdded is false once the fragment is detached, and getActivity() would then return null
        // for the analytics call and showProduceFragment.
        if (!NutrientSearchResultListFragment.this.isAdded()) {
          return;
        }
        // Make the call to log analytics information.
        AnalyticsUtils.getInstance(NutrientSearchResultListFragment.this.getActivity()).trackEvent(TAG, "SELECTED", result.getName(), 1);

        // Show the selected produce.
        ProduceTabsInfo.showProduceFragment(
            NutrientSearchResultListFragment.this.getActivity(),
            result,
            NutrientSearchResultListFragment.this
                .getString(R.string.search_results), false,
            "FromSearchResults");
      }
    }.execute();

  }
}
