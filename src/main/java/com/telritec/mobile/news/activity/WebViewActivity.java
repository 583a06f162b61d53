/*
 * Hosts one WebViewFragment that shows a URL given in the intent extras. onCreate reads the extras
 * for the push flag, the title, the navigation type and a cookie, then creates the fragment or
 * finds the restored one by its tag. onPrepare reads the menu context, and getMenuContext falls
 * back to NONE when that extra is absent. A back press first steps back through the web history.
 * When the SSO cookie is in use, the screen closes on a FinishesActivityMessageEvent, or in
 * onFinished once SSOManager has refreshed the services.
 */
package com.telritec.mobile.news.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.eventbus.FinishesActivityMessageEvent;
import com.telritec.mobile.news.fragment.WebViewFragment;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * {@link android.app.Activity} containing only a {@link WebViewFragment} to display web content.
 */
public class WebViewActivity extends AbstractMenuActivity {

    @SuppressWarnings("unused")
    public static String TAG = WebViewActivity.class.getSimpleName();

    public final static NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PRESENT;
    public static final String FRAGMENT__WEBVIEW = "fragment.webview";
    public static final String EXTRA__URL = "extra.url";
    public static final String EXTRA__COOKIE = "extra.cookie";
    public static final String EXTRA__HAS_SSO_COOKIE = "extra.has_sso_cookie";
    public static final String EXTRA__HAS_TABBAR = "extra.has_tabbar";
    public static final String EXTRA__ACTIVITY_TITLE = "extra.activity_title";

    public static final String EXTRA__IS_PUSH = "extra.is_push";

    public static final String EXTRA__MENU_CONTEXT = "extra.menu_context";

    private boolean mIsPush;

    private WebViewFragment mWebViewFragment;

    private NavigationActivityType mNavigationActivityType = NAVIGATION_TYPE;

    private MenuContext mMenuContext;

    private String mCookie;

    private boolean mHasSSOCookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainView(R.layout.activity_webview);

        String activityTitle = null;

        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            if (arguments.containsKey(EXTRA__IS_PUSH)) {
                mIsPush = arguments.getBoolean(EXTRA__IS_PUSH);
            }
            if (arguments.containsKey(EXTRA__ACTIVITY_TITLE)) {
                activityTitle = arguments.getString(EXTRA__ACTIVITY_TITLE);
            }
            if (arguments.containsKey("extra.navigation_activity_type")) {
                // The extra holds an enum ordinal, so 0 maps to the first NavigationActivityType
                // constant; an int outside the range of values() throws
                // ArrayIndexOutOfBoundsException.
                mNavigationActivityType = NavigationActivityType.values()[arguments.getInt("extra.navigation_activity_type")];
            }
            // The SSO branch depends only on the key being present, not on its value. The cookie
            // is built as "name=token" from the configured SSO cookie name and the user's login
            // token, and it takes precedence: EXTRA__COOKIE is ignored when both keys are present.
            if (arguments.containsKey(EXTRA__HAS_SSO_COOKIE)) {
                mHasSSOCookie = true;
                mCookie = String.format("%s=%s", AppConfigurator.getServicesSSOCookieLoginToken(this), UserManager.getLoginToken(this));
            } else if (arguments.containsKey(EXTRA__COOKIE)) {
                mCookie = arguments.getString(EXTRA__COOKIE);
            }
        }

        drawToolbar(false, true, activityTitle);

        // Screens opened without a menu context extra get no menu.
        if (MenuContext.NONE == getMenuContext()) {
            showMenu(false);
        }

        // The fragment is built only on first creation; after a recreation the FragmentManager
        // restores it, so it is looked up by tag instead of being added a second time.
        if (savedInstanceState == null) {
            mWebViewFragment = WebViewFragment.newInstance(getUrl(), mCookie, mHasSSOCookie);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // commitAllowingStateLoss does not throw if the activity state was already saved, at
            // the cost of possibly losing this transaction on restore.
            fragmentTransaction
                    .replace(R.id.container, mWebViewFragment, FRAGMENT__WEBVIEW)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            mWebViewFragment = (WebViewFragment) fragmentManager.findFragmentByTag(FRAGMENT__WEBVIEW);
        }
    }

    @Override
    protected void onCreateForNewsChild() {
        // Not implemented in this class.
    }

    @Override
    protected void onDidLoadMenuNews(int posMenuActivity, List<DPISection> pSection) {
        // Not implemented in this class.
    }

    @Override
    protected void onWillLoadMenuNews() {
        // Not implemented in this class.
    }

    @Override
    public void onBackPressed() {
        // The page's own history is used up before the activity handles back itself.
        if (mWebViewFragment.canGoBack()) {
            mWebViewFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onMessageEvent(FinishesActivityMessageEvent finishesActivityMessageEvent) {
        // Only sessions that use the SSO cookie close on this event.
        if (mHasSSOCookie) {
            finish();
        }
    }

    @Override
    public void onFinished(VolleyResult result) {
        // The screen closes in the update callback, whatever updateResult holds.
        if (mHasSSOCookie) {
            SSOManager.updateServices(this, null, updateResult -> finish());
        }
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return mNavigationActivityType;
    }


    @Override
    protected void onNetworkAvailable() {
        // The page is reloaded when connectivity returns; the null check covers a fragment that
        // has not yet been set.
        if (mWebViewFragment != null) {
            mWebViewFragment.loadWebView();
        }
    }

    @Override
    protected MenuContext getMenuContext() {
        // A missing menu context extra reads as NONE, which also turns off the menu drawer.
        return mMenuContext != null ? mMenuContext : MenuContext.NONE;
    }

    @Override
    protected boolean hasKioskMenuItem() {
        return false;
    }

    @Override
    protected void onPrepare() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(EXTRA__MENU_CONTEXT)) {
                // As with the navigation type, the int is an enum ordinal; an index outside the
                // range of values() throws.
                mMenuContext = MenuContext.values()[getIntent().getExtras().getInt(EXTRA__MENU_CONTEXT)];
            }
        }
    }

    @Override
    protected boolean hasMenuDrawer() {
        return (MenuContext.NONE != getMenuContext());
    }

    @Override
    protected boolean hasTabBar() {
        // A tab bar is shown only when the key is present and its value is true.
        return (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA__HAS_TABBAR) && getIntent().getExtras().getBoolean(EXTRA__HAS_TABBAR));
    }

    /**
     * Returns null when there are no extras or no URL key, and that null goes straight into
     * WebViewFragment.newInstance.
     */
    protected String getUrl() {
        String url = null;
        if (getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString(EXTRA__URL);
        }
        return url;
    }
}
