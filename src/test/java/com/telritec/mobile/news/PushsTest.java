package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.telritec.mobile.common.widget.FontSwitch;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.SingleArticleActivity;
import com.telritec.mobile.news.activity.SplashActivity;
import com.telritec.mobile.news.activity.ThematicsPushsActivity;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.DPIPushsList;
import com.telritec.mobile.news.factory.impl.accengage.AccengageManagerImpl;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.menu.NewsMenuManager;
import com.telritec.mobile.news.parser.ThematicPushParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A clicked push opens its screen. Thematic push subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class PushsTest {

    private static final String ARTICLE_URL = "http://127.0.0.1:18080/web/economie/1002/article/budget-portefeuille";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Before
    public void prepare() {
        // Each test is a new process: the start-up steps and the push manager's flags start unset
        ReflectionHelpers.setStaticField(AppManager.class, "sIsInitialized", false);
        ReflectionHelpers.setStaticField(AccengageManagerImpl.class, "mIsApplicationOpened", false);
        ReflectionHelpers.setStaticField(AccengageManagerImpl.class, "mByPassNormalNavigationAtStartup", false);
        AppTestSupport.prepareDevice();
    }

    /** What the push SDK broadcasts when its notification is clicked: the push's custom parameters. */
    private static void clickPush(String key, String value) {
        Intent click = new Intent("com.ad4screen.sdk.intent.action.CLICKED")
                .addCategory("com.ad4screen.sdk.intent.category.PUSH_NOTIFICATIONS")
                .putExtra(key, value);
        RuntimeEnvironment.getApplication().sendBroadcast(click);
        AppTestSupport.idleFor(0);
    }

    @Test
    public void articlePushOpensTheArticle() {
        clickPush("newsUrl", ARTICLE_URL);
        Activity article = AppTestSupport.next(SingleArticleActivity.class);
        AppTestSupport.waitUntil("the pushed article", () -> AppTestSupport.texts(article.getWindow().getDecorView())
                .contains("Ce que le budget change pour votre portefeuille"));
    }

    /**
     * With the app open: a section push (the app's section id: menu id and label) opens the news
     * screen on the section's menu entry, a screen push its screen (from the menu, or the login).
     */
    @Test
    public void sectionAndScreenPushesOpenTheirScreens() {
        AppTestSupport.start();
        AppTestSupport.waitUntil("the menu", () -> NewsMenuManager.getInstance().getMainMenuFromCacheL1(RuntimeEnvironment.getApplication()) != null);
        clickPush("sectionId", "13-Football");
        Activity news = AppTestSupport.next(NewsActivity.class);
        AppTestSupport.waitUntil("the sports articles", () -> AppTestSupport.texts(news.getWindow().getDecorView())
                .contains("FOOTBALL Le derby bruxellois se termine sur un nul"));

        clickPush("view", "kiosk");
        AppTestSupport.next(KioskActivity.class);
        clickPush("view", "login");
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A push that starts the app opens its screen alone: the splash then hands on to no other screen. */
    @Test
    public void pushThatStartsTheAppKeepsTheSplashFromNavigating() {
        clickPush("newsUrl", ARTICLE_URL);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.idleFor(1500);
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent().getShortClassName());
        }
        assertEquals("[.activity.SingleArticleActivity]", started.toString());
    }

    /** A newspaper push that starts the app opens the kiosk, which on Wi-Fi shows its newspapers; the splash hands on to no other screen. */
    @Test
    public void newspaperPushOpensTheKiosk() {
        AppTestSupport.onWifi();
        clickPush("editionCode", "LQ");
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.idleFor(1500);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KioskActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity kiosk = Robolectric.buildActivity(KioskActivity.class, opened).setup().get();
        AppTestSupport.waitUntil("the newspapers", () -> AppTestSupport.texts(kiosk.getWindow().getDecorView()).contains("Voir le journal"));
    }

    @Test
    public void switchingAThematicListSubscribesTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ThematicsPushsActivity> screen = openThematicsPushs(app);
        List<String> texts = AppTestSupport.texts(screen.get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Infos principales", "Sports", "Culture", "Bruxelles")));
        SwitchCompat sports = listSwitch(screen.get(), "Sports");
        assertFalse(sports.isChecked());

        sports.performClick();
        assertEquals("subscribed lists: [breaking, sports]", lastA4SLog());
        screen.pause().stop();
        assertTrue(subscribed(app, "sports"));
    }

    /** Pushes turned off unsubscribe the device from every list; one list turned on then turns pushes on with that list alone. */
    @Test
    public void oneListOnWhilePushesAreOffLeavesThatListAlone() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ThematicsPushsActivity> screen = openThematicsPushs(app);
        FontSwitch pushes = screen.get().findViewById(R.id.view_notification);

        pushes.performClick();
        assertEquals("subscribed lists: []", lastA4SLog());
        AppTestSupport.idleFor(100);
        assertFalse(listSwitch(screen.get(), "Infos principales").isChecked());

        listSwitch(screen.get(), "Culture").performClick();
        assertTrue(pushes.isChecked());
        assertEquals("subscribed lists: [culture]", lastA4SLog());
        screen.pause().stop();
        assertFalse(subscribed(app, "breaking"));
        assertTrue(subscribed(app, "culture"));
    }

    /** The user's choice outlives the next start, whose sync with the server's lists keeps it. */
    @Test
    public void listChoiceOutlivesTheNextStartsSync() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ThematicsPushsActivity> screen = openThematicsPushs(app);
        listSwitch(screen.get(), "Infos principales").performClick();
        screen.pause().stop();
        assertFalse(subscribed(app, "breaking"));

        ReflectionHelpers.setStaticField(AppManager.class, "sIsInitialized", false);
        ShadowLog.clear();
        AppTestSupport.start();
        AppTestSupport.waitUntil("the sync", () -> ShadowLog.getLogsForTag("A4S").stream().anyMatch(log -> log.msg.startsWith("subscribed lists")));
        assertFalse(subscribed(app, "breaking"));
        assertFalse(lastA4SLog(), lastA4SLog().contains("breaking"));
    }

    /** A list whose analytics id is not a number is left out; the lists after it are kept. */
    @Test
    public void listWithABadAnalyticsIdLeavesTheNextListsInPlace() {
        ThematicPushParser parser = new ThematicPushParser();
        parser.parse(new ByteArrayInputStream(("{\"main\": ["
                + "{\"label\": \"Infos principales\", \"options\": {\"push_list_id\": \"breaking\", \"analytics_id\": \"1\"}},"
                + "{\"label\": \"Sports\", \"options\": {\"push_list_id\": \"sports\", \"analytics_id\": \"sport\"}},"
                + "{\"label\": \"Culture\", \"options\": {\"push_list_id\": \"culture\", \"analytics_id\": \"3\"}}]}")
                .getBytes(StandardCharsets.UTF_8)), false);
        List<String> ids = new ArrayList<>();
        for (DPIPushsList list : parser.getResult()) {
            ids.add(list.getId() + ":" + list.getAnalyticsId());
        }
        assertEquals("[breaking:1, culture:3]", ids.toString());
    }

    /** The app started, the notifications screen as its menu entry opens it. */
    private static ActivityController<ThematicsPushsActivity> openThematicsPushs(Application app) {
        AppTestSupport.start();
        // the first start's one-time reset and its sync each send the lists to subscribe and to leave
        AppTestSupport.waitUntil("the server's thematic lists", () -> ShadowLog.getLogsForTag("A4S").stream()
                .filter(log -> log.msg.startsWith("subscribed lists")).count() >= 4);
        return Robolectric.buildActivity(ThematicsPushsActivity.class, new Intent(app, ThematicsPushsActivity.class)).setup();
    }

    private static SwitchCompat listSwitch(Activity screen, String label) {
        List<View> views = new ArrayList<>();
        views.add(screen.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof SwitchCompat && label.equals(((SwitchCompat) view).getText().toString())) {
                return (SwitchCompat) view;
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        throw new AssertionError("No switch " + label);
    }

    /** What the push SDK stand-in last wrote of the device's list subscriptions. */
    private static String lastA4SLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("A4S");
        return logs.get(logs.size() - 1).msg;
    }

    private static boolean subscribed(Application app, String listId) {
        for (DPIPushsList list : PreferencesManager.getPrefPushsLists(app)) {
            if (list.getId().equals(listId)) {
                return list.isSubscribed();
            }
        }
        throw new AssertionError("No list " + listId);
    }
}
