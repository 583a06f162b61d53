/*
 * Drives the article screens the way a reader reaches them and checks what they show and which
 * screens they start. startHome starts the app and waits for the first home article's cell.
 * openHomeArticle clicks that cell after a wall-clock pause, builds the NewsArticlesActivity that
 * was started, and moves its pager. page then returns the view of the pager's current fragment.
 * Link tests call the body's web view client directly and read the intent that the shadow
 * application queued; follow and AppTestSupport.next take intents off that one queue in order. The
 * last test parses article JSON directly, with no screen.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.roughike.bottombar.BottomBar;
import com.telritec.mobile.news.activity.CommentsActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.NewsArticlesActivity;
import com.telritec.mobile.news.activity.PlayerActivity;
import com.telritec.mobile.news.activity.SingleArticleActivity;
import com.telritec.mobile.news.activity.SlideshowActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.parser.dpi.DPIArticleParser;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Article detail and swipe, links of an article, slideshow, video, comments,
 * sharing, Outbrain in the BE article template.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    /**
     * Cells are matched with endsWith on the article title, so a title with a prefix in front of
     * this text still matches.
     */
    static final String FIRST = "Le budget fédéral adopté de justesse";
    /**
     * Address of the stub server: the base URL of the article bodies and the prefix of every link
     * followed here.
     */
    static final String BASE = "http://127.0.0.1:18080";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Test
    public void homeArticleOpensInThePagerAndSwipesToTheNext() {
        NewsArticlesActivity articles = openHomeArticle(0);
        View page = page(articles);
        // The list of texts is passed as the message, so a failure shows everything the page
        // displays.
        assertTrue(AppTestSupport.texts(page).toString(), AppTestSupport.texts(page).contains("Après une nuit de négociations, la majorité a voté le budget."));
        WebView body = page.findViewById(R.id.webView_body);
        // The body HTML is given to the web view through loadDataWithBaseURL, so the shadow
        // records the data and the base URL rather than a loaded URL.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Le texte a été adopté par 76 voix contre 69."));
        assertEquals(BASE + "/web/news/1001/article/", shadowOf(body).getLastLoadDataWithBaseURL().baseUrl);

        ((ViewPager) articles.findViewById(R.id.viewPager)).setCurrentItem(1);
        // page() asks the adapter for the new current item, so after setCurrentItem(1) it returns
        // the second article's view.
        assertTrue(AppTestSupport.texts(page(articles)).contains("Ce que le budget change pour votre portefeuille"));
    }

    @Test
    public void linksOfTheBodyOpenArticlesNativelyAndOtherPagesInAWebView() {
        View page = page(openHomeArticle(0));
        WebView body = page.findViewById(R.id.webView_body);
        // A true result means the app handled the link itself; the article link for node 1003
        // starts SingleArticleActivity, which loads its content asynchronously, hence the wait.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, BASE + "/web/news/1003/article/"));
        SingleArticleActivity single = AppTestSupport.next(SingleArticleActivity.class);
        AppTestSupport.waitUntil("the linked article", () -> AppTestSupport.texts(single.getWindow().getDecorView()).contains("Un partout au terme d'un match tendu."));

        // The result is not checked here; a page of the same host that is not an article is
        // expected to open in WebViewActivity.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, BASE + "/web/report");
        WebViewActivity web = AppTestSupport.next(WebViewActivity.class);
        assertEquals(BASE + "/web/report", shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void linksAreRoutedByTheirKind() {
        WebView body = page(openHomeArticle(0)).findViewById(R.id.webView_body);
        // Each follow call asserts that the link was handled and then takes the started intent; a
        // phone link gives a VIEW intent with the same URI.
        Intent tel = follow(body, "tel:+3225551234");
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals("tel:+3225551234", tel.getDataString());
        assertEquals(KioskActivity.class.getName(), follow(body, BASE + "/web/journal.du.jour").getComponent().getClassName());
        // The whole PDF link is URL-encoded as the url parameter of the docs.google.com viewer
        // address and passed under "extra.url".
        assertEquals("http://docs.google.com/gview?embedded=true&url=http%3A%2F%2F127.0.0.1%3A18080%2Fweb%2Frapport.pdf",
                follow(body, BASE + "/web/rapport.pdf").getStringExtra("extra.url"));
        // The started intent carries the mail intent in EXTRA_INTENT, with the address as the
        // first EXTRA_EMAIL entry.
        Intent mail = follow(body, "mailto:redaction@example.com").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("redaction@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent browser = follow(body, BASE + "/web/external/partenaire");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(BASE + "/web/external/partenaire", browser.getDataString());
    }

    @Test
    public void galleryPictureOpensTheSlideshowOnThatPicture() {
        Activity news = startHome();
        RecyclerView list = (RecyclerView) articleCell(news.getWindow().getDecorView(), FIRST).getParent();
        // The gallery cell may not be bound yet; the loop scrolls 200 px at a time, at most 20
        // times (4000 px), idling 100 ms each time until the second picture exists.
        for (int i = 0; i < 20 && pictureOf(list, 1) == null; i++) {
            list.scrollBy(0, 200);
            AppTestSupport.idleFor(100);
        }
        pauseBetweenClicks();
        // Index 1 is the second picture, so the slideshow below is expected to open on item 1.
        pictureOf(list, 1).performClick();
        NewsArticlesActivity articles = AppTestSupport.next(NewsArticlesActivity.class);
        View page = page(articles);
        assertTrue(AppTestSupport.texts(page).toString(), AppTestSupport.texts(page).contains("En images : l'exposition qui fait courir Bruxelles"));
        tap(page.findViewById(R.id.insideViewPager_pictures));

        SlideshowActivity slideshow = AppTestSupport.next(SlideshowActivity.class);
        ViewPager slides = slideshow.findViewById(R.id.viewPager);
        // The gallery has three pictures, and the current slide is the one that was tapped.
        assertEquals(3, slides.getAdapter().getCount());
        assertEquals(1, slides.getCurrentItem());
        AppTestSupport.waitUntil("the caption", () -> AppTestSupport.texts(slideshow.getWindow().getDecorView()).contains("Salle 2 de l'exposition"));
    }

    @Test
    public void videoOfAnArticlePlays() {
        // Index 3 is reached by swiping from the first article and holds the video article.
        NewsArticlesActivity articles = openHomeArticle(3);
        View page = page(articles);
        assertTrue(AppTestSupport.texts(page).contains("Vidéo : le nouveau tram passe son premier test"));
        tap(page.findViewById(R.id.insideViewPager_videos));

        PlayerActivity player = AppTestSupport.next(PlayerActivity.class);
        // The player is expected to load the video's YouTube embed URL in its first WebView.
        assertEquals("http://www.youtube.com/embed/stubvid0001", shadowOf(find(player.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void commentsTabOpensTheCommentsOfTheArticle() {
        View page = page(openHomeArticle(0));
        // bottomBar takes the bar that has a favourite tab, so the bars of articles embedded in
        // the page are skipped.
        bottomBar(page).getTabWithId(R.id.tabComments).performClick();

        CommentsActivity comments = AppTestSupport.next(CommentsActivity.class);
        WebView web = comments.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // Facebook comments plugin for the article's node URL on the stub server, URL-encoded as
        // href.
        assertEquals("https://www.facebook.com/plugins/comments.php?href=http%3A%2F%2F127.0.0.1%3A18080%2Fdpi%2Fnode%2F1001", url);
        // a comment is sent through the comment window; once it has loaded, the comments page is loaded again
        String window = "https://www.facebook.com/v2.0/connect/window_comm.php";
        web.loadUrl(window);
        // Finishing the comment window is what makes the client reload the comments page, so the
        // last loaded URL goes back from the window to url.
        shadowOf(web).getWebViewClient().onPageFinished(web, window);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void emailTabSharesTheArticleLink() {
        View page = page(openHomeArticle(0));
        bottomBar(page).getTabWithId(R.id.tabEmail).performClick();

        // The email tab starts the chooser directly, so it is the next intent on the queue.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(FIRST) && text.contains(BASE + "/web/news/1001/article/"));
        assertTrue(text, text.endsWith("(identifiant 000000000)"));
    }

    @Test
    public void beTemplateAsksOutbrainForTheArticleAndShowsNoList() {
        // a new process: the once-per-process startup, which asks for consent, runs again
        ReflectionHelpers.setStaticField(AppManager.class, "sIsInitialized", false);
        // With the flag cleared, the start path runs the app's once-only initialization again,
        // which brings up the consent dialog.
        Activity news = startHome();
        // Clicks accept only if a dialog is still showing, so the test goes on when none appeared.
        acceptConsent();
        // Reuses the home screen already started instead of starting the app a second time.
        NewsArticlesActivity articles = openHomeArticle(news, 0);
        View page = page(articles);
        // The request counts only when one log line names both this article's URL and widget
        // APP_1.
        AppTestSupport.waitUntil("the Outbrain request", () -> ShadowLog.getLogsForTag("Outbrain").stream()
                .anyMatch(l -> l.msg.contains("url=" + BASE + "/web/news/1001/article/") && l.msg.contains("widgetId=APP_1")));
        AppTestSupport.idleFor(100);
        // After 100 ms more of looper time, the list container is still not visible when no list
        // is shown.
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.container_outbrainList).getVisibility());
    }

    @Test
    public void articleOfThreeAuthorsWithoutChapoListsTheNamesAndTakesItsChapoFromTheBody() throws Exception {
        // Parser in the DPI context, fed a JSON object by hand, with no screen or network.
        DPIArticleParser parser = new DPIArticleParser(RuntimeEnvironment.getApplication(), DPIArticleParser.ParserContext.DPI);
        parser.parse(new JSONObject("{\"nid\": \"1099\", \"title\": \"Le budget en trois questions\", \"body\": \"<p>Le texte a été adopté.</p>\","
                + " \"authors\": [{\"name\": \"Anne Lenoir\"}, {\"name\": \"Marc Servais\"}, {\"name\": \"Paul Lambert\"}]}"));
        DPIArticle article = parser.getResult();
        // The three author names are joined with ", " in the order they were given.
        assertEquals("Anne Lenoir, Marc Servais, Paul Lambert", article.getAuthors());
        // The JSON has no chapo field, so it is taken from the body text, with the paragraph tags
        // removed.
        assertEquals("Le texte a été adopté.", article.getChapo());
    }

    // Screens

    /** A tap on a link of the article body: the screen the app starts. */
    static Intent follow(WebView body, String url) {
        // Fails at once if the client lets the WebView load the link, instead of returning an
        // intent from an earlier step or null.
        assertTrue(url, shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, url));
        // Takes the intent off the shadow application's queue, so each call sees the next screen
        // that was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Activity startHome() {
        Activity news = AppTestSupport.start();
        // The home list fills in asynchronously; the first article's cell appearing marks it as
        // ready.
        AppTestSupport.waitUntil("the home articles", () -> articleCell(news.getWindow().getDecorView(), FIRST) != null);
        return news;
    }

    static NewsArticlesActivity openHomeArticle(int index) {
        return openHomeArticle(startHome(), index);
    }

    /** Taps the first home article, then swipes to the article at index. */
    static NewsArticlesActivity openHomeArticle(Activity news, int index) {
        pauseBetweenClicks();
        // The click starts NewsArticlesActivity; next() builds and resumes it from that intent.
        articleCell(news.getWindow().getDecorView(), FIRST).performClick();
        NewsArticlesActivity articles = AppTestSupport.next(NewsArticlesActivity.class);
        ((ViewPager) articles.findViewById(R.id.viewPager)).setCurrentItem(index);
        return articles;
    }

    /** The view of the article shown by the pager. */
    static View page(NewsArticlesActivity articles) {
        ViewPager pager = articles.findViewById(R.id.viewPager);
        // Lets the pager settle on its current item before its fragment is looked up.
        AppTestSupport.idleFor(100);
        // instantiateItem returns the fragment for the current position, whose view can still be
        // null until it is created, hence the wait.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        AppTestSupport.waitUntil("the article page", () -> fragment.getView() != null);
        return fragment.getView();
    }

    /** LayoutHelper takes one click on an article per 1.5 s of the wall clock. */
    static void pauseBetweenClicks() {
        try {
            // 1600 ms is just over the 1.5 s window, so the next click on an article is not
            // ignored.
            Thread.sleep(1600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap as the user's finger gives it: down and up at the same place. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time and the point (10, 10) in the view's own
        // coordinates; the up event comes 50 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The bottom bar of the article (not those of the articles embedded in it). */
    static BottomBar bottomBar(View view) {
        return (BottomBar) AppTestSupport.find(view, v -> v instanceof BottomBar && ((BottomBar) v).getTabWithId(R.id.tabFavorite) != null);
    }

    static View articleCell(View view, String title) {
        // The tag is checked together with the title, and ImageViews are excluded, so the cell is
        // returned rather than a picture inside it that carries the same article tag.
        return AppTestSupport.find(view, v -> v.getTag() instanceof DPIArticle && ((DPIArticle) v.getTag()).getTitle().endsWith(title) && !(v instanceof ImageView));
    }

    /** The picture at index of the gallery cell. */
    static View pictureOf(View view, int index) {
        View cell = articleCell(view, "En images : l'exposition qui fait courir Bruxelles");
        ViewGroup pictures = cell == null ? null : cell.findViewById(R.id.container_pictures);
        // Null while the cell is not bound or has too few pictures; index 1 needs at least two
        // children.
        return pictures == null || pictures.getChildCount() <= index ? null : pictures.getChildAt(index);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // The predicate is the class's isInstance, so this is the first view of that type; casting
        // null returns null when none matches.
        return type.cast(AppTestSupport.find(view, type::isInstance));
    }

    /** The consent dialog over the first screen: the user accepts. */
    static void acceptConsent() {
        // Takes the latest dialog Robolectric has recorded, which can be null if none was shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }
}
