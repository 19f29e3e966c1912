/*
 * Feeds nutrient search results to a list, one row per result: an image decoded from the app's
 * assets, the produce name and up to three nutrient lines. getView inflates the row layout only
 * for a new view and caches its children in a ViewHolder kept as the view's tag. Recycled views
 * reuse that holder and are refilled for the current position. getCount, getItem and getItemId
 * treat a null list as empty.
 */
package com.meldavel.android.produce.search;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavel.android.produce.R;
import com.meldavel.android.produce.model.NutrientSearchResult;
import com.meldavel.android.produce.model.ProduceNutrient;
import com.meldavel.android.produce.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ProduceSearchResultListAdapter extends BaseAdapter {
  private static final String TAG = ProduceSearchResultListAdapter.class.getSimpleName();
  
  // Data source for adapter
  private ArrayList<NutrientSearchResult> _produceList;

  /**
   * Constructor method
   * 
   * @param context The context.
   * @param produceList An enumerable list of produce.
   */
  public ProduceSearchResultListAdapter(Context context, ArrayList<NutrientSearchResult> produceList) {
    Log.v(TAG, "ProduceSearchResultListAdapter()");
    
    // Set the data source.
    _produceList = produceList;
  }

  @Override
  public int getCount() {
    return _produceList != null ? _produceList.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return _produceList != null ? _produceList.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // The id is the result object's hashCode rather than its position.
    return _produceList != null ? _produceList.get(position).hashCode() : 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrient_search_result_list_row, null);
      holder = new ViewHolder();
      holder.produceImage = (ImageView)convertView.findViewById(R.id.produce_image);
      holder.produceName = (TextView)convertView.findViewById(R.id.produce_name);
      holder.nutrientResult01 = (TextView)convertView.findViewById(R.id.nutrient_text_view_01);
      holder.nutrientResult02 = (TextView)convertView.findViewById(R.id.nutrient_text_view_02);
      holder.nutrientResult03 = (TextView)convertView.findViewById(R.id.nutrient_text_view_03);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder)convertView.getTag();
    }
    
    // Set the default visibility of nutrient result text views.
    holder.nutrientResult02.setVisibility(View.GONE);
    // Rows are recycled, so the second and third lines are hidden first and shown again only if
    // this result has that many nutrients.
    holder.nutrientResult03.setVisibility(View.GONE);
    
    try {
      // The image is decoded from the assets on every bind; an IOException is only logged, and the
      // rest of the row is still filled in.
      Bitmap b = getBitmapFromAsset(parent.getContext(), _produceList.get(position).getImageName());
      holder.produceImage.setImageBitmap(b);
    } catch (IOException e) {
      Log.e(TAG, "IO Exception: Failed to get image from assets.");
    }
    
    holder.produceName.setText(_produceList.get(position).getName());
    
    // Only display available results in results text view.
    int ndx = 0;
    // The loop fills these views in order, so the Nth nutrient of the result goes to the Nth line.
    TextView[] views = {holder.nutrientResult01, holder.nutrientResult02, holder.nutrientResult03};
    for (ProduceNutrient nutrient : _produceList.get(position).getNutrients()) {
      String nutrientDescription = nutrient.getNutrient().getNutrientDescription();
      String label = nutrient.getNutrient().getNutrientLabel();
      // Locale.ENGLISH keeps a period as the decimal mark on any device, and one decimal place
      // turns 12.345 into 12.3.
      String amount = String.format(Locale.ENGLISH, "%.1f", nutrient.getAmount());
      StringBuilder nutrientResultRow = new StringBuilder();
      // Example: amount 12.345, label mg and description Vitamin C give "12.3mg Vitamin C, mg";
      // amount 50 with label % gives "50.0% Vitamin C, RDA".
      nutrientResultRow.append(amount).append(label).append(" ").append(nutrientDescription).append(", ")
                    .append(label.equalsIgnoreCase("%") ? "RDA" : label);
      views[ndx].setText(nutrientResultRow.toString());
      views[ndx++].setVisibility(View.VISIBLE);
    }

    return convertView;
  }

  /**
   * Decodes a bitmap from the application's assets.
   * 
   * @param context The context whose assets are read.
   * @param filePath The path of the image within the assets.
   * @return The decoded bitmap.
   * @throws IOException If the asset cannot be opened.
   */
  private Bitmap getBitmapFromAsset(Context context, String filePath) throws IOException {
    Log.v(TAG, "getBitmapFromAsset()");
    
    // Reads through the context's AssetManager, so filePath is relative to the assets folder, and
    // a missing file makes open throw IOException.
    final AssetManager asset = context.getAssets();
    // The stream is closed after decoding.
    final InputStream input = asset.open(filePath);
    final Bitmap bitmap = BitmapFactory.decodeStream(input);
    input.close();
    return bitmap;
  }
  
  /**
   * Caches the row's child views so findViewById runs only when a row is first inflated; the
   * adapter can read the private fields because this is a nested class.
   */
  public class ViewHolder {
    private ImageView produceImage;
    private TextView produceName;
    private TextView nutrientResult01;
    private TextView nutrientResult02;
    private TextView nutrientResult03;
  }
}
