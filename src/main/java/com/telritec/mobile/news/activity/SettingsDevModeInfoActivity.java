package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.fragment.SettingsDevModeInfoFragment;

/**
 * The activity which displays informations about the application
 */
public class SettingsDevModeInfoActivity extends AbstractBaseActivity {

  /** The activity name for logs */
  public static final String TAG = SettingsDevModeInfoActivity.class.getSimpleName();

  /** The navigation type for the activity */
  public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Reuses the settings layout. replace swaps out whatever sits in content_frame, so a
    // recreation does not stack a second info fragment.
    super.onCreate(savedInstanceState);

    // Set activity layout
    setMainView(R.layout.activity_settings);

    // Display toolbar
    drawToolbar(false, true, getString(R.string.activityTitle_settingsDevModeInfo));

    // Fragment
    getFragmentManager().beginTransaction().replace(R.id.content_frame, SettingsDevModeInfoFragment.newInstance())
      .commit();
  }

  @Override
  protected NavigationActivityType getNavigationActivityType() {
    // A pushed screen, unlike the MENU type of SettingsActivity.
    return NAVIGATION_TYPE;
  }
}
