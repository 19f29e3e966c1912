/*
 * Robolectric tests of start-up, each beginning in a new process. They check the Browse list after
 * launch against App.BROWSE, and the version name, version code and run event read at application
 * set-up. They check that the app's Log wrapper passes a message only while logging is on and at
 * or above the set level. They also build a version 1 database from the asset scripts and check
 * that launching the app brings it up to date.
 */
package com.meldavel.android.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meldavel.android.produce.dao.SearchableNutrientListManager;
import com.meldavel.android.produce.model.Nutrient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 1, 2, 12 and 13: the start, Browse A–Z, the app's set-up and the database upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        App.newProcess();
    }

    @Test
    public void startBuildsTheDatabaseAndBrowseListsAllProduceByName() {
        final BrowseActivity browse = App.launch().get();

        // The whole list of texts Browse shows must equal App.BROWSE, order included.
        assertEquals(App.BROWSE, App.texts(browse));
    }

    @Test
    public void appSetUpReadsLoggingAndVersionAndSendsTheRunEvent() {
        final Application app = RuntimeEnvironment.getApplication();

        assertEquals("2.0", PerfectProduceApplication.getAppVerName(app));
        assertEquals(2, PerfectProduceApplication.getAppVerCode(app));
        // logging is "false" in strings.xml.
        assertFalse(com.meldavel.android.produce.util.Log.isLogging());
        // The flag is OR-ed over every AnalyticsUtils log line, so one matching run event
        // (category, action, version name, value 1) is enough.
        boolean runEvent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsUtils")) {
            runEvent |= item.msg.equals("event: APPLICATION / RUN / 2.0 / 1");
        }
        assertTrue(runEvent);
    }

    @Test
    public void logWritesOnlyWhileOnAndAtOrAboveTheLevel() {
        com.meldavel.android.produce.util.Log.setLogging(true);
        com.meldavel.android.produce.util.Log.setLogLevel(Log.INFO);
        // With the level at INFO, the verbose line is dropped, info and error pass, and after
        // logging is switched off even an error is dropped, leaving ["info", "error"].
        com.meldavel.android.produce.util.Log.v("LogRule", "verbose");
        com.meldavel.android.produce.util.Log.i("LogRule", "info");
        com.meldavel.android.produce.util.Log.e("LogRule", "error", new RuntimeException());
        com.meldavel.android.produce.util.Log.setLogging(false);
        com.meldavel.android.produce.util.Log.e("LogRule", "off");

        final List<String> written = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogRule")) {
            written.add(item.msg);
        }
        assertEquals(Arrays.asList("info", "error"), written);
    }

    @Test
    public void aVersionOneDatabaseIsUpgradedByTheUpdateScript() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The directory is created first so openOrCreateDatabase can create the file under the
        // name the app opens.
        final File path = app.getDatabasePath("perfect_produce_db.sqlite");
        path.getParentFile().mkdirs();
        final SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(path, null);
        for (String script : new String[] {"produce.sql", "nutrients.sql", "high_in.sql", "nutrition_data.sql", "recipe_favorites.sql"}) {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open(script)));
            // Each script line runs as one statement, and lines starting with "#" are skipped.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.startsWith("#")) {
                    v1.execSQL(line);
                }
            }
        }
        // Version 1 had no Trans Fats and did not offer Vitamin A in the search.
        v1.execSQL("DELETE FROM nutrients WHERE _id = 605");
        v1.execSQL("UPDATE nutrients SET searchable = 0, label = 'IU' WHERE _id = 320");
        // With user_version set to 1, the launch below finds an older database.
        v1.setVersion(1);
        v1.close();

        App.launch();

        // After launch, Trans Fats must exist with label "g" and Vitamin A must be searchable with
        // label RDA; the searchable list is the failure message.
        final SearchableNutrientListManager nutrients = SearchableNutrientListManager.getInstance();
        assertEquals("g", nutrients.getNutrient("Trans Fats").getNutrientLabel());
        final List<String> searchable = new ArrayList<>();
        for (Nutrient n : nutrients.getSearchableNutrients()) {
            searchable.add(n.getNutrientDescription() + ", " + n.getNutrientLabel());
        }
        assertTrue(searchable.toString(), searchable.contains("Vitamin A, RDA"));
    }
}
