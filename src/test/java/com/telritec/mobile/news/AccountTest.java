/*
 * End-to-end account tests that run the app's screens under Robolectric against the test server
 * AppTestSupport starts once for the class, with prepareDevice run before each test and the token
 * checks of started screens finished after it. Tests drive screens by finding views and clicking
 * them, then wait for the next started activity, a dialog text or a server log line proving a mail
 * was sent. logIn, loginScreen, app, dialogText and awaitServerLog are shared from
 * AuthenticationTest. The web page tests compare the URL the web view loaded and the cookie
 * argument handed to its fragment.
 */
package com.telritec.mobile.news;

import static com.telritec.mobile.news.AuthenticationTest.app;
import static com.telritec.mobile.news.AuthenticationTest.awaitServerLog;
import static com.telritec.mobile.news.AuthenticationTest.dialogText;
import static com.telritec.mobile.news.AuthenticationTest.logIn;
import static com.telritec.mobile.news.AuthenticationTest.loginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.CharlieActivity;
import com.telritec.mobile.news.activity.PasswordRecoveryActivity;
import com.telritec.mobile.news.activity.RegistrationActivity;
import com.telritec.mobile.news.activity.SingleArticleActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.factory.impl.accessmanager.RegisterWallAccessManagerImpl;
import com.telritec.mobile.news.fragment.DefaultRegistrationFragment;
import com.telritec.mobile.news.fragment.RegisterWallFragment;
import com.telritec.mobile.news.manager.FactoryManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register, password recovery, paper-subscriber activation, manage account page, e-mail validation. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Before
    public void prepareDevice() {
        AppTestSupport.prepareDevice();
    }

    @After
    public void finishTokenCheck() {
        AuthenticationTest.finishTokenCheckOfStartedScreens();
    }

    private static void waitForNextScreen(String what) {
        // peekNextStartedActivity looks at the next started intent without taking it, so
        // AppTestSupport.next can still take that screen afterwards.
        AppTestSupport.waitUntil(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    private static void type(FragmentActivity screen, int textInputLayout, String text) {
        ((TextInputLayout) screen.findViewById(textInputLayout)).getEditText().setText(text);
    }

    /** The registration form of the login screen's "create account" button, filled in and sent. */
    private static RegistrationActivity register(String email) {
        loginScreen().findViewById(R.id.button_registration).performClick();
        RegistrationActivity screen = AppTestSupport.next(RegistrationActivity.class);
        ((RadioButton) screen.findViewById(R.id.radioButton_mister)).setChecked(true);
        type(screen, R.id.textInputLayout_firstName, "Noé");
        type(screen, R.id.textInputLayout_lastName, "Nouveau");
        type(screen, R.id.textInputLayout_email, email);
        type(screen, R.id.textInputLayout_password, "Nouveau2024!");
        type(screen, R.id.textInputLayout_password_confirmation, "Nouveau2024!");
        type(screen, R.id.textInputLayout_birthday, "12/04/1990");
        type(screen, R.id.textInputLayout_postalCode, "1000");
        // Returns right after the click; callers wait for the server's answer themselves.
        screen.findViewById(R.id.button).performClick();
        return screen;
    }

    /**
     * The page a web view screen loads and the cookie it sets for the page's domain before loading
     * it (the page loads once the cookie is set).
     */
    private static String[] pageAndCookie(WebViewActivity screen) {
        WebView webView = screen.findViewById(R.id.webView);
        AppTestSupport.waitUntil("the page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        // The web page is a framework android.app.Fragment, so it is found through
        // getFragmentManager rather than the support manager.
        android.app.Fragment page = screen.getFragmentManager().findFragmentByTag(WebViewActivity.FRAGMENT__WEBVIEW);
        // The cookie is read from the fragment's arg.cookie argument, not from a cookie store.
        return new String[]{shadowOf(webView).getLastLoadedUrl(), page.getArguments().getString("arg.cookie")};
    }


    @Test
    public void newAccountIsCreatedLoggedInAndWelcomed() {
        // System.nanoTime makes the e-mail differ on each run, so the server has no account for it
        // yet.
        String email = "nouveau." + System.nanoTime() + "@example.com";
        RegistrationActivity[] screen = new RegistrationActivity[1];
        // Registration runs inside awaitServerLog, which waits for the welcome mail line in the
        // server log; the array carries the screen out of the lambda.
        awaitServerLog("mail welcome to " + email, () -> screen[0] = register(email));
        DefaultRegistrationFragment form = (DefaultRegistrationFragment) screen[0].getSupportFragmentManager()
                .findFragmentByTag(screen[0].getString(R.string.fragment__registration));
        // After the mail the form fragment must switch to its success view showing the new e-mail,
        // and the user is then logged in under that e-mail.
        AppTestSupport.waitUntil("the success view", form::isSuccessViewDisplayed);
        assertEquals(email, ((TextView) screen[0].findViewById(R.id.textView_userEmail)).getText().toString());
        assertTrue(SSOManager.isAuthenticated(app()));
        assertEquals(email, UserManager.getEmail(app()));
    }

    @Test
    public void registeringAnExistingEmailIsRefused() {
        // This address already has an account on the test server, so the registration is refused
        // with a dialog and an error on the e-mail field, and nobody is logged in.
        RegistrationActivity screen = register("lecteur@example.com");
        AppTestSupport.waitUntil("the refusal", () -> screen.getString(R.string.message__registration__userExisting).equals(dialogText()));
        assertEquals(screen.getString(R.string.includeRegistrationForm_error2_email),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.textInputLayout_email)).getError()));
        assertFalse(SSOManager.isAuthenticated(app()));
    }


    @Test
    public void passwordRecoverySendsTheChangePasswordMail() {
        // The password recovery link of the login screen opens PasswordRecoveryActivity;
        // validating sends the change password mail, and a success dialog follows.
        loginScreen().findViewById(R.id.textView_password_recovery).performClick();
        PasswordRecoveryActivity screen = AppTestSupport.next(PasswordRecoveryActivity.class);
        ((EditText) screen.findViewById(R.id.editText_email)).setText("abonne@example.com");
        awaitServerLog("mail changePassword to abonne@example.com", () -> screen.findViewById(R.id.button_validate).performClick());
        AppTestSupport.waitUntil("the confirmation", () -> screen.getString(R.string.message__passwordRecovery__success).equals(dialogText()));
    }


    @Test
    public void paperSubscriberActivationOpensTheCharliePageWithTheSsoCookie() {
        // Logging in from CharlieActivity opens a web view on the configured activation URL with
        // the SSO login token as cookie, and finishes the Charlie screen.
        loginScreen().findViewById(R.id.textView_charlie).performClick();
        CharlieActivity charlie = AppTestSupport.next(CharlieActivity.class);
        ((EditText) charlie.findViewById(R.id.editText_login_email)).setText("lecteur@example.com");
        ((EditText) charlie.findViewById(R.id.editText_login_password)).setText("Lecteur2024!");
        charlie.findViewById(R.id.button_login).performClick();
        waitForNextScreen("the activation page");
        String[] page = pageAndCookie(AppTestSupport.next(WebViewActivity.class));
        assertEquals(app().getString(R.string.conf__services__diverse__charlie__url), page[0]);
        assertEquals("ssoLoginToken=" + UserManager.getLoginToken(app()), page[1]);
        assertTrue(charlie.isFinishing());
    }


    @Test
    public void manageAccountOpensTheAccountPageWithTheLoginCookie() {
        // Logs in as a subscriber; the manage profile button opens a web view at the server's
        // account path with the same login token cookie.
        AuthenticationActivity screen = logIn("abonne@example.com", "Abonne2024!");
        screen.findViewById(R.id.button_manage_profile).performClick();
        waitForNextScreen("the account page");
        String[] page = pageAndCookie(AppTestSupport.next(WebViewActivity.class));
        assertEquals("http://127.0.0.1:18080/web/account", page[0]);
        assertEquals("ssoLoginToken=" + UserManager.getLoginToken(app()), page[1]);
    }


    /**
     * Searches one level deep only, among the child fragments of each top-level fragment; a match
     * must be added and have a view, so a wall not yet shown counts as absent, and null comes back
     * when nothing matches.
     */
    private static Fragment find(FragmentActivity screen, Class<?> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child) && child.isAdded() && child.getView() != null) {
                    return child;
                }
            }
        }
        return null;
    }

    @Test
    public void unverifiedAccountPastItsDeadlineGetsTheActivationMailFromTheRegisterWall() {
        // On the test server this user's e-mail is unverified and past its deadline.
        logIn("nonverifie@example.com", "Verifie2024!");
        // With the register wall access manager, the article screen shows that wall to this user.
        FactoryManager.setAccessManagerFactory(RegisterWallAccessManagerImpl.class);
        // Opens article 1001 directly by intent; the wait below needs the wall to show its e-mail
        // not validated title.
        FragmentActivity article = Robolectric.buildActivity(SingleArticleActivity.class,
                new Intent(app(), SingleArticleActivity.class).putExtra(SingleArticleActivity.EXTRA__ID, "1001")).setup().get();
        AppTestSupport.waitUntil("the e-mail wall", () -> find(article, RegisterWallFragment.class) != null
                && AppTestSupport.texts(find(article, RegisterWallFragment.class).getView()).contains(article.getString(R.string.registerWallFragment__emailInvalidated__title)));
        Fragment wall = find(article, RegisterWallFragment.class);
        // Clicking the wall's button sends the activation mail, proven by the server log line,
        // after which the wall shows its mail sent title.
        awaitServerLog("mail activation to nonverifie@example.com", () -> wall.getView().findViewById(R.id.button).performClick());
        AppTestSupport.waitUntil("the sent message", () -> AppTestSupport.texts(wall.getView()).contains(article.getString(R.string.registerWallFragment__emailSent__title)));
    }
}
