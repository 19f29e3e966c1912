/*
 * Stand-in for the analytics library's AnalyticsUtils, which can't be had here. It sends nothing:
 * it only logs the key it is configured with (or its absence) and each event and page view it is told.
 */
package com.androidfu.library.googleanalytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsUtils {

    private static final String TAG = "AnalyticsUtils";

    private static AnalyticsUtils _instance;

    public static void configure(String key) {
        Log.i(TAG, "configure(): " + (key != null ? "key set" : "no key"));
    }

    public static AnalyticsUtils getInstance(Context context) {
        if (_instance == null) {
            _instance = new AnalyticsUtils();
        }
        return _instance;
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i(TAG, String.format("event: %s / %s / %s / %d", category, action, label, value));
    }

    public void trackPageView(String page) {
        Log.i(TAG, "page view: " + page);
    }
}
