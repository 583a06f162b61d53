/*
 * Robolectric tests drive the main news screen's drawer, its section list and tab bar, and the
 * fixed main-menu entries, and check that each tap brings up the expected section articles or
 * activity. Each test starts from home(), which launches the app through AppTestSupport and waits
 * for a known home article, then opens the drawer at once with openDrawer. Section rows are found
 * by scrolling the ExpandableListView in sectionRow and matching row texts. Every wait goes
 * through await, which advances the main looper 50 ms before each check so layout and loading can
 * progress. The package-visible helpers are also used by SettingsTest.
 */
package com.telritec.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.activity.FavoritesActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.MarketingMultipleSubscriptionsActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.activity.PurchasesActivity;
import com.telritec.mobile.news.activity.SearchArticlesActivity;
import com.telritec.mobile.news.activity.SettingsActivity;
import com.telritec.mobile.news.activity.TabBarSectionActivity;
import com.telritec.mobile.news.activity.ThematicsPushsActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.manager.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The section menu (drawer, tab bar) and the fixed entries of the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SectionMenuTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.startServer();
    }

    @Test
    public void drawerAndTabBarOpenTheMenuSections() {
        Activity news = home();
        ExpandableListView menu = openDrawer(news);
        // The adapter may have no groups yet when the drawer opens, so titles are read only once
        // at least one group is listed.
        await("the menu sections", () -> menu.getExpandableListAdapter().getGroupCount() > 0);
        // List equality also checks order, so the sections must appear exactly in this sequence
        // from the first group on.
        assertEquals(Arrays.asList("À la une", "Le direct", "Sports", "Dossiers", "Communes", "Culture", "Alertez-nous"), sectionTitles(menu));

        clickSection(menu, "Sports");
        await("the Sports articles", () -> AppTestSupport.texts(page(news)).contains("FOOTBALL Le derby bruxellois se termine sur un nul"));
        // The toolbar is read only after the Sports articles show, by which time it must carry the
        // chosen section's title.
        assertEquals("Sports", ((TextView) news.findViewById(R.id.textView_toolbar)).getText().toString());

        // The live tab opens its section on a screen of its own
        clickTab(news, "En direct");
        // The live tab starts a separate TabBarSectionActivity instead of switching the main
        // pager, and the started screen of that class is taken from AppTestSupport.next.
        Activity live = AppTestSupport.next(TabBarSectionActivity.class);
        await("the live articles", () -> AppTestSupport.texts(live.findViewById(R.id.content_main)).contains("Trafic perturbé sur le ring"));

        // The home tab brings the main screen back to the first section
        clickTab(news, "À la une");
        // The started intent is checked only by its class name and is not built; the home articles
        // are then awaited on the existing news screen.
        assertEquals(NewsActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        await("the home articles", () -> AppTestSupport.texts(page(news)).contains("Ce que le budget change pour votre portefeuille"));
    }

    @Test
    public void sectionCollapsedWithItsIconStaysInTheDrawerAndExpandsAgain() {
        ExpandableListView menu = openDrawer(home());
        await("the menu sections", () -> menu.getExpandableListAdapter().getGroupCount() > 0);
        // Tapping the icon, not the row, toggles the group's children without opening the section.
        tapExpandIcon(menu, "Sports");
        await("the Football section", () -> AppTestSupport.texts(menu).contains("Football"));

        tapExpandIcon(menu, "Sports");
        await("Sports collapsed", () -> !AppTestSupport.texts(menu).contains("Football"));
        // The collapsed list must keep a positive height, and this is checked before the same
        // group is expanded a second time.
        assertTrue("the drawer list has no height", menu.getHeight() > 0);
        tapExpandIcon(menu, "Sports");
        await("the Football section again", () -> AppTestSupport.texts(menu).contains("Football"));
    }

    @Test
    public void fixedMenuEntriesOpenTheirScreens() {
        Activity news = home();
        openDrawer(news);
        List<Class<?>> opened = new ArrayList<>();
        // Each label is tapped in turn and the screen it starts is recorded, so the expected
        // classes below pair with these labels by position, e.g. "Mes favoris" with
        // FavoritesActivity and "Nos services" with WebViewActivity.
        for (String label : new String[]{"Mes favoris", "Le journal", "Mes journaux", "S'abonner", "Rechercher", "Notifications", "Paramètres", "Nos services"}) {
            menuEntry(news, label).performClick();
            Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The recorded intent is built into the activity it names and taken through setup, so
            // a screen that finishes itself while starting fails the next assertion, which reports
            // the label.
            Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            assertFalse(label, screen.isFinishing());
            opened.add(screen.getClass());
        }
        assertEquals(Arrays.asList(FavoritesActivity.class, KioskActivity.class, PurchasesActivity.class, MarketingMultipleSubscriptionsActivity.class,
                SearchArticlesActivity.class, ThematicsPushsActivity.class, SettingsActivity.class, WebViewActivity.class), opened);

        // The news entry brings back the main section after another one was chosen
        clickSection((ExpandableListView) news.findViewById(R.id.expandableListView_menu_sections), "Culture");
        await("the Culture articles", () -> AppTestSupport.texts(page(news)).contains("Théâtre : une saison audacieuse"));
        // After Culture was chosen, the "Actualités" entry must put the pager back on the home
        // section.
        menuEntry(news, "Actualités").performClick();
        await("the home articles", () -> AppTestSupport.texts(page(news)).contains("Ce que le budget change pour votre portefeuille"));
    }

    @Test
    public void marketingEntryOnlyForReadersWithoutNewsAccess() {
        // The first drawer is checked in the state prepareDevice sets, in which the marketing
        // entry is expected to show.
        AppTestSupport.prepareDevice();
        Activity reader = Robolectric.buildActivity(SearchArticlesActivity.class).setup().get();
        openDrawer(reader);
        assertTrue(AppTestSupport.texts(reader.findViewById(R.id.view_menu_main)).contains("S'abonner"));

        // A subscriber's rights, as a purchase grants them
        UserManager.allowAccessToAllServices(reader);
        // A new screen is built after access is granted, because the entries are only compared on
        // a drawer created afterwards.
        Activity subscriber = Robolectric.buildActivity(SearchArticlesActivity.class).setup().get();
        openDrawer(subscriber);
        List<String> entries = AppTestSupport.texts(subscriber.findViewById(R.id.view_menu_main));
        assertFalse(entries.toString(), entries.contains("S'abonner"));
        // "Rechercher" still being listed shows the menu was filled and only the marketing entry
        // dropped.
        assertTrue(entries.toString(), entries.contains("Rechercher"));
    }

    /**
     * Launches the app and returns the news screen once a known home article is visible;
     * SettingsTest reuses it.
     */
    static Activity home() {
        Activity news = AppTestSupport.start();
        await("the home articles", () -> AppTestSupport.texts(page(news)).contains("Ce que le budget change pour votre portefeuille"));
        return news;
    }

    /** The section page that the main screen's pager shows. */
    static View page(Activity news) {
        // The shown page is the child whose left edge equals the pager's horizontal scroll: with
        // 1080 px pages and scrollX 1080, the child at left 1080 is returned. If no child lines
        // up, the pager itself is returned, so texts then searches every page it holds.
        ViewPager pager = news.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return pager;
    }

    /** Opens the drawer at once (its slide needs frames that Robolectric does not draw). */
    static ExpandableListView openDrawer(Activity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(activity.findViewById(R.id.view_drawer), false);
        // 100 ms of looper time lets the opened drawer and its list lay out before the list is
        // returned.
        AppTestSupport.idleFor(100);
        return activity.findViewById(R.id.expandableListView_menu_sections);
    }

    private static List<String> sectionTitles(ExpandableListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
            // Each group is cast to DPISection to read its title, so the adapter must hold only
            // that type.
            titles.add(((com.telritec.mobile.news.entity.dpi.DPISection) menu.getExpandableListAdapter().getGroup(i)).getTitle());
        }
        return titles;
    }

    /** Scrolls the drawer's list to the section's row and taps it. */
    static void clickSection(ExpandableListView menu, String title) {
        View row = sectionRow(menu, title);
        // The position comes from the row as it is laid out now, and performItemClick passes the
        // tap through the list's own group-click handling as a finger would.
        int rowPosition = menu.getPositionForView(row);
        menu.performItemClick(row, rowPosition, menu.getItemIdAtPosition(rowPosition));
    }

    /** Scrolls the drawer's list to the section's row and taps its expand icon. */
    private static void tapExpandIcon(ExpandableListView menu, String title) {
        // The icon's own click listener is used, not the row click that clickSection sends.
        sectionRow(menu, title).findViewById(R.id.imageView_expand).performClick();
        AppTestSupport.idleFor(100);
    }

    /** Scrolls the drawer's list to the row of the section titled {@code title}. */
    private static View sectionRow(ExpandableListView menu, String title) {
        // Positions start after the header views; each one is scrolled into view with setSelection
        // and 50 ms of idle so the visible rows are rebuilt, and the search goes on to the last
        // position before failing. A row matches only when one of its texts equals the title
        // exactly and it is not a header, since headers can stay on screen after setSelection.
        for (int position = menu.getHeaderViewsCount(); position < menu.getCount(); position++) {
            menu.setSelection(position);
            AppTestSupport.idleFor(50);
            for (int i = 0; i < menu.getChildCount(); i++) {
                View row = menu.getChildAt(i);
                if (menu.getPositionForView(row) >= menu.getHeaderViewsCount() && AppTestSupport.texts(row).contains(title)) {
                    return row;
                }
            }
        }
        throw new AssertionError("No section " + title + " in the drawer");
    }

    /** Waits as AppTestSupport.waitUntil does, letting the main looper's clock run for the frames that lay the screens out. */
    static void await(String what, java.util.function.BooleanSupplier condition) {
        // Advancing the clock before every check gives layouts and posted work time to run between
        // polls of waitUntil.
        AppTestSupport.waitUntil(what, () -> {
            AppTestSupport.idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /** The row of a main menu entry in the drawer. */
    private static View menuEntry(Activity activity, String label) {
        // The label's view is found by its text, and its parent is the view that receives the
        // click.
        return (View) AppTestSupport.viewWithText(activity.findViewById(R.id.view_menu_main), label).getParent();
    }

    private static void clickTab(Activity activity, String label) {
        // The first tab whose texts include the label is clicked, and a missing tab fails the test
        // instead of silently doing nothing.
        ViewGroup tabs = activity.findViewById(R.id.container_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (AppTestSupport.texts(tabs.getChildAt(i)).contains(label)) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("No tab " + label);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            // The activity class is loaded by the intent's component name, and a class that cannot
            // be found is rethrown as an AssertionError so it counts as a test failure.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
