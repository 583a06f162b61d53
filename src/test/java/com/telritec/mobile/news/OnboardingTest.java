/*
 * Robolectric tests of the onboarding pages, replayed from the settings screen and shown on a
 * first start. The replay reaches the settings through helpers of ReadMarksTest and SettingsTest
 * and follows the pages by their Next buttons up to the welcome page, whose buttons lead to the
 * login or close the onboarding. The first-start case runs the splash twice and reads the screens
 * it started each time.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.OnboardingActivity;
import com.telritec.mobile.news.activity.SettingsActivity;
import com.telritec.mobile.news.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The onboarding pages, on the first start and replayed from the settings. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Test
    public void replayedFromSettingsItLeadsThroughThePagesToTheLogin() {
        ReadMarksTest.home();
        SettingsActivity settings = SettingsTest.settings();
        SettingsTest.clickPreference(settings, "Revoir la présentation");
        OnboardingActivity onboarding = AppTestSupport.next(OnboardingActivity.class);

        List<String> titles = new ArrayList<>();
        Button next;
        // The loop reads the texts of each page that has a Next button and clicks it, and it stops
        // on the first page without R.id.button, the welcome page.
        while ((next = currentPage(onboarding).findViewById(R.id.button)) != null) {
            titles.addAll(AppTestSupport.texts(currentPage(onboarding)));
            next.performClick();
            AppTestSupport.idleFor(500);
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("Votre journal chaque jour sur votre appareil",
                "Toute l'actualité en continu", "Gardez vos articles favoris", "Choisissez votre page d'accueil", "Suivant")));

        View welcome = currentPage(onboarding);
        // The welcome page's login button starts the login screen, and its continue link then
        // finishes the onboarding.
        welcome.findViewById(R.id.button_login).performClick();
        AppTestSupport.next(AuthenticationActivity.class);
        welcome.findViewById(R.id.textView_continious).performClick();
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void firstStartShowsItOnceOnly() {
        AppTestSupport.prepareDevice();
        // The first splash starts the onboarding; the second, on the same device, does not.
        assertTrue(started(splash()).contains(OnboardingActivity.class.getName()));
        assertFalse(started(splash()).contains(OnboardingActivity.class.getName()));
    }

    private static View currentPage(OnboardingActivity onboarding) {
        ViewPager pager = onboarding.findViewById(R.id.viewPager);
        // ViewPager keeps pages beside the shown one alive, so the fragment is chosen by its
        // position argument matching the current item.
        for (Fragment fragment : onboarding.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("arg.position") == pager.getCurrentItem()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The wait lets the splash's posted work start its next screen.
        AppTestSupport.idleFor(1500);
        return splash;
    }

    private static List<String> started(SplashActivity splash) {
        List<String> started = new ArrayList<>();
        // All started intents are drained, so the next call sees only those of its own splash; the
        // splash must also have finished itself.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertEquals(started.toString(), true, splash.isFinishing());
        return started;
    }
}
