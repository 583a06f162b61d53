/*
 * Section screen that shows mSection through a SectionTemplatePlaylistFragment, with the kiosk
 * menu item but without a menu drawer or menu context. The news-menu hooks of
 * AbstractSectionActivity are left empty, so no menu loading work happens here.
 */
package com.telritec.mobile.news.activity;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.news.fragment.SectionTemplatePlaylistFragment;

import java.util.List;

public class PlaylistActivity extends AbstractSectionActivity {
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    @Override
    protected void onCreateForNewsChild() {

    }

    @Override
    protected boolean hasMenuDrawer() {
        return false;
    }

    @Override
    protected MenuContext getMenuContext() {
        return MenuContext.NONE;
    }

    @Override
    protected void onWillLoadMenuNews() {

    }

    @Override
    protected void onDidLoadMenuNews(int id, List<DPISection> mNewsMenuSections) {

    }

    @Override
    protected AbstractSectionFragment getSectionFragment() {
        // mSection is inherited; each call wraps it in a new playlist fragment.
        return SectionTemplatePlaylistFragment.newInstance(mSection);
    }

    @Override
    public NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected boolean hasKioskMenuItem() {
        return true;
    }
}
