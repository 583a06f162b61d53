/*
 * Robolectric tests of the login flows against the stub SSO server: email and password login, the
 * token check on screen start, logout, login from a social token, login through an external web
 * form, and the refresh of rights when the app returns to the foreground. The package-visible
 * static helpers (loginScreen, logIn, dialogText, sso, awaitServerLog,
 * finishTokenCheckOfStartedScreens) are shared with other test classes. @Before resets the device,
 * and @After waits out any token check still running, because that check is shared by the whole
 * process. sso() sends raw HTTP requests with the app's own secure headers, so a test can act on
 * the server directly, for example ending a session as another device would.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.PassmediaActivity;
import com.telritec.mobile.news.activity.ReconciliationPassmediaActivity;
import com.telritec.mobile.news.activity.SocialLoginLinkActivity;
import com.telritec.mobile.news.activity.SocialLoginSuccessActivity;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.fragment.AuthenticationFragment;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;
import com.telritec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Log in, token re-check, log out, Facebook login, Passmedia login, profile and rights refresh. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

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
        finishTokenCheckOfStartedScreens();
    }

    /**
     * Lets the token check that a screen started while logged in end within the test: the check is
     * shared by the whole process, one left running would hold the next test's checks.
     */
    static void finishTokenCheckOfStartedScreens() {
        // Only a logged-in process has a check to finish; anonymous runs return at once.
        if (SSOManager.isAuthenticated(app())) {
            boolean[] done = {false};
            // A throwaway FragmentActivity hosts the check. The success callback only sets a flag
            // the wait below can see.
            SSOManager.ensureValidToken(Robolectric.buildActivity(FragmentActivity.class).create().get(), (activity, extras) -> done[0] = true, null);
            // The wait also ends once the session is gone, which covers a check that ends by
            // logging out.
            AppTestSupport.waitUntil("the token check", () -> done[0] || !SSOManager.isAuthenticated(app()));
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The login screen as the drawer's login entry opens it. */
    static AuthenticationActivity loginScreen() {
        // setup() takes the screen through create, start and resume, so its fragments and views
        // exist when the screen is returned.
        return Robolectric.buildActivity(AuthenticationActivity.class, new Intent(app(), AuthenticationActivity.class)).setup().get();
    }

    /** Logs in on the login screen and waits until it shows the account or closes (reader without rights). */
    static AuthenticationActivity logIn(String email, String password) {
        return logIn(loginScreen(), email, password);
    }

    /**
     * This overload takes a screen the caller built itself, so the caller keeps its controller, as
     * the foreground test needs to.
     */
    static AuthenticationActivity logIn(AuthenticationActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.editText_email)).setText(email);
        ((EditText) screen.findViewById(R.id.editText_password)).setText(password);
        screen.findViewById(R.id.button_login).performClick();
        // Login counts as done when the session exists and either the screen is finishing (the
        // reader-without-rights case) or the ViewFlipper shows child 1, the account view. Child 0
        // is the form.
        AppTestSupport.waitUntil("the login of " + email, () -> SSOManager.isAuthenticated(screen)
                && (screen.isFinishing() || ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild() == 1));
        return screen;
    }

    /** The message of the dialog shown last. */
    static String dialogText() {
        // Casts the latest shown dialog to MaterialDialog and reads its content text. A waitUntil
        // that compares this value keeps polling until the expected message is the newest dialog.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    /** A request to the SSO signed as the app signs its own; returns the HTTP status. */
    static int sso(String method, String path, String body) throws Exception {
        // Every path is resolved under the stub server's "/sso" prefix.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/sso" + path).openConnection();
        c.setRequestMethod(method);
        // The headers come from the same SSOManager call the app uses, given this request's body
        // (null for a GET), so the stub server receives what the app's own requests carry.
        for (Map.Entry<String, String> header : SSOManager.getSecureRequestHeaders(app(), body).entrySet()) {
            c.setRequestProperty(header.getKey(), header.getValue());
        }
        // Only requests with a body open the output stream. The body is sent form-encoded as
        // UTF-8.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request and returns the status even for 4xx answers. That is
        // why the logout test can compare the result with 404 instead of catching an exception.
        return c.getResponseCode();
    }

    /** Runs the action, then waits until the stub server logs the expected line (a request, a mail sent). */
    static void awaitServerLog(String expected, Runnable action) {
        // Keeps the real stdout so it can be restored. The stub server's log lines are read from
        // stdout, not from an API.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // setProperty returns the previous value, and parseBoolean(null) is false. Output is
        // therefore echoed to the console only if verbose logging was already on before this call.
        String verbose = System.setProperty("stubserver.verbose", "true");
        boolean echo = Boolean.parseBoolean(verbose);
        // Each byte goes into the buffer and, when echoing, to the original stream too. The
        // PrintStream is created with auto-flush on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                log.write(b);
                if (echo) {
                    out.write(b);
                }
            }
        }, true));
        try {
            action.run();
            // The whole buffer is decoded again on each poll, so a line split across writes is
            // still matched.
            AppTestSupport.waitUntil(expected, () -> log.toString().contains(expected));
        } finally {
            // Restoring in finally puts stdout and the property back even when the action or the
            // wait throws. The property is set to the echo flag, which is "false" when it had no
            // value before.
            System.setOut(out);
            System.setProperty("stubserver.verbose", String.valueOf(echo));
        }
    }


    @Test
    public void subscriberLogsInWithEmailAndPassword() {
        AuthenticationActivity screen = logIn("abonne@example.com", "Abonne2024!");
        assertEquals("Alice Abonnée", ((TextView) screen.findViewById(R.id.textView_username)).getText().toString());
        // The subscriber's rights are read from SSOManager right after login, with no further
        // wait.
        assertTrue(SSOManager.hasFullAccess(screen));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheCredentialsMessage() {
        AuthenticationActivity screen = loginScreen();
        ((EditText) screen.findViewById(R.id.editText_email)).setText("abonne@example.com");
        ((EditText) screen.findViewById(R.id.editText_password)).setText("Faux2024!");
        screen.findViewById(R.id.button_login).performClick();
        // Waits until the newest dialog shows the credentials error message.
        AppTestSupport.waitUntil("the error message", () -> screen.getString(R.string.message__authentication__credentials_error).equals(dialogText()));
        assertFalse(SSOManager.isAuthenticated(screen));
        // Display index 0 of the ViewFlipper is the login form, so the failed login leaves the
        // screen on the form.
        assertEquals(0, ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    @Test
    public void readerWithoutRightsIsLoggedInAndTheLoginScreenCloses() {
        // For this account, logIn returns once the screen is finishing, not once it shows child 1.
        AuthenticationActivity screen = logIn("lecteur@example.com", "Lecteur2024!");
        assertTrue(screen.isFinishing());
        assertEquals("Louis Lecteur", UserManager.getDisplayedUserName(screen));
        assertFalse(SSOManager.hasNewsAccess(screen));
    }


    @Test
    public void screenStartChecksTheTokenAndASessionEndedElsewhereLogsOut() throws Exception {
        logIn("abonne@example.com", "Abonne2024!");
        // The token is kept so the check below can be shown to leave it unchanged.
        String token = UserManager.getLoginToken(app());

        // a screen started with a valid token keeps the session
        Activity screen = loginScreen();
        boolean[] valid = {false};
        // A valid token makes ensureValidToken call the callback back. The token stored on the
        // device must be the same afterwards.
        SSOManager.ensureValidToken(screen, (activity, extras) -> valid[0] = true, null);
        AppTestSupport.waitUntil("the token check", () -> valid[0]);
        assertEquals(token, UserManager.getLoginToken(app()));

        // the session is closed on the SSO (another device), the next screen logs out
        assertEquals(200, sso("POST", "/services/logout", "loginToken=" + token));
        // Opening a new login screen is what runs the check here. That check finds the token
        // refused and logs the app out.
        AuthenticationActivity next = loginScreen();
        AppTestSupport.waitUntil("the logout", () -> !SSOManager.isAuthenticated(next));
        // Searches the screen's DialogFragments for one whose view carries the disconnected title
        // string.
        AppTestSupport.waitUntil("the disconnected message", () -> next.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment && f.getView() != null
                        && AppTestSupport.texts(f.getView()).contains(next.getString(R.string.limitedConnectionInfoFragment__disconnected_title))));
        assertFalse(SSOManager.hasNewsAccess(next));
    }


    @Test
    public void logoutEndsTheSessionOnTheSso() throws Exception {
        AuthenticationActivity screen = logIn("abonne@example.com", "Abonne2024!");
        String token = UserManager.getLoginToken(screen);
        screen.findViewById(R.id.button_logout).performClick();
        AppTestSupport.waitUntil("the login form", () -> ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild() == 0);
        assertFalse(SSOManager.isAuthenticated(screen));
        assertFalse(SSOManager.hasNewsAccess(screen));
        // The server-side logout is shown by getLoginId answering 404 for the old token. The
        // checked exception is wrapped because the lambda cannot throw it.
        AppTestSupport.waitUntil("the SSO logout", () -> {
            try {
                return sso("GET", "/services/getLoginId?loginToken=" + token, null) == 404;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    // The Facebook SDK gives the app a token (facebook.com can't be reached here); from there on the app's path

    @Test
    public void facebookTokenOfAnExistingAccountIsLinkedThenLoggedIn() {
        // The fragment is found by the tag held in the fragment__authentication string resource.
        AuthenticationActivity screen = loginScreen();
        AuthenticationFragment fragment = (AuthenticationFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(screen.getString(R.string.fragment__authentication));
        SSOAuthentication facebook = new SSOAuthentication();
        facebook.setType(SSOAuthentication.Type.FACEBOOK);
        facebook.setSocialToken("fb-token-lecteur");
        facebook.setEmail("lecteur@example.com");
        // The email belongs to an existing account, so this token leads to the link screen rather
        // than straight to a session.
        fragment.onGetSocialToken(facebook);

        // peekNextStartedActivity leaves the intent in the queue, so AppTestSupport.next can still
        // take it.
        AppTestSupport.waitUntil("the link screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        SocialLoginLinkActivity link = AppTestSupport.next(SocialLoginLinkActivity.class);
        assertTrue(AppTestSupport.texts(link.getWindow().getDecorView()).toString().contains("lecteur@example.com"));
        link.findViewById(R.id.button).performClick();

        AppTestSupport.waitUntil("the success screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        SocialLoginSuccessActivity success = AppTestSupport.next(SocialLoginSuccessActivity.class);
        assertEquals("Votre compte Telritec (lecteur@example.com) est relié à Facebook.",
                ((TextView) success.findViewById(R.id.textView_success)).getText().toString());
        assertTrue(SSOManager.isAuthenticated(success));
        // After linking, the session belongs to the existing account, shown by its login id.
        assertEquals("1000002", UserManager.getLoginId(success));
    }

    @Test
    public void facebookAccountWithoutEmailIsRefusedWithItsMessage() {
        AuthenticationActivity screen = loginScreen();
        SSOAuthentication facebook = new SSOAuthentication();
        facebook.setType(SSOAuthentication.Type.FACEBOOK);
        // No email is set on this token, which leads to the email-not-found message.
        facebook.setSocialToken("fb-token-noemail");
        ((AuthenticationFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(screen.getString(R.string.fragment__authentication))).onGetSocialToken(facebook);
        AppTestSupport.waitUntil("the error message",
                () -> screen.getString(R.string.message__authentication__facebook__emailNotFound).equals(dialogText()));
        assertFalse(SSOManager.isAuthenticated(screen));
    }


    /** The Passmedia page of the login screen's button, the form the user fills in, and the redirect the web view is given. */
    private static PassmediaActivity passmediaLogin(AuthenticationActivity screen, String email, String password) throws Exception {
        // Clicks the external login button, reads the URL the web view loaded, and posts that form
        // directly. It then checks that the web view client lets the form page load (false) and
        // intercepts the redirect (true), which the tests rely on to complete the login.
        screen.findViewById(R.id.button_passmedia).performClick();
        PassmediaActivity passmedia = AppTestSupport.next(PassmediaActivity.class);
        WebView webView = passmedia.findViewById(R.id.webView);
        String page = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        form.setInstanceFollowRedirects(false);
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = form.getOutputStream()) {
            // The redirect parameter is copied from the page URL's query. All three fields are
            // URL-encoded as UTF-8.
            out.write(("redirect=" + URLEncoder.encode(Uri.parse(page).getQueryParameter("redirect"), "UTF-8")
                    + "&email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, form.getResponseCode());
        Uri redirect = Uri.parse(form.getHeaderField("Location"));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(Uri.parse(page))));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(redirect)));
        return passmedia;
    }

    /**
     * A fixed request for shouldOverrideUrlLoading: main frame, marked as a redirect, GET, with no
     * gesture and no headers. Only the URL differs between calls.
     */
    private static WebResourceRequest request(Uri url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    @Test
    public void passmediaLoginGivesAnSsoSession() throws Exception {
        AuthenticationActivity screen = loginScreen();
        PassmediaActivity passmedia = passmediaLogin(screen, "abonne@example.com", "Abonne2024!");
        // ViewFlipper child 1 is the account view, which appears once the intercepted redirect has
        // produced a session.
        AppTestSupport.waitUntil("the account view", () -> ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild() == 1);
        assertTrue(passmedia.isFinishing());
        assertEquals("Alice Abonnée", ((TextView) screen.findViewById(R.id.textView_username)).getText().toString());
        // The login type recorded for this session is PASSMEDIA, not the email form.
        assertEquals(SSOAuthentication.Type.PASSMEDIA, UserManager.getLoginType(screen));
        assertTrue(SSOManager.hasFullAccess(screen));
    }

    @Test
    public void passmediaAccountWithAnUnverifiedEmailGetsTheReconciliationMail() throws Exception {
        AuthenticationActivity screen = loginScreen();
        passmediaLogin(screen, "nonverifie@example.com", "Verifie2024!");
        // An unverified email leads to the reconciliation screen instead of a session.
        AppTestSupport.waitUntil("the reconciliation screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ReconciliationPassmediaActivity reconciliation = AppTestSupport.next(ReconciliationPassmediaActivity.class);
        assertFalse(SSOManager.isAuthenticated(screen));
        // The mail is shown only by the stub server's log line, so the click runs inside
        // awaitServerLog.
        awaitServerLog("mail passmediaVerification to nonverifie@example.com",
                () -> reconciliation.findViewById(R.id.button_passmedia).performClick());
    }


    @Test
    public void comingBackToTheForegroundRefreshesProfileAndRights() {
        // the process lifecycle that its manifest provider starts on a device
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.telritec.mobile.news.lifecycle-process");
        ActivityController<AuthenticationActivity> screen = Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent(app(), AuthenticationActivity.class)).setup();
        logIn(screen.get(), "lecteur@example.com", "Lecteur2024!");
        // rights granted on the device alone (as after an in-app purchase the SSO doesn't know)
        UserManager.allowAccessToAllServices(app());
        // The local grant is in place before going to the background, so its later loss can only
        // come from the refresh.
        assertTrue(SSOManager.hasNewsAccess(app()));

        // Pausing and stopping the only screen, then idling 1000 ms, goes past the delay
        // ProcessLifecycleOwner waits before it reports the app as stopped.
        screen.pause().stop();
        AppTestSupport.idleFor(1000);
        screen.start().resume();
        // Rights read back from the SSO replace the grant made on the device alone.
        AppTestSupport.waitUntil("the rights from the SSO", () -> !SSOManager.hasNewsAccess(app()));
        assertFalse(SSOManager.hasReplicaAccess(app()));
        assertEquals("Louis Lecteur", UserManager.getDisplayedUserName(app()));
    }
}
