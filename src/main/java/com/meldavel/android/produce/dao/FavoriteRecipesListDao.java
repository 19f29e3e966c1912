/*
 * Stores favourite recipes in the recipe_favorites table, keyed by recipe id, through the static
 * PerfectProduceDatabase helpers, so the database instance must already exist. Each row holds a
 * snapshot of the recipe's id, name, stars, calories and total time, from which the favourites
 * list is rebuilt. updateRecipeIsFavorite mirrors a recipe's favourite flag into the table by
 * deleting its row and, when flagged, inserting it again.
 */
package com.meldavel.android.produce.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.meldavel.android.produce.model.NutrientInfo;
import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FavoriteRecipesListDao
{
    private static final String TAG             = FavoriteRecipesListDao.class.getSimpleName();

    // Used to easily look up whether a recipe is a favorite or not 
    private static final int NOT_A_FAVORITE     = 0;

    public static boolean isRecipeFavorite(int recipeId)
    {
        Log.v(TAG, "isRecipeFavorite()");

        // The id is bound as a selection argument; the result is true when at least one row
        // matches, and the cursor is closed before returning.
        Cursor cursor = PerfectProduceDatabase.query("recipe_favorites", null, "_id=?", new String[]{Integer.toString(recipeId)}, null, null, null, null);
        boolean isFavorite = cursor.getCount() > 0;
        cursor.close();

        return isFavorite;
    }

    public static ArrayList<Recipe> getFavoriteRecipesList()
    {
        Log.v(TAG, "getFavoriteRecipesList()");

        ArrayList<Recipe> recipeList = new ArrayList<Recipe>();

        String table = "recipe_favorites";
        String[] columns = new String[] {
                "_id",
                "name",
                "stars",
                "calories",
                "time"
        };
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String limit = null;

        // Favourites come back sorted by name, ascending.
        String orderBy = "name" + " ASC";

        Cursor cursor = PerfectProduceDatabase.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        cursor.moveToFirst();

        if (Log.isLogging()) {
            DatabaseUtils.dumpCursor(cursor);
        }

        // An empty table makes moveToFirst false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                int recipeId        = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String recipeName   = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                double recipeStars = cursor.getDouble(cursor.getColumnIndexOrThrow("stars"));
                double recipeCalories = cursor.getDouble(cursor.getColumnIndexOrThrow("calories"));
                double recipeTotalTime = cursor.getDouble(cursor.getColumnIndexOrThrow("time"));

                Recipe recipe = new Recipe();

                recipe.setRecipeId(recipeId);
                recipe.setName(recipeName);
                recipe.setStars((float)recipeStars);

                NutrientInfo nutrientInfo = new NutrientInfo();
                nutrientInfo.setAmount((float) recipeCalories);
                // Calories are rebuilt as a NutrientInfo stored under the "Calories" key; it
                // carries only the amount.
                recipe.putNutrientInfo("Calories", nutrientInfo);

                // The pattern "#" has no fraction digits and uses DecimalFormat's default
                // half-even rounding, so 25.0 becomes "25" and 12.5 becomes "12".
                DecimalFormat df = new DecimalFormat("#");
                recipe.setTotalTime(df.format(recipeTotalTime)); // Removing the unnecessary zeros

                recipeList.add(recipe);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        Log.d(TAG, String.format("Added %d items to our list.", recipeList.size()));

        return recipeList;
    }

    public static void updateRecipeIsFavorite(Recipe recipe)
    {
        Log.v(TAG, "updateRecipeIsFavorite()");

        // Any non-zero value counts as a favourite.
        if (recipe.getIsFavorite() != NOT_A_FAVORITE) {
            addRecipeToFavorites(recipe);
        } else {
            removeRecipeFromFavorites(recipe);
        }
    }

    private static void addRecipeToFavorites(Recipe recipe)
    {
        Log.v(TAG, "addRecipeToFavorites()");

        // Deleting first means repeated saves replace the stored snapshot rather than adding
        // another row for the same id.
        removeRecipeFromFavorites(recipe); // Just in case

        ContentValues values = new ContentValues();

        values.put("_id", recipe.getRecipeId());
        values.put("name", recipe.getName());
        values.put("stars", recipe.getStars());
        values.put("calories", recipe.getCalories());
        values.put("time", recipe.getTotalTime());

        PerfectProduceDatabase.insert("recipe_favorites", values);
    }

    private static void removeRecipeFromFavorites(Recipe recipe)
    {
        Log.v(TAG, "removeRecipeFromFavorites()");

        // If the recipe is not a favourite, no rows are deleted and no error is raised.
        PerfectProduceDatabase.delete("recipe_favorites", "_id=?", new String[]{Integer.toString(recipe.getRecipeId())});
    }

}
