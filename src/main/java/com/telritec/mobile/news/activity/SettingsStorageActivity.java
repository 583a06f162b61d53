package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.fragment.SettingsStorageFragment;

/**
 * The activity which displays storage
 */
public class SettingsStorageActivity extends AbstractBaseActivity {

  /** The activity name for logs */
  public static final String TAG = SettingsStorageActivity.class.getSimpleName();

  /** The navigation type for the activity */
  public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The storage fragment replaces whatever sits in content_frame of the shared settings layout.
    super.onCreate(savedInstanceState);

    // Set activity layout
    setMainView(R.layout.activity_settings);

    // Display toolbar
    drawToolbar(false, true, getString(R.string.activityTitle_settingsStorage));

    // Fragment
    getFragmentManager().beginTransaction().replace(R.id.content_frame, SettingsStorageFragment.newInstance())
      .commit();
  }

  @Override
  protected NavigationActivityType getNavigationActivityType() {
    // A pushed screen with no menu hooks, since this class extends AbstractBaseActivity rather
    // than AbstractMenuActivity.
    return NAVIGATION_TYPE;
  }
}
