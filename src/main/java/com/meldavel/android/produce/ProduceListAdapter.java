/*
 * Binds a list of Produce items to list rows, each showing a bitmap read from an app asset named
 * by the item's image name, plus the item's name. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag, so the child lookups run only when a row is first inflated. A
 * null list gives a count of zero.
 */
package com.meldavel.android.produce;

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

import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ProduceListAdapter extends BaseAdapter {
	/**
	 * Caches the row's two child views and is stored as the row's tag.
	 */
	public class ViewHolder {
		private ImageView produceImage;
		private TextView produceName;
	}
	
	private static final String TAG = ProduceListAdapter.class.getSimpleName();
	private List<Produce> _produceList;
	
	public ProduceListAdapter(Context ctx, List<Produce> produceList) {
		Log.v(TAG, "ProduceListAdapter()");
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
	    // The id is the item's hashCode, so it follows the item rather than its position, and
	    // items with equal hashes share an id.
	    return _produceList != null ? _produceList.get(position).hashCode() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
	    
		if ( convertView == null ) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_produce_list_row, null);
			holder = new ViewHolder();
			holder.produceImage = (ImageView)convertView.findViewById(R.id.produce_image);
	        // The image and name take on the row's pressed and selected state.
	        holder.produceImage.setDuplicateParentStateEnabled(true);
	        holder.produceName = (TextView)convertView.findViewById(R.id.produce_name);
	        holder.produceName.setDuplicateParentStateEnabled(true);
	     
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
	    }

		try {
			// The asset is opened and decoded on every bind, with no caching; if opening fails, a
			// recycled row keeps the image it showed before.
			holder.produceImage.setImageBitmap(getBitmapFromAsset(parent.getContext(), _produceList.get(position).getImageName()));
		} catch (IOException ioe) {
			Log.e(TAG, "IO Exception: Failed to get image from assets.");
		}
		
		holder.produceName.setText(_produceList.get(position).getName());
	     
	    return convertView;
	}
	
	private Bitmap getBitmapFromAsset(Context context, String assetPath) throws IOException {
	    Log.v(TAG, "getBitmapFromAsset()");
	    
	    AssetManager assetManager = context.getAssets();
	    
	    InputStream inputStream = assetManager.open(assetPath);
	    
	    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
	    inputStream.close();
	    
	    return bitmap;
	}
	
}
