/*
 * Robolectric tests that drive the news app's kiosk screens from the kiosk list through login,
 * download and reading, against a local test server that AppTestSupport starts once per class.
 * Screens open through show or next, which push an ActivityController on mScreens and run the
 * lifecycle of the screen below. back and closeFinished pop finished screens and resume the one
 * beneath, so a test must open and leave screens only through these helpers for the stack to match
 * what is shown. Downloads never run by themselves: queued DownloadManager requests wait until
 * completeDownloads fetches them over HTTP and broadcasts their end. newProcessOnWifi resets the
 * app's static state before each test, and closeScreens empties the stack after it.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.NewspaperDetailActivity;
import com.telritec.mobile.news.activity.PurchasesActivity;
import com.telritec.mobile.news.activity.ReaderActivity;
import com.telritec.mobile.news.activity.ReaderArticlesActivity;
import com.telritec.mobile.news.activity.ReaderNotebookActivity;
import com.telritec.mobile.news.activity.SupplementsActivity;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.replica.ReaderManager;
import com.telritec.mobile.news.manager.replica.ReplicaManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** The kiosk, a newspaper's download, its pages, its articles, the purchases and the detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // a tall phone, where the store lists show their rows unscrolled
public class KioskTest {

    /** The day, as the kiosk stub dates its newspapers (real time, as the server's). */
    private static final String DATE = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(java.time.Instant.now().toEpochMilli()));

    /** The day's Brussels newspaper. */
    private static final String TODAY = "LQ-main-" + DATE;

    /** The screens opened here, top first, driven through their lifecycle as the system would. */
    private final Deque<ActivityController<? extends Activity>> mScreens = new ArrayDeque<>();

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    /**
     * Robolectric keeps static fields from one test to the next, where a device would start a new process: the app
     * would skip its once-per-process startup (which loads the kiosk list) and keep the previous test's download
     * folder (since deleted), kiosk list, reader lock and token checks. The device is on Wi-Fi, a fast network for the kiosk.
     */
    @Before
    public void newProcessOnWifi() {
        ReflectionHelpers.setStaticField(AppManager.class, "sIsInitialized", false);
        ReflectionHelpers.setStaticField(com.telritec.mobile.common.helper.AppHelper.class, "sDownloadsDirectory", null);
        // A new empty map each time, so no test sees the newspapers that another test loaded.
        ReflectionHelpers.setStaticField(ReplicaManager.class, "mNewspapers", new HashMap<>());
        ReflectionHelpers.setStaticField(ReaderManager.class, "mLock", false);
        ReflectionHelpers.setStaticField(SSOManager.class, "sEnsureValidTokenCallbacks", new ArrayList<>());
        AppTestSupport.onWifi();
    }

    /** The user leaves the screens one by one, so that none stays registered for the next test. */
    @After
    public void closeScreens() {
        // Each turn finishes only the top screen and lets closeFinished pop it and bring back the
        // one below, so the screens stop in reverse order of opening; a screen below that had
        // already finished is popped in the same turn.
        while (!mScreens.isEmpty()) {
            mScreens.peek().get().finish();
            closeFinished();
        }
    }

    @Test
    public void kioskListsTheNewspapersTheirSupplementsAndEditions() {
        KioskActivity kiosk = openKiosk();
        // The texts come from the whole window, top to bottom, so the first two are the header's
        // title and edition.
        List<String> texts = texts(kiosk);
        // the day's newspaper with its supplement in the header, the day before in the list
        assertEquals(texts.toString(), Arrays.asList("Le Quotidien", "Bruxelles"), texts.subList(0, 2));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("+1", "Voir le journal", "Éditions précédentes")));
        // day(-1) formats yesterday as the kiosk does, so the first row after the
        // previous-editions title must be the day before.
        assertEquals(day(-1), texts.get(texts.indexOf("Éditions précédentes") + 1));

        // Logged out, the header's download button opens the supplements screen, which offers the
        // login.
        kiosk.findViewById(R.id.button_download).performClick();
        SupplementsActivity supplements = next(SupplementsActivity.class);
        assertTrue(texts(supplements).toString(), texts(supplements).containsAll(Arrays.asList("Bruxelles", "Se connecter", "Supplément")));
        // back closes the supplements screen, then restarts and resumes the kiosk.
        back();

        // The editions menu opens a MaterialDialog listing both editions; index 1 is the second
        // one, Namur.
        shadowOf(kiosk).clickMenuItem(R.id.actionEditions);
        MaterialDialog editions = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Le Quotidien (Bruxelles)", "Le Quotidien (Namur)"), new ArrayList<>(editions.getItems()));
        editions.setSelectedIndex(1);
        editions.getActionButton(DialogAction.POSITIVE).performClick();
        // The kiosk reloads after the choice, and the wait lets it redraw before the header is
        // read again.
        AppTestSupport.idleFor(100);
        assertEquals(texts(kiosk).toString(), Arrays.asList("Le Quotidien", "Namur"), texts(kiosk).subList(0, 2));
        // The second edition's header has no supplement count.
        assertFalse(texts(kiosk).contains("+1"));
    }

    @Test
    public void subscriberDownloadsTheNewspaperAfterLoggingInFromTheKiosk() throws Exception {
        ReaderActivity reader = readTodaysNewspaper("abonne@example.com", "Abonne2024!");
        // the zip was asked for with the subscriber's login cookie, and the reader opened it
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads()).getRequest(0));
        // The request with id 0 is the day's newspaper: the server's zip path followed by the
        // newspaper id.
        assertEquals("http://127.0.0.1:18080/replica/zip/" + TODAY + ".zip", request.getUri().toString());
        // Only the cookie's name is checked, since its value comes from the login.
        assertTrue(request.getRequestHeaders().toString(), request.getRequestHeaders().toString().contains("ssoLoginToken="));
        assertEquals(TODAY, reader.getIntent().getStringExtra(ReaderActivity.EXTRA__NEWSPAPER_ID));
        // The test server's newspaper has three pages, so the pager's adapter holds three items.
        assertEquals(3, ((ViewPager) reader.findViewById(R.id.pdfViewPager)).getAdapter().getCount());
        back();
        // Back from the reader leaves the supplements screen on top, whose button now reads Lire
        // because the newspaper is on the device.
        assertTrue(texts(mScreens.peek().get()).toString(), texts(mScreens.peek().get()).contains("Lire"));
    }

    @Test
    public void readerListsThePagesByPartAndTurnsToTheChosenOne() throws Exception {
        ReaderActivity reader = readTodaysNewspaper("abonne@example.com", "Abonne2024!");
        ViewPager pages = reader.findViewById(R.id.pdfViewPager);
        // The reader opens on the first page, at index 0.
        assertEquals(0, pages.getCurrentItem());
        shadowOf(reader).clickMenuItem(R.id.actionSummary);
        ExpandableListView summary = reader.findViewById(R.id.expandableListView);
        AppTestSupport.idleFor(100);
        // Flat rows: part Actualité at 0, pages 1 and 2 at 1 and 2, part Sports at 3, page 3 at 4.
        assertEquals(Arrays.asList("Actualité", "1", "2", "Sports", "3"), AppTestSupport.texts(summary));
        // Clicking flat position 4, the row for page 3, turns the pager to index 2, since pager
        // items count from 0.
        summary.performItemClick(summary.getChildAt(4), 4, summary.getItemIdAtPosition(4));
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void pageZonesAndTheTableOfContentsOpenTheArticles() throws Exception {
        ReaderActivity reader = readTodaysNewspaper("abonne@example.com", "Abonne2024!");
        // the lower zone of the first page is its second article
        tap(((ViewPager) reader.findViewById(R.id.pdfViewPager)).getChildAt(0).findViewById(R.id.pdfReader), 0.5f, 0.7f);
        ReaderArticlesActivity articles = next(ReaderArticlesActivity.class);
        // The articles pager opens on index 1, the second article of page 1.
        assertEquals(1, ((ViewPager) articles.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(texts(articles).toString(), texts(articles).containsAll(Arrays.asList("Actualité", "Les prix de l'énergie reculent", "Bonne nouvelle pour les ménages.")));
        back();

        // The articles menu opens the table of contents as a screen of its own, grouped by page.
        shadowOf(reader).clickMenuItem(R.id.actionArticles);
        ReaderNotebookActivity contents = next(ReaderNotebookActivity.class);
        AppTestSupport.idleFor(100);
        assertEquals(Arrays.asList("Page 1", "Actualité", "Le budget fédéral adopté de justesse", "Les prix de l'énergie reculent", "Page 2", "Actualité",
                "Un nouveau tram pour la capitale", "Page 3", "Sports", "Le derby se termine sur un nul"), texts(contents).subList(0, 10));
        ExpandableListView list = contents.findViewById(R.id.expandableListView);
        // Page 1's header and its two articles take rows 0 to 2 and page 2's header row 3, so row
        // 4 is the tram article; the number holds only while page 1 has two articles.
        int tram = 4;
        list.performItemClick(list.getChildAt(tram), tram, list.getItemIdAtPosition(tram));
        articles = next(ReaderArticlesActivity.class);
        assertTrue(texts(articles).toString(), texts(articles).containsAll(Arrays.asList("Un nouveau tram pour la capitale", "Mise en service au printemps.")));
    }

    @Test
    public void purchasesAndTheNewspaperDetailOpenTheDownloadedNewspaper() throws Exception {
        readTodaysNewspaper("abonne@example.com", "Abonne2024!");
        // Two backs close the reader and then the supplements screen, leaving the kiosk on top.
        back();
        back();
        Activity kiosk = mScreens.peek().get();
        PurchasesActivity purchases = show(PurchasesActivity.class, new Intent(kiosk, PurchasesActivity.class));
        // The purchases list fills in after the screen opens; the wait ends once today's date, as
        // the kiosk shows it, appears.
        AppTestSupport.waitUntil("the purchases", () -> texts(purchases).contains(day(0)));
        assertTrue(texts(purchases).toString(), texts(purchases).contains("Mes journaux (1)"));
        ((ListView) purchases.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.imageView_thumbnail).performClick();
        // The thumbnail of the only purchase opens the reader on today's newspaper.
        assertEquals(TODAY, next(ReaderActivity.class).getIntent().getStringExtra(ReaderActivity.EXTRA__NEWSPAPER_ID));
        back();

        // a kiosk link naming the newspaper and its page 3
        show(KioskActivity.class, new Intent(kiosk, KioskActivity.class).setData(Uri.parse("https://journal.telritec.example/liseuse?e=be,main|" + TODAY + "|3")));
        // Opened with a link, the kiosk starts the newspaper's detail screen, which next takes
        // over.
        NewspaperDetailActivity detail = next(NewspaperDetailActivity.class);
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("Bruxelles", day(0), "Lire")));
        // The newspaper is already downloaded, so the detail's button reads Lire and opens the
        // reader directly.
        detail.findViewById(R.id.button_download).performClick();
        ReaderActivity reader = next(ReaderActivity.class);
        // The link names page 3, so the pager opens at index 2.
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.pdfViewPager)).getCurrentItem());
    }

    @Test
    public void readerWithoutRightsIsOfferedSubscriptionsInsteadOfTheDownload() throws Exception {
        // This account logs in without the newspaper's rights, so logIn goes back from the account
        // screen itself.
        SupplementsActivity supplements = logIn(openKiosk(), "lecteur@example.com", "Lecteur2024!");
        // Without rights the supplements screen offers to buy instead of to download.
        assertTrue(texts(supplements).toString(), texts(supplements).contains("Acheter"));
        supplements.findViewById(R.id.button_download).performClick();
        Intent offers = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the .activity.Marketing prefix of the class name is matched, so either marketing
        // screen passes.
        assertTrue(String.valueOf(offers), offers.getComponent().getClassName().contains(".activity.Marketing"));
        // No download was queued.
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void secondTapWhileDownloadingIsToldAndAnotherNewspaperWaitsItsTurn() throws Exception {
        SupplementsActivity supplements = logIn(openKiosk(), "abonne@example.com", "Abonne2024!");
        supplements.findViewById(R.id.button_download).performClick();
        AppTestSupport.waitUntil("the download", () -> shadowOf(downloads()).getRequestCount() == 1);
        // The second tap on the same newspaper queues nothing and shows a message instead.
        supplements.findViewById(R.id.button_download).performClick();
        AppTestSupport.waitUntil("the message", () -> texts(supplements).contains("Ce journal est déjà en cours de téléchargement."));
        // the supplement waits while the newspaper downloads, and starts after it
        View supplement = ((ListView) supplements.findViewById(R.id.listView)).getChildAt(1);
        supplement.findViewById(R.id.imageView_thumbnail).performClick();
        // The supplement's row shows its pending marker while the newspaper's download holds the
        // queue.
        AppTestSupport.waitUntil("the pending supplement", () -> supplement.findViewById(R.id.view_pending).isShown());
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        // Completing the newspaper's download lets the app queue the waiting supplement, so the
        // count becomes 2.
        completeDownloads(true);
        assertEquals(2, shadowOf(downloads()).getRequestCount());
        // Request 1 is the supplement's zip, named with its own prefix and the same day.
        assertTrue(shadowOf(shadowOf(downloads()).getRequest(1)).getUri().toString().endsWith("/replica/zip/MAG-main-" + DATE + ".zip"));
    }

    @Test
    public void failedDownloadIsReportedAndLeavesTheNewspaperToDownload() throws Exception {
        SupplementsActivity supplements = logIn(openKiosk(), "abonne@example.com", "Abonne2024!");
        supplements.findViewById(R.id.button_download).performClick();
        AppTestSupport.waitUntil("the download", () -> shadowOf(downloads()).getRequestCount() == 1);
        // completeDownloads(false) marks the request failed without fetching anything.
        completeDownloads(false);
        AppTestSupport.waitUntil("the message", () -> texts(supplements).contains("Le téléchargement du journal a échoué (code 0121)."));
        assertTrue(texts(supplements).toString(), texts(supplements).contains("Télécharger"));
        // No reader was started, and the button reads Télécharger again.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deletingTheNewspaperEmptiesThePurchases() throws Exception {
        readTodaysNewspaper("abonne@example.com", "Abonne2024!");
        back();
        back();
        PurchasesActivity purchases = show(PurchasesActivity.class, new Intent(mScreens.peek().get(), PurchasesActivity.class));
        AppTestSupport.waitUntil("the purchases", () -> texts(purchases).contains(day(0)));
        View item = ((ListView) purchases.findViewById(R.id.listView)).getChildAt(0);
        // A long press on the thumbnail shows the row's delete button.
        item.findViewById(R.id.imageView_thumbnail).performLongClick();
        AppTestSupport.idleFor(100);
        item.findViewById(R.id.button_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppTestSupport.idleFor(100);
        // Once the deletion is confirmed, the list is empty and shows its empty-list text.
        assertTrue(texts(purchases).toString(), texts(purchases).contains("Aucun journal téléchargé."));
    }

    // Kiosk

    private KioskActivity openKiosk() {
        // The app's first screen serves only as the Context for the kiosk's intent.
        Activity news = AppTestSupport.start();
        KioskActivity kiosk = show(KioskActivity.class, new Intent(news, KioskActivity.class));
        // The wait ends when the header's download button is shown, which the tests take as the
        // kiosk having loaded.
        AppTestSupport.waitUntil("the kiosk", () -> kiosk.findViewById(R.id.button_download).isShown());
        return kiosk;
    }

    /** From the kiosk, the day's newspaper asks for a login; logged in, the kiosk reloads and the newspaper opens again. */
    private SupplementsActivity logIn(KioskActivity kiosk, String email, String password) {
        kiosk.findViewById(R.id.button_download).performClick();
        SupplementsActivity supplements = next(SupplementsActivity.class);
        // Logged out, this button opens the login screen instead of downloading.
        supplements.findViewById(R.id.button_download).performClick();
        AuthenticationActivity authentication = next(AuthenticationActivity.class);
        ((EditText) authentication.findViewById(R.id.editText_email)).setText(email);
        ((EditText) authentication.findViewById(R.id.editText_password)).setText(password);
        authentication.findViewById(R.id.button_login).performClick();
        // After a login the supplements screen finishes; the wait ends then, whether or not the
        // account has the newspaper's rights.
        AppTestSupport.waitUntil("the login", supplements::isFinishing);
        if (!authentication.isFinishing()) {
            // without the newspaper's rights, the account screen stays until the user goes back
            back();
        }
        // Pops the finished login and supplements screens and brings back the kiosk, which reloads
        // with the user's rights.
        closeFinished();
        AppTestSupport.waitUntil("the kiosk", () -> kiosk.findViewById(R.id.button_download).isShown());
        // The kiosk is tapped again so the returned supplements screen shows the logged-in state.
        kiosk.findViewById(R.id.button_download).performClick();
        return next(SupplementsActivity.class);
    }

    /** The way to the day's newspaper: logged in from the kiosk, downloaded, opened. */
    private ReaderActivity readTodaysNewspaper(String email, String password) throws Exception {
        // The supplements screen's button now queues the download.
        logIn(openKiosk(), email, password).findViewById(R.id.button_download).performClick();
        // The request must exist before completeDownloads runs, since that method handles only
        // requests already queued.
        AppTestSupport.waitUntil("the download", () -> shadowOf(downloads()).getRequestCount() > 0);
        completeDownloads(true);
        return next(ReaderActivity.class);
    }

    /** A day's date as the kiosk shows it, counted from today. */
    private static String day(int days) {
        // days * 86400000L is computed in long, so no int count of days can overflow; the French
        // format spells out weekday, day and month.
        String day = new SimpleDateFormat("EEEE d MMMM", Locale.FRENCH).format(new Date(java.time.Instant.now().toEpochMilli() + days * 86400000L));
        // The French weekday comes out in lowercase, so its first letter is raised to match the
        // kiosk's label.
        return Character.toUpperCase(day.charAt(0)) + day.substring(1);
    }

    // Screens

    private static List<String> texts(Activity activity) {
        // Hands the window's root view to AppTestSupport.texts, so toolbar, header and list texts
        // all count.
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }

    /** Opens a screen over the current one. */
    private <T extends Activity> T show(Class<T> type, Intent intent) {
        // The steps follow the system's order: the screen below is paused, setup creates, starts
        // and resumes the new one, and only then is the one below stopped.
        ActivityController<? extends Activity> below = mScreens.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        if (below != null) {
            below.stop();
        }
        // Pushed last, the new screen becomes the top that peek, back and next use.
        mScreens.push(screen);
        return screen.get();
    }

    /** Opens the screen of class {@code type} that the app started last. */
    private <T extends Activity> T next(Class<T> type) {
        // Waits until the app has started some activity, then drains the started intents in order.
        AppTestSupport.waitUntil(type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                // The first match opens over the current screen; intents after it stay queued.
                return show(type, intent);
            }
            // Intents for other classes are consumed and kept only for the failure message, so
            // later calls cannot find them.
            started.add(intent);
        }
        throw new AssertionError("Expected " + type.getSimpleName() + " to be started, got " + started);
    }

    /** The back key on the top screen. */
    private void back() {
        // onBackPressed may finish the screen or handle back itself; closeFinished then pops only
        // what finished.
        mScreens.peek().get().onBackPressed();
        closeFinished();
    }

    /** The screens on top that finished close, and the one below comes back. */
    private void closeFinished() {
        boolean closed = false;
        // Several screens can finish at once, as the login and supplements screens do after a
        // login, so the loop pops every finishing one from the top.
        while (!mScreens.isEmpty() && mScreens.peek().get().isFinishing()) {
            mScreens.pop().pause().stop().destroy();
            closed = true;
        }
        // The screen left on top was stopped when covered, so it is restarted and resumed, but
        // only if some screen closed.
        if (closed && !mScreens.isEmpty()) {
            mScreens.peek().restart().resume();
        }
    }

    // Downloads

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * What the system DownloadManager does with the requests the app queued: fetches each with its headers into its
     * destination (or fails it), then broadcasts its end.
     */
    private static void completeDownloads(boolean succeed) throws Exception {
        ShadowDownloadManager manager = shadowOf(downloads());
        // The bound is inclusive and read again each turn, so the last id is reached whether ids
        // start at 0 or 1; an id with no request gives null and is skipped.
        for (long id = 0; id <= manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            // A status of 0 means this method has not yet completed the request, so a later call
            // handles only requests queued since.
            if (request == null || shadowOf(request).getStatus() != 0) {
                continue;
            }
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            // With succeed false, fetch is never called, so a failed download makes no HTTP
            // request and writes no file.
            shadow.setStatus(succeed && fetch(shadow) ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
            // The broadcast carries the request's id, as the system's completion broadcast does,
            // so the app can match it to its request.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        // The wait lets the app handle the broadcasts before the caller checks the screens.
        AppTestSupport.idleFor(100);
    }

    private static boolean fetch(ShadowDownloadManager.ShadowRequest request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        // The request's headers, the login cookie among them, are copied so the server sees the
        // request the app built.
        for (Pair<String, String> header : request.getRequestHeaders()) {
            connection.setRequestProperty(header.first, header.second);
        }
        // Any status other than 200 counts as a failure, and nothing is written.
        if (connection.getResponseCode() != 200) {
            return false;
        }
        File file = new File(request.getDestination().getPath());
        // The destination's parent folder may not exist yet, so it is created first.
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream()) {
            // REPLACE_EXISTING lets the fetched file overwrite one already at the destination.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return true;
    }

    /** A tap at a point given as fractions of the view's size. */
    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, form one tap; with y 0.7 on a view 1000
        // pixels tall, both events land at y 700.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, view.getWidth() * x, view.getHeight() * y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, view.getWidth() * x, view.getHeight() * y, 0));
        // The wait lets anything the view posts after the up event run before the test looks for
        // the next screen.
        AppTestSupport.idleFor(500);
    }
}
