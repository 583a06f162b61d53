/*
 * Robolectric tests of the search screen against the local test server, which is started once for
 * the class. Each test builds a fresh screen with searchScreen, submits words through type, and
 * polls with SectionMenuTest's await until the content view shows the expected result count. Each
 * test then checks the results RecyclerView's adapter and the ViewFlipper, whose child 0 is the
 * waiting view shown when no search has run. The reset test finds the query's load state in
 * ArticlesManager under a section whose id is the hash code of the typed words.
 */
package com.telritec.mobile.news;

import static com.telritec.mobile.news.SectionMenuTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.activity.SearchArticlesActivity;
import com.telritec.mobile.news.activity.SingleArticleActivity;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** Search articles: words, the server's results page by page, no result. */
@RunWith(RobolectricTestRunner.class)
public class SearchArticlesTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Test
    public void wordsShowTheServersResultsPageByPage() {
        Activity search = searchScreen();
        // The result count text ("2 résultats") is read from the content view as a whole, not from
        // the list.
        View content = search.findViewById(R.id.content_main);
        type(search, "budget");
        await("the results", () -> AppTestSupport.texts(content).contains("2 résultats"));
        // Both matches are bound in the adapter, and the first row's text is the budget article's
        // title.
        assertEquals(2, results(search).getAdapter().getItemCount());
        assertEquals("POLITIQUE Le budget fédéral adopté de justesse", AppTestSupport.texts(results(search)).get(0));

        // Scrolling down loads the next pages of a longer result
        type(search, "le");
        await("the first page", () -> AppTestSupport.texts(content).contains("26 résultats"));
        // A 26-match search first lists only 10 articles, so the rest must come from later pages.
        assertEquals(10, results(search).getAdapter().getItemCount());
        // Each poll scrolls to the last loaded row, which asks for the next page, and the wait
        // ends once all 26 are in the adapter.
        await("every page", () -> {
            results(search).scrollToPosition(results(search).getAdapter().getItemCount() - 1);
            return results(search).getAdapter().getItemCount() == 26;
        });

        type(search, "zzzz");
        // The zero-count message is a string resource, so it is read from the activity rather than
        // written out here.
        await("no result", () -> AppTestSupport.texts(content).contains(search.getString(R.string.searchActivity_count_zero)));
        assertEquals(0, results(search).getAdapter().getItemCount());
    }

    /** Accented words reach the server as typed, and two words find only the articles that hold both. */
    @Test
    public void accentedWordsAreSearchedTogether() {
        Activity search = searchScreen();
        // The accented word and the second word are typed together, and only the article holding
        // both is expected.
        type(search, "vélo part");
        await("the results", () -> AppTestSupport.texts(search.findViewById(R.id.content_main)).contains("1 résultat"));
        assertEquals(1, results(search).getAdapter().getItemCount());
        List<String> texts = AppTestSupport.texts(results(search));
        assertTrue(texts.toString(), texts.get(0).endsWith("Le vélo double sa part en dix ans"));
    }

    @Test
    public void resetDropsTheAnswerToTheCancelledSearch() {
        Activity search = searchScreen();
        type(search, "budget");
        search.findViewById(R.id.imageView_reset).performClick();

        // The server answers after the reset
        DPISection query = new DPISection();
        // The query is looked up under a section whose id is the hash code of the words, here
        // "budget".hashCode() as a string.
        query.setId(Integer.toString("budget".hashCode()));
        await("the server's answer", () -> ArticlesManager.SectionStatus.IDLE == ArticlesManager.getInstance().getStatus(query));
        // Idling lets a late answer reach the screen, so the checks below would see it if it were
        // shown.
        AppTestSupport.idleFor(100);
        assertEquals(0, ((ViewFlipper) search.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals(0, results(search).getAdapter().getItemCount());
        assertEquals("", ((EditText) search.findViewById(R.id.editText_search)).getText().toString());
    }

    @Test
    public void hashAndNumberOpenThatArticle() {
        Activity search = searchScreen();
        type(search, "#1002");
        // "#1002" starts the single-article screen directly, with the number without its hash sign
        // as extra.id.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1002", intent.getStringExtra("extra.id"));
        // No search is run: the screen still waits for words
        AppTestSupport.idleFor(100);
        assertEquals(0, ((ViewFlipper) search.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    @Test
    public void emptySearchShowsTheWaitingViewNotTheSpinner() {
        Activity search = searchScreen();
        // An empty search must leave child 0 of the flipper, the waiting view, on screen.
        type(search, "");
        AppTestSupport.idleFor(100);
        assertEquals(0, ((ViewFlipper) search.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    private static Activity searchScreen() {
        AppTestSupport.prepareDevice();
        // setup() takes the activity through create, start and resume, so its views exist before
        // typing.
        return Robolectric.buildActivity(SearchArticlesActivity.class).setup().get();
    }

    /** Types the words and presses the keyboard's enter key. */
    private static void type(Activity search, String words) {
        EditText editText = search.findViewById(R.id.editText_search);
        editText.setText(words);
        // Only the enter key's ACTION_DOWN is sent, and this alone is what submits the search in
        // these tests.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static RecyclerView results(Activity search) {
        return search.findViewById(R.id.recyclerView);
    }
}
