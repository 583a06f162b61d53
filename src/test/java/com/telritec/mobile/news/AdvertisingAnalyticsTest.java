package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telritec.mobile.news.activity.SingleArticleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads asked with the WallyTags ad unit and targets (the ads stand-in answers no ad). What a
 * screen view sends to the analytics stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingAnalyticsTest {

    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Before
    public void prepare() {
        AppTestSupport.prepareDevice();
    }

    /** Closed, so that no frame of theirs is left to draw once the test's application is gone. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : mScreens) {
            screen.pause().stop().destroy();
        }
    }

    /** The article screen, as a link to the article opens it. */
    private Activity openArticle(String nodeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleArticleActivity.class)
                .putExtra(SingleArticleActivity.EXTRA__ID, nodeId);
        ActivityController<SingleArticleActivity> screen = Robolectric.buildActivity(SingleArticleActivity.class, intent).setup();
        mScreens.add(screen);
        return screen.get();
    }

    /** The requests the ads stand-in was given (it logs each with its ad unit) for units that contain the text. */
    private static List<String> adRequests(String unitPart) {
        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdManagerAdView")) {
            if (item.msg.contains(unitPart + " ")) {
                requests.add(item.msg);
            }
        }
        return requests;
    }

    /** The last request for that WallyTags position, or null. */
    private static String adRequest(String position) {
        String last = null;
        for (String request : adRequests("")) {
            if (request.contains("pos=[" + position + "]")) {
                last = request;
            }
        }
        return last;
    }

    /** The last message the stand-in logged under that tag that starts with the prefix. */
    private static String lastLog(String tag, String prefix) {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                last = item.msg;
            }
        }
        return last;
    }

    @Test
    public void articleBannerIsAskedWithTheWallyTagsUnitAndTargetsAndHiddenWithoutAd() {
        Activity article = openArticle("1002");
        View banner = article.findViewById(R.id.container_advertising_banner_top);
        AppTestSupport.waitUntil("the top banner's request", () -> adRequest("article_banniere") != null);
        String request = adRequest("article_banniere");
        // the ad unit and the targets that WallyTags gave for the article's page type and context
        assertTrue(request, request.startsWith("/21800000/telritec/androidbe_smart/details/belgique/economie "));
        for (String target : new String[] {"site=[telritec]", "pagetype=[details]", "ctx=[belgique_economie]", "format=[banner]", "lang=[fr]"}) {
            assertTrue(request, request.contains(target));
        }
        AppTestSupport.waitUntil("the empty banner hidden", () -> banner.getVisibility() == View.GONE);
        assertEquals(0, banner.getLayoutParams().height);
    }

    /** A second article of the same context gets WallyTags' answers from the cache: their targets too. */
    @Test
    public void cachedWallyTagsAnswerKeepsItsTargets() {
        openArticle("1004");
        AppTestSupport.waitUntil("the first article's ad requests", () -> adRequest("article_banniere") != null);
        ShadowLog.clear();
        openArticle("1012");
        AppTestSupport.waitUntil("the second article's ad requests", () -> !adRequests("/details/belgique/mobilite").isEmpty());
        for (String request : adRequests("/details/belgique/mobilite")) {
            assertTrue(request, request.contains("site=[telritec]") && request.contains("pos=[article_"));
        }
    }

    @Test
    public void articleViewIsSentToTheAnalytics() {
        openArticle("1002");
        AppTestSupport.waitUntil("the article's screen view", () -> lastLog("HiAnalytics", "event app_screen_view") != null);
        // Firebase-style event, through the HMS analytics
        String event = lastLog("HiAnalytics", "event app_screen_view");
        for (String param : new String[] {"nid=1002", "title=Ce que le budget change pour votre portefeuille",
                "url=/web/news/1002/article/", "article_context=/belgique/economie", "Status=anonyme"}) {
            assertTrue(event, event.contains(param));
        }
        // Google Analytics screen view with the article's context and the reader's status
        String hit = lastLog("GoogleAnalytics", "hit");
        assertTrue(hit, hit.contains("&t=screenview") && hit.contains("&cd3=/belgique/economie") && hit.contains("&cd1=anonyme"));
        // Gemius page view (the Belgian app's custom tracking)
        String pageView = lastLog("Gemius", "FULL_PAGEVIEW");
        assertTrue(pageView, pageView.contains("section=http://127.0.0.1:18080/web/news/1002/article/"));
    }
}
