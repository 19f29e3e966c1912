/*
 * Shows the "handling" tab for one produce item: how to store it and how to prepare it, beneath
 * the shared header of icon and name. A ProduceTabsInfo created in onCreate supplies the item, and
 * a ProduceFragmentHelper built on it fills the header. In onStart the helper refreshes the
 * favorite button and may leave the screen. Both objects must be created before onCreateView,
 * which reads the item through them.
 */
package com.meldavel.android.produce.produce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.R;
import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.util.Log;

public class HandlingFragment extends Fragment {

    private static final String TAG = HandlingFragment.class.getSimpleName();
    private ProduceFragmentHelper _produceFragmentHelper;
    private TextView _favoriteButton;
    private ProduceTabsInfo _tabsInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");

        // Created first because the helper needs it in its constructor.
        _tabsInfo = new ProduceTabsInfo(this);
        _produceFragmentHelper = new ProduceFragmentHelper(this, _tabsInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView()");

        // Get a reference to our layout.
        final View myFragmentView = inflater.inflate(R.layout.produce_fragment_handling, container, false);

        // Handle common items.
        Produce produce = getProduce();
        // The string resource handling_produce is formatted with the produce name to make the
        // header title.
        _produceFragmentHelper.onCreateViewExtensions(myFragmentView, R.string.handling_produce, produce);
        // Stored so onStart can update this button once the view hierarchy is built.
        _favoriteButton = (TextView) myFragmentView.findViewById(R.id.add_to_favorites_button);

        // Get our TextViews from the layout.
        TextView store = (TextView) myFragmentView.findViewById(R.id.handling_produce_store);
        TextView prepare = (TextView) myFragmentView.findViewById(R.id.handling_produce_prepare);

        // Set each TextView with the appropriate text.
        store.setText(Html.fromHtml(getString(R.string.produce_store_heading, produce.getStore())));
        // Both texts are HTML-rendered format resources filled with the item's store and prepare
        // fields.
        prepare.setText(Html.fromHtml(getString(R.string.produce_prepare_heading, produce.getPrepare())));

        // Grab the tabs.
        _tabsInfo.onCreateViewExtensions();

        return myFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart()");
        // Rechecks the favorite state each time the fragment starts, so a change made on another
        // tab shows here.
        _produceFragmentHelper.onStartExtensions(_favoriteButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume records a page view at "/Activity/HandlingFragment".
        Log.v(TAG, "onResume()");
        // Track this page view.
        AnalyticsUtils.getInstance(getActivity()).trackPageView("/Activity/" + TAG);
    }

    private Produce getProduce() {
        Log.v(TAG, "getProduce()");
        return _tabsInfo.getProduce();
    }

}
