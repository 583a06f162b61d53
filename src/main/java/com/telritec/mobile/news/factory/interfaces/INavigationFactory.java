package com.telritec.mobile.news.factory.interfaces;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;

import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.entity.menu.MenuItem;

/**
 * These are hooks called at navigation points. The boolean hooks report whether they treated the
 * event.
 */
public interface INavigationFactory {

    /**
     * We are coming from the Splashscreen
     * @param activity
     */
    void onSplashDisappear(Activity activity);

    /**
     * User has touched the Menu button of an article
     * @param activity
     */
    boolean onMenuNewsClicked(Activity activity);

    /**
     * Login and logout both receive the authentication context, so one hook can route differently
     * for each context.
     */
    boolean onLogin(Activity activity, AuthenticationActivity.AuthenticationContext authenticationContext);

    boolean onLogout(Activity activity, AuthenticationActivity.AuthenticationContext authenticationContext);

    /**
     * User has selected a new menu item
     * @param menuContext
     */
    void onOpenSection(Activity activity, MenuContext menuContext, DPISection dpiSection);

    /**
     * Called when the app has to display the current edition for Kiosk
     * (On Tablet : sometime the app shows a list of newspaper, we need to show the current one)
     *
     * @return if correctly treated
     */
    boolean onKioskEditionSelected(Activity activity);

    /**
     * User has selected the smallest offer in the paywall, we have to redirect him to
     * the AUTOSSO or the Settings (Post Activity)
     */
    void onPCGOfferVerified(Activity activity, boolean switchToEdition);

    /**
     * User has CGA, we have to change his profile and come back to the Article
     */
    void onPCGAOfferAccepted(Activity activity);

    /**
     * Changing the newspaper
     *
     * @return if correctly treated
     */
    boolean onSettingsEditionSelected(Activity activity, Preference preference);


    /**
     * User has been registered to the app
     *
     * @return if correctly treated
     */
    boolean onRegistered(Activity activity);

    /**
     * User has pressed back on an article without credentials
     *
     * @return if correctly treated
     */
    boolean onArticleBackPressedWithNoCredentials(Activity activity);

    /**
     *
     * @param context
     * @param menuId
     * @return
     */
    MenuItem getMenuItem(Context context, String menuId);

    /**
     * Get the mainActivity
     *
     */
    Class getMainNewsActivity();

    /**
     * Get the main menu context (differs for App/Tablet)
     *
     * @return
     */
    MenuContext getMainMenuContext();
}
