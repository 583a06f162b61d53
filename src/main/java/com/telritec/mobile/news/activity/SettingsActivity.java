/*
 * Settings screen reached from the main menu: onCreate places a SettingsFragment in the content
 * frame under a toolbar and starts the in-app purchase manager with this activity as its listener,
 * and onDestroy releases that manager. Each onStart sends the same screen view to the event
 * tracker, the view tracker and the custom tracker. The purchase and menu news callbacks are
 * empty, so this activity itself reacts to none of them.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.fragment.SettingsFragment;
import com.telritec.mobile.news.interfaces.IInAppPurchase;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.PurchasesManager;

import java.util.List;

/**
 * The activity which displays the settings
 */
public class SettingsActivity extends AbstractMenuActivity implements IInAppPurchase {

  /** The activity name for logs */
  public static String TAG = SettingsActivity.class.getSimpleName();

  /** The navigation type of the activity */
  public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.MENU;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Set activity layout
    setMainView(R.layout.activity_settings);

    // Display toolbar
    drawToolbar(false, true, getString(R.string.activityTitle_settingsActivity));

    // Fragment
    getFragmentManager().beginTransaction().replace(R.id.content_frame, SettingsFragment.newInstance()).commit();

    // In-App purchase
    PurchasesManager.getInstance().init(this, this);
  }

  @Override
  protected void onStart() {
    // onStart runs each time the screen comes back to the foreground, so the screen view is
    // counted on every return to settings, not only once per creation.
    super.onStart();

    // Firebase tracking
    Bundle params = new Bundle();
    params.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__settings__view));
    params.putString(getString(R.string.analytics__settings__param__title), "Settings");
    params.putString(getString(R.string.analytics__settings__param__url), "/settings");
    params.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(this));
    trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, params);

    // GA tracking
    trackGAView(R.string.analytics__settings__view);

    // Custom tracking
    trackCustom("/settings");
  }

  @Override
  protected void onDestroy() {
    // Releasing before super.onDestroy undoes the init from onCreate while the activity is still
    // intact.
    PurchasesManager.getInstance().release();
    super.onDestroy();
  }

  @Override
  protected NavigationActivityType getNavigationActivityType() {
    return NAVIGATION_TYPE;
  }

  @Override
  protected boolean hasTabBar() {
    return false;
  }

  @Override
  protected boolean hasMenuDrawer() {
    return true;
  }

  @Override
  protected boolean hasKioskMenuItem() {
    return false;
  }

  @Override
  protected MenuContext getMenuContext() {
    return MenuContext.SETTINGS;
  }

  @Override
  public void onBillingInitialized() {
    // no op
  }

  @Override
  public void onInAppPurchaseStarted() {
    // no op
  }

  @Override
  public void onInAppPurchaseSuccess() {
    // no op
  }

  @Override
  protected void onPrepare() {
    // not used
  }

  @Override
  protected void onWillLoadMenuNews() {
    // not used
  }

  @Override
  protected void onCreateForNewsChild() {
    // not used
  }

  @Override
  protected void onDidLoadMenuNews(int statusCode, List<DPISection> feeds) {
    // not used
  }
}
