/*
 * Describes the four-tab screen for one produce item and opens it. showProduceFragment puts the
 * produce, the back label, the favorite flag and the back-stack tag into one argument bundle and
 * shows the buying tab. Each tab's ProduceTabsInfo later reads those same keys back from its
 * fragment's arguments to supply the title, the up label and the produce.
 */
package com.meldavel.android.produce.produce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.meldavel.android.produce.R;
import com.meldavel.android.produce.TabsInfo;
import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.util.Log;

public class ProduceTabsInfo extends TabsInfo {
	/**
	 * The commit allows state loss, so the transaction still runs after the activity has saved its
	 * state. The entry is pushed under backstackTag, so it can be popped by that name.
	 */
	public static void showProduceFragment(FragmentActivity activity, Produce produce, String backText, boolean isStartedForFavoriteProduce, String backstackTag) {
		Log.v(TAG, "showProduceFragment()");

		final Bundle tabArgs = new Bundle();
		tabArgs.putParcelable("produce", produce);
		tabArgs.putString(KEY_BACK_TEXT, backText);
		tabArgs.putBoolean("started_for_favorite_produce", isStartedForFavoriteProduce);
		tabArgs.putString(KEY_BACKSTACK_ENTRY_TAG, backstackTag);

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		Fragment buyingFragment = Fragment.instantiate(activity, BuyingFragment.class.getName(), tabArgs);
		fragmentManager.beginTransaction().replace(R.id.plain_content, buyingFragment, BuyingFragment.class.getName())
				.addToBackStack(backstackTag).commitAllowingStateLoss();
	}

	private static final String TAG = ProduceTabsInfo.class.getSimpleName();
	private static final String KEY_BACK_TEXT = "BackText";
	private static final String KEY_BACKSTACK_ENTRY_TAG = "BackstackEntryTag";

	/**
	 * The current tab's arguments must hold the back-stack tag key, as bundles built by
	 * showProduceFragment do. The tabs are in this order: buying, handling, nutrition, recipes.
	 */
	public ProduceTabsInfo(Fragment currentTab) {
		super(new TabsInfo.TabInfo[] { new TabsInfo.TabInfo(R.string.buying, BuyingFragment.class),
				new TabsInfo.TabInfo(R.string.handling, HandlingFragment.class),
				new TabsInfo.TabInfo(R.string.nutrition, NutritionFragment.class),
				new TabsInfo.TabInfo(R.string.recipes, ProduceRecipesFragment.class) }, currentTab, currentTab.getArguments()
				.getString(KEY_BACKSTACK_ENTRY_TAG));
	}

	@Override
	public boolean isShowingHomeAsUp() {
		return true;
	}

	@Override
	public String getHomeAsUpLabel() {
		// The up label is the back text passed in by showProduceFragment.
		return _currentTab.getArguments().getString(KEY_BACK_TEXT);
	}

	@Override
	public boolean isShowingTitle() {
		return true;
	}

	@Override
	public String getTitle() {
		return getProduce().getName();
	}

	/**
	 * Returns the produce stored under the "produce" key, or null if the arguments lack it.
	 */
	public Produce getProduce() {
		return (Produce) _currentTab.getArguments().getParcelable("produce");
	}

	public boolean isStartedForFavoriteProduce() {
		return _currentTab.getArguments().getBoolean("started_for_favorite_produce");
	}
}
