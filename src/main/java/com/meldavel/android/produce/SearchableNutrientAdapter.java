package com.meldavel.android.produce;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavel.android.produce.model.Nutrient;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to be used for SearchableNutrientListActivity
 */
public class SearchableNutrientAdapter extends BaseAdapter {

	private static final String TAG = SearchableNutrientAdapter.class.getSimpleName();

	private final List<Nutrient> _searchableNutrientList;

	public SearchableNutrientAdapter(ArrayList<Nutrient> searchableNutrientList) {
		Log.v(TAG, "SearchableNutrientAdapter()");
		_searchableNutrientList = searchableNutrientList;
	}

	@Override
	public int getCount() {
		// A null list reads as an empty list, so the view shows no rows rather than failing.
		return _searchableNutrientList != null ? _searchableNutrientList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return _searchableNutrientList != null ? _searchableNutrientList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the nutrient's hash code, so two equal nutrients share an id; it is not the
		// row position.
		return _searchableNutrientList != null ? _searchableNutrientList.get(position).hashCode() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// no view to reuse, create new one
			convertView = View.inflate(parent.getContext(), R.layout.searchable_nutrient_list_row, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Unlike getCount, this reads the list without a null check, but it is only reached for
		// positions below getCount.
		Nutrient nutrient = atPosition(position);

		StringBuilder nutrientTitle = new StringBuilder();
		nutrientTitle.append(nutrient.getNutrientDescription());
		// The separator is added only when the label is non-empty, e.g. description "Vitamin C"
		// with label "mg" gives "Vitamin C, mg", and with an empty label just "Vitamin C".
		nutrientTitle.append(nutrient.getNutrientLabel().equals("") ? "" : ", ");
		nutrientTitle.append(nutrient.getNutrientLabel());

		holder.nutrientTitle.setText(nutrientTitle.toString());

		// Rows stay visible but look disabled when the nutrient is not searchable, matching
		// isEnabled(int), which also blocks clicks on them.
		holder.nutrientTitle.setEnabled(isEnabled(nutrient));

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		Nutrient nutrient = atPosition(position);
		return isEnabled(nutrient);
	}

	private boolean isEnabled(Nutrient nutrient) {
		// Any non-zero flag counts as searchable.
		return (nutrient.getNutrientIsSearchable() != 0) ;
	}

	/**
	 * A convenience method to get an element at a specific position.
	 *
	 * @param position The row we're retrieving.
	 * @return The Nutrient at the {@code position}.
	 *
	 */
	private Nutrient atPosition(int position) {
		return _searchableNutrientList.get(position);
	}

	/**
	 * Caches the row's child views so they are not looked up again when a row is reused.
	 */
	private static class ViewHolder {

		private final TextView nutrientTitle;

		/**
		 * build the holder from the views already on the {@code v}.
		 *
		 * @param v the view to populate and stash
		 */
		private ViewHolder(View v) {
			nutrientTitle = (TextView) v.findViewById(R.id.searchable_nutrient_title);
		}
	}
}
