package com.meldavel.android.produce.service;

import com.meldavel.android.produce.dao.SearchableNutrientListManager;
import com.meldavel.android.produce.model.Nutrient;
import com.meldavel.android.produce.model.NutrientInfo;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a recipe search response: records are split on "||", and the fields within each record on
 * ",".
 */
public class RecipeSearchParser extends BaseParser {
  private static final String TAG = RecipeSearchParser.class.getSimpleName();

  /**
   * Records with fewer than five fields are skipped. The preparation time at index 6 is optional,
   * and index 5 is never read.
   */
  private static final int MIN_EXPECTED_FIELDS_IN_RESPONSE = 5;
  private static final int ID = 0;
  private static final int NAME = 1;
  private static final int CALORIES = 2;
  private static final int STARS = 3;
  private static final int RATINGS = 4;
  private static final int PREPTIME = 6;

  /**
   * Data regarding recipes comes in records separated by double pipe (||),
   * each holding comma delimited fields. Some fields may be missing.
   * 
   * @param data The data in its raw format
   * @return A list of Recipe objects or null.
   */
  public ArrayList<Recipe> parse(String data) {
    Log.v(TAG, "parse()");
    if (Log.isLogging()) {
      Log.d(TAG, String.format("data:'%s'", data));
    }
    ArrayList<Recipe> ret;

    // Only valid data starts with an integer.
    Pattern recordStartsWith = Pattern.compile("^\\d{1,},");
    Matcher validRecord = recordStartsWith.matcher(data);

    // Empty data passes this check and yields an empty list rather than null.
    if (data.length() > 0 && !validRecord.find()) {
      ret = null;
      Log.v(TAG, "Invalid recipe data found");
    } else {
      ret = new ArrayList<Recipe>();

      // Split the recipes by delimiter.
      String[] records = data.split("\\|\\|");
      if (Log.isLogging()) {
        Log.d(TAG, String.format("Number of records: %d", records.length));
      }

      for (int i = 0; i < records.length; i++) {
        // Empty records, such as those left between consecutive delimiters, are ignored.
        if (records[i] != null && records[i].length() > 0) {
          Recipe temp = parseRecipe(records[i]);
          if (temp != null) {
            ret.add(temp);
          }
        }
      }
    }

    return ret;
  }

  private Recipe parseRecipe(String data) {
    Log.v(TAG, "parseRecipe()");
    if (Log.isLogging()) {
      Log.d(TAG, String.format("data:'%s'", data));
    }
    Recipe ret = new Recipe();

    // Split the record by delimiter.
    String[] fields = data.split(",");
    if (Log.isLogging()) {
      Log.d(TAG, String.format("Number of fields: %d", fields.length));
    }

    if (fields.length < MIN_EXPECTED_FIELDS_IN_RESPONSE) {
      Log.d(TAG, String.format("Recipe search result contained bad data. %s", data));
      ret = null;
    } else {
      ret.setRecipeId(parseInt(fields[ID]));
      fields[NAME] = fields[NAME].replaceFirst("RECIPE", "");
      ret.setName(fields[NAME].trim());
      putNutrient(ret, RecipeParser.NUTRIENT_CALORIES, parseFloat(fields[CALORIES]));
      ret.setStars(parseFloat(fields[STARS]));
      ret.setRatings(fields[RATINGS].trim());
      // The preparation time is optional.
      if (fields.length > PREPTIME) {
        ret.setTotalTime(fields[PREPTIME].trim());
      }
    }

    return ret;
  }

  private void putNutrient(Recipe recipe, int nutrientId, float amount) {
    Log.v(TAG, "putNutrient()");
    Nutrient nutrient = SearchableNutrientListManager.getInstance().getNutrient(nutrientId);
    NutrientInfo nutrientInfo = new NutrientInfo();
    nutrientInfo.setNutrientId(nutrientId);
    nutrientInfo.setAmount(amount);
    nutrientInfo.setNutrient(nutrient);
    recipe.putNutrientInfo(nutrient.getNutrientDescription(), nutrientInfo);
  }
}
