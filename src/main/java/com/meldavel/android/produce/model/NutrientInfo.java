/*
 * Links an amount to a nutrient, holding both the nutrient id and an optional full Nutrient, and
 * carries them across Android components as a Parcelable. The nested Nutrient is written together
 * with its class name so it can be rebuilt. readFromParcel must read fields in the same order that
 * writeToParcel writes them.
 */
package com.meldavel.android.produce.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldavel.android.produce.util.Log;

public class NutrientInfo implements Parcelable {
	
	private static final String TAG = NutrientInfo.class.getSimpleName();
	
	private int _nutrientInfoId;
	private int _nutrientId;
	private float _amount;
	private Nutrient _nutrient;

	/**
	 * Leaves both ids and the amount at 0 and the nutrient null until setters are called.
	 */
	public NutrientInfo() {
		Log.v(TAG, "NutrientInfo()");
	}
	
	/**
	 * nutrientId is stored separately from nutrient and is not checked against
	 * nutrient.getNutrientId().
	 */
	public NutrientInfo(int id, int nutrientId, float amount, Nutrient nutrient) {
		Log.v(TAG, "NutrientInfo(int nutrientInfoId, int nutrientId, float amount, Nutrient nutrient)");
		
		this._nutrientInfoId = id;
		this._nutrientId = nutrientId;
		this._amount = amount;
		this._nutrient = nutrient;
	}
	
	public NutrientInfo(Parcel in) {
		readFromParcel(in);
	}
	
	public int getNutrientInfoId() {
		return _nutrientInfoId;
	}

	public void setNutrientInfoId(int _nutrientInfoId) {
		this._nutrientInfoId = _nutrientInfoId;
	}

	public int getNutrientId() {
		return _nutrientId;
	}

	public void setNutrientId(int _nutrientId) {
		this._nutrientId = _nutrientId;
	}

	public float getAmount() {
		return _amount;
	}

	public void setAmount(float _amount) {
		this._amount = _amount;
	}

	public Nutrient getNutrient() {
		return _nutrient;
	}

	public void setNutrient(Nutrient _nutrient) {
		this._nutrient = _nutrient;
	}	

// BEGIN Methods required to Implement Parcelable -->
  
	@Override
	public int describeContents() {
	  return 0;
	}
  
	private void readFromParcel(Parcel in) {
	  _nutrientInfoId = in.readInt();
	  _nutrientId = in.readInt();
	  _amount = in.readFloat();
	  // The class loader lets the nested Nutrient class be found; a null nutrient written by
	  // writeParcelable comes back as null.
	  _nutrient = in.readParcelable(getClass().getClassLoader());
	}
  
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	  dest.writeInt(_nutrientInfoId);
	  dest.writeInt(_nutrientId);
	  dest.writeFloat(_amount);
	  // This flag has no effect on the bytes written, because Nutrient.writeToParcel ignores its
	  // flags argument.
	  dest.writeParcelable(_nutrient, PARCELABLE_WRITE_RETURN_VALUE);
	}
	  
	public static final Parcelable.Creator<NutrientInfo> CREATOR = new Parcelable.Creator<NutrientInfo>() {
		 
		public NutrientInfo createFromParcel(Parcel in)
		  {
		    return new NutrientInfo(in);
		  }
		 
		  public NutrientInfo[] newArray(int size) {
		    return new NutrientInfo[size];
		  }        
	};
// <-- Methods required to Implement Parcelable END	

}
