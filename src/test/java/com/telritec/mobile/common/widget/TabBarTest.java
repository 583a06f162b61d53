/*
 * Tests TabBar inside a bare FrameLayout: show inflates one tab view per addItem call into the
 * container_tabs group, a click on a tab runs its listener and, after refresh, gives it the
 * selected background color, and a missing font file does not stop a tab from showing. The current
 * tab is shared by all bars, so tearDown resets it after each test to keep the tests independent.
 */
package com.telritec.mobile.common.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.utils.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

    @After
    public void tearDown() {
        // the current tab is shared by all bars
        new TabBar(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication())).reset();
    }

    private static int background(View view) {
        // Tab backgrounds are read as ColorDrawable colors; a background of another drawable type
        // would make the cast fail.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void clickedTabBecomesTheSelectedOne() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        TabBar tabBar = new TabBar(root.getContext(), new TabBar.Config(root.getContext()).setDefaultPosition(0), root);
        List<Object> clicked = new ArrayList<>();
        // Each listener records the tag stored under TAG_2 on the clicked view, which the
        // assertions show is the custom tag given as the last argument.
        tabBar.addItem("Accueil", android.R.drawable.ic_menu_view, v -> clicked.add(v.getTag(R.id.TAG_2)), "home");
        tabBar.addItem("", android.R.drawable.ic_menu_search, v -> clicked.add(v.getTag(R.id.TAG_2)), "search");
        tabBar.show();

        ViewGroup tabs = root.findViewById(R.id.container_tabs);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Accueil", ((TextView) tabs.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        // an empty label hides the text
        assertEquals(View.GONE, tabs.getChildAt(1).findViewById(R.id.textView).getVisibility());

        tabs.getChildAt(1).performClick();
        // After the click, refresh makes the backgrounds follow the new selection: the first tab
        // goes back to normal and the second turns selected.
        tabBar.refresh();

        assertEquals("[search]", clicked.toString());
        int selected = ContextCompat.getColor(root.getContext(), R.color.tabBar__item__bgSelected);
        int normal = ContextCompat.getColor(root.getContext(), R.color.tabBar__item__bgNormal);
        assertEquals(normal, background(tabs.getChildAt(0)));
        assertEquals(selected, background(tabs.getChildAt(1)));
        assertEquals("search", tabBar.getCustomTag(1));
    }

    @Test
    public void missingTextFontStillShowsTheTab() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        // No font file goes by this name, yet the tab is still built with its label.
        TabBar.Config config = new TabBar.Config(root.getContext()).setDefaultPosition(0).setTabTextFont("Missing-Font.ttf");
        TabBar tabBar = new TabBar(root.getContext(), config, root);
        tabBar.addItem("Accueil", android.R.drawable.ic_menu_view, v -> { }, "home");
        tabBar.show();

        ViewGroup tabs = root.findViewById(R.id.container_tabs);
        assertEquals(1, tabs.getChildCount());
        assertEquals("Accueil", ((TextView) tabs.getChildAt(0).findViewById(R.id.textView)).getText().toString());
    }
}
