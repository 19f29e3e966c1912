/*
 * Shows the About screen. It renders an HTML raw resource, with the app version name filled in,
 * into a text view with clickable links, and wires two buttons that open URLs taken from string
 * resources. onCreate builds a tabless action-bar configuration that onCreateView then applies, so
 * onCreate must run first. Load failures and button clicks are sent as analytics events, and each
 * view creation records a page view.
 */
package com.meldavel.android.produce;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidfu.library.googleanalytics.AnalyticsUtils;
import com.meldavel.android.produce.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutFragment extends Fragment {

    /**
     * Simple class name, used as the log tag, the analytics event category and part of the tracked
     * page path.
     */
    private static final String TAG = AboutFragment.class.getSimpleName();

    private View _myFragmentView;

    private TabsInfo _tabsInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");

        // Action-bar settings for a screen without tabs: no up arrow and no title, the custom logo
        // instead, on a white background.
        _tabsInfo = new TabsInfo.TablessTabsInfo(this) {
            @Override
            public boolean isShowingHomeAsUp() {
                return false;
            }
            @Override
            public boolean isShowingTitle() {
                return false;
            }
            @Override
            public boolean hasCustomLogo() {
                return true;
            }
            @Override
            public int getCustomActionBarLogo() {
                return R.drawable.perfect_produce_logo;
            }
            @Override
            public boolean hasCustomBackgroundColor() {
                return true;
            }
            @Override
            public int getCustomActionBarBackgroundColor() {
                return getResources().getColor(android.R.color.white);
            }
        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView()");
        _myFragmentView = inflater.inflate(R.layout.about_fragment, container, false);

        // Relies on _tabsInfo built in onCreate; it would still be null if onCreate had not run.
        _tabsInfo.onCreateViewExtensions();


        final TextView textView_about_text = (TextView)_myFragmentView.findViewById(R.id.textView_about_text);
        try {
            final InputStream raw = getResources().openRawResource(R.raw.about_spark);
            // Only the first occurrence of %%APPVERIONSNAME%% in the file is replaced; any later
            // ones stay as written.
            final String aboutHtmlContent = readStringFromFile(raw).replaceFirst("%%APPVERIONSNAME%%", PerfectProduceApplication.getAppVerName(getActivity()));

            textView_about_text.setText(Html.fromHtml(aboutHtmlContent));
            // Without LinkMovementMethod the anchors from the HTML would be styled as links but
            // would not respond to taps.
            textView_about_text.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Resources.NotFoundException e) {
            AnalyticsUtils.getInstance(getActivity()).trackEvent(TAG, "ERROR", "FILE NOT FOUND", 1);
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            AnalyticsUtils.getInstance(getActivity()).trackEvent(TAG, "ERROR", "IO ERROR", 1);
            Log.e(TAG, e.getMessage());
        }


        final TextView downloadRecipesButton = (TextView)_myFragmentView.findViewById(R.id.download_recipes_button);
        downloadRecipesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.getInstance(getActivity()).trackEvent(TAG, "CLICK", "DOWNLOAD RECIPES", 1);
                launchGooglePlay(getString(R.string.recipes_url));
            }
        });

        final TextView downloadTrackerButton = (TextView)_myFragmentView.findViewById(R.id.download_tracker_button);
        downloadTrackerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.getInstance(getActivity()).trackEvent(TAG, "CLICK", "DOWNLOAD TRACKER", 1);
                launchGooglePlay(getString(R.string.tracker_url));
            }
        });


        // The tracked page path becomes "/Activity/AboutFragment".
        AnalyticsUtils.getInstance(getActivity()).trackPageView("/Activity/"+TAG);

        return _myFragmentView;
    }


    /**
     * Hands the URI to whichever activity handles ACTION_VIEW for it.
     */
    private void launchGooglePlay(String url) {
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }


    /**
     * Reads the whole stream line by line and rejoins the lines with '\n', so every line, the last
     * included, ends in a newline: "a\r\nb" becomes "a\nb\n", and an empty stream gives "". A read
     * error also yields "". Closing the BufferedReader in the finally block also closes the
     * wrapped stream.
     */
    private static String readStringFromFile(InputStream inputStream) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            final StringBuilder sb = new StringBuilder();
            while (line != null) {
                sb.append(line).append('\n');
                line = reader.readLine();
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        } finally {
            reader.close();
        }
    }
}
