package com.meldavel.android.produce;

import android.os.Bundle;

import com.meldavel.android.produce.util.Log;

/**
 * The Browse tab of the bottom tab bar.
 */
public class BrowseActivity extends BottomTabbarActivity {

    private static final String TAG = BrowseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            // Only a fresh start places the main fragment; otherwise a second one would be put
            // over the restored fragments.
            MainTabsInfo.showMainFragment(this);
        }
    }

    @Override
    protected BottomTabbarOptions getSelectedBottomTabbarOption() {
        // The tab this screen stands for; the bar shows it selected, as "*Browse".
        return BottomTabbarOptions.BROWSE;
    }
}
