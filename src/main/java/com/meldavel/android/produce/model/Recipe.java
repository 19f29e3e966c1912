/*
 * Holds one recipe's text fields, rating, serving and timing strings, image URL, favorite flag and
 * a map of nutrient readings keyed by nutrient name, and lets Android pass it between components
 * as a Parcelable. Calorie values are read from that map under the "Calories" key rather than from
 * a field of their own. The map is created lazily by both its getter and putNutrientInfo, so it
 * never has to be set before use. Parcel reads in readFromParcel must follow the same order and
 * types as the writes in writeToParcel, or later fields will be read from the wrong bytes.
 */
package com.meldavel.android.produce.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldavel.android.produce.util.Log;

import java.text.DecimalFormat;
import java.util.HashMap;

public class Recipe implements Parcelable {

    private static final String TAG = Recipe.class.getSimpleName();

    private int _recipeId;
    private String _name;
    private String _intro;
    private float _stars;
    private String _ratings;
    private String _ingredients;
    private String _directions;
    private HashMap<String, NutrientInfo> _nutrientInfo;
    private String _servingSize;
    private String _servingInd;
    private String _totalTime;
    private String _imageUrl;

    /**
     * Nutrient map key under which getCalories looks for the calorie reading.
     */
    public static final String KEY_ARGS_CALORIES = "Calories";

    public Recipe() {
        super();
        Log.v(TAG, "Recipe()");
    }

    public float getCalories() {
        // Going through getNutrientInfo() rather than the field means a recipe with no nutrients
        // gets an empty map here instead of a null.
        NutrientInfo nutrientInfo = getNutrientInfo().get(KEY_ARGS_CALORIES);
        // With no "Calories" entry the result is 0, not an error.
        return (nutrientInfo != null ? nutrientInfo.getAmount() : 0);
    }

    public String getFormattedCalories() {
        // The pattern "#" shows a whole number with no decimals; DecimalFormat rounds half-even by
        // default, so 152.6 gives "153" and 152.5 gives "152".
        return new DecimalFormat("#").format(getCalories());
    }

    public String getDirections() {
        return _directions;
    }

    public void setDirections(String directions) {
        _directions = directions;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        _imageUrl = imageUrl;
    }

    public String getIngredients() {
        return _ingredients;
    }

    public void setIngredients(String ingredients) {
        _ingredients = ingredients;
    }

    public String getIntro() {
        return _intro;
    }

    public void setIntro(String intro) {
        _intro = intro;
    }

    public int getIsFavorite() {
        return _favorite;
    }

    public void setIsFavorite(int isFavorite) {
        _favorite = isFavorite;
    }

    /**
     * Convenience overload: true is stored as 1 and false as 0 through the int setter.
     */
    public void setIsFavorite(boolean isFavorite) {
        setIsFavorite(isFavorite ? 1 : 0);
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getRatings() {
        return _ratings;
    }

    public void setRatings(String ratings) {
        _ratings = ratings;
    }

    public int getRecipeId() {
        return _recipeId;
    }

    public void setRecipeId(int recipeId) {
        _recipeId = recipeId;
    }

    public String getServingInd() {
        return _servingInd;
    }

    public void setServingInd(String servingInd) {
        _servingInd = servingInd;
    }

    public String getServingSize() {
        return _servingSize;
    }

    public void setServingSize(String servingSize) {
        _servingSize = servingSize;
    }

    public float getStars() {
        return _stars;
    }

    public void setStars(float stars) {
        _stars = stars;
    }

    public String getTotalTime() {
        return _totalTime;
    }

    public void setTotalTime(String totalTime) {
        _totalTime = totalTime;
    }

    /**
     * Returns the live map, so entries the caller adds or removes change this recipe directly.
     */
    public HashMap<String, NutrientInfo> getNutrientInfo() {
        if (_nutrientInfo == null) {
            _nutrientInfo = new HashMap<String, NutrientInfo>();
        }
        return _nutrientInfo;
    }

    /**
     * A later put with the same key replaces the earlier NutrientInfo.
     */
    public void putNutrientInfo(String key, NutrientInfo nutrientInfo) {
        if (_nutrientInfo == null) {
            _nutrientInfo = new HashMap<String, NutrientInfo>();
        }
        _nutrientInfo.put(key, nutrientInfo);
    }

    @Override
    public String toString() {
        // Yields the recipe name, which may be null if setName was never called.
        return getName();
    }

    /*
     * The stuff after this point has to do with using the Parcelable interface.
     */
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Used by CREATOR to rebuild a recipe from a parcel written by writeToParcel.
     */
    public Recipe(Parcel in) {
        super();
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        _recipeId = in.readInt();
        _name = in.readString();
        _intro = in.readString();
        _stars = in.readFloat();
        _ratings = in.readString();
        _ingredients = in.readString();
        _directions = in.readString();
        // NutrientInfo's class loader is passed so the bundle can rebuild the NutrientInfo
        // parcelables it holds.
        Bundle nutrientInfoBundle = in.readBundle(NutrientInfo.class.getClassLoader());
        // Each bundle entry goes back into the map under its own key; an empty bundle leaves the
        // map unset until first accessed.
        for (String key : nutrientInfoBundle.keySet()) {
            NutrientInfo nutrientInfo = (NutrientInfo) nutrientInfoBundle.getParcelable(key);
            putNutrientInfo(key, nutrientInfo);
        }
        _servingSize = in.readString();
        _servingInd = in.readString();
        _totalTime = in.readString();
        _imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_recipeId);
        dest.writeString(_name);
        dest.writeString(_intro);
        dest.writeFloat(_stars);
        dest.writeString(_ratings);
        dest.writeString(_ingredients);
        dest.writeString(_directions);

        // The nutrient map is flattened into a Bundle of parcelables keyed by nutrient name, which
        // readFromParcel turns back into a map.
        Bundle nutrientInfoBundle = new Bundle();
        NutrientInfo nutrientInfo;
        // Calling getNutrientInfo() first creates the map if needed, so the field used on the next
        // line is never null here.
        for (String key : getNutrientInfo().keySet()) {
            nutrientInfo = _nutrientInfo.get(key);
            nutrientInfoBundle.putParcelable(key, nutrientInfo);
        }
        dest.writeBundle(nutrientInfoBundle);

        dest.writeString(_servingSize);
        dest.writeString(_servingInd);
        dest.writeString(_totalTime);
        dest.writeString(_imageUrl);
    }

    /**
     * Android looks up this static field to build Recipe instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<Recipe> CREATOR = new Parcelable.Creator<Recipe>() {
        @Override
        public Recipe createFromParcel(Parcel in) {
            return new Recipe(in);
        }

        @Override
        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };

    /**
     * Favorite flag as an int; the boolean setter stores only 1 or 0.
     */
    private int _favorite;

}
