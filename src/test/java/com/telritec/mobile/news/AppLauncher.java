/*
 * Runs the app once outside the job tests and prints what the first real screen shows. The stub
 * server is started once in the @BeforeClass method; launch then takes the start path through
 * AppTestSupport.start, waits until the decor view shows more than eight non-empty visible texts,
 * and lets 500 ms of posted delays run. dump then writes the view tree depth first, one line per
 * visible view. main runs the same class through JUnit, so the command line and the test runner go
 * through the same steps.
 */
package com.telritec.mobile.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric with its stub server, lets the splash pass and prints the
 * screen that it reaches. Run: mvn -B test -Dtest=AppLauncher (or its main(), through JUnit).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // The process exit code is 0 only when every test passed and 1 otherwise, so a script can
        // check the launch.
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Test
    public void launch() {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity screen = AppTestSupport.start();
        // More than eight visible texts is the sign that the home section has loaded; waitUntil
        // gives up after 600 rounds of idling plus a 20 ms sleep.
        AppTestSupport.waitUntil("the home section", () -> AppTestSupport.texts(screen.getWindow().getDecorView()).size() > 8);
        AppTestSupport.idleFor(500);
        System.out.println("Screen: " + screen.getClass().getName() + ", title: " + screen.getTitle());
        dump(screen.getWindow().getDecorView(), "");
    }

    private static void dump(View view, String indent) {
        // The return comes before the children are visited, so a hidden view drops its whole
        // subtree from the output.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id have a non-positive id (View.NO_ID is -1) and print no name;
        // otherwise the short entry name is printed, e.g. " #viewPager".
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Children are visited in index order, and each level adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
