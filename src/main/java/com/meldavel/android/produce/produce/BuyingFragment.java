/*
 * Shows the "buying" tab for one produce item: what to look for, what to avoid and its season,
 * under a shared icon-and-name header. The item comes from a ProduceTabsInfo built in onCreate,
 * which the ProduceFragmentHelper also uses to fill the header and, in onStart, to refresh the
 * favorite button. The helper and tab info must both exist before onCreateView runs. Each time the
 * fragment resumes, a page view is tracked.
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

public class BuyingFragment extends Fragment {
    private static final String TAG = BuyingFragment.class.getSimpleName();

    private ProduceFragmentHelper _produceFragmentHelper;
    private TextView _favoriteButton;
    private ProduceTabsInfo _tabsInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");
        // The tab info is built before the helper because the helper's constructor takes it.
        _tabsInfo = new ProduceTabsInfo(this);
        _produceFragmentHelper = new ProduceFragmentHelper(this, _tabsInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView()");
        // The same Produce object supplies the header and all three text fields below.
        final Produce produce = getProduce();

        // Get a reference to our layout.
        View myFragmentView = inflater.inflate(R.layout.produce_fragment_buying, container, false);

        // Handle common items.
        _produceFragmentHelper.onCreateViewExtensions(myFragmentView, R.string.buying_produce, produce);
        // Kept in a field so onStart can refresh the button after the view exists.
        _favoriteButton = (TextView) myFragmentView.findViewById(R.id.add_to_favorites_button);

        // Get our TextViews from the layout.
        TextView look = (TextView) myFragmentView.findViewById(R.id.buying_produce_look);
        TextView avoid = (TextView) myFragmentView.findViewById(R.id.buying_produce_avoid);
        TextView season = (TextView) myFragmentView.findViewById(R.id.buying_produce_season);

        // Set each TextView with the appropriate text.
        look.setText(Html.fromHtml(getString(R.string.produce_look_heading, produce.getLook())));
        // Each heading string is a format resource filled with the produce text and then rendered
        // as HTML.
        avoid.setText(Html.fromHtml(getString(R.string.produce_avoid_heading, produce.getAvoid())));
        season.setText(Html.fromHtml(getString(R.string.produce_season_heading, produce.getSeason())));

        // Grab the tabs.
        _tabsInfo.onCreateViewExtensions();

        return myFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart()");
        // Refreshes the favorite button from stored state and may pop this screen if it was opened
        // from favorites and the item is no longer one.
        _produceFragmentHelper.onStartExtensions(_favoriteButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Track this page view.
        AnalyticsUtils.getInstance(getActivity()).trackPageView("/Activity/" + TAG);
    }

    private Produce getProduce() {
        return _tabsInfo.getProduce();
    }
}
