package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.activity.NewsArticlesActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** An article read to its end is marked read in the section's list. */
@RunWith(RobolectricTestRunner.class)
public class ReadMarksTest {

    private static final String FREE_ARTICLE = "POLITIQUE Le budget fédéral adopté de justesse";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Test
    public void articleReadToItsEndIsShownReadInTheList() {
        Activity news = home();
        View row = row(news, FREE_ARTICLE);
        int unread = ((ColorDrawable) row.getForeground()).getColor();

        NewsArticlesActivity article = openArticle(news, FREE_ARTICLE);
        scrollToTheEnd(page(article));

        int read = ((ColorDrawable) row(news, FREE_ARTICLE).getForeground()).getColor();
        assertNotEquals(unread, read);
        assertEquals(ContextCompat.getColor(news, R.color.article_item__bgColor__opacityIndicator), read);
    }

    /** The app's start, until the home articles are listed. */
    static Activity home() {
        Activity news = AppTestSupport.start();
        AppTestSupport.waitUntil("the home articles", () -> row(news, FREE_ARTICLE) != null);
        return news;
    }

    /** The list row that shows the article titled {@code title}, null when none. */
    static View row(Activity activity, String title) {
        View view = find(activity.getWindow().getDecorView(), title);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Taps the article's row. The list ignores taps within 1.5 s (wall clock) of its last accepted
     * one, which its playlist widget also takes when it is bound, so the user waits that long first.
     */
    static NewsArticlesActivity openArticle(Activity list, String title) {
        ArticleDetailTest.pauseBetweenClicks();
        row(list, title).performClick();
        NewsArticlesActivity article = AppTestSupport.next(NewsArticlesActivity.class);
        AppTestSupport.idleFor(1000);
        return article;
    }

    /** The page the article screen shows. */
    static View page(NewsArticlesActivity article) {
        ViewPager pager = article.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Scrolls the article's page to the end of its body. Robolectric's web view renders nothing and
     * gets no frame, and no frame is drawn: the body is given the height a short text takes on a
     * device, and the scroll is reported to the page's listeners as the next frame would.
     */
    static void scrollToTheEnd(View page) {
        View body = page.findViewById(R.id.webView_body);
        ReflectionHelpers.setField(body, "mRight", body.getWidth() > 0 ? body.getRight() : 320);
        ReflectionHelpers.setField(body, "mBottom", body.getTop() + 600);
        View scroll = page.findViewById(R.id.scrollView);
        scroll.scrollTo(0, 10000);
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        AppTestSupport.idleFor(500);
    }

    static View find(View view, String text) {
        return AppTestSupport.find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }
}
