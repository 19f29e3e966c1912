/*
 * Pairs a Nutrient with an amount, the element type held by NutrientSearchResult. It parcels the
 * pair with the nested Nutrient first and the float after it, and CREATOR reads them back in that
 * order.
 */
package com.meldavel.android.produce.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldavel.android.produce.util.Log;

/**
 * Does not override equals or hashCode, so instances compare by identity.
 */
public class ProduceNutrient implements Parcelable {
	
	private static final String TAG = ProduceNutrient.class.getSimpleName();
	
	private Nutrient _nutrient;
	private float _amount;
	
	public ProduceNutrient(Nutrient nutrient, float amount) {
		Log.v(TAG, "ProduceNutrient()");
		
		this._nutrient = nutrient;
		this._amount = amount;
	}

	public Nutrient getNutrient() {
		return _nutrient;
	}

	public void setNutrient(Nutrient _nutrient) {
		this._nutrient = _nutrient;
	}

	public float getAmount() {
		return _amount;
	}

	public void setAmount(float _amount) {
		this._amount = _amount;
	}
	
// BEGIN Methods required to Implement Parcelable -->

	@Override
	public int describeContents() {
	  return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	  // The flags value is passed on, but Nutrient.writeToParcel ignores it.
	  dest.writeParcelable(_nutrient, flags);
	  dest.writeFloat(_amount);
	}
 
	public static final Parcelable.Creator<ProduceNutrient> CREATOR = new Parcelable.Creator<ProduceNutrient>(){

		public ProduceNutrient createFromParcel(Parcel in) {
			// A null Nutrient written above is read back as null and kept as null.
			Nutrient nutrient = (Nutrient) in.readParcelable(Nutrient.class.getClassLoader());
			float amount = in.readFloat();
			return new ProduceNutrient(nutrient, amount);
		}

		public ProduceNutrient[] newArray(int size) {
			return new ProduceNutrient[size];
		}	  
	};
// <-- Methods required to Implement Parcelable END
	
	
}
