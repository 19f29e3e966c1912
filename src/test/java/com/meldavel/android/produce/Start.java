package com.meldavel.android.produce;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import recipeserver.RecipeServer;

/**
 * The start command (see README): brings up the recipe server stand-in, launches the app from its
 * launcher activity with Robolectric as the phone, lets the splash screen hand over to Browse, and
 * prints what Browse shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The Robolectric runner supplies the Android environment, so start() runs through JUnit
        // rather than being called directly.
        final Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 1 on any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Started before the launch so the recipe requests the app makes can be answered.
        RecipeServer.start();
        final BrowseActivity browse = App.launch().get();
        System.out.println("== " + browse.getClass().getSimpleName() + " ==");
        for (String text : App.texts(browse.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
