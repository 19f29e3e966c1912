package com.meldavel.android.produce;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.dao.SearchableNutrientListManager;
import com.meldavel.android.produce.model.Nutrient;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;

public class SearchableNutrientListActivity extends ListActivity {

    public static final String SELECTED_NUTRIENT = "selected_nutrient";

    private static final String TAG = SearchableNutrientListActivity.class.getSimpleName();

    private ArrayList<Nutrient> _searchableNutrients;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");

        // The list comes from the shared manager, which the splash screen fills at startup before
        // this screen can open.
        _searchableNutrients = SearchableNutrientListManager
                .getInstance()
                .getSearchableNutrients();

        SearchableNutrientAdapter searchableNutrientAdapter =
                new SearchableNutrientAdapter(_searchableNutrients);
        setListAdapter(searchableNutrientAdapter);

        AnalyticsUtils.getInstance(this).trackPageView("/Activity/" + TAG);
    }

    /**
     * See {@link android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)}
     *
     * @param l The {@link ListView} containing {@code v}.
     * @param v The clicked row.
     * @param position The position in the {@link ListView} of {@code v}.
     * @param id The id that goes with {@link SearchableNutrientAdapter#getItemId(int)}
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.v(TAG, "onListItemClick()");

        // The position indexes the same list the adapter was given, so it lines up with the rows
        // shown; disabled rows never reach here.
        Nutrient selectedNutrient = _searchableNutrients.get(position);

        AnalyticsUtils.getInstance(this).trackEvent(TAG, "SELECTED NUTRIENT", selectedNutrient.getNutrientDescription(), 1);

        Intent intent = new Intent();    // create
        // The Nutrient travels as an extra, so it must stay storable in an Intent; the caller
        // reads it back with SELECTED_NUTRIENT.
        intent.putExtra(SELECTED_NUTRIENT, selectedNutrient);   // store
        // RESULT_OK plus the extra is the only result this screen sets; pressing back leaves the
        // caller with the default canceled result.
        setResult(RESULT_OK, intent);          // set / send
        finish();
    }
}
