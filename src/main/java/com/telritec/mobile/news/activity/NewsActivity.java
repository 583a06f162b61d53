package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.widget.TabBar;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.helper.dpi.SectionHelper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.menu.MenuSynchronizerManager;
import com.telritec.mobile.news.manager.menu.NewsMenuManager;
import com.telritec.mobile.news.manager.menu.TabBarManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Main news screen, with the menu drawer and the tab bar. The sections of the level of the
 * displayed section are shown in a pager, one section fragment per page.
 * <p>
 * Extras: {@link #EXTRA__SECTION} holds either a DPISection to display or the index of a first
 * level section in the menu, {@link #EXTRA__MENU_CONTEXT} the ordinal of a MenuContext
 * (NEWS or HOMEPAGE_NEWS). Without them the main section of the menu is displayed.
 */
public class NewsActivity extends AbstractMenuActivity implements MenuSynchronizerManager.IMenuSynchronizerManager {

    public static String TAG = NewsActivity.class.getSimpleName();

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.MENU;

    private ViewPager mViewPager;

    private SectionsVisibilityFragmentPagerAdapter mSectionsAdapter;

    /**
     * Section displayed by the pager, null until the menu is loaded.
     */
    private DPISection mSection;

    /**
     * Section asked by the intent, used once by the next menu load.
     */
    private DPISection mRequestedSection;

    /**
     * Index of the first level section asked by the intent, -1 when none.
     */
    private int mRequestedSectionIndex = -1;

    @Override
    protected void onDestroy() {
        MenuSynchronizerManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readExtras();

        // The menu is already there when the activity is brought back, so the asked section is
        // displayed at once.
        List<DPISection> sections = NewsMenuManager.getInstance().getMainMenuFromCacheL1(this);
        if (sections != null && mMenuNewsAdapter != null) {
            displaySection(getSectionToDisplay(sections));
        }
    }

    /**
     * Called by AbstractMenuActivity.onCreate before the menu is loaded, which may answer at once
     * from its cache.
     */
    @Override
    protected void onPrepare() {
        readExtras();

        mViewPager = new ViewPager(this);
        mViewPager.setId(R.id.viewPager);
        mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displaySection(mSectionsAdapter.getSections().get(position));
            }
        });
        setMainView(mViewPager);

        MenuSynchronizerManager.getInstance().register(this);
    }

    @Override
    protected void onCreateForNewsChild() {
    }

    @Override
    protected void onWillLoadMenuNews() {
        // Only the first load hides the screen. A reload keeps the displayed section.
        if (mSection == null) {
            displayLoadingView();
        }
    }

    @Override
    protected void onDidLoadMenuNews(int requestId, List<DPISection> sections) {
        if (REQUEST_ID__MENU_DEFAULT == requestId) {
            displayContentView();
            displaySection(getSectionToDisplay(sections));
        }
    }

    @Override
    protected void onNetworkAvailable() {
        loadMenuNews(true);
    }

    @Override
    public void onSectionSelected(DPISection section) {
        closeMenu();
        // Without a selective home page the home item gives no section: the main one is shown.
        displaySection(section != null ? section : NewsMenuManager.getInstance().getMainSection(this, mMenuNewsAdapter));
        // The main menu item of the current context is highlighted.
        displayMenuMain();
    }

    /**
     * Section chosen in another menu view (tab bar, menu).
     */
    @Override
    public void onSectionChanged(Context context, TabBar tabBar, DPISection section) {
        displaySection(section);
    }

    /**
     * Called by the section fragments with the loading status of their section.
     */
    public void statusUpdated(DPISection section, ArticlesManager.SectionStatus status) {
        if (section != null && section.equals(mSection)) {
            showToolbarProgressBar(ArticlesManager.SectionStatus.UPDATING == status);
        }
    }

    @Override
    protected MenuContext getMenuContext() {
        // Shared with the menu items, which set it when the news or home item is clicked.
        return mMenuContext != null ? mMenuContext : NavigationFactory.getInstance().getMainMenuContext();
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected boolean hasKioskMenuItem() {
        return AppConfigurator.isGeneralDesignMenuItemKioskDisplayed(this);
    }

    @Override
    protected boolean hasMenuDrawer() {
        return true;
    }

    @Override
    protected boolean hasTabBar() {
        return TabBarManager.getInstance().isTabBarEnabled(this);
    }

    /**
     * Reads the section and the menu context asked by the intent.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA__MENU_CONTEXT)) {
                mMenuContext = MenuContext.values()[extras.getInt(EXTRA__MENU_CONTEXT)];
            }

            // A section opened from another screen comes as a DPISection, a section of a push as
            // the index of its first level section.
            Object section = extras.get(EXTRA__SECTION);
            if (section instanceof DPISection) {
                mRequestedSection = (DPISection) section;
            } else if (section instanceof Integer) {
                mRequestedSectionIndex = (Integer) section;
            }
        }
    }

    /**
     * In this order: the section asked by the intent, the displayed section, the home section in
     * the home context, then the main section of the menu.
     */
    private DPISection getSectionToDisplay(List<DPISection> sections) {
        DPISection section = null;

        if (mRequestedSection != null) {
            section = mRequestedSection;
        } else if (mRequestedSectionIndex >= 0 && mRequestedSectionIndex < sections.size()) {
            section = sections.get(mRequestedSectionIndex);
        } else if (mSection != null) {
            section = mSection;
        } else if (MenuContext.HOMEPAGE_NEWS == getMenuContext()) {
            section = NewsMenuManager.getInstance().getHomeSection(this);
        }

        // Used once
        mRequestedSection = null;
        mRequestedSectionIndex = -1;

        if (section == null) {
            section = NewsMenuManager.getInstance().getMainSection(this, mMenuNewsAdapter);
        }
        return section;
    }

    /**
     * Shows the section in the pager, with the sections of its level as the other pages, and
     * selects it in the menu and the tab bar.
     */
    private void displaySection(DPISection section) {
        if (section == null) {
            return;
        }

        List<DPISection> sections = null;
        if (NewsMenuManager.getInstance().getMainMenuFromCacheL1(this) != null) {
            sections = NewsMenuManager.getInstance().getSectionsFromLevel(PreferencesManager.getPrefConfigMenuPrimaryFeedProd(this), section);
        }
        if (sections == null) {
            // A section that is not in the menu is displayed alone.
            sections = new ArrayList<>();
            sections.add(section);
        }

        // Nothing changed. This also ends the loop through the menu adapter, which tells every
        // listener, this one included, of the selected section.
        boolean isSameSections = mSectionsAdapter != null && sections.equals(mSectionsAdapter.getSections());
        if (isSameSections && section.equals(mSection)) {
            return;
        }
        mSection = section;

        if (!isSameSections) {
            mSectionsAdapter = new SectionsVisibilityFragmentPagerAdapter(getSupportFragmentManager(), sections);
            mViewPager.setAdapter(mSectionsAdapter);
        }
        mViewPager.setCurrentItem(sections.indexOf(section), false);

        drawToolbar(section);
        showToolbarProgressBar(ArticlesManager.SectionStatus.UPDATING == ArticlesManager.getInstance().getStatus(section));
        mMenuNewsAdapter.setSelectedItem(section);
    }

    /**
     * One section fragment per section. The state adapter keeps only the saved state of the pages
     * that are off screen.
     */
    private class SectionsVisibilityFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<DPISection> mSections;

        SectionsVisibilityFragmentPagerAdapter(FragmentManager fm, List<DPISection> sections) {
            super(fm);
            mSections = sections;
        }

        @Override
        public Fragment getItem(int position) {
            return SectionHelper.getSectionFragment(mSections.get(position), position);
        }

        @Override
        public int getCount() {
            return mSections.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mSections.get(position).getTitle();
        }

        List<DPISection> getSections() {
            return mSections;
        }
    }
}
