/*
 * Shows the gallery section as a top-level menu screen with the menu drawer and the kiosk item
 * enabled. After the base onCreate runs, the toolbar gets the fixed gallery title instead of the
 * section title. The fragment for mSection comes from SectionHelper with 1 as its second argument,
 * the same value used for link-opened sections. The menu-news hooks do nothing.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.news.helper.dpi.SectionHelper;

import java.util.List;

/**
 * This activity manages the display of the main section Gallery.
 *
 */
public class GalleryActivity extends AbstractSectionActivity {

    /** The TAG of the class. */
    public static String TAG = GalleryActivity.class.getSimpleName();

    /** Describe the type of navigation made on this activity. */
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.MENU;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar title comes from a string resource, not from mSection.
        drawToolbar(false, true, getString(R.string.activityTitle_galleryActivity));
    }

    @Override
    public NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected MenuContext getMenuContext() {
        return MenuContext.GALLERY;
    }

    @Override
    protected AbstractSectionFragment getSectionFragment() {
        // The fragment type is chosen by SectionHelper from mSection, not fixed in this class.
        return SectionHelper.getSectionFragment(mSection, 1);
    }

    @Override
    protected boolean hasKioskMenuItem() {
        return true;
    }

    @Override
    protected boolean hasMenuDrawer() {
        return true;
    }

    @Override
    protected void onDidLoadMenuNews(final int indexSectionSelected, final List<DPISection> sections) {

    }

    @Override
    protected void onWillLoadMenuNews() {

    }

    @Override
    protected void onCreateForNewsChild() {

    }
}
