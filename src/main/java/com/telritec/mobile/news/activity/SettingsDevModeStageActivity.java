/*
 * Screen that hosts the stage-parameter fragment and, on back, asks whether to restart. Accepting
 * logs out of single sign-on when the stage SSO preference is on, then closes every activity of
 * the task and ends the process; declining falls back to normal back navigation.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.ui.MaterialDialogHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.fragment.SettingsDevModeStageFragment;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;

/**
 * The activity used to handle stage parameters.
 *
 */
public class SettingsDevModeStageActivity extends AbstractBaseActivity {

  /** The activity name for logs */
  public static final String TAG = SettingsDevModeStageActivity.class.getSimpleName();

  /** The navigation type for the activity */
  public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set activity layout
    setMainView(R.layout.activity_settings);

    // Display toolbar
    drawToolbar(false, true, getString(R.string.activityTitle_settingsDevModeStage));

    // Fragment
    getFragmentManager().beginTransaction().replace(R.id.content_frame, SettingsDevModeStageFragment.newInstance())
      .commit();
  }

  @Override
  public void onBackPressed() {
    // Back never leaves directly here: the dialog holds the choice, and each button runs one of
    // the two lambdas below.
    MaterialDialogHelper.showAcceptDialog(this, getString(R.string.dialog__restartApplication__title),
      getString(R.string.dialog__restartApplication__message), getString(R.string.yes),
      (dialog, which) -> {
        if (PreferencesManager.isPrefDeveloperModeStageSSOEnabled(this)) {
          SSOManager.logout(this, null);
        }

        finishAffinity();
        // finishAffinity closes this task's activities first, then System.exit(0) ends the whole
        // process, so nothing held in memory carries over into the next launch.
        System.exit(0);
      }, (dialog, which) -> {
        super.onBackPressed();
      }
    );
  }

  @Override
  protected NavigationActivityType getNavigationActivityType() {
    return NAVIGATION_TYPE;
  }
}
