/*
 * Describes one produce item and moves it between Android components as a Parcelable. It holds
 * display text, an image name, a favorite flag, a serving amount with its description, and a map
 * of NutrientInfo keyed by string. The short constructor fills only id, name, image and favorite,
 * while the long one fills every field. writeToParcel and readFromParcel share a fixed field order
 * that ends with a Bundle carrying the nutrient map. equals and hashCode cover every field except
 * the nutrient map.
 */
package com.meldavel.android.produce.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldavel.android.produce.util.Log;

import java.util.HashMap;

public class Produce implements Parcelable {
	
	public static final String TAG = Produce.class.getSimpleName();
	
	private static final String PATH_TO_ASSETS = "produce_images/";
	
	/**
	 * Values meant for _favorite; setIsFavorite accepts any int without checking it.
	 */
	public static final int IS_FAVORITE = 1;
	public static final int IS_NOT_FAVORITE = 0;

	private int _id;
	private String _name;
	private String _look;
	private String _avoid;
	private String _season;
	private String _store;
	private String _prepare;
	private String _imageName;
	private int _favorite;
	private int _nutrition_info_id;
	/**
	 * A boxed Double, so it can be null when set by the long constructor, but writeToParcel
	 * unboxes it and needs it non-null.
	 */
	private Double _amount;
	private String _amount_desc;
	private HashMap<String, NutrientInfo> _nutrientInfo;

	public Produce(int id, String name, String image, int favorite) {
		Log.v(TAG, "Produce(int produceId, String produceName, String produceImage, int favorite)");
		
		this._id = id;
		this._name = name;
		this._imageName = image;
		this._favorite = favorite;
		// Starts at 0 rather than null so writeToParcel can unbox it; the other text fields and
		// the nutrient map stay null.
		this._amount = Double.valueOf(0);
	}	
	
	/**
	 * Stores every value as given, including a null amount or a null nutrientInfo map.
	 */
	public Produce(int id, String name, String look, String avoid, String season, String store, String prepare, String image, int favorite, int nutrition_info_id, Double amount, String amount_desc, HashMap<String, NutrientInfo> nutrientInfo) {
		Log.v(TAG, "Produce(int produceId, String produceName, String produceLook, String produceAvoid, String produceSeason, String produceStore, String producePrepare, String produceImage, int produceIsFavorite, int produce_nutrition_info_id, Double produce_amount, String produce_amount_desc, HashMap<String, NutrientInfo> nutrientInfo)");
		
		this._id = id;
		this._name = name;
		this._look = look;
		this._avoid = avoid;
		this._season = season;
		this._store = store;
		this._prepare = prepare;
		this._imageName = image;
		this._favorite = favorite;
		this._nutrition_info_id = nutrition_info_id;
		this._amount = amount;
		this._amount_desc = amount_desc;
		this._nutrientInfo = nutrientInfo;
	}

	public Produce(Parcel in) {
		readFromParcel(in);
	}

	public int getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getLook() {
		return _look;
	}

	public String getAvoid() {
		return _avoid;
	}

	public String getSeason() {
		return _season;
	}

	public String getStore() {
		return _store;
	}

	public String getPrepare() {
		return _prepare;
	}

	/**
	 * Adds the asset folder prefix on each call; the stored _imageName, which is what gets
	 * parceled and compared, has no prefix.
	 */
	public String getImageName() {
		return PATH_TO_ASSETS + _imageName;
	}	

	public int getIsFavorite() {
		return _favorite;
	}

	/**
	 * _favorite feeds hashCode, so changing it while the object sits in a hash-based collection
	 * leaves the object stored under its old hash.
	 */
	public void setIsFavorite(int _favorite) {
		this._favorite = _favorite;
	}
	
	public int getNutritionInfoId() {
		return _nutrition_info_id;
	}

	public Double getAmount() {
		return _amount;
	}

	public String getAmountDesc() {
		return _amount_desc;
	}
	
	/**
	 * On the first call with no map set, creates an empty map and keeps it. Callers therefore
	 * never get null and can add entries straight into the returned map.
	 */
	public HashMap<String, NutrientInfo> getNutrientInfo() {
		if (_nutrientInfo == null)
			_nutrientInfo = new HashMap<String, NutrientInfo>();
		return _nutrientInfo;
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
	  dest.writeString(_look);
	  dest.writeString(_avoid);
	  dest.writeString(_season);
	  dest.writeString(_store);
	  dest.writeString(_prepare);
	  dest.writeString(_imageName);	  
	  dest.writeInt(_favorite);
	  dest.writeInt(_nutrition_info_id);
	  // Unboxes _amount, so a null amount throws NullPointerException here.
	  dest.writeDouble(_amount);
	  dest.writeString(_amount_desc);
	  
	  Bundle nutrientBundle = new Bundle();
	  
	  // The getter runs first and replaces a null map with an empty one, which keeps the direct
	  // _nutrientInfo lookup on the next line from failing.
	  for (String key : this.getNutrientInfo().keySet()) {
          NutrientInfo nutrientInfo = this._nutrientInfo.get(key);
          // Each NutrientInfo is stored under its own map key, so the Bundle becomes a key-for-key
          // copy of the map.
          nutrientBundle.putParcelable(key, nutrientInfo);
    }
	  
	  dest.writeBundle(nutrientBundle);
	}
 
	private void readFromParcel(Parcel in) {
	  this._id = in.readInt();
	  this._name = in.readString();
	  this._look = in.readString();
	  this._avoid = in.readString();
	  this._season = in.readString();
	  this._store = in.readString();
	  this._prepare = in.readString();
	  this._imageName = in.readString();
	  this._favorite = in.readInt();
	  this._nutrition_info_id = in.readInt();
	  // readDouble returns a primitive that is boxed back into _amount, so a restored amount is
	  // never null.
	  this._amount = in.readDouble();
	  this._amount_desc = in.readString();
	  
	  // Nutrient's class loader, from the same package, is used to rebuild the NutrientInfo values
	  // in the Bundle; a fresh map then replaces whatever map was there.
	  Bundle nutrientBundle = in.readBundle(Nutrient.class.getClassLoader());
	  this._nutrientInfo = new HashMap<String, NutrientInfo>();
	  
	  for (String key : nutrientBundle.keySet()) {
          NutrientInfo nutrientInfo = nutrientBundle.getParcelable(key);
          this._nutrientInfo.put(key, nutrientInfo);
    }
	  
	}
  
	public static final Parcelable.Creator<Produce> CREATOR = new Parcelable.Creator<Produce>(){

		public Produce createFromParcel(Parcel in) {
			return new Produce(in);
		}

		public Produce[] newArray(int size) {
			return new Produce[size];
		}	  
	};
// <-- Methods required to Implement Parcelable END

	@Override
	public int hashCode() {
		// Uses the same 31-multiplier scheme as the other models over every field except
		// _nutrientInfo, so items that differ only in nutrient data hash and compare alike.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((_amount == null) ? 0 : _amount.hashCode());
		result = prime * result
				+ ((_amount_desc == null) ? 0 : _amount_desc.hashCode());
		result = prime * result
				+ ((_avoid == null) ? 0 : _avoid.hashCode());
		result = prime * result + _favorite;
		result = prime * result + _id;
		result = prime * result
				+ ((_imageName == null) ? 0 : _imageName.hashCode());
		result = prime * result + ((_look == null) ? 0 : _look.hashCode());
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		result = prime * result + _nutrition_info_id;
		result = prime * result
				+ ((_prepare == null) ? 0 : _prepare.hashCode());
		result = prime * result
				+ ((_season == null) ? 0 : _season.hashCode());
		result = prime * result
				+ ((_store == null) ? 0 : _store.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Produce))
			return false;
		Produce other = (Produce) obj;
		// Double.equals compares bit patterns, so 0.0 and -0.0 differ while NaN equals NaN.
		if (_amount == null) {
			if (other._amount != null)
				return false;
		} else if (!_amount.equals(other._amount))
			return false;
		if (_amount_desc == null) {
			if (other._amount_desc != null)
				return false;
		} else if (!_amount_desc.equals(other._amount_desc))
			return false;
		if (_avoid == null) {
			if (other._avoid != null)
				return false;
		} else if (!_avoid.equals(other._avoid))
			return false;
		if (_favorite != other._favorite)
			return false;
		if (_id != other._id)
			return false;
		if (_imageName == null) {
			if (other._imageName != null)
				return false;
		} else if (!_imageName.equals(other._imageName))
			return false;
		if (_look == null) {
			if (other._look != null)
				return false;
		} else if (!_look.equals(other._look))
			return false;
		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;
		if (_nutrition_info_id != other._nutrition_info_id)
			return false;
		if (_prepare == null) {
			if (other._prepare != null)
				return false;
		} else if (!_prepare.equals(other._prepare))
			return false;
		if (_season == null) {
			if (other._season != null)
				return false;
		} else if (!_season.equals(other._season))
			return false;
		if (_store == null) {
			if (other._store != null)
				return false;
		} else if (!_store.equals(other._store))
			return false;
		return true;
	}
	
	
}
