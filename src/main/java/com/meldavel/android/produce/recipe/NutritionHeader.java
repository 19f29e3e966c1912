/*
 * Pairs a nutrient's database name with an optional display name and a sub-row flag, used to label
 * the rows of nutrition tables.
 */
package com.meldavel.android.produce.recipe;

import com.meldavel.android.produce.util.Log;

public class NutritionHeader
{
    private static final String TAG = NutritionHeader.class.getSimpleName();
    
    public String _key;
    public String _translation;
    public boolean _isSub;
    
    public NutritionHeader(String key, String translation, boolean isSub)
    {
        Log.v(TAG, "NutritionHeader()");
        this._key = key;
        this._translation = translation;
        this._isSub = isSub;
    }

    @Override
    public String toString()
    {
        // Without a translation the database key is shown as is, for example "Calories".
        return (_translation != null) ? _translation : _key;
    }
}
