package com.meldavel.android.produce.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meldavel.android.produce.model.Recipe;
import com.meldavel.android.produce.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Main class to retrieve Recipe data.
 */
public class RecipeService {
  public static final String TAG = RecipeService.class.getSimpleName();

  // The URL used to get Recipe Search results.
  private String _searchUrl;
  // The URL used to retrieve a specific Recipe's details.
  private String _recipeUrl;

  /**
   * Public constructor that can accepts two strings as templates for URLS.
   * 
   * @param searchUrl The URL template used to retrieve search results.
   * @param recipeUrl The URL template used to retrieve a Recipe using a Recipe ID.
   */
  public RecipeService(String searchUrl, String recipeUrl) {
    Log.v(TAG, "RecipeService()");

    _searchUrl = searchUrl;
    _recipeUrl = recipeUrl;
  }

  public ArrayList<Recipe> searchRecipes(int produceId, int page) throws IOException {
    Log.v(TAG, "searchRecipes()");

    // Pages start at 1; zero or a negative page is raised to 1.
    page = page >= 1 ? page : 1;

    // Get response from server.
    String data = retrieveData(formatSearchUrl(Integer.toString(produceId), page));

    // Parse the data.
    RecipeSearchParser parser = new RecipeSearchParser();
    return parser.parse(data);
  }
  
  /**
   * The detail response has no star rating, so the caller supplies stars already known, for
   * example from the search result.
   */
  public Recipe getRecipe(int id, float recipeStarsHack) throws IOException {
    Log.v(TAG, "getRecipe()");
    
    // Get response from server.
    String data = retrieveData(formatRecipeUrl(id));

    // Parse the data.
    RecipeParser parser = new RecipeParser();
    Recipe ret = parser.parse(data);
    
    if (ret != null) {
      ret.setStars(recipeStarsHack);
    }

    return ret;
  }

  /**
   * Downloads data from the server using the URL provided.
   * 
   * @param url The URL used to retrieve data from the server.
   * 
   * @return The raw data from the server.
   * 
   * @throws IOException If the download fails or the server does not answer with 200.
   */
  private String retrieveData(String url) throws IOException {
    Log.v(TAG, "retrieveData()");
    Log.d(TAG, String.format("Retrieving data from %s", url));
    HttpClient httpclient = new DefaultHttpClient();

    try {
      // Execute HTTP Get Request
      HttpResponse response = httpclient.execute(new HttpGet(url));

      StatusLine statusLine = response.getStatusLine();

      // Any status other than 200 closes the content stream, if there is one, so the connection
      // is released, and throws. The caller sees an IOException.
      if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        response.getEntity().writeTo(out);
        out.close();
        // TODO: Make sure ISO-8859-1 is the right default.
        return out.toString("ISO-8859-1");
      } else {
        // Closes the connection.
        if (response.getEntity() != null) {
          response.getEntity().getContent().close();
        }
        throw new ClientProtocolException("Error downloading data from server");
      }

    } catch (IOException e) {
      // The exception is logged and then rethrown unchanged, so callers still handle it.
      Log.e(TAG, e.getMessage());
      throw e;
    } finally {
      httpclient.getConnectionManager().shutdown();
    }
  }

  /**
   * Returns a formatted URL to retrieve all Recipes for a specific Produce ID.
   * 
   * @param produceId The Produce ID.
   * @param page The page of results.
   * 
   * @return The formatted URL.
   */
  private String formatSearchUrl(String produceId, int page) {
    Log.v(TAG, "formatSearchUrl()");

    // The template uses "{0}" for the produce id and "{1}" for the page. Every occurrence of each
    // is replaced.
    return _searchUrl.replace("{0}", produceId).replace("{1}", String.valueOf(page));
  }

  /**
   * Returns a formatted URL to retrieve the details of a specific Recipe.
   * 
   * @param recipeId The Recipe ID.
   * 
   * @return The formatted URL.
   */
  private String formatRecipeUrl(int recipeId) {
    Log.v(TAG, "formatRecipeUrl()");

    return _recipeUrl.replace("{0}", String.valueOf(recipeId));
  }

  /**
   * Returns true only when there is an active network and it is connected.
   */
  public boolean getPhoneNetworkState(Context context) {
    Log.v(TAG, "getPhoneNetworkState()");
    
    boolean ret = false;

    ConnectivityManager cm = (ConnectivityManager)context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    if (ni != null) {
      if (ni.isConnected()) {
        ret = true;
      }
    }
    
    if (Log.isLogging()) {
      Log.d(TAG, String.format("Phone has connectivity: %s", ret));
    }
    return ret;
  }
}
