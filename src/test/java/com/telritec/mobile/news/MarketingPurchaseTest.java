/*
 * Robolectric tests of the marketing screens and of the subscription purchase path, with each
 * screen built straight from its intent against the local test server. Logins and rights go
 * through SSOManager callbacks whose results the tests wait for, and each check of the server's
 * rights follows a fresh updateServices call. An unpaid store answer goes to
 * PurchasesManager.handleActivityResult, while a paid purchase is built with createSSOPurchase and
 * sent with makeSSOPurchase, after which the test waits for the flipper's success page. Every
 * screen opened by show is kept in mScreens and taken down after the test.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ViewFlipper;

import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.MarketingMultipleSubscriptionsActivity;
import com.telritec.mobile.news.activity.MarketingSingleSubscriptionActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.entity.inapp.SubscriptionStartMonth;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.interfaces.manager.ISSOLogin;
import com.telritec.mobile.news.manager.PurchasesManager;
import com.telritec.mobile.news.manager.SSOManager;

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

/**
 * Marketing offers, buying a subscription (the store stand-in answers unpaid; the paid case is
 * set by the test itself).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingPurchaseTest {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty each time.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : mScreens) {
            // Screens are taken down in the order they were opened, each paused, stopped and
            // destroyed.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void marketingShowsTheConfiguredOffers() {
        AppTestSupport.prepareDevice();
        // The intent comes from the app's own helper and is built as
        // MarketingMultipleSubscriptionsActivity.
        Activity marketing = show(MarketingMultipleSubscriptionsActivity.class, AppHelper.getMarketingActivity(RuntimeEnvironment.getApplication(), false));

        // four products configured: the premium tier first, by month and by year, priced by the store (none here)
        List<String> texts = AppTestSupport.texts(marketing.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Start", "Premium", " ? par mois", " ? par an")));
        assertFalse(texts.toString(), texts.contains("1 mois offert"));

        // Choosing the Start tier shows its free-month text, which was absent before the click.
        marketing.findViewById(R.id.button_abo_start).performClick();
        assertTrue(AppTestSupport.texts(marketing.getWindow().getDecorView()).contains("1 mois offert"));
    }

    @Test
    public void singleSubscriptionScreenOffersItsOneProduct() {
        AppTestSupport.prepareDevice();
        Activity marketing = show(MarketingSingleSubscriptionActivity.class, MarketingSingleSubscriptionActivity.newIntent(RuntimeEnvironment.getApplication(), true));

        // the first configured product, a monthly Start subscription: no tier choice, no yearly button
        List<String> texts = AppTestSupport.texts(marketing.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(" ? par mois"));
        assertFalse(texts.toString(), texts.contains(" ? par an") || texts.contains("Premium"));

        // Back from this screen starts NewsActivity.
        marketing.onBackPressed();
        assertEquals(NewsActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingAsksForALoginThenEndsUnpaidWithoutTheStore() {
        AppTestSupport.prepareDevice();
        Context app = RuntimeEnvironment.getApplication();
        Activity marketing = show(MarketingMultipleSubscriptionsActivity.class, AppHelper.getMarketingActivity(app, false));

        marketing.findViewById(R.id.button_month).performClick();
        // Logged out, the monthly button starts the login screen instead of a purchase.
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // logIn signs in directly at the SSO, so the marketing screen stays on top and no login
        // screen is built.
        logIn("lecteur@example.com", "Lecteur2024!");
        marketing.findViewById(R.id.button_month).performClick();
        // The second tap, now logged in, starts the purchase; the wait lets what it posts run.
        AppTestSupport.idleFor(1000);
        // the store's answer, whatever it holds, is a payment that did not happen
        PurchasesManager.getInstance().handleActivityResult(marketing, 6666, Activity.RESULT_OK, new Intent());
        AppTestSupport.idleFor(1000);

        // Nothing was started, the flipper stays on its first page rather than the success page,
        // and the SSO gives no news rights.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, ((ViewFlipper) marketing.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertFalse("no news right at the SSO", serverGrantsNews());
    }

    @Test
    public void paidSubscriptionIsRecordedAtTheSsoAndGrantsItsRights() {
        AppTestSupport.prepareDevice();
        Context app = RuntimeEnvironment.getApplication();
        // The buyer logs in before the screen opens, so the purchase belongs to that account.
        logIn("acheteur@example.com", "Acheteur2024!");
        Activity marketing = show(MarketingMultipleSubscriptionsActivity.class, AppHelper.getMarketingActivity(app, false));

        // paid, set here: what the purchase manager does with a store's paid subscription
        SubscriptionStartMonth product = new SubscriptionStartMonth();
        // createSSOPurchase builds the purchase from the product, store token and order id, and
        // makeSSOPurchase sends it to the SSO.
        PurchasesManager.getInstance().makeSSOPurchase(marketing,
                PurchasesManager.getInstance().createSSOPurchase(marketing, product, "store-token-1", "order-1", 0), product);

        ViewFlipper flipper = marketing.findViewById(R.id.viewFlipper);
        AppTestSupport.waitUntil("the success screen", () -> flipper.getDisplayedChild() == 1);
        assertTrue(AppTestSupport.texts(marketing.getWindow().getDecorView()).contains("Merci !"));
        // the Start offer the SSO recorded gives the news, not the newspaper
        assertTrue(serverGrantsNews());
        // Reads the rights that the updateServices call inside serverGrantsNews has just stored.
        assertFalse(SSOManager.hasReplicaAccess(app));
    }

    // Helpers

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mScreens.add(controller);
        return controller.get();
    }

    /** Logs in at the SSO stub, as the login screen does. */
    static void logIn(String email, String password) {
        SSOAuthentication authentication = new SSOAuthentication();
        authentication.setEmail(email);
        authentication.setPassword(password);
        // A one-element array holds the callback's result, since the anonymous callback can write
        // only to a final local.
        VolleyResult[] result = new VolleyResult[1];
        SSOManager.loginWithCredentials(RuntimeEnvironment.getApplication(), authentication, false, new ISSOLogin() {
            @Override
            public void onFinished(VolleyResult volleyResult) {
                result[0] = volleyResult;
            }

            @Override
            public void displaySuccessLinked() {
            }

            @Override
            public void displaySuccessCreated() {
            }

            @Override
            public void displayLinkSocialAccount(String login, SSOAuthentication sso) {
            }
        });
        AppTestSupport.waitUntil("the login of " + email, () -> result[0] != null);
        // Any status other than SUCCESS fails the calling test at once.
        assertEquals(VolleyResult.Status.SUCCESS, result[0].getStatus());
    }

    /** The rights the SSO stub now gives the logged-in user, read again from it. */
    private static boolean serverGrantsNews() {
        Context app = RuntimeEnvironment.getApplication();
        VolleyResult[] result = new VolleyResult[1];
        // Fetches the user's services again from the SSO; its result is waited for before the
        // local rights are read.
        SSOManager.updateServices(app, null, volleyResult -> result[0] = volleyResult);
        AppTestSupport.waitUntil("the rights from the SSO", () -> result[0] != null);
        assertEquals(VolleyResult.Status.SUCCESS, result[0].getStatus());
        return SSOManager.hasNewsAccess(app);
    }
}
