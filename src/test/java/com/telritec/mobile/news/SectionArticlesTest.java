/*
 * Robolectric tests of the news screen's section content, against the local test server. Most
 * tests start from SectionMenuTest.home and use its await, openDrawer, clickSection and page
 * helpers to reach the current section page. Because a RecyclerView creates views only for rows
 * near its scroll position, scrollTo walks the adapter positions one by one until a row shows the
 * wanted text. row then climbs from a text view to the list row that takes the click. The tests
 * cover paging and pull-to-refresh, the playlist, live, folder, commune, RSS, web and linked
 * sections, an empty section with its offline retry, a playlist widget's region chooser, and a
 * widget fed articles for a section without a feed.
 */
package com.telritec.mobile.news;

import static com.telritec.mobile.news.SectionMenuTest.await;
import static com.telritec.mobile.news.SectionMenuTest.clickSection;
import static com.telritec.mobile.news.SectionMenuTest.openDrawer;
import static com.telritec.mobile.news.SectionMenuTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telritec.mobile.news.activity.CommuneActivity;
import com.telritec.mobile.news.activity.ExternalSectionActivity;
import com.telritec.mobile.news.activity.FoldersActivity;
import com.telritec.mobile.news.activity.ListChooserActivity;
import com.telritec.mobile.news.activity.LiveActivity;
import com.telritec.mobile.news.activity.PlaylistActivity;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.entity.dpi.DPISection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** A section's article list and the other kinds of sections, the list chooser of a playlist widget. */
@RunWith(RobolectricTestRunner.class)
public class SectionArticlesTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Test
    public void sectionListLoadsTheNextPageAndRefreshes() {
        Activity news = SectionMenuTest.home();
        RecyclerView list = page(news).findViewById(R.id.recyclerView_main);
        AbstractSectionAdapter adapter = (AbstractSectionAdapter) list.getAdapter();

        // Reaching the end of the list loads the next page
        await("the next page", () -> {
            // Each poll scrolls to the last bound row, which triggers loading the next page, until
            // an article from that page is listed.
            list.scrollToPosition(adapter.getItemCount() - 1);
            return AppTestSupport.texts(list).contains("Le télétravail réduit les bouchons du lundi");
        });
        // The 12 articles are the first page's 8, the count restored after the refresh below, plus
        // 4 from the next page.
        assertEquals(12, adapter.getArticles().size());

        // Pulled down at the top, the list is the first page again, from the server
        list.scrollToPosition(0);
        SwipeRefreshLayout swipe = page(news).findViewById(R.id.swipeRefreshLayout_main);
        // No pull gesture is simulated: the spinner is set on by hand and the layout's private
        // listener is called, as a pull would.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The wait ends only when the spinner has stopped and the list has gone back to the first
        // page's 8 articles.
        await("the first page alone", () -> !swipe.isRefreshing() && adapter.getArticles().size() == 8);
        await("the top of the list", () -> AppTestSupport.texts(list).contains("Ce que le budget change pour votre portefeuille"));
    }

    @Test
    public void otherSectionKindsShowTheirContent() {
        Activity news = SectionMenuTest.home();

        // Playlist: "see all" on the home's videos widget, past the 1.5 s (real time) that the list
        // ignores taps for once its widgets are drawn
        View seeAll = (View) scrollTo(page(news).findViewById(R.id.recyclerView_main), "Vidéos").getParent();
        ArticleDetailTest.pauseBetweenClicks();
        seeAll.performClick();
        Activity playlist = AppTestSupport.next(PlaylistActivity.class);
        await("the playlist", () -> AppTestSupport.texts(playlist.findViewById(R.id.content_main)).contains("Vidéo : les buts du week-end"));

        // Live: the home's live section, from its action button
        page(news).findViewById(R.id.floatingActionButton).performClick();
        Activity live = AppTestSupport.next(LiveActivity.class);
        await("the live articles", () -> AppTestSupport.texts(live.findViewById(R.id.content_main)).contains("Grève à la SNCB jeudi"));

        // Folders: a folder of the Dossiers section opens its articles
        clickSection(openDrawer(news), "Dossiers");
        await("the folders", () -> AppTestSupport.texts(page(news)).contains("Dossier : le climat en questions"));
        // The tap goes to the row that holds the title, since row climbs from the text view up to
        // the list's direct child.
        row(AppTestSupport.viewWithText(page(news), "Dossier : le climat en questions")).performClick();
        Activity folder = AppTestSupport.next(FoldersActivity.class);
        await("the folder's articles", () -> AppTestSupport.texts(folder.findViewById(R.id.content_main)).contains("Pourquoi la fonte s'accélère"));

        // Communes: the list of communes, then a commune's page
        clickSection(openDrawer(news), "Communes");
        await("the communes", () -> AppTestSupport.texts(page(news)).containsAll(Arrays.asList("Ixelles", "Uccle", "Namur")));
        row(AppTestSupport.viewWithText(page(news), "Uccle")).performClick();
        Activity commune = AppTestSupport.next(CommuneActivity.class);
        await("the commune's header and articles", () -> AppTestSupport.texts(commune.findViewById(R.id.content_main)).containsAll(Arrays.asList("Uccle, commune bruxelloise", "Uccle : un nouveau parc ouvre ses portes")));

        // RSS section
        clickSection(openDrawer(news), "Culture");
        await("the RSS articles", () -> AppTestSupport.texts(page(news)).contains("Théâtre : une saison audacieuse"));

        // Web view section
        clickSection(openDrawer(news), "Alertez-nous");
        await("the web page", () -> page(news).findViewById(R.id.webview) != null);
        // Robolectric's web view loads nothing, so the shadow's last loaded URL is what shows the
        // page was requested.
        assertEquals("http://127.0.0.1:18080/web/alert", Shadows.shadowOf((WebView) page(news).findViewById(R.id.webview)).getLastLoadedUrl());

        // External link to a section
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/web/section/12/cible_principale"));
        // Resolving the link through the package manager checks that the manifest routes this URL
        // to ExternalSectionActivity.
        assertEquals(ExternalSectionActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity external = Robolectric.buildActivity(ExternalSectionActivity.class, link).setup().get();
        await("the linked section", () -> AppTestSupport.texts(external.findViewById(R.id.content_main)).contains("FOOTBALL Le derby bruxellois se termine sur un nul"));
    }

    @Test
    public void sectionWithoutArticlesSaysWhyAndRetries() {
        AppTestSupport.prepareDevice();
        // The test server answers section 99 with no articles, so the screen shows its empty
        // message and a retry button.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/web/section/99/cible_principale"));
        Activity external = Robolectric.buildActivity(ExternalSectionActivity.class, link).setup().get();
        View content = external.findViewById(R.id.content_main);
        await("the empty section", () -> AppTestSupport.viewWithText(content, "Réessayer") != null);
        assertTrue(AppTestSupport.texts(content).toString(), AppTestSupport.texts(content).contains(external.getString(R.string.abstractSection__no_articles)));

        // Without a network, the retry finds nothing in the cache and tells why
        for (NetworkInfo info : ((ConnectivityManager) external.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            Shadows.shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        AppTestSupport.viewWithText(content, "Réessayer").performClick();
        await("the offline message", () -> AppTestSupport.texts(content).contains(external.getString(R.string.abstractSection__no_connection)));
    }

    @Test
    public void listChooserSwitchesTheRegionOfAPlaylistWidget() {
        Activity news = SectionMenuTest.home();
        clickSection(openDrawer(news), "Sports");
        RecyclerView list = page(news).findViewById(R.id.recyclerView_main);
        // scrollTo also waits for the row to be bound; the text view it returns is the one tapped
        // below.
        TextView choose = scrollTo(list, "Choisir une région");
        await("the widget's region", () -> AppTestSupport.texts(list).contains("Ixelles : la place Flagey rénovée"));

        choose.performClick();
        Activity chooser = AppTestSupport.next(ListChooserActivity.class);
        // The chooser lists its title and then the three regions in order.
        assertEquals(Arrays.asList("Choisir une région", "Ixelles", "Uccle", "Namur"), AppTestSupport.texts(chooser.findViewById(R.id.content_main)));
        AppTestSupport.viewWithText(chooser.findViewById(R.id.content_main), "Namur").performClick();
        // Picking a region finishes the chooser at once, and the widget then reloads with that
        // region.
        assertTrue(chooser.isFinishing());
        await("the chosen region's articles", () -> AppTestSupport.texts(list).contains("Namur : la citadelle accueille un festival"));
        // The old region's article is gone, so the widget's list was replaced rather than added
        // to.
        assertFalse(AppTestSupport.texts(list).contains("Ixelles : la place Flagey rénovée"));
    }

    @Test
    public void playlistWidgetOfASectionWithoutFeedTakesItsArticles() {
        Activity news = SectionMenuTest.home();
        RecyclerView list = page(news).findViewById(R.id.recyclerView_main);
        AbstractSectionAdapter adapter = (AbstractSectionAdapter) list.getAdapter();
        AbstractSectionAdapter.ViewHolderWidgetPlaylist widget =
                (AbstractSectionAdapter.ViewHolderWidgetPlaylist) list.findContainingViewHolder(scrollTo(list, "Vidéos"));

        // The widget's articles as they come back for a section that has no feed
        DPISection noFeed = new DPISection();
        noFeed.setId("30");
        noFeed.setTitle("Vidéos");
        // The call gets the widget's position in the list and a new list copied from the first two
        // home articles, so the adapter's own list is not handed over.
        adapter.onGetArticles(widget.getAdapterPosition(), noFeed, 0, false, new ArrayList<>(adapter.getArticles().subList(0, 2)), 2);
        // the playlist's leading spacer, then the two articles
        assertEquals(3, widget.recyclerView.getAdapter().getItemCount());
    }

    /** Scrolls the list until a view shows the text, and returns that view. */
    private static TextView scrollTo(RecyclerView list, String text) {
        // A one-element array holds the result because the lambda can only capture an effectively
        // final variable.
        TextView[] found = new TextView[1];
        await(text, () -> {
            // The scan stops at the first row showing the text, and idling 20 ms after each scroll
            // lets that row be bound before it is searched.
            for (int position = 0; position < list.getAdapter().getItemCount() && found[0] == null; position++) {
                list.scrollToPosition(position);
                AppTestSupport.idleFor(20);
                found[0] = AppTestSupport.viewWithText(list, text);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // The view must lie inside a RecyclerView row; the loop climbs until its parent is the
        // list itself.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
