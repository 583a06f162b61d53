/*
 * Shows one section as a pushed screen whose list uses a commune-specific adapter. After the base
 * section onCreate runs, the toolbar is drawn with mSection's title. getSectionFragment passes
 * this activity to SectionTemplateCustomAdapterFragment as its ITemplateCustomAdapter. getAdapter
 * answers with the look-and-feel factory's commune detail adapter for the same mSection. There is
 * no menu drawer, the kiosk item is enabled, and the menu-news hooks do nothing.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.news.fragment.SectionTemplateCustomAdapterFragment;
import com.telritec.mobile.news.interfaces.ITemplateCustomAdapter;

import java.util.List;

public class CommuneActivity extends AbstractSectionActivity implements ITemplateCustomAdapter {

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is read from mSection only after the base onCreate has returned.
        drawToolbar(false, true, mSection.getTitle());
    }

    @Override
    protected MenuContext getMenuContext() {
        return MenuContext.NEWS;
    }

    @Override
    protected boolean hasMenuDrawer() {
        return false;
    }

    @Override
    protected void onDidLoadMenuNews(final int indexSectionSelected, final List<DPISection> sections) {

    }

    @Override
    protected void onWillLoadMenuNews() {

    }

    @Override
    protected AbstractSectionFragment getSectionFragment() {
        return SectionTemplateCustomAdapterFragment.newInstance(mSection, this);
    }

    @Override
    protected boolean hasKioskMenuItem() {
        return true;
    }

    @Override
    public NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected void onCreateForNewsChild() {

    }

    @Override
    public AbstractSectionAdapter getAdapter() {
        // The adapter is requested with whatever mSection holds at the moment of the call, so it
        // follows any section assigned before this runs.
        return LookAndFeelFactory.getInstance().getSectionTemplateCommuneDetailAdapter(this, mSection);
    }
}
