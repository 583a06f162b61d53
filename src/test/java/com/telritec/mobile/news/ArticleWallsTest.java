/*
 * Robolectric tests that open the single-article screen for given node ids against the stub server
 * and check which wall fragment, if any, the article shows, and when. Each test prepares the
 * device and opens screens through open(). open() records every controller in mScreens so that
 * closeScreens can tear them all down after the test. wall() looks for an added fragment of the
 * requested type among the child fragments of each top-level fragment. Presence is awaited with
 * AppTestSupport.waitUntil. Absence is checked only after idleWhileTheSsoAnswers has let a fixed
 * second pass, because an absence check would pass at once, before the SSO had answered.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telritec.mobile.news.activity.MarketingMultipleSubscriptionsActivity;
import com.telritec.mobile.news.activity.SingleArticleActivity;
import com.telritec.mobile.news.fragment.PaywallFragment;
import com.telritec.mobile.news.fragment.RegisterWallFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Paywall on a paid article, register wall on free articles past the anonymous quota. */
@RunWith(RobolectricTestRunner.class)
public class ArticleWallsTest {

    /**
     * Controllers of every screen opened by open(). JUnit 4 builds a new instance for each test
     * method, so the list starts empty in each test and only ever holds that test's screens.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before any test, so every test talks to the same stub server.
        AppTestSupport.startServer();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : mScreens) {
            // Takes each opened screen through the end of its lifecycle in Android's order: pause,
            // then stop, then destroy.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void paidArticleShowsThePaywallUntilASubscriberLogsIn() {
        AppTestSupport.prepareDevice();
        FragmentActivity article = open("1002");
        // The texts are read only once the paywall fragment is found, so they include the
        // paywall's two buttons.
        AppTestSupport.waitUntil("the paywall", () -> wall(article, PaywallFragment.class) != null);
        List<String> texts = AppTestSupport.texts(article.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("S'abonner", "Se connecter")));
        // under the register wall policy, a paid article shows only the paywall
        idleWhileTheSsoAnswers();
        assertNull(wall(article, RegisterWallFragment.class));

        // The marketing button sits in the paywall fragment's own view. The shadow application
        // records the intent it starts, and getNextStartedActivity takes that intent off the
        // queue.
        wall(article, PaywallFragment.class).getView().findViewById(R.id.button_marketing).performClick();
        assertEquals(MarketingMultipleSubscriptionsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Logging in while the article stays open must remove the paywall. waitUntil polls until
        // wall() returns null.
        MarketingPurchaseTest.logIn("abonne@example.com", "Abonne2024!");
        AppTestSupport.waitUntil("the paywall to go", () -> wall(article, PaywallFragment.class) == null);
    }

    @Test
    public void loggedInReaderWithoutRightsStillMeetsThePaywall() {
        AppTestSupport.prepareDevice();
        // Logging in before the article is opened means the article starts with the session
        // already present.
        MarketingPurchaseTest.logIn("lecteur@example.com", "Lecteur2024!");
        FragmentActivity article = open("1002");
        AppTestSupport.waitUntil("the paywall", () -> wall(article, PaywallFragment.class) != null);
        // the bloc for an account without a subscription: no login link
        assertFalse(AppTestSupport.texts(article.getWindow().getDecorView()).contains("Se connecter"));
    }

    @Test
    public void anonymousReaderPastTheFreeQuotaMeetsTheRegisterWall() {
        AppTestSupport.prepareDevice();
        // the SSO stub lets an anonymous reader open 3 articles a month
        for (String id : new String[]{"1001", "1003", "1004"}) {
            // The first three articles stay under the stub's monthly allowance. After each one, a
            // second is given to the SSO before checking that no register wall was added.
            FragmentActivity article = open(id);
            idleWhileTheSsoAnswers();
            assertNull("wall on article " + id, wall(article, RegisterWallFragment.class));
        }
        // 1007 is the fourth distinct article of the month (1001, 1003, 1004, then 1007), one past
        // the allowance of 3, so this is where the register wall must appear.
        FragmentActivity fourth = open("1007");
        AppTestSupport.waitUntil("the register wall", () -> wall(fourth, RegisterWallFragment.class) != null);
        List<String> texts = AppTestSupport.texts(fourth.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Lisez 3 articles gratuits",
                "Créez un compte gratuit pour lire jusqu'à 3 articles par mois.")));
    }

    // Helpers

    /** The single-article screen, as a search result or a push opens it, once the article is shown. */
    private FragmentActivity open(String nodeId) {
        // The node id travels as the EXTRA__ID extra, the same way other entry points hand it to
        // the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleArticleActivity.class).putExtra(SingleArticleActivity.EXTRA__ID, nodeId);
        // setup() runs the activity through create, start and resume. The controller is recorded
        // at once so closeScreens tears it down even if the wait below fails.
        ActivityController<SingleArticleActivity> controller = Robolectric.buildActivity(SingleArticleActivity.class, intent).setup();
        mScreens.add(controller);
        SingleArticleActivity activity = controller.get();
        // The screen counts as showing the article once the "Commentaires" text is among its
        // views.
        AppTestSupport.waitUntil("article " + nodeId, () -> AppTestSupport.texts(activity.getWindow().getDecorView()).contains("Commentaires"));
        return activity;
    }

    private static void idleWhileTheSsoAnswers() {
        // Deadline one second ahead on System.nanoTime. The condition turns true only after the
        // deadline, so the wait lasts at least a second; nanoTime is not moved by wall-clock
        // changes.
        long end = System.nanoTime() + 1_000_000_000L;
        AppTestSupport.waitUntil("a second", () -> System.nanoTime() > end);
    }

    /** The wall of that type shown in the article, or null. */
    private static Fragment wall(FragmentActivity activity, Class<? extends Fragment> type) {
        // Searches exactly one level down, the children of each top-level fragment. A wall added
        // directly at the top level, or nested deeper, would not be found.
        for (Fragment article : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : article.getChildFragmentManager().getFragments()) {
                // The isAdded check makes a wall that is being taken off read as absent, which the
                // wait for the paywall to go relies on.
                if (type.isInstance(child) && child.isAdded()) {
                    return child;
                }
            }
        }
        // null means no added fragment of that type exists under any top-level fragment.
        return null;
    }
}
