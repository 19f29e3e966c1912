/*
 * Shows the splash layout, then creates the database if needed and loads in-memory caches from it
 * on a background task; when that task completes, it opens BrowseActivity and closes the splash
 * screen.
 */
package com.meldavel.android.produce;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.dao.ApplicationCacheManager;
import com.meldavel.android.produce.dao.PerfectProduceDatabase;
import com.meldavel.android.produce.util.Log;

/**
 * The activity responsible for showing the initial splash screen and initializing the database and in-memory produce
 * and nutrient data.
 */
public class SplashScreenActivity extends Activity {

    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");

        setContentView(R.layout.splash_screen_activity);
        AnalyticsUtils.getInstance(this).trackPageView("/Activity/" + TAG);

        // The database and cache work runs off the UI thread, so the splash layout can be drawn
        // while it runs.
        new DatabaseAsyncTask().execute();
    }

    private class DatabaseAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * This field shadows the outer TAG, so log lines from the task carry the task's class
         * name.
         */
        private final String TAG = DatabaseAsyncTask.class.getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v(TAG, "onPreExecute()");
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.v(TAG, "doInBackground()");

            // The database must exist before the caches are filled from it, so these two calls
            // must stay in this order.
            PerfectProduceDatabase.createDatabaseInstanceIfNeeded(getApplicationContext());

            ApplicationCacheManager.initializeCachesFromDatabase(getApplicationContext());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.v(TAG, "onPostExecute()");

            Log.i(TAG, "Finished.");

            // This runs on the UI thread only after doInBackground returns, and finish removes the
            // splash screen from the back stack.
            startActivity(new Intent(SplashScreenActivity.this, BrowseActivity.class));
            finish();
        }
    }
}
