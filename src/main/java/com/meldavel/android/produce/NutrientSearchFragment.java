package com.meldavel.android.produce;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.dao.ProduceListDao;
import com.meldavel.android.produce.dao.SearchableNutrientListManager;
import com.meldavel.android.produce.model.Nutrient;
import com.meldavel.android.produce.model.NutrientSearchResult;
import com.meldavel.android.produce.search.NutrientSearchResultListFragment;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;

/**
 * Screen where up to three nutrients are picked and then searched for. A nutrient's IsSearchable
 * flag of 0 (IS_NOT_SEARCHABLE) means it currently sits in a search field and will be searched
 * for; 1 means it is still offered for picking.
 */
public class NutrientSearchFragment extends Fragment {
	private static final String TAG = NutrientSearchFragment.class.getSimpleName();
	
	/**
	 * Nutrient id returned by the picker to empty the field that launched it. It equals
	 * ID_OF_NUTRIENT_NONE, so that constant's check also keeps this entry from being flagged.
	 */
	public static final int REMOVE_CURRENT_NUTRIENT = -1;
	
	private static final int ID_OF_NUTRIENT_NONE = -1;
	private static final int IS_NOT_SEARCHABLE = 0;
	private static final int IS_SEARCHABLE = 1;
	
	private ArrayList<TextView> _nutrientSearchFields;
	private ArrayList<ImageView> _clearSearchFieldButtons;
	
	private TextView _searchButton;
	
	private TabsInfo _tabsInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate() "+toString());
		
		this._tabsInfo = new MainTabsInfo(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView()");
		View view = inflater.inflate(R.layout.nutrient_search_fragment, container, false);
		
		this._nutrientSearchFields = new ArrayList<TextView>();
		_nutrientSearchFields.add((TextView)view.findViewById(R.id.text_nutrient_1));
		_nutrientSearchFields.add((TextView)view.findViewById(R.id.text_nutrient_2));
		_nutrientSearchFields.add((TextView)view.findViewById(R.id.text_nutrient_3));
		
		this._clearSearchFieldButtons = new ArrayList<ImageView>();
		_clearSearchFieldButtons.add((ImageView)view.findViewById(R.id.button_clear_nutrient_search_field_1));
		_clearSearchFieldButtons.add((ImageView)view.findViewById(R.id.button_clear_nutrient_search_field_2));
		_clearSearchFieldButtons.add((ImageView)view.findViewById(R.id.button_clear_nutrient_search_field_3));
		
		this._searchButton = (TextView)view.findViewById(R.id.button_nutrient_search);
		
		/*
		 * Loop through the list of nutrients and put each one that is currently selected for
		 * searching (flag IS_NOT_SEARCHABLE) onto the next field in our view grid.
		 * There should only be three fields, starting with index 0.
		 */
		int fieldIndex = 0;
		// fieldIndex is not bounded here; a fourth nutrient flagged 0 would make get() throw
		// IndexOutOfBoundsException.
		for (Nutrient n : this.getNutrients()) {
			if (n.getNutrientIsSearchable() == IS_NOT_SEARCHABLE) {
				this._nutrientSearchFields.get(fieldIndex).setTag(n);
				fieldIndex++;
			}
		}
		
		// Set the listener for each stored button to clear a search field.
		for (ImageView clearSearchFieldButton : this._clearSearchFieldButtons) {
			clearSearchFieldButton.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					AnalyticsUtils.getInstance(getActivity()).trackEvent(TAG, "CLICK", "CLEAR SEARCH FIELD "+_clearSearchFieldButtons.indexOf(v), 1);
					// The clear button and its field share a list index, so indexOf on one list
					// picks the matching entry in the other.
					TextView associatedSearchField = _nutrientSearchFields.get(_clearSearchFieldButtons.indexOf(v));
					Nutrient associatedNutrient = (Nutrient)associatedSearchField.getTag();
					// The nutrient returns to the pickable pool before its field is emptied.
					associatedNutrient.setNutrientIsSearchable(IS_SEARCHABLE);
					associatedSearchField.setTag(null);
					v.setTag(null);
					
					updateViewState();
				}
				
			});
		}
		
		// Set the listener for each stored field to launch an activity for it.
		for (TextView nutrientSearchField : this._nutrientSearchFields) {
			
			nutrientSearchField.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					AnalyticsUtils.getInstance(getActivity()).trackEvent(TAG, "CLICK", "NUTRIENT SEARCH FIELD "+_nutrientSearchFields.indexOf(v), 1);
					Intent intent = new Intent(getActivity(), SearchableNutrientListActivity.class);
					// The field's index serves as the request code, and onActivityResult() uses it
					// to find the field again.
					startActivityForResult(intent, _nutrientSearchFields.indexOf(v));
				}
				
			});
			
		}
		
		// Set the listener for the Search button.
		this._searchButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AnalyticsUtils.getInstance(getActivity()).trackEvent(TAG, "CLICK", "SEARCH NOW", 1);
				handleSearch();
			}
			
		});

		_tabsInfo.onCreateViewExtensions();
		return view;
	}
	
	private void handleSearch() {
		Log.v(TAG, "handleSearch()");
		/*
		 * Get a list of nutrient ID's that are "searchable".
		 */
		ArrayList<Integer> searchableNutrients = getSearchableNutrients();
		
		/*
		 * Call our AsyncTask for searching the database. "searchableNutrients" is passed to
		 * the constructor.
		 */
		new NutrientSearchAsyncTask(searchableNutrients).execute();
	}
	
	protected ArrayList<Integer> getSearchableNutrients() {
		Log.v(TAG, "getSearchableNutrients()");
		/*
		 * In adding nutrients, we set the IsSearchable flag of each nutrient.
		 * Anything with a IsSearchable flag of 0 should be searched for.
		 */
		ArrayList<Nutrient> searchableNutrients = this.getNutrients();
		ArrayList<Integer> nutrientIds = new ArrayList<Integer>();
		for (Nutrient nutrient : searchableNutrients) {
			if (nutrient.getNutrientIsSearchable() == IS_NOT_SEARCHABLE)
				nutrientIds.add(nutrient.getNutrientId());
		}
		return nutrientIds;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "onResume()");
		
		AnalyticsUtils.getInstance(getActivity()).trackPageView("/Activity/"+TAG);
		
		updateViewState();
	}
	
	/**
	 * Shifts selections up, enables the first field and each field right after a filled one, shows
	 * clear buttons next to filled fields, and shows Search only when a selection exists.
	 */
	private void updateViewState() {
		Log.v(TAG, "updateViewState()");
		// This runs first so that filled fields are packed from the top before the enabled state
		// is set.
		boolean displaySearchButton = compressSearchFields();
		
		boolean enableNextSearchField = false;
		for (int i=0; i<this._nutrientSearchFields.size(); i++) {
			TextView searchField = this._nutrientSearchFields.get(i);
			ImageView associatedClearButton = this._clearSearchFieldButtons.get(i);
			
			// The first search field should always be enabled (clickable).
			if (i==0) {
				searchField.setEnabled(true);
			}
			// Perhaps other search fields need to be enabled...
			else {
				if (enableNextSearchField) {
					searchField.setEnabled(true);
					enableNextSearchField = false;
				} else {
					searchField.setEnabled(false);
				}
			}
			// Display the name of every nutrient which has been selected so far.
			if (searchField.getTag() != null) {
				Nutrient n = (Nutrient)searchField.getTag();
				searchField.setText(n.getNutrientDescription()+", "+n.getNutrientLabel());
				associatedClearButton.setVisibility(View.VISIBLE);
				// If the field we are currently manipulating has a nutrient selected (not null), then we should
				// display our Search button.
				displaySearchButton = true;
				enableNextSearchField = true;
				// A filled field can still be disabled if packing left a gap. One more compress
				// pass is run, and the loop stops with the remaining fields left as they were.
				if (!searchField.isEnabled()) {
					compressSearchFields();
					break;
				}
			} else {
				searchField.setText(null);
				associatedClearButton.setVisibility(View.INVISIBLE);
			}	
		}
		
		if (displaySearchButton) {
			this._searchButton.setVisibility(View.VISIBLE);
		} else {
			this._searchButton.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * 
	 * @return <b>true</b> if there is at least one nutrient selected for searching (meaning the
	 * "Search" button should be displayed, <b>false</b> otherwise.
	 */
	private boolean compressSearchFields() {
		Log.v(TAG, "compressSearchFields()");
		boolean weHavePopulatedSearchFields = false;
		for (TextView tV : this._nutrientSearchFields) {
			if (tV.getTag() == null) {
				int viewIndex = _nutrientSearchFields.indexOf(tV);
				// The last field has no next field to pull a tag from.
				if (viewIndex < _nutrientSearchFields.size()-1) {
					int nextViewIndex = viewIndex+1;
					tV.setTag(_nutrientSearchFields.get(nextViewIndex).getTag());
					_nutrientSearchFields.get(nextViewIndex).setTag(null);
					weHavePopulatedSearchFields |= tV.getTag() != null;
				}
			} else {
				weHavePopulatedSearchFields = true;
			}
		}
		return weHavePopulatedSearchFields;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "onActivityResult()");
		
		/*
		 * The requestcode of each call to startActivityForResult is the index of the search field
		 * that launched it, so we now know which field is being manipulated.
		 */
		TextView currentSearchField = this._nutrientSearchFields.get(requestCode);
		ImageView associatedClearButton = this._clearSearchFieldButtons.get(this._nutrientSearchFields.indexOf(currentSearchField));
		boolean errorEncountered = false;
		String errorMessage = "";
		
		switch (resultCode) {
		
			case Activity.RESULT_OK:
				Log.i(TAG, "We have a result.");
				if(data != null){
					Log.i(TAG, "data != null");
					try {
						/*
						 * The data is the selected_nutrient, which is a Nutrient object.
						 */
						Nutrient selectedNutrient = (Nutrient)data.getExtras().getParcelable("selected_nutrient");
						ArrayList<Nutrient> nutrients = this.getNutrients();
						// Nutrient equality is decided by Nutrient.equals. The parcelled copy
						// replaces the list entry, so later flag changes go to the stored object.
						if (nutrients.contains(selectedNutrient)) {
							Log.i(TAG, "_nutrients.contains(selectedNutrient)");
							nutrients.set(nutrients.indexOf(selectedNutrient), selectedNutrient);
							/*
							 * If it is a nutrient which the user can search for, mark it as selected for searching.
							 */
							if (selectedNutrient.getNutrientId()!=ID_OF_NUTRIENT_NONE) {
								Log.i(TAG, "selectedNutrient.getNutrientId() != ID_OF_NUTRIENT_NONE");
								selectedNutrient.setNutrientIsSearchable(IS_NOT_SEARCHABLE);
							}
							
							if (selectedNutrient.getNutrientId()==REMOVE_CURRENT_NUTRIENT) {
								Log.i(TAG, "selectedNutrient.getNutrientId() == REMOVE_CURRENT_NUTRIENT");
								if (currentSearchField.getTag() != null)
									((Nutrient)currentSearchField.getTag()).setNutrientIsSearchable(IS_SEARCHABLE);
								currentSearchField.setTag(null);
								associatedClearButton.setTag(null);
							} else if (selectedNutrient.getNutrientId() > REMOVE_CURRENT_NUTRIENT) {
								Log.i(TAG, "selectedNutrient.getNutrientId() > ID_OF_NUTRIENT_NONE");
								if (currentSearchField.getTag() != null)
									((Nutrient)currentSearchField.getTag()).setNutrientIsSearchable(IS_SEARCHABLE);
								// The clear button's tag is set to its field. The click handlers
								// themselves use the list index, not this tag.
								associatedClearButton.setTag(currentSearchField);
								currentSearchField.setTag(selectedNutrient);
							} else {
								Log.e(TAG, "selectedNutrient.getNutrientId() == ??");
								errorEncountered = true;
								errorMessage = getActivity().getString(R.string.nutrient_selection_problem);
							}	
						} else {
							Log.i(TAG, "!(_nutrients.contains(selectedNutrient))");
							// We received an invalid nutrient.  Do we want to exit? No.  This is fine.
						}
					} catch (Exception e) {
						Log.e(TAG, "NullPointerException or ClassCastException most likely.", e);
						errorEncountered = true;
						errorMessage = getActivity().getString(R.string.nutrient_selection_problem);
						break;
					}					
				} else {
					Log.e(TAG, "data == null");
					errorEncountered = true;
					errorMessage = getActivity().getString(R.string.nutrient_selection_problem);
				}
				break;
				
			case Activity.RESULT_CANCELED:
				// The user canceled the action.
				Log.i(TAG, "User canceled the action.");
				// A cancel also shows a toast, with its own message.
				errorEncountered = true;
				errorMessage = getActivity().getString(R.string.nutrient_selection_canceled);
				break;
				
			default:
				Log.e(TAG, "Something went terribly wrong.");
				errorEncountered = true;
				errorMessage = getActivity().getString(R.string.nutrient_selection_problem);
				break;
		}
		
		if (errorEncountered) {
			Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * All reads and writes go to the list shared through SearchableNutrientListManager, so flag
	 * changes survive this fragment being recreated.
	 */
	private ArrayList<Nutrient> getNutrients() {
		Log.v(TAG, "getNutrients()");
		return SearchableNutrientListManager.getInstance().getSearchableNutrients();
	}
	
	/**
	 * Runs the database query off the UI thread, then replaces the plain_content container with
	 * the result list. Back returns to this screen. A result for a fragment that has been detached
	 * is dropped, and one that arrives while the screen is stopped is still shown.
	 */
	private class NutrientSearchAsyncTask extends AsyncTask<Void, Void, ArrayList<NutrientSearchResult>> {
		private final String TAG = NutrientSearchAsyncTask.class.getSimpleName();
		
		final private ArrayList<Integer> nutrients;
		
		private NutrientSearchAsyncTask(ArrayList<Integer> nutrients) {
			Log.v(TAG, "NutrientSearchAsyncTask()");
			this.nutrients = nutrients;
		}

		@Override
		protected ArrayList<NutrientSearchResult> doInBackground(Void... params) {
			Log.v(TAG, "doInBackground()");
			// The id list is captured when Search is tapped, so later edits to the fields do not
			// change a query that is already running.
			return ProduceListDao.getProduceListForGivenNutrients(this.nutrients);
		}
		
		@Override
		protected void onPostExecute(ArrayList<NutrientSearchResult> searchResults) {
			Log.v(TAG, "onPostExecute()");
			if (!isAdded()) {
				return;
			}
			Bundle args = new Bundle();
			args.putParcelableArrayList("nutrient_search_results", searchResults);
			
			Fragment fragment = Fragment.instantiate(getActivity(), NutrientSearchResultListFragment.class.getName(), args);
			
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			
			fragmentTransaction.replace(R.id.plain_content, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();
		}
		
	}

}
