package com.meldavel.android.produce;

import android.os.Bundle;

/**
 * The Favorites tab of the bottom tab bar.
 */
public class FavoritesActivity extends BottomTabbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FavoritesTabsInfo.showProduceFragment(this);
        }
    }

    @Override
    protected BottomTabbarOptions getSelectedBottomTabbarOption() {
        return BottomTabbarOptions.FAVORITES;
    }
}
