/*
 * Static helpers that read app configuration and developer-mode preferences. They answer whether
 * each backend uses its stage environment and which menu contexts exist. They also manage the
 * selected news edition, which is identified by the production base URL stored in
 * PreferencesManager. updateNewsEdition writes every edition setting to preferences and then
 * refreshes the dependent caches and push subscriptions, while getCurrentNewsEdition finds the
 * edition again by matching that URL.
 */
package com.telritec.mobile.news.helper.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.manager.AppConfigurator;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.MarketingMultipleSubscriptionsActivity;
import com.telritec.mobile.news.activity.MarketingSingleSubscriptionActivity;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.entity.inapp.IInAppProduct;
import com.telritec.mobile.news.entity.menu.NewsEdition;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.menu.MenuManager;
import com.telritec.mobile.news.manager.replica.ReplicaManager;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class AppHelper {

    /**
     * The isStage* checks are each true when either the config file sets that backend to STAGE or
     * the matching developer-mode preference is enabled.
     */
    public static boolean isStageDPI(Context context) {
        return AppConfigurator.Environment.STAGE.equals(com.telritec.mobile.news.app.AppConfigurator.getFileConfEnvironmentDPI(context))
                || PreferencesManager.isPrefDeveloperModeStageDPIEnabled(context);
    }

    public static boolean isStageReplica(Context context) {
        return AppConfigurator.Environment.STAGE.equals(com.telritec.mobile.news.app.AppConfigurator.getFileConfEnvironmentReplica(context))
                || PreferencesManager.isPrefDeveloperModeStageReplicaEnabled(context);
    }

    public static boolean isStageSSO(Context context) {
        return AppConfigurator.Environment.STAGE.equals(com.telritec.mobile.news.app.AppConfigurator.getFileConfEnvironmentSSO(context))
                || PreferencesManager.isPrefDeveloperModeStageSSOEnabled(context);
    }

    public static boolean isStageWallytags(Context context) {
        return AppConfigurator.Environment.STAGE.equals(com.telritec.mobile.news.app.AppConfigurator.getFileConfEnvironmentWallyTags(context))
                || PreferencesManager.isPrefDeveloperModeStageWallyTagsEnabled(context);
    }

    public static boolean isStageDFP(Context context) {
        return AppConfigurator.Environment.STAGE.equals(com.telritec.mobile.news.app.AppConfigurator.getFileConfEnvironmentDFP(context))
                || PreferencesManager.isPrefDeveloperModeStageDFPEnabled(context);
    }

    public static boolean isGoogleAdsTestingEnabled(Context context) {
        return PreferencesManager.isPrefDeveloperModeGoogleAdsTestingEnabled(context);
    }

    public static boolean isViewPayTestingEnabled(Context context) {
        return PreferencesManager.isPrefDeveloperModeViewPayTestingEnabled(context);
    }

    public static boolean hasNews(Context context) {
        // True when the configured menu includes the NEWS context; hasKiosk checks KIOSK the same
        // way.
        return MenuManager.getInstance().hasMenuContext(context, MenuContext.NEWS);
    }

    public static boolean hasKiosk(Context context) {
        return MenuManager.getInstance().hasMenuContext(context, MenuContext.KIOSK);
    }

    // --------------------------------------------------------------------------------------------

    /**
     * Display MainNewsActivity
     */
    public static void displayMainNewsActivity(final Activity activity) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing main-news activity in the task and removes
        // the activities above it. The caller must be an AbstractBaseActivity, or the cast below
        // throws ClassCastException.
        final Intent intent = new Intent(activity, NavigationFactory.getInstance().getMainNewsActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((AbstractBaseActivity) activity).startActivity(intent, NavigationActivityType.MENU);
    }


    // -- HELPER METHODS FOR MULTI-EDITIONS handling --



    /**
     * Check if a News Edition has a news url available or not
     */
    public static boolean isNewsUrlValid(final Context context) {
        // Only null counts as missing, so an empty stored URL still passes.
        return PreferencesManager.getPrefConfigBaseUrlProd(context) != null;
    }

    /**
     * Check if more than one News Edition is configured
     *
     * @return boolean
     */
    public static boolean hasMultipleNewsEditions(Context context) {
        // More than one entry is needed; a single edition returns false.
        return com.telritec.mobile.news.app.AppConfigurator.getNewsMenu(context).size() > 1;
    }

    /**
     * Retrieve saved current News AppConfig
     *
     * @return NewsEdition
     */
    public static NewsEdition getCurrentNewsEdition(Context context) {
        // Returns the edition whose production base URL matches the stored one, else the first
        // configured edition, else null when the list is empty.
        List<NewsEdition> newsEditionList = com.telritec.mobile.news.app.AppConfigurator.getNewsMenu(context);
        // Loop and find the current App Config
        for (NewsEdition newsEdition : newsEditionList) {
            if (isCurrentNewsEdition(context, newsEdition)) {
                return newsEdition;
            }
        }

        // Returns default NewsConfig
        if (CollectionUtils.isNotEmpty(newsEditionList)) {
            return newsEditionList.get(0);
        }

        return null;
    }

    /**
     * Is provided NewsEditionConfig the same as current ?
     *
     * @param newsEdition to analyse
     * @return true, if it is news edition config is the current one
     */
    public static boolean isCurrentNewsEdition(Context context, NewsEdition newsEdition) {
        // An empty or missing stored URL never matches, so no edition is current until one has
        // been saved.
        String editionProdUrl = PreferencesManager.getPrefConfigBaseUrlProd(context);
        if (!TextUtils.isEmpty(editionProdUrl) && editionProdUrl.equals(newsEdition.getBaseUrlProd())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads and saves default NewsEdition
     */
    public static void loadDefaultNewsEdition(final Context context) {
        List<NewsEdition> newsEditionList = com.telritec.mobile.news.app.AppConfigurator.getNewsMenu(context);
        // Requires at least one configured edition; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        NewsEdition newsEditionConfig = newsEditionList.get(0);
        AppHelper.updateNewsEdition(context, newsEditionConfig);
    }

    /**
     * Set current NewsEdition
     */
    public static void updateNewsEdition(final Context context, NewsEdition newsEdition) {
        // Read before the preferences are overwritten, because getCurrentNewsEdition matches on
        // the stored URL; afterwards it would return the new edition. This earlier edition is what
        // is passed to the push subscription update.
        NewsEdition currentNewsEdition = getCurrentNewsEdition(context);

        PreferencesManager.setPrefConfigEditionNameNews(context, newsEdition.getEditionName());
        PreferencesManager.setPrefConfigEditionIdNews(context, newsEdition.getEditionId());
        PreferencesManager.setPrefConfigBaseUrlProd(context, newsEdition.getBaseUrlProd());
        PreferencesManager.setPrefConfigBaseUrlStage(context, newsEdition.getBaseUrlStage());
        PreferencesManager.setPrefConfigMenuPrimaryFeedProd(context, newsEdition.getPrimaryMenuFeedProd());
        PreferencesManager.setPrefConfigMenuPrimaryFeedStage(context, newsEdition.getPrimaryMenuFeedStage());
        PreferencesManager.setPrefConfigMenuSecondaryFeed(context, newsEdition.getSecondaryMenuFeed());

        // The SSO edition id is set only when none is stored, so later edition changes keep the
        // first one.
        if (PreferencesManager.getPrefSSOEditionId(context) == null) {
            PreferencesManager.setPrefSSOEditionId(context, newsEdition.getEditionId());
        }

        // Update daily newspaper information cache for the new edition
        ReplicaManager.updateDailyNewspaperInfoCache(context);

        // Updates Accengage device list edition
        AccengageManagerFactory.getInstance().subscribeToFavoritePushListEdition(context, currentNewsEdition);
    }

    public static Intent getMarketingActivity(final Context context, boolean showSkipButton) {
        List<IInAppProduct> inAppProductList = com.telritec.mobile.news.app.AppConfigurator.getInAppSubscriptionList(context);

        // Exactly one in-app product picks the single-subscription screen; zero, a null list or
        // several pick the multiple-subscriptions screen.
        if (CollectionUtils.isNotEmpty(inAppProductList) && inAppProductList.size() == 1) {
            return MarketingSingleSubscriptionActivity.newIntent(context, showSkipButton);
        } else {
            return MarketingMultipleSubscriptionsActivity.newIntent(context, showSkipButton);
        }
    }
}
