/*
 * Adapts a recipe list for a ListView and adds up to two footer rows after the recipes: a loading
 * row while the next page is fetched and a retry row while the network is down. The owning
 * fragment drives both flags through setLoadingMore and setNetworkState, and each refreshes the
 * list only when the value changes. getCount, getItemViewType and getView all derive the footer
 * layout from those flags. Recipes are kept in a private list apart from the base adapter's
 * storage, and each row gets corners and margins chosen by its position.
 */
package com.meldavel.android.produce.produce;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meldavel.android.produce.R;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;

public class RecipesAdapter extends ArrayAdapter<Recipe> {
	/**
	 * Implemented by the owning fragment; the retry row calls it when clicked.
	 */
	public interface RetryCallback {
		public void handleRetry();
	}

	private static final String TAG = RecipesAdapter.class.getSimpleName();

	private final int _loadingMoreResourceId;
	private final int _retryResourceId;
	private final int _textViewResourceId;
	private RetryCallback _retryCallback;

	/**
	 * Each flag adds one row to getCount: loading when it is set, network when it is cleared.
	 */
	private boolean _loadingMore = false;
	private boolean _networkIsAvailable = true;
	/**
	 * Backing list read by getCount and getItem instead of the base adapter's items.
	 */
	private ArrayList<Recipe> _recipes = new ArrayList<Recipe>();

	public RecipesAdapter(Context context, int textViewResourceId, int loadingMoreResourceId, int retryResourceId,
			RetryCallback retryCallback) {
		super(context, textViewResourceId);
		Log.v(TAG, "RecipesAdapter()");
		_textViewResourceId = textViewResourceId;
		_loadingMoreResourceId = loadingMoreResourceId;
		_retryResourceId = retryResourceId;
		_retryCallback = retryCallback;
	}

	public boolean isLoadingMore() {
		return _loadingMore;
	}

	public void setLoadingMore(boolean loadingMore) {
		// The list is notified only on a real change, so repeated calls with the same value cause
		// no redraw.
		if (loadingMore != _loadingMore) {
			_loadingMore = loadingMore;
			notifyDataSetChanged();
		}
	}

	/**
	 * Sets the state of the phone's network connection
	 * 
	 * @param networkIsAvailable
	 */
	public void setNetworkState(boolean networkIsAvailable) {
		if (_networkIsAvailable != networkIsAvailable) {
			_networkIsAvailable = networkIsAvailable;
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the last state of the phone's network connection
	 */
	public boolean getNetworkState() {
		return _networkIsAvailable;
	}

	public ArrayList<Recipe> getAllRecipes() {
		// Returns a new list, so the caller's copy does not change with later appends or clears.
		return new ArrayList<Recipe>(_recipes);
	}

	/**
	 * Replaces the contents, while appendRecipes extends them; both end with a single
	 * notifyDataSetChanged.
	 */
	public void setRecipes(ArrayList<Recipe> recipes) {
		Log.v(TAG, "setRecipes()");
		_recipes.clear();
		appendRecipes(recipes);
	}

	public void appendRecipes(ArrayList<Recipe> recipes) {
		Log.v(TAG, "appendRecipes()");
		_recipes.addAll(recipes);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 20 recipes, with loading set and the network down, give 22 rows.
		int count = _recipes.size();
		if (_loadingMore) {
			++count; // needed for "Loading more" view
		}
		if (!_networkIsAvailable) {
			count++; // needed for the retry view when the network is down
		}
		return count;
	}

	@Override
	public Recipe getItem(int position) {
		// Valid only for recipe positions; footer positions lie past the end of _recipes.
		return _recipes.get(position);
	}

	/**
	 * Empties _recipes too, so getCount() no longer includes the recipes after a clear.
	 */
	@Override
	public void clear() {
		_recipes.clear();
		super.clear();
		// The loading footer is dropped, but the network flag keeps its value.
		_loadingMore = false;
	}

	@Override
	public int getViewTypeCount() {
		// Three view types: 0 for a recipe, 1 for loading more and 2 for retry. They match
		// getItemViewType, so recycled views are never reused across layouts.
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final int itemViewType = getItemViewType(position);
		if (itemViewType == 2) {
			// Network retry
			convertView = getRetryView(convertView, parent);
		} else if (itemViewType == 1) {
			// Loading more, or there was an error downloading the next set of recipes.
			convertView = getLoadingMoreView(convertView, parent);
		} else {
			convertView = getRecipeListItemView(position, convertView, parent);
		}
		// figure out corner background
		final LinearLayout paddingLayout = (LinearLayout) convertView.findViewById(R.id.padding_layout);
		final int count = getCount();
		final int margin = dpToPx(10);
		// A lone row gets rounded top and bottom corners. Otherwise the first row gets top
		// corners, the last gets bottom corners and the rest get none. Side margins are always 10
		// dp, and vertical margins appear only at the ends.
		if (count == 1) {
			paddingLayout.setBackgroundResource(R.drawable.list_top_and_bottom_corners);
			paddingLayout.setLayoutParams(buildLayoutParams(margin, margin, margin, margin));
		} else {
			if (position == 0) {
				paddingLayout.setBackgroundResource(R.drawable.list_top_corners_only);
				paddingLayout.setLayoutParams(buildLayoutParams(margin, margin, margin, 0));
			} else {
				if (position == count - 1) {
					paddingLayout.setBackgroundResource(R.drawable.list_bottom_corners_only);
					paddingLayout.setLayoutParams(buildLayoutParams(margin, 0, margin, margin));
				} else {
					paddingLayout.setBackgroundResource(R.drawable.list_no_corners);
					paddingLayout.setLayoutParams(buildLayoutParams(margin, 0, margin, 0));
				}
			}
		}
		// figure out visibility of shadow depending on position
		final int shadowVisibility = position == 0 ? View.GONE : View.VISIBLE;
		final View shadowView = convertView.findViewById(R.id.top_shadow);
		shadowView.setVisibility(shadowVisibility);
		return convertView;
	}

	private LinearLayout.LayoutParams buildLayoutParams(int l, int t, int r, int b) {
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(l, t, r, b);
		return params;
	}

	/** Converts dp to px */
	private int dpToPx(int dp) {
		final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		// Integer math: at 240 dpi, 10 dp gives 240*10/160 = 15 px.
		return displayMetrics.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
	}

	/**
	 * Positions past the recipes are footers: retry takes the last one, and loading more the first
	 * one.
	 */
	@Override
	public int getItemViewType(int position) {
		// Example: 20 recipes with loading set and the network down give a count of 22. Position
		// 21 is the retry row (type 2), position 20 is the loading row (type 1), and positions 0
		// to 19 are recipes.
		final int count = getCount();
		final int lastPosition = count - 1;
		final boolean isLastPosition = position == lastPosition;
		// Retry state, loading more state, or a normal list item
		return !_networkIsAvailable && isLastPosition ? 2 :
				_loadingMore && position >= _recipes.size() ? 1 :
						0;
	}

	private View getRecipeListItemView(int position, View convertView, ViewGroup parent) {
		// Getting a new view. Pull the views out of the XML and map our values to the appropriate UI components.
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(_textViewResourceId, /* root */null);
		}
		// Binding member variables.
		final Recipe recipe = getItem(position);
		TextView tv = (TextView) convertView.findViewById(R.id.recipeTitle);
		tv.setText(recipe.getName());
		Context ctx = getContext();
		String caltext = ctx.getResources().getString(R.string.recipe_cals, recipe.getFormattedCalories());
		tv = (TextView) convertView.findViewById(R.id.recipeListItemCalories);
		tv.setText(caltext);
		tv = (TextView) convertView.findViewById(R.id.recipeListItemTime);
		// The time is hidden when it is missing, "0" or blank.
		if (recipe.getTotalTime() == null || recipe.getTotalTime().equals("0") || recipe.getTotalTime().trim().length() < 1) {
			tv.setVisibility(View.INVISIBLE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(ctx.getString(R.string.recipe_time, recipe.getTotalTime()));
		}
		final RatingBar rb = (RatingBar) convertView.findViewById(R.id.recipeRatingBar);
		rb.setRating(recipe.getStars());
		return convertView;
	}

	private View getLoadingMoreView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(_loadingMoreResourceId, /* root */null);
		}
		final TextView tview = (TextView) convertView.findViewById(R.id.textView1);
		final ProgressBar pbar = (ProgressBar) convertView.findViewById(R.id.recipe_list_more_progress);
		// When the network is down, the same row shows the error text and hides the spinner.
		if (_networkIsAvailable) {
			pbar.setVisibility(View.VISIBLE);
			pbar.incrementProgressBy(1);
		} else {
			tview.setText(R.string.error);
			pbar.setVisibility(View.GONE);
		}
		return convertView;
	}

	private View getRetryView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(_retryResourceId, /* root */null);
		}
		// A new listener is attached on each bind, so a recycled retry row still calls the current
		// callback; with a null callback, clicks do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_retryCallback != null) {
					_retryCallback.handleRetry();
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns the same value as getNetworkState; onScroll reads it to decide whether to load
	 * another page.
	 */
	public boolean isNetworkAvailable() {
		return _networkIsAvailable;
	}
}
