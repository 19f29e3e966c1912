package com.meldavel.android.produce;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.androidfu.library.keyhelper.KeyHelper;
import com.meldavel.android.produce.util.Log;

public class PerfectProduceApplication extends Application {
	private static final String TAG = PerfectProduceApplication.class.getSimpleName();
	
	public PerfectProduceApplication() {
		super();
		Log.v(TAG, "PerfectProduceApplication()");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Configures logging and logging level.
		try {
			// Both values come from string resources. A value that cannot be parsed lands in the
			// catch, and whatever was already set stays set.
			Log.setLogging(Boolean.valueOf(getString(R.string.logging)));
			Log.setLogLevel(Integer.valueOf(getString(R.string.logging_level)));
		} catch (Exception e) {
			Log.e(TAG, "Something went wrong setting logging and/or logging level.  "+ 
					"App will set what it can and use defaults otherwise.", e);
		}
		
		Log.v(TAG, "onCreate()");
		
		configureAnalytics();
	}
	
	private void configureAnalytics() {
		// The analytics key is stored encoded and is decoded with a second resource string before
		// configure.
		AnalyticsUtils.configure(KeyHelper.decode(this.getString(R.string.google_analytics_key), this.getString(R.string.recipe_list_key)));
		// Every process start logs one RUN event that carries the version name.
		AnalyticsUtils.getInstance(this).trackEvent("APPLICATION", "RUN", getAppVerName(this), 1);
	}
	
	/**
	 * @return The current app version name from the manifest file, or the
	 * error_version_not_found string if it cannot be found.
	 */
	public static String getAppVerName(Context context) {
		Log.v(TAG, "getAppVerName()");
		String appVerName;
		try {
			appVerName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {
			appVerName = context.getString(R.string.error_version_not_found);
		}
		return appVerName;
	}
	
	/**
	 * @return The current app version code from the manifest file, or -1 if it cannot be found.
	 */
	public static int getAppVerCode(Context context) {
		Log.v(TAG, "getAppVerCode()");
		// -1 is returned when the package lookup fails.
		int appVerCode = -1;
		try {
			appVerCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionCode;
		} catch (PackageManager.NameNotFoundException nnfe) {
			// Fall through.
		}
		return appVerCode;
	}
	
	/**
	 * @return The version code of the app last saved in the shared preferences file.
	 */
	public static int getSavedAppVerCode(Context context) {
		Log.v(TAG, "getSavedAppVerCode()");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing preference gives "0", while a non-numeric stored value gives -1, so the two
		// cases can be told apart.
		int savedAppVerCode = -1;
		try {
				savedAppVerCode = Integer.valueOf(prefs.getString("app_ver_code", "0"));
		} catch (NumberFormatException nfe) {
			// The saved value is not a number.  The return value of -1 is a filler value.
		}
		return savedAppVerCode;
	}
}
