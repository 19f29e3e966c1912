/*
 * Builds the shared tab bar and custom action bar of a BottomTabbarActivity for one fragment
 * screen, and switches between that screen's tab fragments. onCreateViewExtensions is the entry
 * point. It sets up the action bar from the overridable hook methods, rebuilds one button per
 * TabInfo, and installs a finish-screen callback when a back-stack tag was given. A tab click
 * detaches the fragment given at construction and attaches or adds the chosen fragment, tagged
 * with its class name. finishScreen uses those same tags to remove the tab fragments after popping
 * the back stack. All views and the fragment manager are reached through the current fragment's
 * activity, so that fragment must be attached whenever these methods run.
 */
package com.meldavel.android.produce;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.util.Log;

/**
 * TabsInfo is a class that holds the definition of each tab and acts as the "controller" for
 * the BottomTabbarActivity and the Fragments that are being tabbed through.
 */
public class TabsInfo {

    private static final String TAG = TabsInfo.class.getSimpleName();

    /**
     * Gap, in dp, kept between the right edge of the up button and the left edge of the shifted
     * title.
     */
    private static final int ACTIONBAR_TITLE_PADDING_DP = 10;
    private static final int LAYOUT_WEIGHT = 1; // Each tab gets equal weight (1 / #_of_tabs)

    /**
     * Tab definitions in display order. An empty array leaves the tab bar empty, which is what
     * TablessTabsInfo relies on.
     */
    private final TabInfo[] _tabs;
    /**
     * Fragment this TabsInfo was built for. It supplies the activity, the arguments for new tab
     * fragments, and the fragment detached on a tab switch. Because it never changes, later clicks
     * still compare against and detach this fragment, not the one attached most recently.
     */
    protected final Fragment _currentTab;
    /**
     * Back-stack entry name that finishScreen pops up to and including. When null, no finish
     * callback is installed.
     */
    private final String _backstackEntryTag;

    public TabsInfo(TabInfo[] tabs, Fragment currentTab, String backstackEntryTag) {
        Log.v(TAG, "TabsInfo()");

        _tabs = tabs;
        _currentTab = currentTab;
        _backstackEntryTag = backstackEntryTag;
    }

    /**
     * Implementers should call into this method within onCreateViewExtensions() to get their super().
     */
    public void onCreateViewExtensions() {
        Log.v(TAG, "onCreateViewExtensions()");

        setupActionBar();
        setupTabs();

        // Only a screen with a back-stack entry gets a callback that runs finishScreen.
        if (_backstackEntryTag != null) {
            getSpecificActivity().updateFinishScreenCallback(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "onCreateViewExtensions() - updateFinishScreenCallback");

                    finishScreen();
                }
            });
        } else {
            // With no back-stack entry to pop, null is passed instead of a callback.
            getSpecificActivity().updateFinishScreenCallback(null);
        }
    }

    private void setupTabs() {
        Log.v(TAG, "setupTabs()");

        final BottomTabbarActivity bottomTabbarActivity = getSpecificActivity();

        final LinearLayout topTabBar =  (LinearLayout)bottomTabbarActivity.findViewById(R.id.top_tab_bar);
        // The bar is found through the activity rather than built per screen, so it is emptied
        // before each rebuild; otherwise tabs from an earlier call would pile up.
        topTabBar.removeAllViews();

        for (final TabInfo tabInfo : _tabs) {
            View tab = View.inflate(bottomTabbarActivity, R.layout.top_tab, null);
            Button tabButton = (Button)tab.findViewById(R.id.tab_text);
            tabButton.setText(tabInfo._tabText);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LAYOUT_WEIGHT);
            topTabBar.addView(tab, layoutParams);

            tabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every tab root, then selects the clicked button. Unselecting a root
                    // also clears its button, because a ViewGroup passes its selected state down
                    // to its children.
                    unselectAllTabs(topTabBar);
                    selectTab(view);

                    Class<? extends Fragment> fragmentClass = tabInfo._fragmentClass;

                    // Tapping the tab of the current fragment only updates the selection; no
                    // transaction is made.
                    if (fragmentClass != _currentTab.getClass()) {
                        Bundle args = _currentTab.getArguments();
                        FragmentManager fragmentManager = bottomTabbarActivity.getSupportFragmentManager();

                        // The class name doubles as the fragment tag, which is how finishScreen
                        // finds these fragments later.
                        String tag = fragmentClass.getName();
                        Fragment fragment = fragmentManager.findFragmentByTag(tag);
                        if (fragment == null) {
                            // A new instance gets the current fragment's arguments, so each tab of
                            // a screen starts from the same Bundle.
                            fragment = Fragment.instantiate(bottomTabbarActivity, fragmentClass.getName(), args);
                        }
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        // Detaching keeps the fragment and its state in the manager, so a later
                        // switch back can re-attach it instead of recreating it.
                        fragmentTransaction.detach(_currentTab);

                        // A fragment found by tag that was detached earlier is re-attached. A new
                        // one is added into R.id.plain_content under its tag.
                        if (fragment.isDetached()) {
                            fragmentTransaction.attach(fragment);
                        } else {
                            fragmentTransaction.add(R.id.plain_content, fragment, tag);
                        }

                        // No addToBackStack call is made, so Back does not step through tab
                        // switches.
                        fragmentTransaction.commit();
                    }
                }
            });

            // Marks the current fragment's tab as selected when the bar is built. More than one
            // tab is marked only if two TabInfo entries share a fragment class.
            if (tabInfo._fragmentClass == _currentTab.getClass()) {
                selectTab(tab);
            }
        }
    }

    private void selectTab(View v) {
        Log.v(TAG, "selectTab()");

        v.setSelected(true);
    }

    private void unselectAllTabs(LinearLayout topTabBar) {
        Log.v(TAG, "unselectAllTabs()");

        for (int i = 0; i < topTabBar.getChildCount(); i++) {
            topTabBar.getChildAt(i).setSelected(false);
        }
    }

    /*
     * User hit "back" and we should clear our screen-specific fragments.
     */
    private void finishScreen() {
        Log.v(TAG, "finishScreen()");

        BottomTabbarActivity bottomTabbarActivity = getSpecificActivity();
        FragmentManager fragmentManager = bottomTabbarActivity.getSupportFragmentManager();

        // Pops every back-stack entry down to and including _backstackEntryTag. Then, in one
        // transaction, it removes each tab fragment still registered under its class-name tag.
        fragmentManager.popBackStack(_backstackEntryTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction txn = fragmentManager.beginTransaction();
        for (TabInfo tabInfo : _tabs) {
            String tag = tabInfo._fragmentClass.getName();
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                txn.remove(fragment);
            }
        }
        txn.commit();
        // Runs the removal at once rather than on a later main-thread pass, so the fragments are
        // gone by the time finishScreen returns.
        fragmentManager.executePendingTransactions();
    }

    private void setupActionBar() {
        Log.v(TAG, "setupActionBar()");

        final BottomTabbarActivity bottomTabbarActivity = getSpecificActivity();
        RelativeLayout abBackground = (RelativeLayout) bottomTabbarActivity.findViewById(R.id.custom_action_bar_background);
        ImageView logo = (ImageView) bottomTabbarActivity.findViewById(R.id.custom_action_bar_logo);
        final TextView title = (TextView) bottomTabbarActivity.findViewById(R.id.custom_action_bar_title);
        final Button homeAsUp = (Button) bottomTabbarActivity.findViewById(R.id.custom_action_bar_up);

        // The up button runs finishScreen after logging an analytics event; its visibility is set
        // separately below.
        homeAsUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "setupActionBar() - home onClick()");

                /* Analytics: The user is hitting the up button */
                AnalyticsUtils.getInstance(_currentTab.getActivity()).trackEvent(TAG, "CLICK", "UP", 1);

                finishScreen();
            }
        });

        if (hasCustomLogo()) {
            int customLogo = getCustomActionBarLogo();
            logo.setImageResource(customLogo);
        }

        if (hasCustomBackgroundColor()) {
            final int backgroundColor = getCustomActionBarBackgroundColor();

            // setBackground exists only from API 16, so older versions use setBackgroundDrawable
            // and newer ones go through the API16 wrapper.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                abBackground.setBackgroundDrawable(null);
            } else {
                API16.setBackgroundWrapper(abBackground, null);
            }
            // The colour replaces the layout's background.
            abBackground.setBackgroundColor(backgroundColor);
        }

        // Title and logo take turns: one is VISIBLE and the other INVISIBLE, which keeps its
        // layout space.
        if (isShowingTitle()) {
            logo.setVisibility(View.INVISIBLE);
            title.setVisibility(View.VISIBLE);
            title.setText(getTitle());
        } else {
            logo.setVisibility(View.VISIBLE);
            title.setVisibility(View.INVISIBLE);
        }

        if (isShowingHomeAsUp()) {
            homeAsUp.setVisibility(View.VISIBLE);
            homeAsUp.setText(getHomeAsUpLabel());
        } else {
            homeAsUp.setVisibility(View.INVISIBLE);
        }

        // Padding is reset first because the title view belongs to the activity and may still
        // carry padding from an earlier setup.
        title.setPadding(0, 0, 0, 0);
        // The two views' positions are known only after layout, so the overlap is measured in a
        // global layout listener.
        if (isShowingTitle() && isShowingHomeAsUp()) {
            ViewTreeObserver viewTreeObserver = title.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int titleLeftPx = title.getLeft();
                    int backRightPx = homeAsUp.getRight();
                    if (titleLeftPx < backRightPx) {
                        int padding = convertDpToPx(ACTIONBAR_TITLE_PADDING_DP);
                        int newTitleLeftPx = backRightPx + padding;
                        // Worked example with density 2: title left at 40 px and button right at
                        // 100 px give 20 px of padding, a new left of 120, an offset of 80, and a
                        // left padding of 160.
                        int offset = newTitleLeftPx - titleLeftPx;

                        // Center the title
                        title.setPadding(2 * offset, 0, 0, 0);
                    }

                    ViewTreeObserver viewTreeObserver = title.getViewTreeObserver();
                    // Removing the listener after its first pass makes the adjustment happen once
                    // per setup rather than on every later layout.
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                }

                private int convertDpToPx(int dp) {
                    // Convert the dps to pixels, based on density scale
                    float density = title.getResources().getDisplayMetrics().density;
                    // dp times the screen density, rounded; for example, 10 dp at density 1.5
                    // gives 15 px.
                    return Math.round(dp * density);
                }
            });
        }
    }

    // Ugly hack to get around the strict typing that Java has to offer.
    private BottomTabbarActivity getSpecificActivity() {
        Log.v(TAG, "getSpecificActivity()");
        // Requires the current fragment to be attached to a BottomTabbarActivity. getActivity
        // returns null when the fragment is detached, and any other activity type fails the cast
        // with ClassCastException.
        return (BottomTabbarActivity) _currentTab.getActivity();
    }

    /**
     * Hook defaults: no up button, no title, and the layout's own logo and background.
     * setupActionBar reads these on each call, so a subclass that overrides them changes the
     * action bar. Each label, title, logo or colour is used only when its matching flag returns
     * true.
     */
    public boolean isShowingHomeAsUp() {
        Log.v(TAG, "isShowingHomeAsUp()");
        return false;
    }

    public String getHomeAsUpLabel() {
        Log.v(TAG, "getHomeAsUpLabel()");
        return null;
    }

    public boolean isShowingTitle() {
        Log.v(TAG, "isShowingTitle()");
        return false;
    }

    public String getTitle() {
        Log.v(TAG, "getTitle()");
        return null;
    }

    public int getCustomActionBarLogo() {
        Log.v(TAG, "getCustomActionBarLogo()");
        return 0;
    }

    public boolean hasCustomLogo() {
        Log.v(TAG, "hasCustomLogo()");
        return false;
    }

    public boolean hasCustomBackgroundColor() {
        Log.v(TAG, "hasCustomBackgroundColor()");
        return false;
    }

    public int getCustomActionBarBackgroundColor() {
        Log.v(TAG, "getCustomActionBarBackgroundColor()");
        return 0;
    }

    /**
     * Pairs a tab label with the fragment class the tab shows. The class also serves as that
     * fragment's tag and as the key for marking the initial tab.
     */
    public static class TabInfo {

        private static final String TAG = TabInfo.class.getSimpleName();

        /**
         * String resource id, passed to Button.setText(int).
         */
        private final int _tabText;
        private final Class<? extends Fragment> _fragmentClass;

        public TabInfo(int tabText, Class<? extends Fragment> fragmentClass) {
            Log.v(TAG, "TabInfo()");

            _tabText = tabText;
            _fragmentClass = fragmentClass;
        }

    }

    /**
     * Holds the API 16 setBackground call in its own class marked for that level, so it is reached
     * only from the version-checked branch.
     */
    private static class API16 {

        private static final String TAG = API16.class.getSimpleName();

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public static void setBackgroundWrapper(RelativeLayout backgroundLayout, Drawable background) {
            Log.v(TAG, "setBackgroundWrapper()");
            backgroundLayout.setBackground(background);
        }

    }

    /*
     * Provides a TabInfo-agnostic class to return if there is only one tab to show.
     */
    public static class TablessTabsInfo extends TabsInfo {
        /**
         * With no tabs and a null back-stack tag, the tab bar is left empty and no finish callback
         * is installed, while the action bar is still set up.
         */
        public TablessTabsInfo(Fragment fragment) {
            super(new TabInfo[]{}, fragment, null);

            Log.v(TAG, "TablessTabsInfo()");
        }
    }

}
