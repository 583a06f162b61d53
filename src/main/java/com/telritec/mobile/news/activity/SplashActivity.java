/*
 * Shows a splash layout chosen by the configured splash style, locks notifications and in-app
 * messages, and logs a splash screen view when created. Each onStart may request a splash
 * interstitial ad and then posts a SplashRunnable after SPLASH_DELAY. That runnable either clears
 * a startup bypass flag, or marks the app opened, navigates on, unlocks messages and may start
 * onboarding; both branches then finish the splash. onStop removes the pending runnable, so
 * leaving early means nothing navigates and the locks set in onCreate stay until a later onStart
 * posts a new runnable.
 */
package com.telritec.mobile.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.manager.AppConfigurator;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.advertising.AdParams;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.entity.advertising.AdType;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.PreferencesManager;

/**
 * SplashActivity
 */
public class SplashActivity extends AbstractBaseActivity {

  public static String TAG = SplashActivity.class.getSimpleName();

  /**
   * Delay in milliseconds, counted from each onStart, so stopping and restarting the splash waits
   * the full 1.5 s again.
   */
  private static final long SPLASH_DELAY = 1500;

  private final Handler mHandler = new Handler();
  /**
   * Kept in a field so onStop and the next onStart can remove exactly the runnable that was
   * posted.
   */
  private Runnable mSplashRunnable;

  @Override
  protected boolean canInitializedStartup() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // set content view
    if (AppConfigurator.SplashStyle.IMAGE
        == com.telritec.mobile.news.app.AppConfigurator.getGeneralStartupSplashType(this)) {
      setContentView(R.layout.activity_splash_image);
    } else if (AppConfigurator.SplashStyle.CUSTOM
        == com.telritec.mobile.news.app.AppConfigurator.getGeneralStartupSplashType(this)) {
      setContentView(R.layout.activity_splash_custom);
    } else {
      // IMAGE and CUSTOM have their own layouts; every other style, including DEFAULT and
      // LOGO_CUSTOM, lands here, and that is the layout where imageView_logo is looked up below.
      setContentView(R.layout.activity_splash_logo);
    }

    // lock notifications
    AccengageManagerFactory.getInstance().lockNotifications(this, true);
    // lock in-app messages
    AccengageManagerFactory.getInstance().lockInAppMessages(this, true);

    // check to display logo
    int logoId = 0;
    // logoId stays 0 for every style except DEFAULT and LOGO_CUSTOM, and 0 is never a valid
    // Android resource id, so the check below skips the image for those styles.
    if (AppConfigurator.SplashStyle.DEFAULT
        == com.telritec.mobile.news.app.AppConfigurator.getGeneralStartupSplashType(this)) {
      logoId = R.drawable.splash_logo;
    } else if (AppConfigurator.SplashStyle.LOGO_CUSTOM
        == com.telritec.mobile.news.app.AppConfigurator.getGeneralStartupSplashType(this)) {
      logoId = R.drawable.app_icon;
    }
    if (logoId != 0) {
      // Runs only for DEFAULT or LOGO_CUSTOM, both of which were given the logo layout above, so
      // the view is expected to exist there.
      ImageView logo = (ImageView) findViewById(R.id.imageView_logo);
      logo.setImageDrawable(ContextCompat.getDrawable(this, logoId));
    }

    // analytics
    Bundle bundle = new Bundle();
    bundle.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__splash__view));
    bundle.putString(getString(R.string.analytics__splash__param__title), "Splash");
    bundle.putString(getString(R.string.analytics__splash__param__url), "/splash");
    // The hostname parameter is added only when the production base URL preference is non-null,
    // although the value comes from getAnalyticsHostname.
    if (PreferencesManager.getPrefConfigBaseUrlProd(this) != null) {
      bundle.putString(getString(R.string.analytics__splash__param__hostname), PreferencesManager.getAnalyticsHostname(this));
    }
    // All three trackers fire from onCreate, so every new splash instance logs one view.
    trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, bundle);
    trackGAView(R.string.analytics__splash__view);

    trackCustom("/splash");
  }

  @Override
  protected void onStart() {
    super.onStart();

    // check ad flag
    if (com.telritec.mobile.news.app.AppConfigurator.isAdvertisingEnabled(this)) {
      // request ad
      AdParams adParams = new AdParams(this, AdType.INTERSTITIAL, AdPlacement.INTERSTITIAL_SPLASH);
      adParams.setContext("/");
      // The ad request is issued before the timer is posted, and the timer does not wait for the
      // ad.
      DFPManager.loadAd(adParams);
    }

    // handle duration
    mHandler.removeCallbacks(mSplashRunnable);
    mSplashRunnable = new SplashRunnable(this);
    // The runnable holds this activity until the delay elapses and then finishes it, whichever
    // branch it takes, unless onStop removes it first.
    mHandler.postDelayed(mSplashRunnable, SPLASH_DELAY);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Removing the runnable here stops a splash in the background from navigating or finishing;
    // onStart posts a fresh one when the activity returns.
    mHandler.removeCallbacks(mSplashRunnable);
  }

  // ######
  // ACTIVITY INTENT FLAGS
  // ######
  @Override
  protected NavigationActivityType getNavigationActivityType() {
    return NavigationActivityType.PRESENT;
  }

  @Override
  protected boolean canDisplayDidomi() {
    return false;
  }
  // ////////////
  // STATIC CLASS
  // /////////////
  private static class SplashRunnable implements Runnable {

    /**
     * Typed as Activity, but the onboarding path casts it to AbstractBaseActivity, so only such a
     * subclass may be passed.
     */
    private Activity mActivity;

    SplashRunnable(Activity activity) {
      super();
      mActivity = activity;
    }

    /**
     * Both branches reach the final finish, but only the else branch unlocks notifications and
     * in-app messages.
     */
    public void run() {

      // by pass cause of notifications
      if (AccengageManagerFactory.getInstance().byPassNormalNavigationAtStartup()) {
        // Clearing the flag means only this one startup skips normal navigation; the next splash
        // takes the else branch.
        AccengageManagerFactory.getInstance().setByPassNormalNavigationAtStartup(false);
      } else {
        // flag application as opened
        AccengageManagerFactory.getInstance().setIsApplicationOpened();

        // launch existing activity
        NavigationFactory.getInstance().onSplashDisappear(mActivity);

        // unlock notifications
        AccengageManagerFactory.getInstance().lockNotifications(mActivity, false);
        // unlock in-app messages
        AccengageManagerFactory.getInstance().lockInAppMessages(mActivity, false);

        // check onboarding
        if (com.telritec.mobile.news.app.AppConfigurator.isGeneralStartupOnboardingEnabled(mActivity)
            && !PreferencesManager.getPrefStartupOnboardingDisplayed(mActivity)) {
          // start activity & set preference displayed
          Intent intent = new Intent(mActivity, OnboardingActivity.class);
          ((AbstractBaseActivity)mActivity).startActivity(intent, OnboardingActivity.NAVIGATION_TYPE);
          // Set after the onboarding activity is started, so the isGeneralStartupOnboardingEnabled
          // check fails on later splashes and onboarding opens once.
          PreferencesManager.setPrefStartupOnboardingDisplayed(mActivity);
        }
      }

      // finish current activity
      mActivity.finish();
    }
  }
}
