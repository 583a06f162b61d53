/*
 * Section screen presented with the PRESENT navigation type, with the menu drawer always shown and
 * the tab bar shown only when TabBarManager enables it for this context.
 */
package com.telritec.mobile.news.activity;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.manager.menu.TabBarManager;

public class TabBarSectionActivity extends BaseSectionActivity {

  public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PRESENT;

  @Override
  public NavigationActivityType getNavigationActivityType() {
    return NAVIGATION_TYPE;
  }

  @Override
  protected boolean hasTabBar() { return TabBarManager.getInstance().isTabBarEnabled(this); }

  @Override
  protected boolean hasMenuDrawer() {
    return true;
  }
}
