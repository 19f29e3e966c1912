package com.meldavel.android.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meldavel.android.produce.dao.ApplicationCacheManager;
import com.meldavel.android.produce.dao.PerfectProduceDatabase;
import com.meldavel.android.produce.dao.ProduceManager;
import com.meldavel.android.produce.dao.SearchableNutrientListManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as the phone would: starts it from the launcher activity, follows the activities
 * it starts, lets its background work finish, and reads what a screen shows.
 */
public final class App {

    /** What Browse shows after the start: logo, top tabs, the produce by name, bottom tabs. */
    public static final List<String> BROWSE = Arrays.asList("[image]", "*Browse A-Z", "Nutrient Search",
            "[image]", "Apple", "[image]", "Banana", "[image]", "Broccoli", "[image]", "Carrot",
            "[image]", "Orange", "[image]", "Spinach", "*Browse", "Favorites", "About");

    private App() {}

    /** A new process: the app's process-wide database handle and caches start empty. */
    public static void newProcess() {
        // These static fields hold process-wide singletons. Clearing them makes the next launch
        // rebuild them as a new process would, so the names must match the fields exactly.
        ReflectionHelpers.setStaticField(PerfectProduceDatabase.class, "_instance", null);
        ReflectionHelpers.setStaticField(ApplicationCacheManager.class, "_cachesInitialized", false);
        ReflectionHelpers.setStaticField(ProduceManager.class, "_instance", null);
        ReflectionHelpers.setStaticField(SearchableNutrientListManager.class, "_instance", null);
    }

    /** Runs the main looper, letting background work finish, until the condition holds. */
    public static void idleUntil(BooleanSupplier done) {
        // At most 1000 rounds of idle plus a 5 ms sleep, about five seconds, before the assertion
        // fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives background threads time to post their results to the main
                // looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle so that work posted just before the final check also runs before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the background tasks started so far finish and hand their results to the main thread. */
    public static void finishTasks() {
        final AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks one at a time in order, so this marker runs only after
        // every task queued before it. The idle in idleUntil then delivers their results.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        idleUntil(done::get);
    }

    /** Stops the activity, lets the background tasks finish meanwhile, and brings it back. */
    public static void leaveWhileTasksFinish(ActivityController<?> activity) {
        // The tasks finish while the activity is stopped, so their results reach a stopped
        // activity.
        activity.pause().stop();
        finishTasks();
        activity.restart().resume();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the splash screen and returns the Browse screen it hands over to. */
    public static ActivityController<BrowseActivity> launch() {
        // setup() takes the activity through create, start and resume and makes it visible.
        final Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return follow(splash, BrowseActivity.class);
    }

    /** Waits for the activity that {@code from} starts and brings it up. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // Peek first, so the intent is only consumed once it exists.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        final Intent next = shadowOf(from).getNextStartedActivity();
        // Fails if the activity started anything other than the expected type.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from the started intent, so the new activity gets its extras and flags.
        final ActivityController<T> activity = Robolectric.buildActivity(type, next).setup();
        idle();
        return activity;
    }

    /** The texts that a screen shows, in layout order; list rows come from their adapters. */
    public static List<String> texts(View view) {
        final List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden views and everything under them are left out, as they would be on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            final AdapterView<?> list = (AdapterView<?>) view;
            // Rows are built fresh from the adapter with no convertView. Rows scrolled out of view
            // count too, in adapter order.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Selected views get a "*" prefix, which is how the tests tell the current tab, e.g.
            // "*Browse".
            out.add((view.isSelected() ? "*" : "") + ((TextView) view).getText());
        } else if (view instanceof RatingBar) {
            // A float rating, so a whole number reads as "4.0 stars".
            out.add(((RatingBar) view).getRating() + " stars");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // An ImageView without a drawable adds nothing.
            out.add("[image]");
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text. */
    public static void waitFor(Activity activity, String text) {
        idleUntil(() -> texts(activity).contains(text));
    }

    /** Taps the view. */
    public static void tap(View view) {
        // performClick returns false when no click listener ran, and the test then fails.
        assertTrue("not clickable", view.performClick());
        idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the shown view whose text this is (a button, a tab). */
    public static void tap(Activity activity, String text) {
        final View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in " + texts(activity), view != null);
        tap(view);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match, so "Recipe" does not find "Recipes".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Children of an AdapterView are not searched; list rows are tapped with tapRow.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof AdapterView) && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the first list row that shows the text. */
    public static void tapRow(Activity activity, String text) {
        // The row need not be on screen: it is built from the adapter and clicked by position.
        assertTrue("no row " + text + " in " + texts(activity), tapRow(activity.getWindow().getDecorView(), text));
        idle();
    }

    private static boolean tapRow(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView) {
            final AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                final View row = list.getAdapter().getView(i, null, list);
                // Matches any text in the row, and the first matching row wins.
                if (texts(row).contains(text)) {
                    return list.performItemClick(row, i, list.getAdapter().getItemId(i));
                }
            }
        }
        // Unlike find, this also goes into the child views of an AdapterView.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapRow(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
