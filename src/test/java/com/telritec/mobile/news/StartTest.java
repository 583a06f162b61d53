/*
 * One test launches the app through AppTestSupport.start, waits for a known home article and then
 * checks the first article's heading in the news screen's window.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's start, from the launcher to the home section's articles. */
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
                .contains("Ce que le budget change pour votre portefeuille"));
        // the first article's title comes after its fore-title
        List<String> texts = AppTestSupport.texts(news.getWindow().getDecorView());
        // The fore-title and the title are expected as a single text, the fore-title first,
        // separated by a space.
        assertTrue(texts.toString(), texts.contains("POLITIQUE Le budget fédéral adopté de justesse"));
    }
}
