/*
 * Robolectric tests open SingleArticleActivity from a view link, from an article URL or archive
 * URL extra, from an unknown id and with no extras, and wait for either the article text or the
 * loading error in its window. show builds and sets up the screen, then polls
 * AppTestSupport.waitUntil until the given text is among the window's texts. The server is started
 * once for the class, and prepareDevice runs before each test.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telritec.mobile.news.activity.SingleArticleActivity;
import com.telritec.mobile.news.activity.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A single article from a link, an article URL or an archive URL; its toolbar share. */
@RunWith(RobolectricTestRunner.class)
public class SingleArticleTest {

    /**
     * The links and URLs the tests build point under this base.
     */
    static final String BASE = "http://127.0.0.1:18080";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Before
    public void prepareDevice() {
        AppTestSupport.prepareDevice();
    }

    @Test
    public void articleLinkOpensTheArticle() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(BASE + "/web/news/1003/article/"));
        // The manifest must route such a link to SingleArticleActivity, which resolveActivity
        // checks without starting anything.
        assertEquals(SingleArticleActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity single = show(link, "Un partout au terme d'un match tendu.");
        assertTrue(texts(single).contains("FOOTBALL Le derby bruxellois se termine sur un nul"));
    }

    @Test
    public void toolbarShareSendsTheLinkOfTheLoadedArticle() {
        Activity single = show(new Intent(Intent.ACTION_VIEW, Uri.parse(BASE + "/web/news/1003/article/")), "Un partout au terme d'un match tendu.");
        // The share is clicked only after the article has loaded, so the link it sends belongs to
        // that article.
        shadowOf(single).clickMenuItem(R.id.actionShare);

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must hold both the article's title and its link.
        assertTrue(text, text.contains("Le derby bruxellois se termine sur un nul") && text.contains(BASE + "/web/news/1003/article/"));
        assertTrue(text, text.endsWith("(identifiant 000000000)"));
    }

    @Test
    public void archiveUrlsAreReadFromTheDam() {
        // Both archive URL forms must load an article, each awaited by a line of its content.
        show(urlIntent(BASE + "/web/art/d-20231201-GX1"), "Archives : la grande grève de 1960");
        show(urlIntent(BASE + "/web/archive/d-20240105-FB3"), "Un partout au terme d'un match tendu.");
    }

    @Test
    public void unknownArticleShowsTheErrorAndOtherPagesOpenInAWebView() {
        // An id the server has no article for must end in the loading error text.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), SingleArticleActivity.class).putExtra("extra.id", "9999");
        show(unknown, RuntimeEnvironment.getApplication().getString(R.string.singleArticleActivity_loading_error));

        // A URL that is not an article is passed to WebViewActivity, which must receive the same
        // URL in its extra.
        Robolectric.buildActivity(SingleArticleActivity.class, urlIntent(BASE + "/web/report")).setup();
        assertEquals(BASE + "/web/report", AppTestSupport.next(WebViewActivity.class).getIntent().getStringExtra("extra.url"));
    }

    @Test
    public void screenOpenedWithoutLinkOrUrlShowsTheError() {
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), SingleArticleActivity.class);
        // With neither a link nor an extra, the screen must show the same loading error.
        show(bare, RuntimeEnvironment.getApplication().getString(R.string.singleArticleActivity_loading_error));
    }

    static Intent urlIntent(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), SingleArticleActivity.class).putExtra("extra.article_url", url);
    }

    /**
     * The screen is returned only once the text shows, so callers can act on its loaded state.
     */
    static Activity show(Intent intent, String text) {
        SingleArticleActivity single = Robolectric.buildActivity(SingleArticleActivity.class, intent).setup().get();
        AppTestSupport.waitUntil(text, () -> texts(single).contains(text));
        return single;
    }

    static java.util.List<String> texts(Activity activity) {
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }
}
