/*
 * Lists the supplements of one newspaper received as a parcelable intent extra, reusing the store
 * activity's list, adapter and header view with swipe refresh turned off. onCreate reads the
 * extra, builds the adapter, draws a toolbar without tabs, fills the list and header, and marks
 * the store as created; without a newspaper it finishes at once. refreshView only redraws the data
 * already held, refreshData just stops the refresh indicator, and a user-info update event closes
 * the screen.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.entity.enums.StoreSource;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.StoreFactory;

import org.greenrobot.eventbus.Subscribe;

/**
 * SupplementsActivity
 */
public class SupplementsActivity extends AbstractStoreActivity {

  public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;
  public static String TAG = SupplementsActivity.class.getSimpleName();
  public static final String EXTRA__NEWSPAPER = "extra.newspaper";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // get newspaper
    mNewspaperDaily =
        getIntent().getExtras().getParcelable(EXTRA__NEWSPAPER);

    // store adapter creation
    mStoreAdapter = new StoreAdapter();

    // replace content view
    displayContentView();

    // draw toolbar
    drawToolbar(true, false, null);
    // no action bar tabs
    showMenu(false);
    setHomeAsUpEnabled(true);

    // A null newspaper takes the finish branch, so mIsStoreCreated stays unset and no list is
    // filled.
    if (mNewspaperDaily != null) {
      // disable swipe
      mSwipeRefreshLayout.setEnabled(false);
      // item background settings
      if (StoreFactory.getInstance().hasListItemLineBackground()) {
        mStoreAdapter.setLineBackground(R.drawable.shelf);
      }
      // The same supplements list feeds the adapter and mNewspapers, so a reload works on the list
      // that is on screen.
      mStoreAdapter.setItems(mNewspaperDaily.getSupplements());
      // keep newspapers for reload
      mNewspapers = mNewspaperDaily.getSupplements();
      // The header is added before setAdapter, which older Android ListView versions require.
      mListView.addHeaderView(mViewHeader);
      mListView.setAdapter(mStoreAdapter);
      // build main newspaper view
      createMainNewspaperView();
      mIsStoreCreated = true;
    }
    // supplements required datas
    else {
      // finish() called from onCreate goes straight to onDestroy without onStart, so the analytics
      // below, which read mNewspaperDaily, do not run for a missing newspaper.
      finish();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    // trackers
    int eventKey = R.string.analytics__events__rossel_screen_view;
    // The custom tracker reads the "url" entry from these same properties, so that key must be set
    // for the newspaper.
    Bundle analyticsProperties = getAnalyticsProperties(mNewspaperDaily);
    trackFirebaseEvent(eventKey, analyticsProperties);
    trackGAView(R.string.analytics__kiosk__view);
    trackCustom(analyticsProperties.getString("url"));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // update supplements flag
    mIsSupplementsOpen = false;
  }

  // ######
  // EVENT BUS MANAGEMENT
  // ######
  @Override
  @Subscribe
  public void onMessageEvent(UserInfoUpdatedMessageEvent message) {
    // finish
    finish();
  }

  // ######
  // ACTIVITY INTENT FLAGS
  // ######
  @Override
  protected NavigationActivityType getNavigationActivityType() {
    return NAVIGATION_TYPE;
  }

  @Override
  protected MenuContext getMenuContext() {
    return MenuContext.KIOSK;
  }

  @Override
  protected void ensureValidToken() {
    // nothing for supplements
  }

  // ######
  // MENU MANAGEMENT
  // ######
  @Override
  protected boolean hasTabBar() {
    return false;
  }

  @Override
  protected boolean hasMenuDrawer() {
    return false;
  }

  @Override
  protected boolean hasKioskMenuItem() {
    return false;
  }

  // ######
  // ABSTRACT METHODS
  // ######
  @Override
  public StoreSource getStoreSource() {
    return StoreSource.SUPPLEMENTS;
  }

  @Override
  int getLayoutResId() {
    return R.layout.activity_supplements;
  }

  @Override
  void refreshView() {
    refreshMainNewspaperView();
    // Null-checked because refreshView can be called on an instance whose onCreate has not set the
    // adapter.
    if (mStoreAdapter != null) {
      mStoreAdapter.notifyDataSetChanged();
    }
  }

  @Override
  void refreshData() {
    // Loads nothing: it only stops the indicator, which is disabled in onCreate anyway.
    mSwipeRefreshLayout.setRefreshing(false);
  }
}
