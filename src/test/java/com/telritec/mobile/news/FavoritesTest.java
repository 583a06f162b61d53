/*
 * Robolectric tests of favourites: toggling the star on a home cell, saving from the article page,
 * the home's favourites widget, and removing an entry from the favourites screen by swiping. The
 * home, its rows and the article screen come from ReadMarksTest helpers. openFavorites builds a
 * new list screen and waits until it shows either the empty-state instruction text or a favourite
 * row. swipeLeft sends a synthetic drag to the list, not to the row.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.activity.FavoritesActivity;
import com.telritec.mobile.news.activity.NewsArticlesActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Add / remove a favourite, the favourites list. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * The title text of the first home article, used both to find its cell and to look for it in
     * the lists.
     */
    private static final String FIRST = "POLITIQUE Le budget fédéral adopté de justesse";

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Test
    public void starOnAnArticleCellAddsItToTheFavouritesAndTappedAgainRemovesIt() {
        Activity news = ReadMarksTest.home();
        View star = ReadMarksTest.row(news, FIRST).findViewById(R.id.imageView_favorite);
        // The star toggles. The second click on the same view below removes what this click added.
        star.performClick();
        assertTrue(texts(openFavorites()).contains(FIRST));

        star.performClick();
        List<String> texts = texts(openFavorites());
        assertFalse(texts.toString(), texts.contains(FIRST));
    }

    @Test
    public void favouriteSavedFromTheArticlePageIsListedAndASwipeRemovesIt() {
        Activity news = ReadMarksTest.home();
        // The article's row is a direct child of the home RecyclerView, which is kept so it can be
        // scrolled later.
        RecyclerView home = (RecyclerView) ReadMarksTest.row(news, FIRST).getParent();
        NewsArticlesActivity article = ReadMarksTest.openArticle(news, FIRST);
        View favoriteTab = article.findViewById(R.id.tabFavorite);
        favoriteTab.performClick();
        AppTestSupport.idleFor(100);

        // down the home, its favourites widget lists it; its "see all" (past the list's tap throttle) opens the list
        AppTestSupport.waitUntil("the favourites widget", () -> {
            // Each poll scrolls the home a further 100 px, until the widget's "Mes favoris" header
            // has been bound.
            home.scrollBy(0, 100);
            return AppTestSupport.viewWithText(home, "Mes favoris") != null;
        });
        // The header is the parent of the title text, and its parent holds the widget's own
        // RecyclerView.
        View header = (View) AppTestSupport.viewWithText(home, "Mes favoris").getParent();
        RecyclerView widget = ((View) header.getParent()).findViewById(R.id.recyclerView);
        List<String> listed = AppTestSupport.texts(widget);
        assertTrue(listed.toString(), listed.contains(FIRST));

        // taken off and saved again on the article page, the widget is bound anew: the adapter it drops stops following the favourites
        RecyclerView.Adapter<?> bound = widget.getAdapter();
        // Two clicks: the first takes the favourite off, the second saves it again.
        favoriteTab.performClick();
        favoriteTab.performClick();
        home.scrollBy(0, 0);
        assertNotSame(bound, widget.getAdapter());
        // The dropped adapter must no longer be registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(bound));
        ArticleDetailTest.pauseBetweenClicks();
        header.performClick();
        FavoritesActivity favorites = AppTestSupport.next(FavoritesActivity.class);
        AppTestSupport.waitUntil("the favourite listed", () -> texts(favorites).contains(FIRST));

        View row = favorites.findViewById(R.id.imageView_favorite);
        // Climbs from the star up to the view that is a direct child of the RecyclerView, since
        // the swipe acts on whole rows.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        swipeLeft((View) row.getParent(), row);
        // One second idle for the swipe to finish and the list to update.
        AppTestSupport.idleFor(1000);
        List<String> texts = texts(favorites);
        assertFalse(texts.toString(), texts.contains(FIRST));
        // With the only favourite removed, the list shows its instruction text instead.
        assertTrue(texts.toString(), texts.contains(favorites.getString(R.string.favoritesActivity_instructions)));
    }

    private static FavoritesActivity openFavorites() {
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        AppTestSupport.waitUntil("the favourites loaded", () -> texts(favorites).contains(favorites.getString(R.string.favoritesActivity_instructions))
                || favorites.findViewById(R.id.imageView_favorite) != null);
        return favorites;
    }

    private static List<String> texts(Activity activity) {
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }

    /** A finger drawn from the row's right edge to its left edge. */
    private static void swipeLeft(View list, View row) {
        // getLocationInWindow fills at[0] and at[1] with the row's left and top, in the same
        // coordinates as the list's touch events.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The touch is at the row's vertical middle and starts 10 px inside its right edge.
        float y = at[1] + row.getHeight() / 2f;
        float x = at[0] + row.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each one tenth of the row's width further left. For a 1000 px
        // row at left 0, x goes 990, 890, … down to -10, and the up event lands at -10 at 110 ms.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - row.getWidth(), y, 0));
    }
}
