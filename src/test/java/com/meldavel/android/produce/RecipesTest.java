/*
 * Robolectric tests of recipes fetched from a local RecipeServer. They cover the paged recipe list
 * on a produce's Recipes tab with its loading and retry footer rows, the recipe screen's three
 * tabs, and favourite recipes under Favorites. They also test the parsers and the number helper
 * that read the server's answers. Each test starts the server, resets the process statics and
 * launches to Browse. network(false) removes the active network from the shadow
 * ConnectivityManager so that loads fail. Tests use App.waitFor because every page and recipe
 * arrives from a background task.
 */
package com.meldavel.android.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meldavel.android.produce.dao.FavoriteRecipesListDao;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.service.RecipeParser;
import com.meldavel.android.produce.service.RecipeSearchParser;
import com.meldavel.android.produce.service.RecipeService;
import com.meldavel.android.produce.util.NumberParserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import recipeserver.RecipeServer;

/** Jobs 6, 7 and 8: a produce's recipes, the recipe screen and favourite recipes. */
@RunWith(RobolectricTestRunner.class)
public class RecipesTest {

    private ActivityController<BrowseActivity> _controller;
    private BrowseActivity _browse;
    private ConnectivityManager _connectivity;
    private NetworkInfo _network;

    @Before
    public void setUp() throws IOException {
        // Starts the local server that the recipe screens fetch from.
        RecipeServer.start();
        App.newProcess();
        _controller = App.launch();
        _browse = _controller.get();
        _connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the network active at setup so that network(true) can restore it after
        // network(false) has cleared it.
        _network = _connectivity.getActiveNetworkInfo();
    }

    private void network(boolean on) {
        // A null active network makes the app see no connection.
        shadowOf(_connectivity).setActiveNetworkInfo(on ? _network : null);
    }

    private void openRecipes(String produce) {
        App.tapRow(_browse, produce);
        App.waitFor(_browse, "Buying " + produce);
        // Opening the produce screen's Recipes tab starts the first page load.
        App.tap(_browse, "Recipes");
    }

    private ListView list() {
        return _browse.findViewById(android.R.id.list);
    }

    /** The list tells its scroll listener that its last rows are in view, as a scroll to the bottom does. */
    private AbsListView.OnScrollListener scrollToBottom() {
        // ListView keeps its scroll listener in a private field with no getter, so the field is
        // read through reflection.
        final AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list(), "mOnScrollListener");
        final int count = list().getAdapter().getCount();
        if (listener != null) {
            // A first visible row of 0 and a visible count equal to the total count report every
            // row as on screen, including the last one.
            listener.onScroll(list(), 0, count, count);
        }
        // Returning the listener lets a caller see when the list no longer has one.
        return listener;
    }

    @Test
    public void recipesTabListsAPageAndLoadsTheNextAtTheBottomUntilThereAreNoMore() {
        openRecipes("Apple");
        App.waitFor(_browse, "Baked Cinnamon Apples");
        final List<String> screen = App.texts(_browse);
        // Each recipe row gives four texts: name, calories, total time and the stars as the
        // RatingBar reads them. The slice lies between the selected Recipes tab and the bottom
        // bar.
        assertEquals(Arrays.asList("Baked Cinnamon Apples", "180 cals", "45 min", "4.5 stars",
                "Apple Walnut Salad", "220 cals", "15 min", "4.0 stars",
                "Apple Oat Muffins", "240 cals", "35 min", "3.5 stars"),
                screen.subList(screen.indexOf("*Recipes") + 1, screen.indexOf("*Browse")));

        scrollToBottom();
        // A footer row announces the page being loaded, and it is gone once the second page, which
        // includes Apple Sauce, is shown.
        assertTrue(App.texts(_browse).contains("Loading more recipes…"));
        App.waitFor(_browse, "Apple Sauce");
        assertFalse(App.texts(_browse).contains("Loading more recipes…"));

        // The third page is empty: the list stops asking.
        scrollToBottom();
        // After the empty third page the list's listener field is null, so the helper returns null
        // once that load has finished.
        App.idleUntil(() -> scrollToBottom() == null);
        // Sixteen texts make four rows of four: three recipes from the first page and one from the
        // second, with no footer row left.
        assertEquals(4 * 4, App.texts(list()).size());
    }

    @Test
    public void aFailedLoadShowsTheRetryRowAndRetryLoads() {
        network(false);
        openRecipes("Apple");
        // With no network the first load fails, and the last item of the list is the retry row.
        App.waitFor(_browse, "Could not load recipes. Tap to retry.");

        network(true);
        // The retry row is the adapter's last item; a view taken straight from getView can be
        // tapped because tap asserts that the row has a click listener.
        App.tap(list().getAdapter().getView(list().getAdapter().getCount() - 1, null, list()));
        App.waitFor(_browse, "Baked Cinnamon Apples");
        assertFalse(App.texts(_browse).contains("Could not load recipes. Tap to retry."));
    }

    @Test
    public void aNetworkLostWhileLoadingMoreShowsBothFooterRowsAndTheLoadingRowOpensNothing() {
        openRecipes("Apple");
        App.waitFor(_browse, "Baked Cinnamon Apples");
        scrollToBottom();
        network(false);
        scrollToBottom();
        final List<String> rows = App.texts(list());
        // The three recipes take twelve texts, and the two footer rows that follow them read Error
        // and the retry message.
        assertEquals(Arrays.asList("Error", "Could not load recipes. Tap to retry."), rows.subList(3 * 4, rows.size()));

        App.tapRow(_browse, "Error");
        // Tapping the Error row leaves the Recipes tab selected, so no recipe screen opens.
        assertTrue(App.texts(_browse).contains("*Recipes"));
    }

    @Test
    public void aListRecreatedBeforeItsFirstPageArrivedLoadsIt() {
        network(false);
        openRecipes("Apple");
        App.waitFor(_browse, "Could not load recipes. Tap to retry.");
        network(true);
        // Recreating the activity after the failed first load must start that load again, now with
        // the network back.
        _browse = _controller.recreate().get();
        App.waitFor(_browse, "Baked Cinnamon Apples");
    }

    @Test
    public void aRecipeListedWithoutATimeShowsNone() {
        openRecipes("Carrot");
        App.waitFor(_browse, "Carrot Ginger Slaw");
        final List<String> screen = App.texts(_browse);
        // This recipe's listing has no total time, so its row shows three texts and no time.
        assertEquals(Arrays.asList("Carrot Ginger Slaw", "90 cals", "4.0 stars"),
                screen.subList(screen.indexOf("*Recipes") + 1, screen.indexOf("*Browse")));
    }

    @Test
    public void aProduceWithoutRecipesShowsTheEmptyText() {
        openRecipes("Banana");
        App.waitFor(_browse, "No recipes found.");
    }

    @Test
    public void tappingARecipeOpensItsIngredientsDirectionsAndNutritionAndUpReturns() {
        openRecipes("Broccoli");
        App.waitFor(_browse, "Garlic Roasted Broccoli");
        App.tapRow(_browse, "Garlic Roasted Broccoli");
        App.waitFor(_browse, "Broccoli florets roasted until crisp at the edges.");
        // The screen shows the Recipe title, the produce name as the up tab, Ingredients selected,
        // the name, the favourite button, the intro, and the ingredients joined by newlines.
        assertEquals(Arrays.asList("Recipe", "Broccoli", "*Ingredients", "Directions", "Nutrition",
                "Garlic Roasted Broccoli", "Add to Favorites", "Broccoli florets roasted until crisp at the edges.",
                "1 head broccoli\n2 tbsp olive oil\n2 cloves garlic\nsalt", "*Browse", "Favorites", "About"), App.texts(_browse));

        App.tap(_browse, "Directions");
        final List<String> directions = App.texts(_browse);
        // Directions shows the total time line and then the steps, read between the favourite
        // button and the bottom bar.
        assertEquals(Arrays.asList("Total Time: 25 min", "Heat the oven to 425 F.\nToss the florets with oil, garlic and salt.\nRoast 20 minutes."),
                directions.subList(directions.indexOf("Add to Favorites") + 1, directions.indexOf("*Browse")));

        App.tap(_browse, "Nutrition");
        final List<String> nutrition = App.texts(_browse);
        // Recipe nutrition starts with the servings and the serving size, then lists one label and
        // its formatted value per nutrient.
        assertEquals(Arrays.asList("Servings Per Recipe", "4", "Serving Size", "1 cup",
                "Calories", "110 kcal", "Total Fat", "7.1 g", "Saturated Fat", "1 g", "Polyunsaturated Fat", "1 g",
                "Monounsaturated Fat", "5 g", "Trans Fat", "0 g", "Cholesterol", "0 mg", "Sodium", "95 mg",
                "Potassium", "420 mg", "Total Carbohydrate", "9.8 g", "Dietary Fiber", "3.9 g", "Sugars", "2.2 g",
                "Protein", "3.8 g"),
                nutrition.subList(nutrition.indexOf("Add to Favorites") + 1, nutrition.indexOf("*Browse")));

        // Tapping the produce name works as up and returns to its Recipes tab with the list still
        // shown.
        App.tap(_browse, "Broccoli");
        assertTrue(App.texts(_browse).containsAll(Arrays.asList("*Recipes", "Garlic Roasted Broccoli", "Broccoli Stir-Fry")));
    }

    @Test
    public void aRecipeThatCannotBeFetchedShowsTheErrorBubble() {
        openRecipes("Broccoli");
        App.waitFor(_browse, "Broccoli Stir-Fry");
        // The list loaded while the network was on; it is cut only before the tap, so only the
        // fetch of the recipe details fails.
        network(false);
        App.tapRow(_browse, "Broccoli Stir-Fry");
        App.waitFor(_browse, "This recipe could not be retrieved.");
        App.tap(_browse, "Nutrition");
        // The error message stays when the user switches to another recipe tab.
        assertTrue(App.texts(_browse).contains("This recipe could not be retrieved."));
    }

    @Test
    public void aFavouriteRecipeIsListedUnderFavoritesOpensFromThereAndLeavesOnceUnfavourited() {
        openRecipes("Orange");
        App.waitFor(_browse, "Orange Avocado Salad");
        App.tapRow(_browse, "Orange Avocado Salad");
        App.waitFor(_browse, "Add to Favorites");
        App.tap(_browse, "Add to Favorites");
        assertTrue(App.texts(_browse).contains("Remove from Favorites"));
        // The favourite is stored in the background, so the test polls the DAO with the recipe's
        // id until it reports true.
        App.idleUntil(() -> FavoriteRecipesListDao.isRecipeFavorite(1202));

        App.tap(_browse, R.id.bottom_nav_favorites_button);
        final ActivityController<FavoritesActivity> favorites = App.follow(_browse, FavoritesActivity.class);
        App.tap(favorites.get(), "Recipes");
        // A favourite recipe row shows the same name, calories, time and stars texts as the
        // produce's recipe list.
        assertEquals(Arrays.asList("[image]", "Foods", "*Recipes", "Orange Avocado Salad", "200 cals", "10 min", "4.5 stars",
                "Browse", "*Favorites", "About"), App.texts(favorites.get()));

        App.tapRow(favorites.get(), "Orange Avocado Salad");
        App.waitFor(favorites.get(), "Orange segments and avocado with red onion.");
        // Opened from Favorites, the recipe screen already offers Remove from Favorites, because
        // the recipe is a favourite.
        assertTrue(App.texts(favorites.get()).containsAll(Arrays.asList("Recipe", "Favorites", "Remove from Favorites")));
        App.tap(favorites.get(), "Remove from Favorites");
        App.idleUntil(() -> !FavoriteRecipesListDao.isRecipeFavorite(1202));

        favorites.pause().stop().restart().resume();
        App.idle();
        // FavoriteRecipesFragment reloads its list on every resume, so after the stop and restart
        // the removed recipe is gone.
        assertEquals(Arrays.asList("[image]", "Foods", "*Recipes", "No favorite recipes yet.", "Browse", "*Favorites", "About"),
                App.texts(favorites.get()));
    }

    @Test
    public void theSearchParserReadsGoodRecordsSkipsShortOnesAndRejectsOtherText() {
        // Records are split on || and fields on commas. The middle record has only three fields
        // and is dropped. The last has six and so has no total time. The padded calories field of
        // the first record still parses to 180.
        final List<Recipe> recipes = new RecipeSearchParser().parse("1001,Baked Cinnamon Apples, 180 ,4.5,212,1,45||1003,Muffins,240||1002,Apple Walnut Salad,220,4,98,2");
        assertEquals(2, recipes.size());
        final Recipe first = recipes.get(0);
        // Ratings and total time come back as strings, while calories and stars come back as
        // floats.
        assertEquals(Arrays.asList(1001, "Baked Cinnamon Apples", 180f, 4.5f, "212", "45"),
                Arrays.asList(first.getRecipeId(), first.getName(), first.getCalories(), first.getStars(), first.getRatings(), first.getTotalTime()));
        assertNull(recipes.get(1).getTotalTime());

        assertTrue(new RecipeSearchParser().parse("").isEmpty());
        // An empty answer gives an empty list, but text outside the record format gives null, so
        // the two cases can be told apart.
        assertNull(new RecipeSearchParser().parse("<html>Server busy</html>"));
    }

    @Test
    public void theDetailsParserReadsAllFieldsAndFailsOnShortOrEmptyAnswers() {
        // A details answer is one record of ||-separated fields. The checks pin which field feeds
        // which getter, and that some numeric fields are stored in the nutrient map under their
        // nutrient names.
        final Recipe recipe = new RecipeParser().parse("RECIPE Soup||Warm.||12||a\nb||stir||300||10||20||700||30||5||12||6||1||2||4||500||77||1 bowl||4||35||http://x/77.jpg");
        assertEquals(Arrays.asList("Soup", "Warm.", "12", "a\nb", "stir", 77, "1 bowl", "4", "35", "http://x/77.jpg"),
                Arrays.asList(recipe.getName(), recipe.getIntro(), recipe.getRatings(), recipe.getIngredients(), recipe.getDirections(),
                        recipe.getRecipeId(), recipe.getServingSize(), recipe.getServingInd(), recipe.getTotalTime(), recipe.getImageUrl()));
        assertEquals(300f, recipe.getCalories(), 0);
        assertEquals(500f, recipe.getNutrientInfo().get("Potassium, K").getAmount(), 0);
        assertEquals(4f, recipe.getNutrientInfo().get("Fatty acids, total saturated").getAmount(), 0);

        // A record whose name has no prefix and whose last field is empty still parses, with an
        // empty image URL.
        assertEquals("", new RecipeParser().parse("Soup||Warm.||12||a||stir||300||10||20||700||30||5||12||6||1||2||4||500||77||1 bowl||4||35||").getImageUrl());

        assertNull(new RecipeParser().parse("Server busy"));
        assertNull(new RecipeParser().parse(""));
        // Text with no separators gives null, but a short record that has separators throws.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new RecipeParser().parse("Soup||Warm."));
    }

    @Test
    public void numberFieldsMayBeEmptyOrPadded() {
        assertEquals(0f, NumberParserHelper.parseFloat(""), 0);
        assertEquals(12.5f, NumberParserHelper.parseFloat(" 12.5 "), 0);
        assertEquals(7, NumberParserHelper.parseInt(" 7 "));
        // A field of only spaces trims to empty, and an empty field counts as 0.
        assertEquals(0, NumberParserHelper.parseInt(" "));
    }

    @Test
    public void theServiceFailsOnAnUnknownRecipe() {
        // A recipe id that the local server does not know makes getRecipe throw IOException
        // instead of returning a value.
        assertThrows(IOException.class, () -> new RecipeService(null, "http://api.foodsite.example/iphone_details.asp?recipe={0}").getRecipe(9999, 0));
    }
}
