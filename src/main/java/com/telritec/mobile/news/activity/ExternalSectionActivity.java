/*
 * Opens a section from an incoming link and then behaves like an ordinary section screen. After
 * the base onCreate runs, DPIHelper splits the link into a section id, a destination and URL
 * parameters. ArticlesUrlBuilder turns these into the feed that replaces mSection's feed. The tab
 * bar follows TabBarManager's setting, and the fragment comes from SectionHelper. There is no menu
 * drawer and no menu context.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.news.helper.dpi.DPIHelper;
import com.telritec.mobile.news.helper.dpi.SectionHelper;
import com.telritec.mobile.news.manager.menu.TabBarManager;
import com.telritec.mobile.news.webservice.urlbuilder.ArticlesUrlBuilder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Launched from an external link.
 * If the given link contains a section id to display, this activity will display that section and will behave as a
 * SectionActivity.
 */
public class ExternalSectionActivity extends AbstractSectionActivity {

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    /**
     * {@inheritDoc}
     *
     * It overrides the default use of the feed and target with the ones extracted from the link received.
     *
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String uri = getIntent().getDataString();
        String sectionId = DPIHelper.extractSectionId(uri);
        String destination = DPIHelper.extractSectionDestination(uri);
        String parameters = DPIHelper.extractUrlParams(uri);

        // A link with no destination uses the main target "cible_principale". A destination
        // containing "direct" keeps its own value but switches mSection to the live template.
        if (StringUtils.isEmpty(destination)) {
            destination = "cible_principale";
        } else if (destination.contains("direct")) {
            mSection.setTemplate(DPISection.Template.LIVE);
        }

        // The three-argument buildFeed is used only when the link has parameters. For example,
        // section id 42 with no destination and no parameters gives buildFeed("42",
        // "cible_principale").
        if (StringUtils.isEmpty(parameters)) {
            mSection.setFeed(ArticlesUrlBuilder.buildFeed(sectionId, destination));
        } else {
            mSection.setFeed(ArticlesUrlBuilder.buildFeed(sectionId, destination, parameters));
        }
    }

    @Override
    protected MenuContext getMenuContext() {
        return MenuContext.NONE;
    }

    @Override
    protected boolean hasTabBar() {
        // Whether the tab bar is shown depends on TabBarManager's setting for this context.
        TabBarManager tbManager = TabBarManager.getInstance();
        return tbManager.isTabBarEnabled(this);
    }

    @Override
    protected AbstractSectionFragment getSectionFragment() {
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
    protected void onDidLoadMenuNews(final int indexSectionSelected, final List<DPISection> sections) {

    }

    @Override
    protected void onWillLoadMenuNews() {

    }

    @Override
    protected void onCreateForNewsChild() {

    }

    @Override
    public NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }
}
