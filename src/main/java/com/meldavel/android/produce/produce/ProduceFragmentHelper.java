/*
 * Shared logic for the produce tab fragments: filling the icon-and-name header and keeping the
 * favorite button in step with stored state. A fragment calls onCreateViewExtensions while
 * building its view, then onStartExtensions with its button in onStart. The button handler stores
 * the change through ProduceManager and rebinds the button, so text and handler always match the
 * latest stored state. When the tab info says the screen came from the favorites list, an item
 * that is no longer a favorite makes the fragment pop the back stack.
 */
package com.meldavel.android.produce.produce;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.R;
import com.meldavel.android.produce.dao.ProduceManager;
import com.meldavel.android.produce.model.Produce;
import com.meldavel.android.produce.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ProduceFragmentHelper {

    private static final String TAG = ProduceFragmentHelper.class.getSimpleName();

    private Fragment _fragment;
    private ProduceTabsInfo _tabsInfo;

    public ProduceFragmentHelper(Fragment fragment, ProduceTabsInfo tabsInfo) {
        super();
        Log.v(TAG, "ProduceFragmentHelper()");
        _fragment = fragment;
        _tabsInfo = tabsInfo;
    }

    /**
     * resId is a format string resource whose argument is the produce name, so each tab gets its
     * own title around the same name.
     */
    public void onCreateViewExtensions(View containerView, int resId, Produce produce) {
        Log.v(TAG, "onCreateViewExtensions()");
        
        // Our produce image.
        ImageView produceIcon = (ImageView) containerView.findViewById(R.id.produce_icon);
        // Our produce name.
        TextView produceName = (TextView) containerView.findViewById(R.id.produce_name);

        // A missing or unreadable asset only logs an error; the name is still set and the icon
        // keeps whatever the layout gave it.
        try {
            produceIcon.setImageBitmap(getBitmapFromAsset(_fragment.getActivity(), produce.getImageName()));
        } catch (IOException e) {
            Log.e(TAG, "Failed to get our icon from ./assets/");
        }
        Resources resources = _fragment.getResources();
        String fullText = resources.getString(resId, produce.getName());
        produceName.setText(fullText);
    }

    public void onStartExtensions(TextView favoriteButton) {
        Log.v(TAG, "onStartExtensions()");
        // Without tab info there is no item to look up, so neither the back-stack check nor the
        // button update runs.
        if (_tabsInfo != null) {
            int produceId = _tabsInfo.getProduce().getId();
            // The item is fetched fresh from ProduceManager by id, so a favorite change made on
            // another tab is seen here.
            Produce produce = ProduceManager.getInstance().getProduce(produceId);
            int favorite = produce.getIsFavorite();
            // This applies only when the screen was opened for favorite produce; otherwise a
            // non-favorite item simply stays shown.
            if (_tabsInfo.isStartedForFavoriteProduce() && favorite != Produce.IS_FAVORITE) {
                // Go back to the produce list view since the child is no longer a favorite.
                _fragment.getFragmentManager().popBackStack();
            }
            // A null button skips only the button refresh, not the back-stack check above.
            if (favoriteButton != null) {
                updateFavoriteButton(favoriteButton, produceId);
            }
        }
    }

    private void updateFavoriteButton(final TextView favoriteButton, final int produceId) {
        Log.v(TAG, "updateFavoriteButton()");
        Produce produce = ProduceManager.getInstance().getProduce(produceId);
        final int favorite = produce.getIsFavorite();
        // The favorite value is the quantity that picks the plural form, so each state can have
        // its own button text.
        String quantityText = _fragment.getResources().getQuantityString(R.plurals.favorite_button, favorite);
        Spanned text = Html.fromHtml(quantityText);
        favoriteButton.setText(text);

        favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v(TAG, "onClick() un/favorite button");
                // The value captured when the button was bound decides the action: an even value
                // marks the item IS_FAVORITE and any other value marks it IS_NOT_FAVORITE.
                if ((favorite % 2) == 0) {
                    // Mark it as a favorite.
                    Log.i(TAG, "We're setting a favorite.");
                    produce.setIsFavorite(Produce.IS_FAVORITE);
                    // Each toggle also sends an analytics event labelled with the produce name and
                    // a value of 1.
                    AnalyticsUtils.getInstance(_fragment.getActivity()).trackEvent(TAG, "FAVORITE", produce.getName(), 1);
                } else {
                    // Unmark it as a favorite.
                    Log.i(TAG, "We're removing a favorite.");
                    produce.setIsFavorite(Produce.IS_NOT_FAVORITE);
                    AnalyticsUtils.getInstance(_fragment.getActivity()).trackEvent(TAG, "UN-FAVORITE", produce.getName(), 1);
                }
                // Save the new favorite state and refresh the button.
                ProduceManager.getInstance().updateProduceIsFavorite(produce.getId(), produce.getIsFavorite());
                // Rebinding reloads the item and attaches a new listener, so the next tap sees the
                // state just saved instead of the captured old value.
                updateFavoriteButton(favoriteButton, produceId);
            }

        });
    }

    /**
     * Opens the named file under assets. IOException propagates to the caller; the stream is
     * closed after decoding.
     */
    private Bitmap getBitmapFromAsset(Context context, String fileName) throws IOException {
        Log.v(TAG, "getBitmapFromAsset()");
        AssetManager assetManager = context.getAssets();
        InputStream istr = assetManager.open(fileName);
        // BitmapFactory.decodeStream returns null if the data cannot be decoded, which would leave
        // the ImageView with no image.
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
        return bitmap;
    }

}
