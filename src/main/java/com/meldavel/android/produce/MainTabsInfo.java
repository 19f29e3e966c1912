/*
 * Tab setup for the main browsing screen, with an A to Z tab and a nutrient search tab, plus a
 * helper that shows the unfiltered produce list.
 */
package com.meldavel.android.produce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class MainTabsInfo extends TabsInfo {

    /**
     * Puts a new ProduceListFragment with the favorites-only argument set to false into
     * R.id.plain_content, replacing what was there. The fragment is tagged with its class name.
     */
    public static void showMainFragment(FragmentActivity fragmentActivity) {
        final Bundle args = new Bundle();
        args.putBoolean(ProduceListFragment.KEY_ARGS_FAVORITES_ONLY, false);

        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        final Fragment fragment = Fragment.instantiate(fragmentActivity, ProduceListFragment.class.getName(), null);
        fragment.setArguments(args);
        fragmentManager.beginTransaction()
                .replace(R.id.plain_content, fragment, ProduceListFragment.class.getName())
                .commit();
    }

    public MainTabsInfo(Fragment currentTab) {
        super(new TabInfo[] {
                new TabInfo(R.string.browse_a_z, ProduceListFragment.class),
                new TabInfo(R.string.nutrient_search, NutrientSearchFragment.class)
        }, currentTab, null);
    }
}
