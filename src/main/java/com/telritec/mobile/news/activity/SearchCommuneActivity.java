/*
 * Screen shown as a pushed page that hosts one search section fragment, with no menu drawer, kiosk
 * item or tab bar and no menu context. The parent section activity supplies mSection and asks
 * getSectionFragment for the fragment to show; the menu news callbacks are left empty, so this
 * class adds nothing to that loading flow.
 */
package com.telritec.mobile.news.activity;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.news.fragment.SectionTemplateSearchFragment;

import java.util.List;

/**
 * Search by commune activity
 *
 */
public class SearchCommuneActivity extends AbstractSectionActivity {

  /** The navigation type of the activity */
  public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

  @Override
  public NavigationActivityType getNavigationActivityType() {
    return NAVIGATION_TYPE;
  }

  @Override
  protected boolean hasMenuDrawer() {
    return false;
  }

  @Override
  protected boolean hasKioskMenuItem() {
    return false;
  }

  @Override
  protected boolean hasTabBar() {
    return false;
  }

  @Override
  protected MenuContext getMenuContext() {
    return MenuContext.NONE;
  }


  @Override
  protected AbstractSectionFragment getSectionFragment() {
    // The fragment is built from the inherited mSection as it stands when this is called, so the
    // section it shows is whatever the parent has set by then.
    return SectionTemplateSearchFragment.newInstance(mSection);
  }

  @Override
  protected void onWillLoadMenuNews() {
    // no op
  }

  @Override
  protected void onDidLoadMenuNews(int statusCode, List<DPISection> feeds) {
    // no op
  }

  @Override
  protected void onCreateForNewsChild() {
    // no op
  }
}
