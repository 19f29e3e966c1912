/*
 * Models one nutrient as an id, a description, a searchable flag and a label, and lets it pass
 * between Android components as a Parcelable. The field-by-field constructor and the Parcel
 * constructor both fill all four fields. readFromParcel must consume values in exactly the order
 * writeToParcel emits them. equals and hashCode use all four fields, so two instances built from
 * the same data compare equal, and so does an instance restored from a parcel.
 */
package com.meldavel.android.produce.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldavel.android.produce.util.Log;

public class Nutrient implements Parcelable {
	
	private static final String TAG = Nutrient.class.getSimpleName();

	private int _nutrientId;
	private String _nutrientDescription;
	private int _nutrientIsSearchable;
	private String _nutrientLabel;
	
	public Nutrient(int id, String desc, int isSearchable, String label) {
		Log.v(TAG, "Nutrient(int id, String desc, int searchable, String label)");
		
		_nutrientId = id;
		_nutrientDescription = desc;
		_nutrientIsSearchable = isSearchable;
		_nutrientLabel = label;	
	}

	/**
	 * Called by CREATOR to rebuild an instance from a parcel; unlike the other constructor it does
	 * not log.
	 */
	public Nutrient(Parcel in) {
		readFromParcel(in);
	}

	public int getNutrientId() {
		return _nutrientId;
	}

	public void setNutrientId(int _nutrientId) {
		this._nutrientId = _nutrientId;
	}

	public String getNutrientDescription() {
		return _nutrientDescription;
	}

	public void setNutrientDescription(String _nutrientDescription) {
		this._nutrientDescription = _nutrientDescription;
	}

	public String getNutrientLabel() {
		return _nutrientLabel;
	}

	public void setNutrientLabel(String _nutrientLabel) {
		this._nutrientLabel = _nutrientLabel;
	}

	public int getNutrientIsSearchable() {
		return _nutrientIsSearchable;
	}

	public void setNutrientIsSearchable(int _nutrientIsSearchable) {
		this._nutrientIsSearchable = _nutrientIsSearchable;
	}
	
// BEGIN Methods required to Implement Parcelable -->

	@Override
	public int describeContents() {
	  return 0;
	}

	/**
	 * Writes int, string, int, string; flags is ignored, so callers that nest this object may pass
	 * any value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	  dest.writeInt(_nutrientId);
	  dest.writeString(_nutrientDescription);
	  dest.writeInt(_nutrientIsSearchable);
	  dest.writeString(_nutrientLabel);
	}
 
	/**
	 * Reads in the same int, string, int, string order written above; reordering either side
	 * shifts every later field.
	 */
	private void readFromParcel(Parcel in) {
	  _nutrientId = in.readInt();
	  _nutrientDescription = in.readString();
	  _nutrientIsSearchable = in.readInt();
	  _nutrientLabel = in.readString();
	}
  
	public static final Parcelable.Creator<Nutrient> CREATOR = new Parcelable.Creator<Nutrient>(){

		public Nutrient createFromParcel(Parcel in) {
			return new Nutrient(in);
		}

		public Nutrient[] newArray(int size) {
			return new Nutrient[size];
		}	  
	};
// <-- Methods required to Implement Parcelable END

	@Override
	public int hashCode() {
		// Standard 31-multiplier combination where a null string adds 0. For example, with both
		// strings null, id 5 and flag 1, the steps give 31, then 966, then 29947, and finally
		// 928357.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((_nutrientDescription == null) ? 0 : _nutrientDescription
						.hashCode());
		result = prime * result + _nutrientId;
		result = prime * result + _nutrientIsSearchable;
		result = prime * result
				+ ((_nutrientLabel == null) ? 0 : _nutrientLabel.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof rather than a class comparison, so a subclass instance can equal a
		// Nutrient.
		if (!(obj instanceof Nutrient))
			return false;
		Nutrient other = (Nutrient) obj;
		// A null string equals only another null, which matches the 0 that hashCode uses for it.
		if (_nutrientDescription == null) {
			if (other._nutrientDescription != null)
				return false;
		} else if (!_nutrientDescription.equals(other._nutrientDescription))
			return false;
		if (_nutrientId != other._nutrientId)
			return false;
		if (_nutrientIsSearchable != other._nutrientIsSearchable)
			return false;
		if (_nutrientLabel == null) {
			if (other._nutrientLabel != null)
				return false;
		} else if (!_nutrientLabel.equals(other._nutrientLabel))
			return false;
		return true;
	}
	
	
}
