/*
 * Robolectric tests of the nutrient search on BrowseActivity, each starting from a new process
 * with Browse launched and its Nutrient Search screen open. The pick helper runs the picker round
 * trip by hand. It takes the intent Browse asked to start for a result and stops Browse. It builds
 * the picker from that intent and taps a row or presses back. It then feeds the picker's result
 * code and intent back to Browse before restarting it. The field and enabled helpers read the
 * three nutrient fields by position 0 to 2, and the tests check those fields, the picker list and
 * the search results.
 */
package com.meldavel.android.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavel.android.produce.dao.PerfectProduceDatabase;
import com.meldavel.android.produce.model.Nutrient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Job 5: the nutrient search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * FIELDS and CLEAR are parallel arrays indexed by field position, so index 0 is the first
     * field and its clear button; a position outside 0..2 throws.
     */
    private static final int[] FIELDS = {R.id.text_nutrient_1, R.id.text_nutrient_2, R.id.text_nutrient_3};
    private static final int[] CLEAR = {R.id.button_clear_nutrient_search_field_1,
            R.id.button_clear_nutrient_search_field_2, R.id.button_clear_nutrient_search_field_3};

    /**
     * The controller is kept so pick can pause, stop, restart and resume Browse; _browse must be
     * reassigned after a recreate, which yields a new instance.
     */
    private ActivityController<BrowseActivity> _controller;
    private BrowseActivity _browse;

    @Before
    public void setUp() {
        App.newProcess();
        _controller = App.launch();
        _browse = _controller.get();
        // Every test begins on the Nutrient Search screen; the last test calls setUp again after
        // changing the database.
        App.tap(_browse, "Nutrient Search");
    }

    /** Taps a field, then in the picker taps the row, or presses back when row is null. */
    private SearchableNutrientListActivity pick(int field, String row) {
        App.tap(_browse, FIELDS[field]);
        // Browse's shadow records the start request instead of opening the picker; the same
        // request is passed back at receiveResult so the result matches it.
        final Intent request = shadowOf(_browse).getNextStartedActivityForResult().intent;
        // Browse is stopped while the picker runs and only restarted after the result is
        // delivered, so the result arrives while Browse is stopped.
        _controller.pause().stop();
        final SearchableNutrientListActivity picker = Robolectric.buildActivity(SearchableNutrientListActivity.class, request).setup().get();
        if (row == null) {
            picker.onBackPressed();
        } else {
            App.tapRow(picker, row);
        }
        // Both a row tap and back must finish the picker, or there would be no result to deliver.
        assertTrue(picker.isFinishing());
        final ShadowActivity shadowPicker = shadowOf(picker);
        shadowOf(_browse).receiveResult(request, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        _controller.restart().resume();
        App.idle();
        // The finished picker is returned so callers can read its rows or its list adapter.
        return picker;
    }

    private String field(int field) {
        // String.valueOf turns the CharSequence into a String, so an empty field compares equal to
        // "".
        return String.valueOf(((TextView) _browse.findViewById(FIELDS[field])).getText());
    }

    private boolean enabled(int field) {
        return _browse.findViewById(FIELDS[field]).isEnabled();
    }

    @Test
    public void searchListsTheProduceHighInEveryChosenNutrientAndOpensOne() {
        // The picker offers eight rows, each a description and its label, with "None" last.
        assertEquals(Arrays.asList("Calcium, Ca, mg", "Fiber, total dietary, g", "Iron, Fe, mg", "Potassium, K, mg",
                "Protein, g", "Vitamin A, RDA", "Vitamin C, mg", "None"), App.texts(pick(0, "Vitamin C, mg")));
        assertEquals("Vitamin C, mg", field(0));
        // Filling field 0 enables only the next field and shows the search button; field 2 stays
        // disabled until field 1 is filled.
        assertTrue(enabled(1));
        assertFalse(enabled(2));
        assertEquals(View.VISIBLE, _browse.findViewById(R.id.button_nutrient_search).getVisibility());

        pick(1, "Fiber, total dietary, g");
        assertEquals("Fiber, total dietary, g", field(1));
        App.tap(_browse, "Search");
        App.waitFor(_browse, "Search Results");

        // Apple and Banana are high in fibre only.
        final List<String> results = App.texts(_browse);
        // Each result row is an image, the name and one amount line per chosen nutrient, fibre
        // before vitamin C, whichever order they were picked in.
        assertEquals(Arrays.asList("Search Results", "Search",
                "[image]", "Broccoli", "2.4g Fiber, total dietary, g", "81.2mg Vitamin C, mg",
                "[image]", "Orange", "3.1g Fiber, total dietary, g", "69.7mg Vitamin C, mg",
                "*Browse", "Favorites", "About"), results);

        App.tapRow(_browse, "Orange");
        App.waitFor(_browse, "Buying Orange");
        App.tap(_browse, "Search Results");
        assertEquals(results, App.texts(_browse));
        // Up from the results: the search screen, its fields refilled in the nutrients' order.
        App.tap(_browse, "Search");
        // Picked as vitamin C then fibre, the fields come back as fibre then vitamin C, the same
        // order as the result lines.
        assertEquals(Arrays.asList("Fiber, total dietary, g", "Vitamin C, mg", ""), Arrays.asList(field(0), field(1), field(2)));
    }

    @Test
    public void aPercentNutrientIsShownAsRdaInTheResults() {
        pick(0, "Vitamin A, RDA");
        App.tap(_browse, "Search");
        App.waitFor(_browse, "Search Results");
        // A nutrient labelled RDA shows its amount with a percent sign and no unit, e.g. "204.0%
        // Vitamin A, RDA" for Carrot.
        assertTrue(App.texts(_browse).containsAll(Arrays.asList("Broccoli", "11.0% Vitamin A, RDA", "Carrot",
                "204.0% Vitamin A, RDA", "Spinach", "56.0% Vitamin A, RDA")));
    }

    @Test
    public void aPickedNutrientIsNotOfferedAgainAndClearingPacksTheFieldsUpward() {
        pick(0, "Iron, Fe, mg");
        pick(1, "Protein, g");
        // The picker still lists the picked nutrients, disabled.
        final ListAdapter offered = pick(2, "Calcium, Ca, mg").getListAdapter();
        // All eight nutrients stay listed; a row is enabled only when its description (without
        // label) is not already in a field, and the name doubles as the failure message.
        assertEquals(8, offered.getCount());
        for (int i = 0; i < offered.getCount(); i++) {
            final String name = ((Nutrient) offered.getItem(i)).getNutrientDescription();
            assertEquals(name, !Arrays.asList("Iron, Fe", "Protein", "Calcium, Ca").contains(name), offered.isEnabled(i));
        }

        // Clearing field 0 moves fields 1 and 2 up one place, leaving field 2 empty with its clear
        // button hidden but enabled because field 1 is filled.
        App.tap(_browse, CLEAR[0]);
        assertEquals(Arrays.asList("Protein, g", "Calcium, Ca, mg", ""), Arrays.asList(field(0), field(1), field(2)));
        assertEquals(View.INVISIBLE, _browse.findViewById(CLEAR[2]).getVisibility());
        assertTrue(enabled(2));
    }

    @Test
    public void noneEmptiesTheFieldAndBackShowsTheCanceledToast() {
        pick(0, "Potassium, K, mg");
        // Back cancels: a toast appears and the field keeps its earlier value.
        pick(0, null);
        assertEquals("Nutrient selection canceled.", ShadowToast.getTextOfLatestToast());
        assertEquals("Potassium, K, mg", field(0));

        // Picking "None" empties field 0, hides the search button and disables field 1.
        pick(0, "None");
        assertEquals("", field(0));
        assertEquals(View.INVISIBLE, _browse.findViewById(R.id.button_nutrient_search).getVisibility());
        assertFalse(enabled(1));
    }

    @Test
    public void aSearchEndingWhileTheScreenIsStoppedIsShownOnReturnAndAResultTappedBeforeARecreateIsDropped() {
        pick(0, "Vitamin C, mg");
        _browse.findViewById(R.id.button_nutrient_search).performClick();
        App.leaveWhileTasksFinish(_controller);
        assertTrue(App.texts(_browse).contains("Search Results"));

        ((ListView) _browse.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        _browse = _controller.recreate().get();
        App.finishTasks();
        assertTrue(App.texts(_browse).containsAll(Arrays.asList("Search Results", "Broccoli", "Orange")));
    }

    @Test
    public void aSearchableNutrientWithoutALabelIsOfferedAndFound() {
        // Adds nutrient 999 with no label column, marks produce 2 high in it and gives
        // nutrition_info_id 102 an amount of 156; the result "156.0 Water, " shows the empty label
        // after the comma.
        final ContentValues water = new ContentValues();
        water.put("_id", 999);
        water.put("description", "Water");
        water.put("searchable", 1);
        PerfectProduceDatabase.insert("nutrients", water);
        final ContentValues apple = new ContentValues();
        apple.put("produce_id", 2);
        apple.put("nutrient_id", 999);
        PerfectProduceDatabase.insert("high_in", apple);
        apple.clear();
        apple.put("nutrition_info_id", 102);
        apple.put("nutrient_id", 999);
        apple.put("amount", 156);
        PerfectProduceDatabase.insert("nutrition_data", apple);
        // A new process and a repeat of setUp make the app start again over the changed database.
        App.newProcess();
        setUp();

        assertTrue(App.texts(pick(0, "Water")).contains("Water"));
        App.tap(_browse, "Search");
        App.waitFor(_browse, "Search Results");
        assertTrue(App.texts(_browse).containsAll(Arrays.asList("Apple", "156.0 Water, ")));
    }
}
