/*
 * Gives fragments a shared base that records the app locale on creation and forwards device
 * checks, analytics hits and screen-state changes to the host activity. Device and network checks
 * pass the attached activity to AppHelper. Tracking methods reach AnalyticsFactory's shared
 * instance only while the fragment is added and not detached. The display and message helpers cast
 * the host to AbstractBaseActivity, so the host must be one. Most of them do nothing when no
 * activity is attached, but startActivity and displayContentView cast without that check.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;

import java.util.Locale;

abstract class AbstractBaseFragment extends Fragment {

    /**
     * Static, so every instance of every subclass returns the locale read by the most recent
     * onCreate. It stays null until the first onCreate runs.
     */
    private static Locale mLocale = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any subclass code that follows super.onCreate, so subclasses can use
        // getLocale in their own onCreate.
        mLocale = AppConfigurator.getLocale();
        // Switches the host to its content view as soon as the fragment is created. This relies on
        // an attached AbstractBaseActivity host.
        displayContentView();
    }

    /**
     * The activity this fragment is attached to, or null while it is not attached.
     */
    protected FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Defined as the negation of isTablet, so exactly one of the two is true.
     */
    protected boolean isSmartphone() {
        return !isTablet();
    }

    protected boolean isTablet() {
        return AppHelper.isTablet(getLifecycleActivity());
    }

    /**
     * Defined as the negation of isLandscape, so exactly one of the two is true.
     */
    protected boolean isPortrait() {
        return !isLandscape();
    }

    protected boolean isLandscape() {
        return AppHelper.isLandscape(getLifecycleActivity());
    }

    protected boolean isNetworkConnection() {
        return AppHelper.isNetworkConnection(getLifecycleActivity());
    }

    protected Locale getLocale() {
        return mLocale;
    }

    /**
     * Each tracking method first checks isAdded and not isDetached, so a hit requested after the
     * fragment has left its activity is dropped silently.
     */
    protected void trackGAView(@StringRes int screenHitType) {
        if (isAdded() && !isDetached()) {
            AnalyticsFactory.getInstance().trackGAView(getLifecycleActivity(), screenHitType);
        }
    }

    protected void trackGAView(String screenHitType, String screenName) {
        if (isAdded() && !isDetached()) {
            AnalyticsFactory.getInstance().trackGAView(getLifecycleActivity(), screenHitType, screenName);
        }
    }

    protected void trackGAEvent(@StringRes int category, @StringRes int action) {
        if (isAdded() && !isDetached()) {
            AnalyticsFactory.getInstance().trackGAEvent(getLifecycleActivity(), category, action);
        }
    }

    /**
     * The event name is resolved from its string resource here, so the factory receives text while
     * params pass through unchanged. getString needs the fragment attached, which the guard
     * ensures.
     */
    protected void trackFirebaseEvent(@StringRes int eventStringId, Bundle params) {
        if (isAdded() && !isDetached()) {
            AnalyticsFactory.getInstance().trackFirebaseEvent(getLifecycleActivity(), getString(eventStringId), params);
        }
    }

    protected void trackWeboramaView(DPIArticle article) {
        if (isAdded() && !isDetached()) {
            AnalyticsFactory.getInstance().trackWeboramaView(getContext(), article);
        }
    }

    protected void trackCustom(String url) {
        if (isAdded() && !isDetached()) {
            AnalyticsFactory.getInstance().trackCustom(getLifecycleActivity(), url);
        }
    }

    /**
     * Unlike most helpers below, there is no null check on the activity before the cast.
     */
    public void startActivity(Intent intent, NavigationActivityType type) {
        ((AbstractBaseActivity) getLifecycleActivity()).startActivity(intent, type);
    }

    protected void displayContentView() {
        ((AbstractBaseActivity) getLifecycleActivity()).displayContentView();
    }

    /**
     * This and the helpers after it do nothing when no activity is attached, so they may be called
     * from callbacks that arrive after the fragment has left.
     */
    protected void displayLoadingView() {
        if (getLifecycleActivity() != null) {
            ((AbstractBaseActivity) getLifecycleActivity()).displayLoadingView();
        }
    }

    /**
     * Shorthand for the three-argument form, passing 0 as the button label and no click listener.
     */
    protected void displayInfoView(int message) {
        displayInfoView(message, 0, null);
    }

    protected void displayNetworkErrorView() {
        if (getLifecycleActivity() != null) {
            ((AbstractBaseActivity) getLifecycleActivity()).displayNetworkErrorView();
        }
    }

    protected void displayInfoView(int message, int actionButtonLabel, View.OnClickListener onClickAction) {
        if (getLifecycleActivity() != null) {
            ((AbstractBaseActivity) getLifecycleActivity()).displayInfoView(message, actionButtonLabel, onClickAction);
        }
    }

    protected void tintImageView(ImageView imageView, @ColorRes int color, @DrawableRes int drawable) {
        if (getLifecycleActivity() != null) {
            ((AbstractBaseActivity) getLifecycleActivity()).tintImageView(imageView,
                    color,
                    drawable);
        }
    }

    protected void showUserInfo(@StringRes int message) {
        if (getLifecycleActivity() != null) {
            ((AbstractBaseActivity) getLifecycleActivity()).showUserInfo(message);
        }
    }

    protected void showUserError(@StringRes int message) {
        if (getLifecycleActivity() != null) {
            ((AbstractBaseActivity) getLifecycleActivity()).showUserError(message);
        }
    }

    protected void showUserNetworkError() {
        if (getLifecycleActivity() != null) {
            ((AbstractBaseActivity) getLifecycleActivity()).showUserNetworkError();
        }
    }

    protected void showUserUnknownError() {
        if (getLifecycleActivity() != null) {
            ((AbstractBaseActivity) getLifecycleActivity()).showUserUnknownError();
        }
    }

    protected void showProgressDialog(@StringRes int message) {
        if (getLifecycleActivity() != null) {
            ((AbstractBaseActivity) getLifecycleActivity()).showProgressDialog(message);
        }
    }

    protected void hideProgressDialog() {
        if (getLifecycleActivity() != null) {
            ((AbstractBaseActivity) getLifecycleActivity()).hideProgressDialog();
        }
    }

    protected void showToolbarProgressBar(boolean visibility) {
        if (getLifecycleActivity() != null) {
            ((AbstractBaseActivity) getLifecycleActivity()).showToolbarProgressBar(visibility);
        }
    }
}
