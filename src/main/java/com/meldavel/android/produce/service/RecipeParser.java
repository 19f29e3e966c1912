/*
 * Turns one raw recipe-detail response, with fields separated by ||, into a Recipe. parse checks
 * the text with a regular expression, splits it while keeping empty fields, and reads each field
 * at a fixed position. Text fields are trimmed, twelve nutrient amounts go through parseFloat into
 * putNutrient, and the id goes through parseInt. putNutrient looks up each Nutrient in the
 * SearchableNutrientListManager singleton and stores a NutrientInfo in the recipe under that
 * nutrient's description. Data that fails the check yields null.
 */
package com.meldavel.android.produce.service;

import com.meldavel.android.produce.dao.SearchableNutrientListManager;
import com.meldavel.android.produce.model.Nutrient;
import com.meldavel.android.produce.model.NutrientInfo;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeParser extends BaseParser {
  private static final String TAG = RecipeParser.class.getSimpleName();

  /**
   * These ids are passed to SearchableNutrientListManager.getNutrient and stored in each
   * NutrientInfo; the calories id is public and RecipeSearchParser uses it as well.
   */
  public static final int NUTRIENT_CALORIES = 208;
  private static final int NUTRIENT_FAT = 204;
  private static final int NUTRIENT_CHOLESTEROL = 601;
  private static final int NUTRIENT_SODIUM = 307;
  private static final int NUTRIENT_CARBS = 205;
  private static final int NUTRIENT_FIBER = 291;
  private static final int NUTRIENT_PROTEIN = 203;
  private static final int NUTRIENT_SUGAR = 269;
  private static final int NUTRIENT_POLYFAT = 646;
  private static final int NUTRIENT_MONOFAT = 645;
  private static final int NUTRIENT_SATFAT = 606;
  private static final int NUTRIENT_POTASSIUM = 306;

  /**
   * These are the positions of each field in the split record; parse reads up to index 21, so a
   * record must split into at least 22 fields.
   */
  private static final int NAME = 0;
  private static final int INTRO = 1;
  private static final int RATINGS = 2;
  private static final int INGREDIENTS = 3;
  private static final int DIRECTIONS = 4;
  private static final int CALORIES = 5;
  private static final int FAT = 6;
  private static final int CHOLESTEROL = 7;
  private static final int SODIUM = 8;
  private static final int CARBS = 9;
  private static final int FIBER = 10;
  private static final int PROTEIN = 11;
  private static final int SUGAR = 12;
  private static final int POLYFAT = 13;
  private static final int MONOFAT = 14;
  private static final int SATFAT = 15;
  private static final int POTASSIUM = 16;
  private static final int RECIPEID = 17;
  private static final int SERVINGSIZE = 18;
  private static final int SERVINGIND = 19;
  private static final int TOTALTIME = 20;
  private static final int IMAGEURL = 21;

  private static final String EMPTY = "";
  /**
   * Stripped from the text fields, so a CR LF line end becomes a lone LF.
   */
  private static final String CARRIAGE_RETURN = "\r";

  /**
   * Data regarding recipes comes in in delimited fields in which double pipe (||)
   * separates fields. Some fields may be missing data.
   * 
   * @param data The data in its raw format.
   * @return A Recipe object or null.
   */
  public Recipe parse(String data) {
    Log.v(TAG, "parse()");
    // The guard skips building the formatted string when logging is off.
    if (Log.isLogging()) {
      Log.d(TAG, String.format("data:'%s'", data));
    }
    Recipe ret;

    // Only valid data starts with field delimited data.
    Pattern recipeStartsWith = Pattern.compile("^(.{1,}\\|\\|){1,}");
    Matcher validRecipe = recipeStartsWith.matcher(data);

    // Empty data fails the check too.
    if (!validRecipe.find()) {
      ret = null;
    } else {
      ret = new Recipe();

      // Split the data by delimiter, keeping empty trailing fields.
      String[] fields = data.split("\\|\\|", -1);
      if (Log.isLogging()) {
        Log.d(TAG, String.format("Number of fields: %d", fields.length));
      }

      // replaceFirst removes only the first literal RECIPE, and trim then drops the space it
      // leaves: "RECIPE Apple Pie" becomes "Apple Pie".
      fields[NAME] = fields[NAME].replaceFirst("RECIPE", "");
      ret.setName(fields[NAME].trim().replace(CARRIAGE_RETURN, EMPTY));

      ret.setIntro(fields[INTRO].trim().replace(CARRIAGE_RETURN, EMPTY));
      // Ratings are trimmed but keep any carriage return; the serving, time and image fields below
      // are stored as they arrive.
      ret.setRatings(fields[RATINGS].trim());
      ret.setIngredients(fields[INGREDIENTS].trim().replace(CARRIAGE_RETURN, EMPTY));
      ret.setDirections(fields[DIRECTIONS].trim().replace(CARRIAGE_RETURN, EMPTY));

      // Parse the nutrients.
      putNutrient(ret, NUTRIENT_CALORIES, parseFloat(fields[CALORIES]));
      // Each amount is converted by BaseParser.parseFloat, so an empty or malformed field is
      // handled by NumberParserHelper, not here.
      putNutrient(ret, NUTRIENT_FAT, parseFloat(fields[FAT]));
      putNutrient(ret, NUTRIENT_CHOLESTEROL, parseFloat(fields[CHOLESTEROL]));
      putNutrient(ret, NUTRIENT_SODIUM, parseFloat(fields[SODIUM]));
      putNutrient(ret, NUTRIENT_CARBS, parseFloat(fields[CARBS]));
      putNutrient(ret, NUTRIENT_FIBER, parseFloat(fields[FIBER]));
      putNutrient(ret, NUTRIENT_PROTEIN, parseFloat(fields[PROTEIN]));
      putNutrient(ret, NUTRIENT_SUGAR, parseFloat(fields[SUGAR]));
      putNutrient(ret, NUTRIENT_POLYFAT, parseFloat(fields[POLYFAT]));
      putNutrient(ret, NUTRIENT_MONOFAT, parseFloat(fields[MONOFAT]));
      putNutrient(ret, NUTRIENT_SATFAT, parseFloat(fields[SATFAT]));
      putNutrient(ret, NUTRIENT_POTASSIUM, parseFloat(fields[POTASSIUM]));

      ret.setRecipeId(parseInt(fields[RECIPEID]));
      ret.setServingSize(fields[SERVINGSIZE]);
      ret.setServingInd(fields[SERVINGIND]);
      ret.setTotalTime(fields[TOTALTIME]);
      ret.setImageUrl(fields[IMAGEURL]);

    }

    return ret;
  }

  /**
   * getNutrient must return a Nutrient for every id used, since its description is read to form
   * the key; entries are keyed by description text, not by id.
   */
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
