/*
 * Shows a single section as a pushed screen with a back-style toolbar titled after the section.
 * There is no menu drawer and no menu context, a kiosk menu item is shown, and the tab bar appears
 * when TabBarManager enables it. The section fragment comes from SectionHelper, and the menu-news
 * hooks are deliberately left empty.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.news.helper.dpi.SectionHelper;
import com.telritec.mobile.news.manager.menu.TabBarManager;

import java.util.List;

public class BaseSectionActivity extends AbstractSectionActivity {

    // region Constants
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    // endregion

    // region Overridden methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSection is read only after super.onCreate has run.
        drawToolbar(false, true, mSection.getTitle());
    }

    @Override
    public NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected MenuContext getMenuContext() {
        return MenuContext.NONE;
    }

    @Override
    protected boolean hasTabBar() {
        // Whether the tab bar appears depends on TabBarManager at the time of the call, not on a
        // fixed value.
        return TabBarManager.getInstance().isTabBarEnabled(this);
    }

    @Override
    protected AbstractSectionFragment getSectionFragment() {
        // Draws the toolbar again with the title, but only when a title exists.
        if (mSection.getTitle() != null) {
            drawToolbar(false, true, mSection.getTitle());
        }
        // The fragment is built from the current section, with the argument 1 passed through
        // unchanged.
        return SectionHelper.getSectionFragment(mSection, 1);
    }

    @Override
    protected boolean hasKioskMenuItem() {
        return true;
    }

    @Override
    protected boolean hasMenuDrawer() {
        return false;
    }

    @Override
    protected void onWillLoadMenuNews() {
        // N'affecte rien ici, la ou on a "most viewed" ou autre on le doit le surcharger.
    }

    @Override
    protected void onDidLoadMenuNews(int requestId, List<DPISection> menuDpiSectionList) {
        // Idem onWillLoadMenuNews.
    }

    /**
     * Left empty; the parent's onCreate calls this hook for subclasses that need it.
     */
    @Override
    protected void onCreateForNewsChild() {

    }

    // endregion
}
