package com.telritec.mobile.news;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** S1: the app's start, from the launcher to the home section's articles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Test
    public void splashOpensTheNewsScreenWithTheHomeArticles() {
        Activity news = AppTestSupport.start();
        AppTestSupport.waitUntil("the home articles", () -> AppTestSupport.texts(news.getWindow().getDecorView())
                .contains("Le budget fédéral adopté de justesse"));
        List<String> texts = AppTestSupport.texts(news.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Ce que le budget change pour votre portefeuille"));
    }
}
