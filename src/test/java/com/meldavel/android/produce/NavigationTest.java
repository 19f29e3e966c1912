/*
 * Robolectric tests of moving between the three bottom tabs. Each test resets the process statics,
 * launches to Browse, taps by visible text, and compares what App reads from the view tree or
 * which Intent the screen started. Back from Favorites or About finishes that screen and starts
 * Browse, and back at the root of Browse goes through the exit dialog. A saved Bundle rebuilds
 * Browse after the statics are reset.
 */
package com.meldavel.android.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Jobs 9, 10 and 11: the Favorites screen, About, the bottom tab bar, back and recreation. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private BrowseActivity _browse;

    @Before
    public void setUp() {
        // Clears the static database handle and caches so state from another test does not carry
        // over.
        App.newProcess();
        _browse = App.launch().get();
    }

    @Test
    public void favoritesShowsFoodsAndRecipesTabsWithTheirEmptyTextsAndBackGoesToBrowse() {
        App.tap(_browse, "Favorites");
        final FavoritesActivity favorites = App.follow(_browse, FavoritesActivity.class).get();
        // The starred entries mark the selected top tab and the selected bottom tab.
        assertEquals(Arrays.asList("[image]", "*Foods", "Recipes", "No favorite produce yet.", "Browse", "*Favorites", "About"),
                App.texts(favorites));

        App.tap(favorites, "Recipes");
        assertEquals(Arrays.asList("[image]", "Foods", "*Recipes", "No favorite recipes yet.", "Browse", "*Favorites", "About"),
                App.texts(favorites));

        favorites.onBackPressed();
        assertTrue(favorites.isFinishing());
        // Finishing Favorites starts Browse; follow fails unless the next started activity is
        // BrowseActivity.
        App.follow(favorites, BrowseActivity.class);
    }

    @Test
    public void aboutShowsTheVersionOnWhiteAndItsButtonsOpenTheirUrlsAndBackGoesToBrowse() {
        App.tap(_browse, "About");
        final AboutActivity about = App.follow(_browse, AboutActivity.class).get();
        // Index 1 skips the logo image that texts lists first.
        final String text = App.texts(about).get(1);
        assertTrue(text, text.startsWith("Produce\n\nVersion 2.0\n\nBrowse fresh produce"));
        // The logo is on a white bar.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) about.findViewById(R.id.custom_action_bar_background).getBackground()).getColor());

        App.tap(about, "Get Recipes");
        // Each button opens its page through an ACTION_VIEW intent, and the test checks that
        // intent's data string.
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://search?q=recipes", view.getDataString());
        App.tap(about, "Get Tracker");
        assertEquals("market://search?q=nutrition%20tracker", shadowOf(about).getNextStartedActivity().getDataString());

        about.onBackPressed();
        assertTrue(about.isFinishing());
        App.follow(about, BrowseActivity.class);
    }

    @Test
    public void theBottomTabBarBringsEachOtherTabForward() {
        // performClick returns false here, so tapping the already selected tab runs no listener.
        assertFalse(_browse.findViewById(R.id.bottom_nav_browse_button).performClick());
        App.tap(_browse, "Favorites");
        final FavoritesActivity favorites = App.follow(_browse, FavoritesActivity.class).get();
        App.tap(favorites, "About");
        final Intent about = shadowOf(favorites).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // This flag brings an About instance that already exists to the front instead of stacking
        // a new one.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, about.getFlags());
        App.tap(favorites, "Browse");
        assertEquals(BrowseActivity.class.getName(), shadowOf(favorites).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAtTheRootOfBrowseAsksToExitAndOnlyYesFinishes() {
        _browse.onBackPressed();
        App.idle();
        // The back press shows an AlertDialog asking to exit; the No button dismisses it and
        // leaves Browse running.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit the app?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertFalse(dialog.isShowing());
        assertFalse(_browse.isFinishing());

        _browse.onBackPressed();
        App.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        // Only the Yes button finishes Browse.
        assertTrue(_browse.isFinishing());
    }

    @Test
    public void aRecreatedActivityInANewProcessGetsItsCachesBackFromTheBundle() {
        final Bundle saved = new Bundle();
        // The first Browse writes its state into the Bundle before the reset below clears the
        // static caches.
        Robolectric.buildActivity(BrowseActivity.class).setup().saveInstanceState(saved);

        App.newProcess();
        // With a non-null saved state, BrowseActivity skips adding its main fragment and keeps the
        // restored one; the expected texts show the produce list still fills.
        final ActivityController<BrowseActivity> recreated = Robolectric.buildActivity(BrowseActivity.class).setup(saved);
        App.idle();
        assertEquals(App.BROWSE, App.texts(recreated.get()));
    }
}
