package com.meldavel.android.produce;

import android.os.Bundle;

/**
 * The Browse tab of the bottom tab bar.
 */
public class BrowseActivity extends BottomTabbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            MainTabsInfo.showMainFragment(this);
        }
    }

    @Override
    protected BottomTabbarOptions getSelectedBottomTabbarOption() {
        return BottomTabbarOptions.BROWSE;
    }
}
