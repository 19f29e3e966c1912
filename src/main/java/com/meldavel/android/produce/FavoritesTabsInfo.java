/*
 * Tab setup for the favorites screen, pairing a foods tab with a favorite recipes tab, plus a
 * helper that shows the produce list limited to favorites.
 */
package com.meldavel.android.produce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.meldavel.android.produce.produce.FavoriteRecipesFragment;

public class FavoritesTabsInfo extends TabsInfo {

    /**
     * Replaces whatever is in R.id.plain_content with a new ProduceListFragment whose
     * favorites-only argument is true. The new fragment is tagged with its class name.
     */
    public static void showProduceFragment(FragmentActivity fragmentActivity) {
        final Bundle args = new Bundle();
        args.putBoolean(ProduceListFragment.KEY_ARGS_FAVORITES_ONLY, true);

        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        final Fragment fragment = Fragment.instantiate(fragmentActivity, ProduceListFragment.class.getName(), null);
        fragment.setArguments(args);
        fragmentManager.beginTransaction()
                .replace(R.id.plain_content, fragment, ProduceListFragment.class.getName())
                .commit();
    }

    public FavoritesTabsInfo(Fragment currentTab) {
        super(new TabInfo[] {
                new TabInfo(R.string.foods, ProduceListFragment.class),
                new TabInfo(R.string.recipes, FavoriteRecipesFragment.class)
        }, currentTab, null);
    }
}
