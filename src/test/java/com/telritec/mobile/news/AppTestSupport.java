package com.telritec.mobile.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.telritec.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Runs the app under Robolectric for the job tests and the start command: the stub server, the
 * network the app checks, the main looper and the screens it opens.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Before the Application is created (from a @BeforeClass): the stub server. */
    public static void startServer() {
        StubServer.start();
    }

    /**
     * After the Application is created (from a @Before): what a device has and Robolectric
     * doesn't set up: mounted external storage, the Facebook SDK that its manifest provider
     * starts.
     */
    public static void prepareDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.telritec.mobile.news.FacebookInitProvider");
    }

    /** The device on Wi-Fi, a fast network, where the kiosk loads its newspapers from the server. */
    public static void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper, while the stub server answers on other threads, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** Lets the main looper's clock run on, for the delays the screens post. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates, starts and resumes the screen of class {@code expected} that the app started last. */
    public static <T extends Activity> T next(Class<T> expected) {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (expected.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(expected, intent).setup().get();
            }
            started.add(intent);
        }
        throw new AssertionError("Expected " + expected.getSimpleName() + " to be started, got " + started);
    }

    /** The app's start: the launcher screen, until it hands on to the main news screen. */
    public static Activity start() {
        prepareDevice();
        Robolectric.buildActivity(com.telritec.mobile.news.activity.SplashActivity.class).setup();
        idleFor(1500);
        return next(com.telritec.mobile.news.activity.NewsActivity.class);
    }

    /** The texts of the visible text views under {@code view}, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first view under {@code view}, itself included, that matches, hidden ones too. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible text view under {@code view} that shows exactly {@code text}. */
    public static TextView viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
