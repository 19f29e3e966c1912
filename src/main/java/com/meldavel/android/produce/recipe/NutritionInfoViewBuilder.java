/*
 * Turns a map of nutrient names to amounts into rows of label and formatted amount inside a given
 * ViewGroup. The constructor builds two lists: the fixed, ordered main entries from allHeaders,
 * and every other name in the map, sorted with vitamins first. displayNutritionInfo renders the
 * first list and displayVitaminsMinerals the second. Both clear the parent first and share
 * buildAmountText, which treats a main entry that is absent from the map as a zero amount.
 */
package com.meldavel.android.produce.recipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavel.android.produce.R;
import com.meldavel.android.produce.dao.SearchableNutrientListManager;
import com.meldavel.android.produce.model.Nutrient;
import com.meldavel.android.produce.model.NutrientInfo;
import com.meldavel.android.produce.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class NutritionInfoViewBuilder
{
    private static final String TAG = NutritionInfoViewBuilder.class.getSimpleName();

    /* This map, in addition to the order of its keys, defines the order in which nutrition information will be displayed. 
     * Each key is the descriptive name that exists in the database. Each value is the descriptive name we display to the user if it differs from
     * the key. True indicates a sub-key and rendering will be slightly different between a key and sub-key. 
     */
    private static final LinkedHashMap<String, NutritionHeader> allHeaders;
    /**
     * A LinkedHashMap keeps insertion order, so the order of the puts below is the display order.
     */
    static
    {
        allHeaders = new LinkedHashMap<String, NutritionHeader>();
        allHeaders.put("Calories", new NutritionHeader("Calories", null, false));
        
        allHeaders.put("Fat", new NutritionHeader("Fat", "Total Fat", false));
        allHeaders.put("Fatty acids, total saturated", new NutritionHeader("Fatty acids, total saturated", "Saturated Fat", true));
        allHeaders.put("Fatty acids, total polyunsaturated", new NutritionHeader("Fatty acids, total polyunsaturated", "Polyunsaturated Fat", true));
        allHeaders.put("Fatty acids, total monounsaturated", new NutritionHeader("Fatty acids, total monounsaturated", "Monounsaturated Fat", true));
        allHeaders.put("Trans Fats", new NutritionHeader("Trans Fats", "Trans Fat", true));
        
        allHeaders.put("Cholesterol", new NutritionHeader("Cholesterol", null, false));
        
        allHeaders.put("Sodium, Na", new NutritionHeader("Sodium, Na", "Sodium", false));
        allHeaders.put("Potassium, K", new NutritionHeader("Potassium, K", "Potassium", false));

        allHeaders.put("Carbohydrates", new NutritionHeader("Carbohydrates", "Total Carbohydrate", false));
        allHeaders.put("Fiber, total dietary", new NutritionHeader("Fiber, total dietary", "Dietary Fiber", true));
        allHeaders.put("Sugars, total", new NutritionHeader("Sugars, total", "Sugars", true));

        allHeaders.put("Protein", new NutritionHeader("Protein", null, false));
    }
    
    // member vars
    private ArrayList<NutritionHeader> _headers;
    private ArrayList<NutritionHeader> _vitaminsMinerals;
    private HashMap<String, NutrientInfo> _map;
    
    public NutritionInfoViewBuilder(HashMap<String, NutrientInfo> map)
    {
        Log.v(TAG, "NutritionInfoViewBuilder()");

        _headers = new ArrayList<NutritionHeader>();
        // Every main entry is listed whether or not the map has a value for it; entries it lacks
        // are shown as zero.
        for(String nutrient : allHeaders.keySet())
        {
            _headers.add(allHeaders.get(nutrient));
        }
        
        _vitaminsMinerals = new ArrayList<NutritionHeader>();
        // Only names not found in allHeaders go into this list, so no nutrient appears in both
        // lists.
        for(String nutrient : map.keySet())
        {
            if(!allHeaders.containsKey(nutrient))
            {
                _vitaminsMinerals.add(new NutritionHeader(nutrient, null, false));
            }
        }
        
        // Vitamins first, then everything else, each group alphabetical
        Collections.sort(_vitaminsMinerals, new Comparator<NutritionHeader>()
        {
            @Override
            public int compare(NutritionHeader lhs, NutritionHeader rhs)
            {
                String l = lhs._key;
                String r = rhs._key;
                
                // Example: "Vitamin C" against "Iron" returns -1, which puts the vitamin first.
                // "Calcium" against "Iron", or "Vitamin A" against "Vitamin C", falls back to
                // plain String order, which is case-sensitive.
                if (l.equals(r))
                {
                    return 0;
                }
                else if (l.startsWith("Vitamin") && r.startsWith("Vitamin"))
                {
                    return l.compareTo(r);
                }
                else if (l.startsWith("Vitamin"))
                {
                    return -1;
                }
                else if (r.startsWith("Vitamin"))
                {
                    return 1;
                }
                else
                {
                    return l.compareTo(r);
                }
            }
        });
        
        _map = map;
    }
 
    public void displayNutritionInfo(ViewGroup parent)
    {
        Log.v(TAG, "displayNutritionInfo()");

        // Removing the existing children first means a second call replaces the rows instead of
        // appending to them.
        parent.removeAllViews();
        for(NutritionHeader header : _headers)
        {
            String amountText = buildAmountText(header._key);

            // Sub entries such as Saturated Fat use the second row layout, so they render
            // differently from top-level rows.
            int layoutId = header._isSub ? R.layout.nutrition_info_list_row_2 : R.layout.nutrition_info_list_row_1;

            // Inflated without a parent, then attached explicitly with addView below.
            View child = View.inflate(parent.getContext(), layoutId, null);
            TextView textView = (TextView)child.findViewById(R.id.nutrition_info_description);
            TextView textAmount = (TextView)child.findViewById(R.id.nutrition_info);

            textView.setText(header.toString());
            textAmount.setText(amountText);

            parent.addView(child);
        }
    }
    
    private String buildAmountText(String key)
    {
        Log.v(TAG, "buildAmountText()");

        // When the map lacks the key, a zero-amount NutrientInfo is built around the Nutrient
        // looked up by the same key, so the unit label can still be read from that nutrient.
        NutrientInfo nutrientInfo = _map.get(key);
        if(nutrientInfo==null)
        {
            Nutrient nutrient = SearchableNutrientListManager.getInstance().getNutrient(key);
            nutrientInfo = new NutrientInfo(0,0,0.0F, nutrient);
        }
        
        float amount = nutrientInfo.getAmount();

        // The pattern keeps at most one fraction digit, so 12.34 gives "12.3". The steps below
        // then normalise tiny and empty results.
        String amountStr = new DecimalFormat(".#").format(amount);

        // Any amount below 0.0001, including negatives, is shown as "0".
        if(amount < .0001)
        {
            amountStr = "0";
        }

        if(amountStr.endsWith(".0"))
        {
            amountStr = amountStr.substring(0, amountStr.length()-2);
        }
        
        // An empty result from the formatting or trimming above is also shown as "0".
        if("".equals(amountStr))
        {
            amountStr = "0";
        }
        
        Nutrient n = nutrientInfo.getNutrient();
        String label = n.getNutrientLabel();
        // With a label the text becomes the number, a space and the label; without one only the
        // number is shown.
        if(label != null)
        {
            amountStr = amountStr+" "+label;
        }
        return amountStr;
    }
    
    public void displayVitaminsMinerals(ViewGroup parent)
    {
        Log.v(TAG, "displayVitaminsMinerals()");

        parent.removeAllViews();
        // An indexed loop is used because the index drives the alternating background.
        for(int i=0;i<_vitaminsMinerals.size();i++)
        {
            NutritionHeader header = _vitaminsMinerals.get(i);
            
            String amountText = buildAmountText(header._key);
            
            int layoutId = R.layout.nutrition_info_list_row_vitamin_mineral;

            Context context = parent.getContext();
            View child = View.inflate(context, layoutId, null);
            TextView textView = (TextView)child.findViewById(R.id.nutrition_info_description);
            TextView textAmount = (TextView)child.findViewById(R.id.nutrition_info);
          
            textView.setText(header.toString());
            textAmount.setText(amountText);
            
            // Even positions (0, 2, 4 and so on) get the blue_EBEBFF background, while odd rows
            // keep the layout's own, giving striped rows.
            if (i % 2 == 0)
            {
                child.setBackgroundColor(context.getResources()
                                               .getColor(R.color.blue_EBEBFF));
            }
            
            parent.addView(child);
        }
    }
    


}
