/*
 * Holds one produce item matched by a nutrient search: its id, its name, its image file name and
 * the matching nutrient amounts. It passes this item between Android components as a Parcelable.
 * Unlike the other models it has no Parcel constructor. Instead, CREATOR reads the fields itself
 * in write order and then calls the main constructor.
 */
package com.meldavel.android.produce.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;

public class NutrientSearchResult implements Parcelable {
	
	private static final String TAG = NutrientSearchResult.class.getSimpleName();
	
	/**
	 * The asset folder prefix is added when the name is read, not stored, so the raw name survives
	 * a parcel round trip without being prefixed twice.
	 */
	private static final String PATH_TO_ASSETS = "produce_images/";
	
	private int _id;
	private String _name;
	private String _imageName;
	private ArrayList<ProduceNutrient> _nutrients;

	public NutrientSearchResult(int id, String name, String imageName,
			ArrayList<ProduceNutrient> nutrients) {
		Log.v(TAG, "NutrientSearchResult(int produceId, String produceName, String produceImage, ArrayList<ProduceNutrient> nutrients)");
		
		this._id = id;
		this._name = name;
		this._imageName = imageName;
		this._nutrients = nutrients;
	}

	public int getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	/**
	 * For example, a stored name of apple.png returns produce_images/apple.png; through string
	 * concatenation a null name yields produce_images/null.
	 */
	public String getImageName() {
		return PATH_TO_ASSETS + _imageName;
	}

	/**
	 * Returns the held list itself, so any change a caller makes shows up in this object and in
	 * its equals and hashCode.
	 */
	public ArrayList<ProduceNutrient> getNutrients() {
		return _nutrients;
	}

// BEGIN Methods required to Implement Parcelable -->
  
	@Override
	public int describeContents() {
	  return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	  dest.writeInt(_id);
	  dest.writeString(_name);
	  dest.writeString(_imageName);
	  // writeList records each element's type so that readList can rebuild the ProduceNutrient
	  // items with the class loader given below.
	  dest.writeList(_nutrients);
	}
	  
	public static final Parcelable.Creator<NutrientSearchResult> CREATOR = new Parcelable.Creator<NutrientSearchResult>() {
		public NutrientSearchResult createFromParcel(Parcel in) {
			int id = in.readInt();
			String name = in.readString();
			String imageName = in.readString();
			// A fresh list is needed because readList appends into the list it is given.
			ArrayList<ProduceNutrient> nutrients = new ArrayList<ProduceNutrient>();
			in.readList(nutrients, ProduceNutrient.class.getClassLoader());
			return new NutrientSearchResult(id, name, imageName, nutrients);
		}
		 
		public NutrientSearchResult[] newArray(int size) {
			return new NutrientSearchResult[size];
		}        
	};
// <-- Methods required to Implement Parcelable END

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + _id;
		result = prime * result
				+ ((_imageName == null) ? 0 : _imageName.hashCode());
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		result = prime * result
				+ ((_nutrients == null) ? 0 : _nutrients.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof NutrientSearchResult))
			return false;
		NutrientSearchResult other = (NutrientSearchResult) obj;
		if (_id != other._id)
			return false;
		if (_imageName == null) {
			if (other._imageName != null)
				return false;
		} else if (!_imageName.equals(other._imageName))
			return false;
		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;
		// ProduceNutrient does not override equals, so list comparison goes by element identity.
		// Two results are equal only if they hold the same ProduceNutrient instances, and a parcel
		// round trip does not keep those instances.
		if (_nutrients == null) {
			if (other._nutrients != null)
				return false;
		} else if (!_nutrients.equals(other._nutrients))
			return false;
		return true;
	}
	
	

}
