package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.ActivityHelper;
import com.telritec.mobile.common.helper.ui.DrawableHelper;
import com.telritec.mobile.common.helper.ui.MaterialDialogHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.helper.ui.ToolbarHelper;
import com.telritec.mobile.news.helper.ui.UserMessageHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.manager.DigitekaManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Abstract class useful to told if user is on a smartphone or tablet, default implementation can :
 * <ul>
 * <li>Display / Hide content - Loading - Error - View </li>
 * <li>Display / Hide / Customize toolbar </li>
 * <li>Display / Hide FloatingActionButton </li>
 * <li>Display / Hide userInfo & userError message </li>
 * <li>Start activity </li>
 * </ul>
 */
public abstract class AbstractBaseActivity extends AppCompatActivity {

    ///////////////////////
    // Properties: Const
    ///////////////////////

    public static String TAG = AbstractBaseActivity.class.getSimpleName();

    /**
     * Child indices of viewFlipper_base. They must match the child order in
     * activity_abstract_base, and displayInfoView looks up its views inside child 2.
     */
    public static final int VIEW_FLIPPER__CONTENT = 0;
    public static final int VIEW_FLIPPER__LOADING = 1;
    public static final int VIEW_FLIPPER__ERROR = 2;

    public static final String EXTRA__NAVIGATION_ACTIVITY_TYPE = "extra.navigation_activity_type";

    protected static final int LOADER_1 = 1;
    protected static final int LOADER_2 = 2;

    ///////////////////////
    // Properties: Static
    ///////////////////////

    // Display stage info
    private static boolean sShowStageInfo = true;

    // Locale
    private static Locale mLocale;

    ///////////////////////
	// Properties: Public
	///////////////////////

    protected Toolbar mToolbar;

    ///////////////////////
	// Properties: Private
	///////////////////////

    private AppBarLayout mAppBarLayout;
    /**
     * Null for popup activities, because the root layout is not inflated for them. The display
     * methods check for that.
     */
    private ViewFlipper mViewFlipper;
    private TextView mTextViewStageInfo;

    /**
     * Tracks only the animated hide. Removing the toolbar with hideToolbar(false) leaves this
     * false.
     */
    private boolean mIsToolbarHidden = false;

    ///////////////////////
    // Properties: Abstract
    ///////////////////////

    /**
     * Return a NavigationActivityType depending on the type of the activity
     */
    protected abstract NavigationActivityType getNavigationActivityType();

    /**
     * Receives the views passed to setMainView. It is null when content_main is absent.
     */
    protected ViewGroup mViewMainContent;

    /**
     * Lifecycle
     * - Call when the activity is first created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView and the view lookups below.
        super.onCreate(savedInstanceState);

        // Popup activities supply their own window content, so the lookups below may all return
        // null for them.
        if (!isActivityPopup()) {
            // Inflate root layout
            setContentView(R.layout.activity_abstract_base);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mAppBarLayout = findViewById(R.id.appBarLayout);
        mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper_base);
        mViewMainContent = (ViewGroup) findViewById(R.id.content_main);
        mTextViewStageInfo = (TextView) findViewById(R.id.textView_stage_info);

        // * Locale
        mLocale = AppConfigurator.getLocale();

        // Start up application
        AppManager.startup(this, canDisplayDidomi(), canInitializedStartup());

        // Check Accengage & Digiteka informations
        AccengageManagerFactory.getInstance().checkSystemNotificationsState(this);
        DigitekaManager.getInstance().getAvertisingId();

        // Monitor EventBus events.
        EventBus.getDefault().register(this);
        
        // Show stage info if any testing mode is enabled
        showStageInformation();

        if (lockScreenOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Toolbar
        setSupportActionBar(mToolbar);

        // Draw toolbar on smartphone
        if (!isActivityPopup() && !isActivityAdaptivePopup()) {
            // Plain activities start with navigation and an empty title. Popups and adaptive
            // popups draw their own.
            drawToolbar(true, true, null);
        }

        if (!isActivityPopup()) {
            // The drawer is locked closed by default, and subclasses call showMenu(true) to allow
            // it. This requires drawerLayout in the inflated layout.
            showMenu(false);
        }

        // Drawer - Content view under toolbar
        if (!canHideToolbar() && mViewFlipper != null) {
            // When the toolbar cannot hide, content is pushed down by toolbar_height so it starts
            // below the toolbar instead of under it. This assumes the flipper's parent is a
            // FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViewFlipper.getLayoutParams();
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.toolbar_height), 0, 0);
            mViewFlipper.setLayoutParams(layoutParams);
        }
    }

    /**
     * Lifecycle
     * - Call just before the activity becomes visible
     */
    @Override
    protected void onStart() {
        super.onStart();

        ensureValidToken();
    }

    /**
     * Lifecycle
     * - Call before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        // Without this, EventBus keeps a reference to the destroyed activity and keeps delivering
        // events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * LifeCycle
     * - On up button option pressed
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button, including the exit
        // animation.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * LifeCycle
     * - On back button pressed
     */
    @Override
    public void onBackPressed() {
        // Close activity
		finish();

        // Handle back press animation
        if (NavigationActivityType.PUSH == getNavigationActivityType()) {
            // Exit animations mirror the ones chosen in startActivity(Intent,
            // NavigationActivityType). They are set after finish so they apply to this closing
            // transition. Any other type, null included, fades.
            ActivityHelper.animExitToRight(this);

        } else if (NavigationActivityType.MENU == getNavigationActivityType()){
            ActivityHelper.animExitToBottom(this);

        } else {
            ActivityHelper.animExitFromFading(this);
        }
    }

    /**
     * LifeCycle
     * - Update intent with recent data
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent keeps returning the intent the activity was first created with.
        setIntent(intent);
    }

    /**
     * Subscribe to EventBus
     */
    @Subscribe
    public void onMessageEvent(Object event) {
        // No default behaviour
    }

	///////////////////////
	// Implementable
	///////////////////////

    /**
     * Called when network is available
     */
    protected void onNetworkAvailable() {
        // No default behaviour
    }

    /**
     * Called when testing mode is enabled
     */
    protected void onTestingModeEnabled() {
        // No default behaviour
    }

    /**
     * Return if DIDOMI consent screen can be displayed
     */
    protected boolean canDisplayDidomi() {
        return true;
    }

	///////////////////////
	// Rules
	///////////////////////

    /**
     * Return the activity status compare to his size:<br>
     * - If popup is on smartphone no popup is displayed then return <b>false</b><br>
     * - If popup is on tablet an popup is displayed then   return <b>true</b><br>
     */
    protected boolean isActivityPopup() {
        // Subclasses that return true skip the root layout in onCreate and show messages as toasts
        // instead of snackbars.
        return false;
    }

    /**
     * Return if the activity is an adaptive popup
     */
    protected boolean isActivityAdaptivePopup() {
        return false;
    }

    /**
     * Return the activity status to hide toolbar on tablet
     */
    protected boolean canHideToolbar() {
        return false;
    }

    /**
     * Display smartphone activity only in portrait mode:<br>
     * - On smartphone (& !isActivityAdaptivePopup) then return true<br>
     * - On tablet return false<br>
     */
    protected boolean lockScreenOrientation() {
        // Adaptive popups are left free to rotate even on smartphone.
        return isSmartphone() && !isActivityAdaptivePopup();
    }

    /**
     * Return the content view which contains all views
     */
    protected View getRootView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Return if the device is a smartphone
     */
    protected boolean isSmartphone() {
        // Exact complement of isTablet, so every device counts as one or the other.
        return !isTablet();
    }

    /**
     * Return the instance of the visible activity
     */
    protected AppCompatActivity getActivity() {
        return this;
    }

    /**
     * Return if the device is a tablet
     */
    protected boolean isTablet() {
        return com.telritec.mobile.common.helper.AppHelper.isTablet(this);
    }

    /**
     * Return if the activity display in portrait mode or not.
     */
    protected boolean isPortrait() {
        return !isLandscape();
    }

    /**
     * Return if the activity display in landscape mode or not.
     */
    protected boolean isLandscape() {
        return AppHelper.isLandscape(this);
    }

    /**
     * Return if network is available or not.
     */
    protected boolean isNetworkConnection() {
        return AppHelper.isNetworkConnection(getActivity());
    }

    /**
     * Return the locale
     */
    protected Locale getLocale() {
        // Shared static value, set by the last activity created.
        return mLocale;
    }

	///////////////////////
	// Action
	///////////////////////

    /**
     * Start an activity passing a navigation type which configure how the user can go out of the activity:
     *
     * @param intent         intent to start
     * @param navigationType navigation activity type {@link NavigationActivityType}
     */
    public void startActivity(Intent intent, NavigationActivityType navigationType) {

        // Start activity
        super.startActivity(intent);

        // Handle start animation
        if (NavigationActivityType.PUSH == navigationType) {
            // Called right after the launch so the transition override applies to it. A null
            // navigation type fades.
            ActivityHelper.animEnterFromRight(this);

        } else if (NavigationActivityType.MENU == navigationType){
            ActivityHelper.animEnterFromBottom(this);

        } else {
            ActivityHelper.animEnterFromFading(this);
        }
    }

    /**
     * Send application to home screen by pressing the home button and not destroy activity
     */
    protected void closeApplication() {
        // Moves the whole task to the background, then finishes this activity. Other activities in
        // the task are kept.
        moveTaskToBack(true);
        finish();
    }

    /**
     * Set main view
     */
    protected void setMainView(View view) {
        // Index 0 places the view before any children content_main already holds. Nothing happens
        // when content_main is absent.
        if (mViewMainContent != null) {
            mViewMainContent.addView(view, 0);
        }
    }

    /**
     * Set main view
     */
    protected void setMainView(int main_content_view_id) {
        if (mViewMainContent != null) {
            View layoutView = APIUpgradeHelper.inflate(getLayoutInflater(), main_content_view_id, false);
            mViewMainContent.addView(layoutView, 0);
        }
    }

    /**
     * Display content ViewFlipper / View (Child 0) <br>
     * Usage:
     * Prevent during Loading or InfoText
     */
    public void displayContentView() {
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(VIEW_FLIPPER__CONTENT);
        }
    }

    /**
     * Display Loading ViewFlipper / View (Child 1)<br>
     * Usage:
     * Prevent during load data
     */
    public void displayLoadingView() {
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(VIEW_FLIPPER__LOADING);
        }
    }

    /**
     * Display error ViewFlipper / View (Child 2)<br>
     * Usage :
     * Prevent during load data
     *
     * @param errorMessage text.
     */
    public void displayInfoView(@StringRes int errorMessage) {
        // A button text of 0 and a null listener leave the error button untouched.
        displayInfoView(errorMessage, 0, null);
    }

    /**
     * Display No Internet Error ViewFlipper / View (Child 2)<br>
     * Usage :
     * Prevent during load data
     */
    public void displayNetworkErrorView() {
        // The reload button calls onNetworkAvailable, which subclasses override to reload their
        // content.
        displayInfoView(R.string.abstractSection__no_connection, R.string.abstractBaseActivity_internet_button, new OnReloadContentClickListener());
    }

    /**
     * Display error ViewFlipper / View (Child 2)<br>
     * Usage :
     * Prevent during load data
     *
     * @param errorMessage text.
     * @param buttonText   button text
     * @param listener     listener
     */
    public void displayInfoView(@StringRes int errorMessage, @StringRes int buttonText, View.OnClickListener listener) {
        if (mViewFlipper != null) {
            mViewFlipper.setDisplayedChild(VIEW_FLIPPER__ERROR);
            ((TextView) mViewFlipper.getChildAt(VIEW_FLIPPER__ERROR).findViewById(R.id.textView_error)).setText(getString(errorMessage));

            // The button is only ever made visible here. A later call without button text or
            // listener leaves its earlier visibility, text and listener as they were.
            if (buttonText != 0 && listener != null) {
                Button button = (Button) mViewFlipper.getChildAt(VIEW_FLIPPER__ERROR).findViewById(R.id.button_error);
                button.setVisibility(View.VISIBLE);
                button.setText(getString(buttonText));
                button.setOnClickListener(listener);
            }
        }
    }

    /**
     * Return the toolbar
     */
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Toolbar
     * - Hide toolbar
     *
     * @param isToolbarVisible : If set to false the toolbar is removed, otherwise it is hidden with an animation.
     */
    public void hideToolbar(boolean isToolbarVisible) {

        // false removes the toolbar and detaches the action bar, and showToolbar cannot bring it
        // back. true slides the app bar up by its own height.
        if (!isToolbarVisible) {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.GONE);
                setSupportActionBar(null);

            }

        } else if (!mIsToolbarHidden) {
            // Set before animating so repeated calls do not restart the hide. ViewPropertyAnimator
            // starts on its own without start().
            mIsToolbarHidden = true;
            // Create animation for show / hide
            mAppBarLayout.animate()
                    .y(-mAppBarLayout.getHeight())
                    .setInterpolator(new AccelerateInterpolator(1.0f))
                    .setDuration(180);
        }
    }
    /**
     * Toolbar
     * - Show toolbar
     */
    public void showToolbar() {
        if(mIsToolbarHidden) {
            mIsToolbarHidden = false;
            // Reverses the hide over the same 180 ms. It only runs after an animated hide.
            mAppBarLayout.animate().y(0).setInterpolator(new DecelerateInterpolator(1.0f)).setDuration(180);
        }
    }

    /**
     * Hide the toolbar back button
     */
    public void hideBackPressedToolbar(){
        // There is no action bar after hideToolbar(false) or when no toolbar was found, hence the
        // null check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

        }
    }

    /**
     * Draw Toolbar with gradient colors
     *
     * @param drawNavigation     set the back button, and menu button
     * @param drawTitle          set the toolbar title
     * @param title              text to display
     */
    public void drawToolbar(boolean drawNavigation, boolean drawTitle, @Nullable String title) {
        ToolbarHelper.setUniversalToolbarTheme(
                this,
                mAppBarLayout,
                getSupportActionBar(),
                mToolbar,
                drawNavigation,
                drawTitle,
                title,
                null);
    }

    /**
     * Draw Toolbar with gradient colors
     *
     * @param drawNavigation     set the back button, and burger Navigation menu button
     * @param drawTitle          set the toolbar title
     * @param title              text to display
     * @param sectionName        section name configure the color
     */
    @SuppressWarnings({ "SameParameterValue", "unused" })
    public void drawToolbar(boolean drawNavigation, boolean drawTitle, @Nullable String title, String sectionName) {
        // The section color is used only when the configuration enables it. Otherwise null is
        // passed, as in the three-argument overload.
        sectionName = !AppConfigurator.isGeneralDesignToolbarTakeSectionColorEnabled(this) ? null : sectionName;
        ToolbarHelper.setUniversalToolbarTheme(
                this,
                mAppBarLayout,
                getSupportActionBar(),
                mToolbar,
                drawNavigation,
                drawTitle,
                title,
                sectionName);
    }

    /**
     * Display toolbar ProgressBar
     *
     * @param visible : Display or not
     */
    public void showToolbarProgressBar(boolean visible) {
        // Requires a non-null toolbar that contains progressBar_toolbar.
        mToolbar.findViewById(R.id.progressBar_toolbar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Configure FloatingActionButton
     *
     * @param drawableId : Background icon
     * @param listener   : Listener
     */
    @SuppressWarnings("SameParameterValue")
    public void configureFloatingActionButton(@DrawableRes int drawableId, View.OnClickListener listener) {
        configureFloatingActionButton(drawableId, listener, null);
    }

    /**
     * Configure FloatingActionButton
     *
     * @param drawableId : Background icon
     * @param listener   : Listener
     * @param tints      : Tints
     */
    public void configureFloatingActionButton(@DrawableRes int drawableId, View.OnClickListener listener, @Nullable ColorStateList tints) {
        // Requires floatingActionButton in the layout. Each call shows the button again, and null
        // tints keep the current background tint.
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionButton.setImageDrawable(ContextCompat.getDrawable(this, drawableId));
        floatingActionButton.setOnClickListener(listener);
        if (tints != null) {
            floatingActionButton.setBackgroundTintList(tints);
        }
    }

    /**
     * Show Drawer
     *
     * @param show: show or hide drawer
     */
    protected void showMenu(boolean show) {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed means the drawer cannot be swiped open, while unlocked allows it.
        drawerLayout.setDrawerLockMode(!show ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    ///////////////////////
    // Action: Menu
    ///////////////////////

    /**
     * Tint menuItem resource
     *
     * @param item    : Item to tint
     * @param iconId  : Icon id
     */
    protected void tintMenuItem(MenuItem item, @DrawableRes int iconId) {
        // The tint color is always toolbar__bgColor__menuItem.
        DrawableHelper.tintMenuItem(this, item, iconId, R.color.toolbar__bgColor__menuItem);
    }

    /**
     * Tint imageView resource
     *
     * @param imageView : ImageView to tint
     * @param iconId  : Icon id
     */
    public void tintImageView(ImageView imageView, @DrawableRes int iconId, @ColorRes int colorId) {
        DrawableHelper.tintImageView(this, imageView, iconId, colorId);
    }

    ///////////////////////
    // Action: User
    ///////////////////////

    /**
     * Display user information to the user
     *
     * @param resId : String resource id to display
     */
    public void showUserInfo(@StringRes int resId) {
        // Popups have not inflated activity_abstract_base, so messages go to a toast instead of a
        // snackbar.
        if (isActivityPopup()) {
            UserMessageHelper.showToastUserInfo(this, resId);
        } else {
            UserMessageHelper.showSnackBarInfo(this, resId);
        }
    }

    /**
     * Display user information to the user
     *
     * @param str : String to display
     */
    public void showUserInfo(String str) {
        if (isActivityPopup()) {
            UserMessageHelper.showToastUserInfo(this, str);
        } else {
            UserMessageHelper.showSnackBarInfo(this, str);
        }
    }


    /**
     * Display user error to the user
     *
     * @param resId : String resource id to display
     */
    public void showUserError(@StringRes int resId) {
        // Display user error information
        MaterialDialogHelper.showInfoDialog(this, getString(resId));
    }

    /**
     * Display user unknown error to the user
     */
    public void showUserUnknownError() {
        // Show unknown error information dialog
        MaterialDialogHelper.showInfoDialog(this, getString(R.string.message__error__unknown));
    }

    /**
     * Display user network error to the user
     */
    public void showUserNetworkError() {
        if (isActivityPopup()) {
            UserMessageHelper.showToastNetworkError(this);
        } else {
            UserMessageHelper.showSnackBarNetworkError(this);
        }
    }

    /**
     * Display progress dialog
     * IMPORTANT: YOU MUST CALL hideProgressDialog() if you call this function
     *
     * @param resId : Message id to display
     */
    public void showProgressDialog(@StringRes int resId) {
        // A failure while showing the dialog, including resolving the string, goes to
        // ExceptionHelper instead of reaching the caller.
        try {
        // Display progress dialog to the user (loading)
        MaterialDialogHelper.showProgressDialog(this, getString(resId));
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Dismiss progress dialog
     */
    public void hideProgressDialog() {
        MaterialDialogHelper.hideProgressDialog();
    }

    /**
     * Return the coordinator layout
     */
    public CoordinatorLayout getCoordinatorLayout() {
        // Null when the layout has no coordinatorLayout, as on popups.
        return (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
    }

    /**
     * Set Home As Up Enabled
     *
     * @param isEnabled : Whether home as up is enabled
     */
    protected void setHomeAsUpEnabled(boolean isEnabled) {
        if (getSupportActionBar() !=  null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isEnabled);
        }
    }

    /**
     * Shows a banner with the app version and the state of each testing flag. It appears only
     * while sShowStageInfo is set, outside popups, and when at least one flag is on.
     */
    private void showStageInformation() {

        // Retrieve values
        boolean dpiEnabled = com.telritec.mobile.news.helper.app.AppHelper.isStageDPI(getActivity());
        boolean replicaEnabled = com.telritec.mobile.news.helper.app.AppHelper.isStageReplica(getActivity());
        boolean ssoEnabled = com.telritec.mobile.news.helper.app.AppHelper.isStageSSO(getActivity());
        boolean wallyTagsEnabled = com.telritec.mobile.news.helper.app.AppHelper.isStageWallytags(getActivity());
        boolean DFPEnabled = com.telritec.mobile.news.helper.app.AppHelper.isStageDFP(getActivity());
        boolean googleAdsTestingEnabled = com.telritec.mobile.news.helper.app.AppHelper.isGoogleAdsTestingEnabled(getActivity());
        boolean viewPayTestingEnabled = com.telritec.mobile.news.helper.app.AppHelper.isViewPayTestingEnabled(getActivity());

        if (sShowStageInfo && !isActivityPopup() && (dpiEnabled || replicaEnabled || ssoEnabled || wallyTagsEnabled || DFPEnabled || googleAdsTestingEnabled || viewPayTestingEnabled)) {
            try {
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

                // Application version from the package info
                String applicationVersion = String.format("%s (%s)", packageInfo.versionName, packageInfo.versionCode);

                // Each flag prints as on or off, in a fixed order across two labelled lines.
                String info = String.format("<b>Telritec:</b> DPI: %s | Replica: %s | SSO: %s | Wally-Tags: %s<br/><b>Publicit\u00e9:</b> DFP: %s | Google Ads: %s | ViewPay: %s",
                        dpiEnabled ? "on" : "off",
                        replicaEnabled ? "on" : "off",
                        ssoEnabled ? "on" : "off",
                        wallyTagsEnabled ? "on" : "off",
                        DFPEnabled ? "on" : "off",
                        googleAdsTestingEnabled ? "on" : "off",
                        viewPayTestingEnabled ? "on" : "off");

                // Html.fromHtml renders the bold labels and line breaks. For example, version 5.2
                // with code 87 gives "5.2 (87)" on the first line, with the two flag lines below
                // it.
                mTextViewStageInfo.setText(Html.fromHtml(String.format("%s<br/>%s", applicationVersion, info)));
                mTextViewStageInfo.setVisibility(View.VISIBLE);

                // onClick listener
                mTextViewStageInfo.setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingsDevModeStageActivity.class), SettingsDevModeStageActivity.NAVIGATION_TYPE));

                // onLongClick listener
                mTextViewStageInfo.setOnLongClickListener(v -> {

                    // Static, so the banner stays hidden for every activity created later in this
                    // process. Banners already shown by other activities stay until those
                    // activities are recreated.
                    sShowStageInfo = false;
                    mTextViewStageInfo.setVisibility(View.GONE);
                    return true;
                });

            } catch (PackageManager.NameNotFoundException e) {
                // The banner stays hidden when the package info cannot be read.
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Passed as the third argument of AppManager.startup, and subclasses may return false.
     */
    protected boolean canInitializedStartup() {
        return true;
    }

    /**
     * Inner class, so it keeps a reference to this activity for as long as the button holds the
     * listener.
     */
    private class OnReloadContentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onNetworkAvailable();
        }
    }

    protected void ensureValidToken() {
        // Token errors are ignored here. Subclasses override this method to react to them.
        SSOManager.ensureValidToken(this, (activity, errordescription) -> {
            // No default behaviour
        }, null);
    }

    ///////////////////////////////////////////////////////////////////////
    // Tracking
    ///////////////////////////////////////////////////////////////////////

    /**
     * Google Analytics - Sending a Screen View
     *
     * @param screenNameResId: Screen name resource id
     */
    public void trackGAView(int screenNameResId) {
        AnalyticsFactory.getInstance().trackGAView(this, screenNameResId);
    }

    /**
     * Google Analytics - Sending Events
     *
     * @param category: Category resource id
     * @param action: Action resource id
     */
    protected void trackGAEvent(int category, int action) {
        AnalyticsFactory.getInstance().trackGAEvent(this, category, action);
    }

    /**
     * Firebase - Logging Screen Views and Screen Names
     *
     * @param eventNameResId: Event name resource id
     * @param bundle: Bundle object which contains event values
     */
    public void trackFirebaseEvent(int eventNameResId, Bundle bundle) {
        // Resolves the resource to a string before logging.
        trackFirebaseEvent(getString(eventNameResId), bundle);
    }

    /**
     * Firebase - Log Event
     *
     * @param name : Event name
     * @param bundle : Bundle object which contains event values
     */
    protected void trackFirebaseEvent(String name, Bundle bundle) {
        AnalyticsFactory.getInstance().trackFirebaseEvent(this, name, bundle);
    }

    /**
     * Sending Custom Events
     *
     * @param customEventName: Custom event name
     */
    public void trackCustom(String customEventName) {
        AnalyticsFactory.getInstance().trackCustom(this, customEventName);
    }
}
