/*
 * Base activity for the screens that share a bottom tab bar, where a subclass picks its tab
 * through getSelectedBottomTabbarOption. onCreate prepares the database and restores caches before
 * building the layout. It then lets the chosen enum constant highlight its own button and attach
 * click handlers to the other two. Tab clicks bring a screen to the front without animation. A
 * back press goes first to a registered finish callback, then to the tab's own task-root rule,
 * then to the default behaviour, and caches are written to the saved state for the next onCreate.
 */
package com.meldavel.android.produce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.dao.ApplicationCacheManager;
import com.meldavel.android.produce.dao.PerfectProduceDatabase;
import com.meldavel.android.produce.util.Log;

public abstract class BottomTabbarActivity extends FragmentActivity implements PromptToExitDialogFragment.PromptToExitDialogFragmentHost {

    private static final String TAG = BottomTabbarActivity.class.getSimpleName();


    /**
     * Back-stack entry count meaning no fragment transactions are left to pop.
     */
    private static final int EMPTY_BACKSTACK = 0;


    private TextView _browseButton;
    private TextView _favoritesButton;
    private TextView _aboutButton;
    /**
     * Optional override for the back button; while non-null it handles every back press. It is set
     * through updateFinishScreenCallback.
     */
    private Runnable _finishScreenCallback;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG,"onCreate()");
        super.onCreate(savedInstanceState);

        // Database and caches are set up before setContentView, so they exist before the layout
        // and any subclass code after super.onCreate runs.
        PerfectProduceDatabase.createDatabaseInstanceIfNeeded(getApplicationContext());
        ApplicationCacheManager.restoreCachesFromBundleIfNeeded(savedInstanceState);

        setContentView(R.layout.simple_layout_with_bottom_tabbar);


        _browseButton = (TextView) findViewById(R.id.bottom_nav_browse_button);
        _favoritesButton = (TextView) findViewById(R.id.bottom_nav_favorites_button);
        _aboutButton = (TextView) findViewById(R.id.bottom_nav_about_button);

        // Needs the three button fields found above, because the enum constants dereference them
        // directly.
        getSelectedBottomTabbarOption().setupButtons(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v(TAG,"onSaveInstanceState()");

        // Counterpart to restoreCachesFromBundleIfNeeded in onCreate.
        ApplicationCacheManager.saveCachesToBundle(outState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(TAG,"onNewIntent()");
        // Tab clicks use FLAG_ACTIVITY_REORDER_TO_FRONT, so an already running screen is brought
        // forward and receives onNewIntent. Passing 0, 0 turns off the switch animation for that
        // case, and onResume does the same on every resume.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG,"onResume()");
        overridePendingTransition(0,0);
    }


    private void setupBrowseClickHandler() {
        Log.v(TAG,"setupBrowseClickHandler()");
        _browseButton.setOnClickListener(buildBottomTabbarClickListener(BrowseActivity.class, "CLICK", "BROWSE BUTTON"));
    }


    private void setupFavoritesClickHandler() {
        Log.v(TAG,"setupFavoritesClickHandler()");
        _favoritesButton.setOnClickListener(buildBottomTabbarClickListener(FavoritesActivity.class, "CLICK", "FAVORITES BUTTON"));
    }


    private void setupAboutClickHandler() {
        Log.v(TAG,"setupAboutClickHandler()");
        _aboutButton.setOnClickListener(buildBottomTabbarClickListener(AboutActivity.class, "CLICK", "ABOUT BUTTON"));
    }


    /**
     * Builds a tab listener that logs the click with the given action and label, then starts the
     * target screen. REORDER_TO_FRONT reuses an existing instance of that activity in the task
     * instead of stacking a second one.
     */
    private View.OnClickListener buildBottomTabbarClickListener(final Class<?> activityClassToStart, final String analyticsAction, final String analyticsLabel) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG,"onClick()");
                AnalyticsUtils.getInstance(getApplicationContext()).trackEvent(TAG, analyticsAction, analyticsLabel, 1);

                final Intent i = new Intent(BottomTabbarActivity.this, activityClassToStart);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        };
    }


    /**
     * Passing null restores the normal back handling.
     */
    public void updateFinishScreenCallback(Runnable finishScreenCallback) {
        Log.v(TAG,"updateFinishScreenCallback()");
        _finishScreenCallback = finishScreenCallback;
    }


    @Override
    public void onBackPressed() {
        Log.v(TAG,"onBackPressed()");

        AnalyticsUtils.getInstance(this).trackEvent(TAG, "CLICK", "BACK", 1);
        // A non-empty fragment back stack falls through to super.onBackPressed, which pops the top
        // entry instead of leaving the screen.
        int backstackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (_finishScreenCallback != null) {
            _finishScreenCallback.run();
        } else if (isTaskRoot() && backstackCount == EMPTY_BACKSTACK) {// Since we have a task stack that is only as long as one activity, we should handle the back button by default as if it was a fully integrated un-tabbed activity. (except in the cases where finishScreenCallback has been set.)
            getSelectedBottomTabbarOption().backPressedWhenTaskRoot(this);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Replaces this screen with a new browse screen. Because finish removes the current one, back
     * from favorites or about at the task root lands on browse rather than closing the app.
     */
    private void startBrowseActivity() {
        Log.v(TAG,"startBrowseActivity()");
        final Intent intent = new Intent(BottomTabbarActivity.this, BrowseActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Shows the exit confirmation dialog and leaves closing the activity to exitConfirmed.
     */
    private void promptToExitApp() {
        Log.v(TAG,"promptToExitApp()");
        PromptToExitDialogFragment fragment = new PromptToExitDialogFragment();
        fragment.show(getSupportFragmentManager(), null);
    }


    /**
     * Host callback declared by PromptToExitDialogFragmentHost; it ends this activity.
     */
    @Override
    public void exitConfirmed() {
        Log.v(TAG,"exitConfirmed()");
        finish();
    }


    /**
     * Subclasses return the constant for their own tab; it is read in onCreate and on each back
     * press at the task root.
     */
    protected abstract BottomTabbarOptions getSelectedBottomTabbarOption();



    /**
     * Per-tab behaviour: each constant selects its own button and gives click listeners only to
     * the other two, so the current tab's button gets no listener here. Each constant also decides
     * what back does at the task root.
     */
    protected enum BottomTabbarOptions {
        BROWSE {
            @Override
            protected void setupButtons(BottomTabbarActivity bottomTabbarActivity) {
                Log.v(TAG,"setupButtons()");
                bottomTabbarActivity._browseButton.setSelected(true);
                bottomTabbarActivity.setupFavoritesClickHandler();
                bottomTabbarActivity.setupAboutClickHandler();
            }

            @Override
            protected void backPressedWhenTaskRoot(BottomTabbarActivity bottomTabbarActivity) {
                Log.v(TAG,"backPressedWhenTaskRoot()");
                // Browse is the only tab whose back press at the task root asks before exiting
                // instead of switching screens.
                bottomTabbarActivity.promptToExitApp();
            }
        },
        FAVORITES {
            @Override
            protected void setupButtons(BottomTabbarActivity bottomTabbarActivity) {
                Log.v(TAG,"setupButtons()");
                bottomTabbarActivity._favoritesButton.setSelected(true);
                bottomTabbarActivity.setupBrowseClickHandler();
                bottomTabbarActivity.setupAboutClickHandler();
            }

            @Override
            protected void backPressedWhenTaskRoot(BottomTabbarActivity bottomTabbarActivity) {
                Log.v(TAG,"backPressedWhenTaskRoot()");
                bottomTabbarActivity.startBrowseActivity();
            }
        },
        ABOUT {
            @Override
            protected void setupButtons(BottomTabbarActivity bottomTabbarActivity) {
                Log.v(TAG,"setupButtons()");
                bottomTabbarActivity._aboutButton.setSelected(true);
                bottomTabbarActivity.setupBrowseClickHandler();
                bottomTabbarActivity.setupFavoritesClickHandler();
            }

            @Override
            protected void backPressedWhenTaskRoot(BottomTabbarActivity bottomTabbarActivity) {
                Log.v(TAG,"backPressedWhenTaskRoot()");
                bottomTabbarActivity.startBrowseActivity();
            }
        };


        protected abstract void setupButtons(BottomTabbarActivity bottomTabbarActivity);
        protected abstract void backPressedWhenTaskRoot(BottomTabbarActivity bottomTabbarActivity);
    }

}
