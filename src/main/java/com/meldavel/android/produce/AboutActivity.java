package com.meldavel.android.produce;

import android.os.Bundle;

import com.meldavel.android.produce.util.Log;

/**
 * The About tab of the bottom tab bar.
 */
public class AboutActivity extends BottomTabbarActivity {

    /**
     * Tag for the app's Log wrapper, which writes nothing unless logging is switched on.
     */
    private static final String TAG = AboutActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            // replace rather than add, so AboutFragment is the only fragment in plain_content.
            getSupportFragmentManager().beginTransaction().replace(R.id.plain_content, new AboutFragment()).commit();
        }
    }

    @Override
    protected BottomTabbarOptions getSelectedBottomTabbarOption() {
        // The tab this screen stands for; NavigationTest expects the bar to show it selected, as
        // "*About".
        return BottomTabbarOptions.ABOUT;
    }
}
