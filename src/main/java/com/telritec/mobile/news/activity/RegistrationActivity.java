/*
 * Hosts the registration form fragment in the adaptive popup layout, logs a screen view to three
 * analytics systems each time it starts, and changes back navigation. A launch whose data string
 * contains the configured registration-redirect text is marked as external. The fragment is looked
 * up by tag in onCreate, and onBackPressed and onTestingModeEnabled dereference it, so it must
 * exist once super.onCreate has set up the layout. The remaining overrides give the base class its
 * layouts, theme and background.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.fragment.DefaultRegistrationFragment;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.manager.PreferencesManager;

import org.apache.commons.lang3.StringUtils;

public class RegistrationActivity extends AbstractAdaptivePopupActivity {

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    //
    // Fragments
    //
    private DefaultRegistrationFragment mRegistrationFragment;
    /**
     * Set once in onCreate and read only by onBackPressed.
     */
    private boolean mFromExternal = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dataString = getIntent().getDataString();
        // An empty or null data string leaves mFromExternal false; only a data string that
        // contains the redirect text marks the launch as external.
        if (StringUtils.isNotEmpty(dataString) && dataString.contains(getString(R.string.conf__manifest__intentFilter__registrationRedirect))) {
            mFromExternal = true;
        }
        mRegistrationFragment = getDefaultRegistrationFragment();
    }

    @Override
    protected void onStart() {
        // onStart runs again each time the screen comes back to the foreground, so every return
        // logs another screen view in all three systems.
        super.onStart();

        //Firebase
        Bundle params = new Bundle();
        params.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__registration__view));
        params.putString(getString(R.string.analytics__registration__title), "Formulaire d'inscription");
        params.putString(getString(R.string.analytics__registration__url), "/inscription");
        params.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(this));
        // The bundle carries the screen class, a fixed French form title, the "/inscription" path
        // and the stored analytics hostname.
        this.trackFirebaseEvent(R.string.analytics__events__rossel_screen_view,params);

        //google analytics
        trackGAView(R.string.analytics__registration__view);

        //New analytics
        trackCustom("/inscription");

    }

    @Override
    public void onBackPressed() {
        // There is no return here, so an external launch opens the main news activity and then
        // still goes through the success check below.
        if(mFromExternal) {
            AppHelper.displayMainNewsActivity(this);
        }
        // Once the fragment shows its success view, back closes the whole application instead of
        // returning to the previous screen.
        if (mRegistrationFragment.isSuccessViewDisplayed()) {
            closeApplication();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected boolean canDisplayDidomi() {
        // Returning false stops the base class from showing the Didomi consent screen over the
        // registration form.
        return false;
    }

    @Override
    protected void onTestingModeEnabled() {
        // Passes the testing-mode signal from the activity on to the fragment.
        mRegistrationFragment.onTestingModeEnabled();
    }

    @Override
    public int getActivityTitleResId() {
        return 0;
    }

    @Override
    public boolean hasPopupContentScrollView() {
        return true;
    }

    @Override
    public boolean hasPopupDefaultPadding() {
        return false;
    }

    @Override
    public ActivityTheme getActivityTheme() {
        return ActivityTheme.DEFAULT;
    }

    @Override
    public int getSmartphoneLayoutResId() {
        return R.layout.activity_registration;
    }

    @Override
    public int getPopupLayoutResId() {
        return R.layout.include_popup_registration;
    }

    @Override
    public int getBackgroundColorResId() {
        return R.color.registerActivity__bgColor;
    }

    private DefaultRegistrationFragment getDefaultRegistrationFragment() {
        // Returns null when no fragment with this tag is attached, which would make later uses of
        // mRegistrationFragment throw.
        return (DefaultRegistrationFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment__registration));
    }
}
