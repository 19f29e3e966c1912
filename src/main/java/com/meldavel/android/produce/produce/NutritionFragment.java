/*
 * Shows the nutrition tab for one produce item: the shared header, a serving size line and two
 * lists built from the item's nutrient data. The item comes from a ProduceTabsInfo created in
 * onCreate, and a ProduceFragmentHelper built on it fills the header and, in onStart, the favorite
 * button. One NutritionInfoViewBuilder, given the item's nutrient info, fills both the main
 * nutrition layout and the vitamins and minerals layout. A page view is tracked on each resume.
 */
package com.meldavel.android.produce.produce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.R;
import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.recipe.NutritionInfoViewBuilder;
import com.meldavel.android.produce.util.Log;

import java.text.DecimalFormat;

public class NutritionFragment extends Fragment {

    private static final String TAG = NutritionFragment.class.getSimpleName();

    private ProduceFragmentHelper _produceFragmentHelper;
    private TextView _favoriteButton;
    private ProduceTabsInfo _tabsInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");

        // Built before the helper, which takes it as a constructor argument.
        _tabsInfo = new ProduceTabsInfo(this);
        _produceFragmentHelper = new ProduceFragmentHelper(this, _tabsInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView()");

        // Get a reference to the view.
        View nutritionLayout = inflater.inflate(R.layout.produce_fragment_nutrition, container, false);

        // Load our data model from our parent.
        Produce produce = getProduce();

        // Load our header (icon and title).
        _produceFragmentHelper.onCreateViewExtensions(nutritionLayout, R.string.nutritional_information, produce);
        // Kept so onStart can set the button text and click handling.
        _favoriteButton = (TextView) nutritionLayout.findViewById(R.id.add_to_favorites_button);

        // Set up our tab navigators.
        _tabsInfo.onCreateViewExtensions();

        // The header "Serving Size (amount desc)" UI.
        TextView servingSizeUi = (TextView) nutritionLayout.findViewById(R.id.produceServingSize);
        // The pattern "0.##" keeps at least one integer digit and at most two decimals, so 2.0
        // shows "2", 1.5 shows "1.5" and 0.333 shows "0.33".
        String amount = new DecimalFormat("0.##").format(produce.getAmount());
        // The serving size template is filled with the formatted amount and the item's amount
        // description.
        String servingSize = getString(R.string.serving_size_template, amount, produce.getAmountDesc());
        servingSizeUi.setText(servingSize);

        // The main nutritional information.
        NutritionInfoViewBuilder nutritionInfoViewBuilder = new NutritionInfoViewBuilder(produce.getNutrientInfo());
        LinearLayout nutritionInformationLinearLayout = (LinearLayout) nutritionLayout.findViewById(R.id.produceNutritionInfo);
        // The same builder fills the main nutrient rows here and the vitamin and mineral rows
        // below.
        nutritionInfoViewBuilder.displayNutritionInfo(nutritionInformationLinearLayout);

        // The vitamin and mineral information.
        LinearLayout vitaminsAndMineralsLinearLayout = (LinearLayout) nutritionLayout.findViewById(R.id.produceNutritionVitaminsMinerals);
        nutritionInfoViewBuilder.displayVitaminsMinerals(vitaminsAndMineralsLinearLayout);

        return nutritionLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "onStart()");
        // May pop this fragment off the back stack when it was opened from favorites and the item
        // is no longer one.
        _produceFragmentHelper.onStartExtensions(_favoriteButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page view is recorded as "/Activity/NutritionFragment".
        Log.v(TAG, "onResume()");
        // Track this page view.
        AnalyticsUtils.getInstance(getActivity()).trackPageView("/Activity/" + TAG);
    }

    private Produce getProduce() {
        return _tabsInfo.getProduce();
    }

}
