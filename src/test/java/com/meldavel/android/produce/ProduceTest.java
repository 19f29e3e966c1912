/*
 * Robolectric tests of the produce screen opened from Browse. They cover its four tabs, the return
 * to the list by up or back, and how a favourite shows under Favorites and in the database. Each
 * test resets the process statics and launches to Browse. openApple taps the Apple row and waits
 * for its background-loaded text before any check.
 */
package com.meldavel.android.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.database.Cursor;
import android.widget.ListView;

import com.meldavel.android.produce.dao.PerfectProduceDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Jobs 3 and 4: the produce screen and favourite produce. */
@RunWith(RobolectricTestRunner.class)
public class ProduceTest {

    private ActivityController<BrowseActivity> _controller;
    private BrowseActivity _browse;

    @Before
    public void setUp() {
        App.newProcess();
        _controller = App.launch();
        _browse = _controller.get();
    }

    private void openApple() {
        App.tapRow(_browse, "Apple");
        // The produce screen loads in the background, so the test waits for its text rather than
        // reading right after the tap.
        App.waitFor(_browse, "Buying Apple");
    }

    @Test
    public void produceScreenShowsBuyingHandlingAndNutritionAndUpReturns() {
        openApple();
        List<String> screen = App.texts(_browse);
        // The first nine texts are the title, the A-Z up tab, the four produce tabs with Buying
        // selected, the image, the heading and the favourite button.
        assertEquals(Arrays.asList("Apple", "A-Z", "*Buying", "Handling", "Nutrition", "Recipes", "[image]", "Buying Apple", "Add to Favorites"),
                screen.subList(0, 9));
        assertTrue(screen.get(9).startsWith("Look for: Firm apples"));
        assertTrue(screen.get(10).startsWith("Avoid: Apples with bruises"));
        assertEquals("Season: Late summer through fall; stored apples all year.", screen.get(11));

        App.tap(_browse, "Handling");
        screen = App.texts(_browse);
        assertTrue(screen.contains("Handling Apple"));
        // Adding two to the heading's index skips the one text between the heading and the Store
        // line.
        assertTrue(screen.get(screen.indexOf("Handling Apple") + 2).startsWith("Store: Refrigerate"));

        App.tap(_browse, "Nutrition");
        screen = App.texts(_browse);
        final int start = screen.indexOf("Serving Size: 1 medium (182 g)");
        assertEquals("Apple Nutrition", screen.get(start - 2));
        // Each row gives a label followed by its value as the screen formats it, with no leading
        // zero (.3 g). The slice runs on to the bottom tabs at the end of the screen.
        assertEquals(Arrays.asList(
                "Calories", "95 kcal", "Total Fat", ".3 g", "Saturated Fat", ".1 g", "Polyunsaturated Fat", ".1 g",
                "Monounsaturated Fat", "0 g", "Trans Fat", "0 g", "Cholesterol", "0 mg", "Sodium", "2 mg",
                "Potassium", "195 mg", "Total Carbohydrate", "25.1 g", "Dietary Fiber", "4.4 g", "Sugars", "18.9 g",
                "Protein", ".5 g",
                "Vitamin A", "1 %", "Vitamin B-6", ".1 mg", "Vitamin C", "8.4 mg", "Vitamin K", "4 mcg",
                "Calcium, Ca", "11 mg", "Iron, Fe", ".2 mg",
                "*Browse", "Favorites", "About"), screen.subList(start + 1, screen.size()));

        // Up leaves the produce screen for the list it came from, with no produce tab left over.
        App.tap(_browse, "A-Z");
        assertEquals(App.BROWSE, App.texts(_browse));
        // Opening Apple again checks that the back key, like the up tab, returns to the same list.
        openApple();
        _browse.onBackPressed();
        App.idle();
        assertEquals(App.BROWSE, App.texts(_browse));
    }

    @Test
    public void favouriteProduceShowsUnderFavoritesAndLeavesItsScreenThereOnceUnfavourited() {
        openApple();
        App.tap(_browse, "Add to Favorites");
        assertTrue(App.texts(_browse).contains("Remove from Favorites"));

        App.tap(_browse, R.id.bottom_nav_favorites_button);
        final ActivityController<FavoritesActivity> favorites = App.follow(_browse, FavoritesActivity.class);
        // Apple is the only favourite row under the selected Foods tab.
        assertEquals(Arrays.asList("[image]", "*Foods", "Recipes", "[image]", "Apple", "Browse", "*Favorites", "About"),
                App.texts(favorites.get()));

        App.tapRow(favorites.get(), "Apple");
        App.waitFor(favorites.get(), "Buying Apple");
        // The produce screen opened from Favorites still shows the Favorites text.
        assertTrue(App.texts(favorites.get()).contains("Favorites"));
        App.tap(favorites.get(), "Remove from Favorites");
        assertTrue(App.texts(favorites.get()).contains("Add to Favorites"));

        // Back on this screen later (another bottom tab, then Favorites again), it has gone.
        favorites.pause().stop().restart().resume();
        App.idle();
        // The Foods tab shows its empty text again instead of the produce screen that was open
        // before the stop.
        assertEquals(Arrays.asList("[image]", "*Foods", "Recipes", "No favorite produce yet.", "Browse", "*Favorites", "About"),
                App.texts(favorites.get()));
    }

    @Test
    public void theFavouriteFlagIsSavedAndReadBackByTheNextProcess() {
        openApple();
        App.tap(_browse, "Add to Favorites");
        // The flag is saved off the main thread, so the test polls the produce table until Apple's
        // favorite column reads 1.
        App.idleUntil(() -> {
            final Cursor c = PerfectProduceDatabase.rawQuery("SELECT favorite FROM produce WHERE name = ?", new String[] {"Apple"});
            c.moveToFirst();
            final boolean saved = c.getInt(0) == 1;
            c.close();
            return saved;
        });

        // The reset forces the next launch to read the database again, so Apple shows under
        // Favorites only if the flag was written.
        App.newProcess();
        final BrowseActivity browse = App.launch().get();
        App.tap(browse, R.id.bottom_nav_favorites_button);
        assertTrue(App.texts(App.follow(browse, FavoritesActivity.class).get()).contains("Apple"));
    }

    @Test
    public void aProduceTappedJustBeforeLeavingBrowseIsShownOnReturn() {
        ((ListView) _browse.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // The row click and the tab tap happen with no idling between them, so the produce
        // screen's load is still pending when Browse stops.
        _browse.findViewById(R.id.bottom_nav_favorites_button).performClick();
        // Browse stays stopped while the load finishes and is then resumed; the Buying text shows
        // the result was applied on return.
        App.leaveWhileTasksFinish(_controller);
        assertTrue(App.texts(_browse).contains("Buying Apple"));
    }
}
