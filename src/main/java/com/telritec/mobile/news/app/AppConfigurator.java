/*
 * Exposes the app's build-time configuration as static getters. Each getter reads Android string,
 * bool, integer, dimen or array resources through the given Context, and a few also read
 * developer-mode preferences. Environment getters compare a configured string against the stage
 * marker, then let a developer preference switch prod to stage. The service URL and key getters
 * use that stage/prod choice to pick one entry of an environment array. Nested typed-array
 * resources are parsed by position into entity objects such as menu items, tab bar items,
 * editions, opt-ins and references. Nothing is cached, so every call re-reads resources and
 * reflects the current resource configuration.
 */
package com.telritec.mobile.news.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.telritec.mobile.common.helper.android.AndroidResourceHelper;
import com.telritec.mobile.common.util.UriUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.Reference;
import com.telritec.mobile.news.entity.RegistrationOptIn;
import com.telritec.mobile.news.entity.inapp.Consumable24h;
import com.telritec.mobile.news.entity.inapp.IInAppProduct;
import com.telritec.mobile.news.entity.inapp.SubscriptionPremiumMonth;
import com.telritec.mobile.news.entity.inapp.SubscriptionPremiumYear;
import com.telritec.mobile.news.entity.inapp.SubscriptionStartMonth;
import com.telritec.mobile.news.entity.inapp.SubscriptionStartYear;
import com.telritec.mobile.news.entity.menu.MenuItemCustom;
import com.telritec.mobile.news.entity.menu.NewsEdition;
import com.telritec.mobile.news.entity.menu.TabBarItem;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.manager.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Every member is static and holds no state, so calls can come in any order. The Context only
 * gives access to resources, preferences and the package name.
 */
public class AppConfigurator extends com.telritec.mobile.common.manager.AppConfigurator {

    /**
     * Resolves the environment in two steps. A configured string equal to the stage marker forces
     * STAGE. Otherwise the developer-mode preference may select STAGE, and the fallback is PROD.
     * The preference can only move prod to stage; it can never turn a stage configuration back to
     * prod.
     */
    public static Environment getFileConfEnvironmentDPI(Context context) {

        Environment environment;
        // Both sides are resource strings, so changing the configured value in resources alone
        // switches the environment; no code change is needed.
        if (context.getString(R.string.conf__environment__stage).equals(context.getString(R.string.conf__general__environment__dpi))) {
            environment = Environment.STAGE;
        } else {
            if (PreferencesManager.isPrefDeveloperModeStageDPIEnabled(context)) {
                environment = com.telritec.mobile.common.manager.AppConfigurator.Environment.STAGE;
            } else {
                environment = com.telritec.mobile.common.manager.AppConfigurator.Environment.PROD;
            }
        }
        return environment;
    }

    /**
     * Unlike the other environment getters, this one has no developer-preference override. Only
     * the resource comparison decides, so it returns STAGE or PROD purely from configuration.
     */
    public static Environment getFileConfEnvironmentReplica(Context context) {
        if (context.getString(R.string.conf__environment__stage).equals(context.getString(R.string.conf__general__environment__replica))) {
            return com.telritec.mobile.common.manager.AppConfigurator.Environment.STAGE;
        } else {
            return com.telritec.mobile.common.manager.AppConfigurator.Environment.PROD;
        }
    }

    /**
     * Same two-step rule as the other environment getters, using the developer-mode SSO flag. The
     * SSO service getters further down do not call this method; they decide through
     * getEnvironmentSSO, which asks AppHelper instead.
     */
    public static Environment getFileConfEnvironmentSSO(Context context) {
        Environment environment;
        if (context.getString(R.string.conf__environment__stage).equals(context.getString(R.string.conf__general__environment__sso))) {
            environment = com.telritec.mobile.common.manager.AppConfigurator.Environment.STAGE;
        } else {
            if (PreferencesManager.isPrefDeveloperModeStageSSOEnabled(context)) {
                environment = com.telritec.mobile.common.manager.AppConfigurator.Environment.STAGE;
            } else {
                environment = com.telritec.mobile.common.manager.AppConfigurator.Environment.PROD;
            }
        }
        return environment;
    }

    /**
     * Same two-step rule, with its own developer-mode preference as the override. Its result picks
     * the entry of the ad base URL array in the base URL getter further down.
     */
    public static Environment getFileConfEnvironmentWallyTags(Context context) {

        Environment environment;
        if (context.getString(R.string.conf__environment__stage).equals(context.getString(R.string.conf__general__environment__dfp))) {
            environment = com.telritec.mobile.common.manager.AppConfigurator.Environment.STAGE;
        } else {
            if (PreferencesManager.isPrefDeveloperModeStageWallyTagsEnabled(context)) {
                environment = com.telritec.mobile.common.manager.AppConfigurator.Environment.STAGE;
            } else {
                environment = com.telritec.mobile.common.manager.AppConfigurator.Environment.PROD;
            }
        }
        return environment;
    }

    /**
     * Same two-step rule, with the developer-mode flag for this ad section as the override.
     */
    public static Environment getFileConfEnvironmentDFP(Context context){
        Environment environment;
        if (context.getString(R.string.conf__environment__stage).equals(context.getString(R.string.conf__general__environment__dfp))) {
            environment = com.telritec.mobile.common.manager.AppConfigurator.Environment.STAGE;
        } else {
            if (PreferencesManager.isPrefDeveloperModeStageDFPEnabled(context)) {
                environment = com.telritec.mobile.common.manager.AppConfigurator.Environment.STAGE;
            } else {
                environment = com.telritec.mobile.common.manager.AppConfigurator.Environment.PROD;
            }
        }
        return environment;
    }


    // Design

    public static AppTheme getGeneralDesignTheme(Context context) {
        AppTheme type;
        if (context.getString(R.string.conf__theme__dark).equals(context.getString(R.string.conf__general__design__theme))) {
            type = AppTheme.DARK;
        } else {
            type = AppTheme.LIGHT;
        }

        return type;
    }

    /**
     * The flags below read one bool resource per call. Android resolves them against the current
     * configuration, so values can differ by resource qualifier folder, and callers see changes
     * without any cache.
     */
    public static boolean isGeneralDesignToolbarTakeSectionColorEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__design__toolbarTakeSectionColor__ENABLED);
    }

    public static boolean isGeneralDesignSectionTitleBottomDecorationEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__design__sectionTitleBottomDecoration__ENABLED);
    }

    public static boolean isGeneralDesignSectionReadArticlesOpacityIndicatorEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__design__readArticlesOpacityIndicator__ENABLED);
    }

    public static boolean isGeneralDesignMenuNewsDisplayed(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__design__menuNews__DISPLAYED);
    }

    public static boolean isGeneralDesignMenuItemKioskDisplayed(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__design__menuItemKiosk__DISPLAYED);
    }

    public static boolean isGeneralDesignMenuItemSearchDisplayed(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__design__menuItemSearch__DISPLAYED);
    }

    public static boolean isGeneralDesignMenuItemKioskOnlyTextEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__design__menuItemKioskOnlyText__ENABLED);
    }

    public static boolean isGeneralDesignMenuItemArticlesReaderDisplayed(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__design__menuItemArticlesReader__DISPLAYED);
    }

    // StartUp

    public static SplashStyle getGeneralStartupSplashType(Context context) {
        SplashStyle type;
        if (context.getString(R.string.conf__splash__image).equals(context.getString(R.string.conf__general__startup__splashType))) {
            type = SplashStyle.IMAGE;
        } else if (context.getString(R.string.conf__splash__logoCustom).equals(context.getString(R.string.conf__general__startup__splashType))) {
            type = SplashStyle.LOGO_CUSTOM;
        } else if (context.getString(R.string.conf__splash__custom).equals(context.getString(R.string.conf__general__startup__splashType))) {
            type = SplashStyle.CUSTOM;
        } else {
            type = SplashStyle.DEFAULT;
        }
        return type;
    }

    /**
     * Both startup flags are read straight from bool resources at call time, so they can be
     * checked again on each launch path.
     */
    public static boolean isGeneralStartupTextDisplay(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__startup__text__DISPLAY);
    }

    public static boolean isGeneralStartupOnboardingEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__startup__onboardingActivity__ENABLED);
    }


    // Menu

    public static String[] getGeneralMenuStandardItems(Context context) {
        return context.getResources().getStringArray(R.array.conf__general__menu__standardItems);
    }

    /**
     * Each entry of the custom items array is itself a nested array of six strings read by
     * position. The order is id, title, drawable name, special color id, push screen name and URL.
     * A nested array with fewer than six items makes get throw IndexOutOfBoundsException.
     */
    public static List<MenuItemCustom> getGeneralMenuCustomItems(Context context) {
        List<MenuItemCustom> arrayList = new ArrayList<>();

        List<TypedArray> typedArrays = AndroidResourceHelper.getTypedArrays(context, R.array.conf__general__menu__customItems);
        MenuItemCustom menuItemCustom;
        List<String> items;

        for (TypedArray typedArray : typedArrays) {
            menuItemCustom = new MenuItemCustom();
            items = AndroidResourceHelper.getStringItemsFromTypedArray(typedArray);
            menuItemCustom.setId(items.get(0));
            menuItemCustom.setTitle(items.get(1));
            // The icon is given as a drawable name and resolved at runtime. getIdentifier returns
            // 0 when no drawable of that name exists in this package, so callers may receive an
            // icon id of 0.
            int resourceId = context.getResources().getIdentifier(items.get(2), "drawable", context.getPackageName());
            menuItemCustom.setIconResId(resourceId);
            menuItemCustom.setSpecialItemColorId(items.get(3));
            menuItemCustom.setPushScreenName(items.get(4));
            menuItemCustom.setUrl(items.get(5));

            arrayList.add(menuItemCustom);
        }

        return arrayList;
    }

    /**
     * Read from resources on each call, so the menu source can differ per resource configuration.
     */
    public static boolean isMenuLoadedFromAssets(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__menu__isLoadedFromAssets);
    }

    // TabBar

    public static boolean isGeneralTabBarEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__tabBar__ENABLED);
    }

    public static boolean isGeneralTabBarTopLineDisplayed(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__tabBar__topLine__DISPLAYED);
    }

    /**
     * Each nested entry holds five strings: label, drawable name, action marker, and two extra
     * parameters. The tab bar keeps the same order as the resource array.
     */
    public static List<TabBarItem> getGeneralTabbBar(Context context) {
        List<TabBarItem> arrayList = new ArrayList<>();

        List<TypedArray> typedArrays = AndroidResourceHelper.getTypedArrays(context, R.array.conf__general__tabBar__items);
        TabBarItem tabBarItem;
        List<String> items;

        for (TypedArray typedArray : typedArrays) {
            tabBarItem = new TabBarItem();
            items = AndroidResourceHelper.getStringItemsFromTypedArray(typedArray);
            tabBarItem.setLabel(items.get(0));
            // As in the custom menu, a missing drawable name resolves to 0 rather than failing.
            int resourceId = context.getResources().getIdentifier(items.get(1), "drawable", context.getPackageName());
            tabBarItem.setIconResId(resourceId);
            // The action marker is matched against four configured strings. If none matches, no
            // action type is set and the item keeps whatever TabBarItem holds by default.
            String actionType = items.get(2);
            if (context.getString(R.string.conf__tabBar__tabAction__MENU).equals(actionType)) {
                tabBarItem.setActionType(TabBarItem.ActionType.MENU);
            } else if (context.getString(R.string.conf__tabBar__tabAction__SECTION_NORMAL).equals(actionType)) {
                tabBarItem.setActionType(TabBarItem.ActionType.SECTION_NORMAL);
            } else if (context.getString(R.string.conf__tabBar__tabAction__SECTION_SINGLE).equals(actionType)) {
                tabBarItem.setActionType(TabBarItem.ActionType.SECTION_SINGLE);
            } else if (context.getString(R.string.conf__tabBar__tabAction__WEBVIEW).equals(actionType)) {
                tabBarItem.setActionType(TabBarItem.ActionType.WEBVIEW);
            }
            // The two extra parameters are stored as raw strings; what they mean depends on the
            // action type chosen above.
            tabBarItem.setExtraParam1(items.get(3));
            tabBarItem.setExtraParam2(items.get(4));

            arrayList.add(tabBarItem);
        }

        return arrayList;
    }

    // Account

    public static boolean isGeneralAccountSSOEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__account__sso__ENABLED);
    }

    public static boolean isGeneralAccountSSORegistrationSuccessLoginEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__account__registrationSuccessLogin__DISPLAYED);
    }

    public static boolean isGeneralAccountGoogleSignInEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__account__googleSignIn__ENABLED);
    }

    public static boolean isGeneralAccountFacebookLoginEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__account__facebookLogin__ENABLED);
    }

    public static boolean isGeneralAccountPassMediaLoginEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__account__passMediaLogin__ENABLED);
    }

    public static boolean isGeneralAccountNativePasswordRecoveryEnabled(Context context){
        return context.getResources().getBoolean(R.bool.conf__general__account__nativePasswordRecovery__ENABLED);
    }

    /**
     * Read from the manifest-related bool resource rather than from preferences.
     */
    public static boolean isManifestNotificationEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__manifest__notification__ENABLED);
    }

    // News menu:

    public static List<NewsEdition> getNewsMenu(Context context) {

        List<NewsEdition> newsEditions = new ArrayList<>();

        NewsEdition newsEdition;
        List<String> items;
        List<TypedArray> typedArrays = AndroidResourceHelper.getTypedArrays(context, R.array.conf__news__menu);

        for (TypedArray typedArray : typedArrays) {
            newsEdition = new NewsEdition();
            items = AndroidResourceHelper.getStringItemsFromTypedArray(typedArray);
            newsEdition.setEditionName(items.get(0));
            newsEdition.setEditionId(items.get(1));
            newsEdition.setEditionDomain(items.get(2));
            newsEdition.setBaseUrlProd(items.get(3));
            newsEdition.setBaseUrlStage(items.get(4));
            newsEdition.setPrimaryMenuFeedProd(items.get(5));
            newsEdition.setPrimaryMenuFeedStage(items.get(6));
            newsEdition.setSecondaryMenuFeed(items.get(7));
            newsEdition.setPushListId(items.get(8));

            newsEditions.add(newsEdition);
        }

        return newsEditions;
    }


    //NEWS
    public static boolean isNewsSectionSelectiveHomePageEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__section__selectiveHomePage__ENABLED);
    }

    public static boolean isNewsSectionLogoFirstSectionEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__section__logoFirstSection__ENABLED);
    }

    public static boolean isNewsSectionInfiniteScrollEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__section__infiniteScroll__ENABLED);
    }

    public static boolean isNewsSectionItemLiveSeparatorDisplayed(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__section__itemLiveSeparator__DISPLAYED);
    }

    public static boolean isNewsArticlePicturesGalleryDisplayed(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__article__picturesGallery__DISPLAYED);
    }

    public static boolean isNewsArticleAuthorsDisplayed(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__article__authors__DISPLAYED);
    }

    public static boolean isNewsArticleForeTitleDisplayed(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__article__foreTitle__DISPLAYED);
    }

    public static boolean isNewsArticleNativeCommentsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__article__nativeComments__ENABLED);
    }

    public static boolean isNewsArticleFacebookCommentsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__article__facebookComments__ENABLED);
    }

    public static boolean isNewsArticleTwitterEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__article__twitter__ENABLED);
    }

    /**
     * The resource array is copied into an ArrayList, so callers get a growable list they can
     * change without touching the resource data.
     */
    public static List<String> getNewsArticlePackageLayoutPrefixes(Context context) {
        List<String> prefixes = new ArrayList<>();
        Collections.addAll(prefixes, context.getResources().getStringArray(R.array.conf__news__article__packageLayoutPrefixes));
        return prefixes;
    }

    public static boolean isNewsArticleWhatsAppEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__article__whatsApp__ENABLED);
    }

    public static boolean isNewsArticleSubscribersMarkEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__article__subscribers_mark_enabled);
    }

    public static boolean isNewsArticlePlayIconEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__article__play_icon_enabled);
    }

    public static boolean isNewsArticlePackageLayoutUppercaseEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__news__article__packageLayoutUpperCase__ENABLED);
    }

    /**
     * These integer resources are returned as plain ints. Their unit, whether pixels, dp or sp, is
     * left to the caller to apply.
     */
    public static int getNewsArticlePackageLayoutExternalMarginStandard(Context context) {
        return context.getResources().getInteger(R.integer.article_item__packageLayout_external_margin_standard);
    }

    public static int getNewsArticlePackageLayoutExternalMarginLarge(Context context) {
        return context.getResources().getInteger(R.integer.article_item__packageLayout_external_margin_large);
    }

    public static int getNewsArticlePackageLayoutLabelTextSizeDefault(Context context) {
        return context.getResources().getInteger(R.integer.article_item__packageLayout__external__label_text_size_default);
    }

    public static int getNewsArticlePackageLayoutLabelTextSizeLarge(Context context) {
        return context.getResources().getInteger(R.integer.article_item__packageLayout__external__label_text_size_large);
    }

    /**
     * A plain configured string; it does not depend on the environment.
     */
    public static String getNewsArticleZoneDigiteka(Context context) {
        return context.getResources().getString(R.string.conf__news__article__digiteka_zone);
    }

    // Consents

    public static String getJSDidomi(Context context) {
        String js = "";
        try {
            js = String.format(context.getString(R.string.conf__legal__didomi__javascript_url), getLegalDidomiApiKey(context), context.getPackageName());
        } catch (Exception ex) {
            Log.i("newsapp", ex.getMessage());
        }

        return js;
    }

    /**
     * Decides stage or prod for every environment-dependent SSO getter below through
     * AppHelper.isStageSSO. Changing this switches all of them together.
     */
    private static Environment getEnvironmentSSO(Context context) {
        if (AppHelper.isStageSSO(context)) {
            return Environment.STAGE;
        } else {
            return Environment.PROD;
        }
    }

    // SSO Web Service

    public static String getServicesSSOUrl(Context context) {
        // The environment and an array resource holding per-environment values are passed to the
        // inherited getValueDependingOnEnvironment, which returns the single matching string.
        return getValueDependingOnEnvironment(context, getEnvironmentSSO(context), R.array.conf__services__sso__url);
    }

    public static String getServicesSSOApiKey(Context context) {
        return getValueDependingOnEnvironment(context, getEnvironmentSSO(context), R.array.conf__services__sso__apiKey__huawei);
    }

    public static String getServicesSSOSecretKey(Context context) {
        return getValueDependingOnEnvironment(context, getEnvironmentSSO(context), R.array.conf__services__sso__secretKey__huawei);
    }

    public static String getServicesSSOLoginManagerUrl(Context context) {
        return getValueDependingOnEnvironment(context, getEnvironmentSSO(context), R.array.conf__services__sso__loginManager__url);
    }

    public static String getServicesSSOLoginManagerUnitId(Context context) {
        return getValueDependingOnEnvironment(context, getEnvironmentSSO(context), R.array.conf__services__sso__loginManager__unitId__huawei);
    }

    /**
     * The purchase manager values below are single strings, not arrays, so they are the same in
     * stage and prod.
     */
    public static String getServicesSSOPurchaseManagerLg(Context context) {
        return context.getString(R.string.conf__services__sso__purchaseManager__lg);
    }

    public static String getServicesSSOPurchaseManagerAppId(Context context) {
        return context.getString(R.string.conf__services__sso__purchaseManager__appId__huawei);
    }

    public static String getServicesSSOPurchaseManagerPaymentIdConsumable(Context context) {
        return context.getString(R.string.conf__services__sso__purchaseManager__paymentId__huawei__consumable);
    }

    public static String getServicesSSOPurchaseManagerPaymentIdSubscription(Context context) {
        return context.getString(R.string.conf__services__sso__purchaseManager__paymentId__huawei__subscription);
    }

    public static String getServicesSSOPurchaseManagerOfferIdConsumable24h(Context context) {
        return context.getString(R.string.conf__services__sso__purchaseManager__offerId__huawei__consumable);
    }

    public static String getServicesSSOPurchaseManagerOfferIdSubscriptionStart(Context context) {
        return context.getString(R.string.conf__services__sso__purchaseManager__offerId__huawei__subStart);
    }

    public static String getServicesSSOPurchaseManagerOfferIdSubscriptionPremium(Context context) {
        return context.getString(R.string.conf__services__sso__purchaseManager__offerId__huawei__subPremium);
    }

    public static String getServicesSSOPurchaseManagerCampaignStartMonth(Context context) {
        return context.getString(R.string.conf__services__sso__purchaseManager__campaign__startMonth);
    }

    public static String getServicesSSOPurchaseManagerCampaignStartYear(Context context) {
        return context.getString(R.string.conf__services__sso__purchaseManager__campaign__startYear);
    }

    public static String getServicesSSOPurchaseManagerCampaignPremiumMonth(Context context) {
        return context.getString(R.string.conf__services__sso__purchaseManager__campaign__premiumMonth);
    }

    public static String getServicesSSOPurchaseManagerCampaignPremiumYear(Context context) {
        return context.getString(R.string.conf__services__sso__purchaseManager__campaign__premiumYear);
    }

    /**
     * The URL and unit id come from per-environment arrays; the origin site below is one shared
     * string.
     */
    public static String getServicesSSOProfileManagerUrl(Context context) {
        return getValueDependingOnEnvironment(context, getEnvironmentSSO(context), R.array.conf__services__sso__profileManager__url);
    }

    public static String getServicesSSOProfileManagerUnitId(Context context) {
        return getValueDependingOnEnvironment(context, getEnvironmentSSO(context), R.array.conf__services__sso__profileManager__unitId);
    }

    public static String getServicesSSOProfileManagerOriginSite(Context context) {
        return context.getString(R.string.conf__services__sso__profileManager__originSite);
    }

    /**
     * Each opt-in is a nested array of two strings, id then description. Every opt-in starts
     * unchecked, so each freshly built list requires the user to tick boxes again.
     */
    public static List<RegistrationOptIn> getWebserviceSsoV2ProfileManagerOptIns(Context context) {
        List<RegistrationOptIn> arrayList = new ArrayList<>();

        List<TypedArray> typedArrays = AndroidResourceHelper.getTypedArrays(context, R.array.conf__services__sso__profileManager__optIns);
        RegistrationOptIn registrationOptIn;
        List<String> items;

        for (TypedArray typedArray : typedArrays) {
            registrationOptIn = new RegistrationOptIn();
            items = AndroidResourceHelper.getStringItemsFromTypedArray(typedArray);
            registrationOptIn.setId(items.get(0));
            registrationOptIn.setDescription(items.get(1));
            registrationOptIn.setChecked(false);
            arrayList.add(registrationOptIn);
        }

        return arrayList;
    }

    /**
     * A single configured string, independent of the SSO environment.
     */
    public static String getServicesSSOCookieCharlie(Context context) {
        return context.getString(R.string.conf__services__sso__charlieCookie);
    }


    /**
     * Environment-dependent, unlike the cookie name above, so stage and prod can use different
     * login token cookies.
     */
    public static String getServicesSSOCookieLoginToken(Context context) {
        return getValueDependingOnEnvironment(context, getEnvironmentSSO(context), R.array.conf__services__sso__cookieLoginToken);
    }

    public static String getServicesSSOAccessManagerValidService(Context context) {
        return context.getString(R.string.conf__services__sso__accessManager__validService);
    }

    /**
     * Builds an https URL from a host and a path. The host comes from the stage or prod deep-link
     * string, chosen by AppHelper.isStageSSO. The path resource is appended directly after the
     * host with no separator added.
     */
    public static String getServiceSSOUpdateAccountUrl(Context context) {
        if (AppHelper.isStageSSO(context)) {
            return String.format("https://%s%s", context.getString(R.string.conf__services__register_deeplinking_url_stage), context.getString(R.string.conf__manifest__intentFilter__updateProfileRedirect));
        } else {
            return String.format("https://%s%s", context.getString(R.string.conf__services__register_deeplinking_url), context.getString(R.string.conf__manifest__intentFilter__updateProfileRedirect));
        }
    }

    /**
     * The array holds the prod URL at index 0 and the stage URL at index 1, so it must have at
     * least two entries. The choice comes from AppHelper.isStageReplica, not from
     * getFileConfEnvironmentReplica.
     */
    public static String getServicesReplicaUrl(Context context) {
        List<String> replicaArray = AndroidResourceHelper.getStringItemsFromTypedArray(AndroidResourceHelper.getTypedArray(context, R.array.conf__services__replica__url));

        if (AppHelper.isStageReplica(context)) {
            return replicaArray.get(1);
        } else {
            return replicaArray.get(0);
        }
    }

    public static String getServicesGoogleSignInClientId(Context context) {
        return context.getString(R.string.conf__services__googleSignIn__clientID);
    }

    public static String getServicePassmediaUrl(Context context) {
        return getValueDependingOnEnvironment(context, getEnvironmentSSO(context), R.array.conf__services__sso__passmedia_url);
    }

    public static String getServicesPassmediaRedirectUrl(Context context) {
        return getValueDependingOnEnvironment(context, getEnvironmentSSO(context), R.array.conf__services__sso__passmedia_redirect_url);
    }

    public static String getServicesPassmediaMailUrl(Context context) {
        return context.getString(R.string.conf__services__sso__passmedia_sendMail_url);
    }

    public static String getServicesPassmediaApiKey(Context context) {
        return context.getString(R.string.conf__services__passmedia__apiKey);
    }

    public static String getServicesPassmediaSecret(Context context) {
        return context.getString(R.string.conf__services__passmedia__secret);
    }

    public static String getServicesPassmediaUserKey(Context context) {
        return context.getString(R.string.conf__services__passmedia__userKey);
    }

    // Account

    public static String getServicesAccountPasswordRecoveryWebviewUrl(Context context) {
        return context.getString(R.string.conf__services__account__passwordRecoveryWebview__url);
    }

    /**
     * Same two-entry layout as the replica URL: index 0 is prod, index 1 is stage. Here the SSO
     * stage check decides, so account management follows the SSO environment.
     */
    public static String getServicesAccountManageAccountUrl(Context context) {
        List<String> manageAccount = AndroidResourceHelper.getStringItemsFromTypedArray(AndroidResourceHelper.getTypedArray(context, R.array.conf__services__account_manageAccount__url));

        if (AppHelper.isStageSSO(context)) {
            return manageAccount.get(1);
        } else {
            return manageAccount.get(0);
        }
    }

    public static String getServicesAccountSubscriberPaperRegistrationUrl(Context context) {
        return context.getString(R.string.conf__services__account__subscriberPaperRegistration__url);
    }

    public static boolean isServicesAccountCharlieEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__services__account__charlieEnabled);
    }

    // Single Article :

    public static String getServicesSingleArticleScheme(Context context) {
        return context.getString(R.string.conf__services__singleArticle__scheme);
    }

    public static String getServicesSingleDamArticleScheme(Context context) {
        return context.getString(R.string.conf__services__singleDamArticle__scheme);
    }

    public static String getServicesSingleDamArticleFromUrlScheme(Context context) {
        return context.getString(R.string.conf__services__singleDamArticle__url__scheme);
    }

    /**
     * Returns the raw array; an empty resource gives an empty array, not null.
     */
    public static String[] getServicesSingleArticleReadableUrls(Context context) {
        return context.getResources().getStringArray(R.array.conf__services__singleArticle__readableDomainsNames);
    }

    public static String[] getServicesSingleArticleNativeNavigationUrls(Context context) {
        return context.getResources().getStringArray(R.array.conf__services__singleArticle__native_navigation__urls);
    }

    // Search
    public static String getServicesSearchUrl(Context context) {
        return context.getString(R.string.conf__services__search__url);
    }


    // Diverse
    public static String getServicesDiverseThematicsPushsUrl(Context context) {
        return context.getString(R.string.conf__services__diverse__thematicsPushs__url);
    }

    public static String getServicesDiverseCharlieUrl(Context context) {
        return context.getString(R.string.conf__services__diverse__charlie__url);
    }

    public static String[] getServicesDiverseExternalServices(Context context) {
        return context.getResources().getStringArray(R.array.conf__services__diverse__externalServices);
    }

    public static String getServicesDiverseLinkedArticlesScheme(Context context) {
        return context.getString(R.string.conf__services__diverse__linkedArticles_scheme);
    }

    public static String getServicesWidgetElectionsUrl(Context context) {
        return context.getString(R.string.conf__services__diverse__widgetElections_url);
    }

    // Reader
    public static String getReaderRadaeeLicenceCompany(Context context) {
        return context.getString(R.string.conf__reader__radaee__licenceCompany);
    }

    public static String getReaderRadaeeLicenceEmail(Context context) {
        return context.getString(R.string.conf__reader__radaee__licenceEmail);
    }

    public static String getReaderRadaeeLicenceKey(Context context) {
        return context.getString(R.string.conf__reader__radaee__licenceKey);
    }


    /**
     * getValue with resolveRefs set to true follows resource references down to the final value.
     * getFloat then interprets the data as a float, so the dimen must be declared with float
     * format. The float is widened to double, so the result carries only float precision.
     */
    public static double getReaderKioskRationNewspaper(Context context) {
        TypedValue ratioNewspaper = new TypedValue();
        context.getResources().getValue(R.dimen.conf__reader__kiosk__ratioNewspaper, ratioNewspaper, true);
        return ratioNewspaper.getFloat();
    }


    // In App

    public static String getInAppLicenceKey(Context context) {
        return context.getString(R.string.conf__inApp__inApp__licenceKey);
    }

    public static String getInAppConsumableSkuStore24h(Context context) {
        return context.getString(R.string.conf__inApp__consumable__huaweiSkuStore__24h);
    }

    /**
     * Builds the product list from string markers, keeping resource order. Only values equal to
     * the 24h marker create a product; empty or unknown values are skipped. A marker listed twice
     * yields two separate Consumable24h instances.
     */
    public static List<IInAppProduct> getInAppConsumableList(Context context) {
        List<IInAppProduct> arrayList = new ArrayList<>();

        List<String> data = AndroidResourceHelper.getStringItemsFromTypedArray(AndroidResourceHelper.getTypedArray(context, R.array.conf__inApp__consumable__list));

        for (String val : data) {
            if (!TextUtils.isEmpty(val) && val.equals(context.getString(R.string.conf__inApp__consumable__24H))) {
                arrayList.add(new Consumable24h());
            }
        }

        return arrayList;
    }

    public static String getInAppSubscriptionSkuStoreStartMonth(Context context) {
        return context.getString(R.string.conf__inApp__subscription__huaweiSkuStore__startMonth);
    }

    public static String getInAppSubscriptionSkuStoreStartYear(Context context) {
        return context.getString(R.string.conf__inApp__subscription__huaweiSkuStore__startYear);
    }

    public static String getInAppSubscriptionSkuStorePremiumMonth(Context context) {
        return context.getString(R.string.conf__inApp__subscription__huaweiSkuStore__premiumMonth);
    }

    public static String getInAppSubscriptionSkuStorePremiumYear(Context context) {
        return context.getString(R.string.conf__inApp__subscription__huaweiSkuStore__premiumYear);
    }

    /**
     * Each non-empty value is matched against four subscription markers, and the product order
     * follows the resource array. Unknown values are skipped, and repeated markers create repeated
     * products.
     */
    public static List<IInAppProduct> getInAppSubscriptionList(Context context) {
        List<IInAppProduct> arrayList = new ArrayList<>();

        List<String> data = AndroidResourceHelper.getStringItemsFromTypedArray(AndroidResourceHelper.getTypedArray(context, R.array.conf__inApp__subscription__list));

        for (String val : data) {
            if (!TextUtils.isEmpty(val)) {
                if (val.equals(context.getString(R.string.conf__inApp__subscription__START_MONTH))) {
                    arrayList.add(new SubscriptionStartMonth());
                } else if (val.equals(context.getString(R.string.conf__inApp__subscription__START_YEAR))) {
                    arrayList.add(new SubscriptionStartYear());
                } else if (val.equals(context.getString(R.string.conf__inApp__subscription__PREMIUM_MONTH))) {
                    arrayList.add(new SubscriptionPremiumMonth());
                } else if (val.equals(context.getString(R.string.conf__inApp__subscription__PREMIUM_YEAR))) {
                    arrayList.add(new SubscriptionPremiumYear());
                }
            }
        }

        return arrayList;
    }

    /**
     * Read directly from a bool resource; it is not combined with any subscription state here.
     */
    public static boolean isBillingSubscriptionMenuMarketingBannerEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__billing__subscription__menuMarketingBanner__ENABLED);
    }

    // DPI

    public static double getDpiImageRatioMedium(Context context) {
        TypedValue ratioMedium = new TypedValue();
        context.getResources().getValue(R.dimen.conf__dpi__pictures__ratioMedium, ratioMedium, true);
        return ratioMedium.getFloat();
    }


    // Legal

    public static String getLegalDidomiApiKey(Context context) {
        return context.getString(R.string.conf__legal__didomi__apiKey);
    }

    /* Advertising  */

    public static boolean isAdvertisingEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__advertising__general__ENABLED);
    }

    // WallyTags

    public static String getWallyTagsSite(Context context) {
        return context.getString(R.string.conf__advertising__wallytags__site);
    }

    /**
     * Picks the base URL entry for the environment resolved by the ad environment getter above,
     * including its developer-mode override. The chosen URL is passed through UriUtils.encodeUri
     * before it is returned.
     */
    public static String getWallyTagsBaseUrl(Context context){
        String url = getValueDependingOnEnvironment(context, getFileConfEnvironmentWallyTags(context), R.array.conf__advertising__wallytags__baseUrl);
        return UriUtils.encodeUri(context, url);
    }

    public static boolean isWallyTagsAdvertisingEnabled(Context context){
        return context.getResources().getBoolean(R.bool.conf__advertising__wallyTags__ENABLED);
    }

    // DFP

    public static String getAdvertisingDFPLang(Context context) {
        return context.getString(R.string.conf__advertising__dfp__lang);
    }

    public static String getAdvertisingDFPMainUnitId(Context context) {
        return context.getString(R.string.conf__advertising__dfp__mainUnitId);
    }

    /**
     * Returned as read; how the cycle count spaces ads on the home page is decided by the caller.
     */
    public static int getAdvertisingDFPHomePageCycle(Context context) {
        return context.getResources().getInteger(R.integer.conf__advertising__dfp__homePage_cycle);
    }

    /**
     * Indexes ad unit names by position. The text after the last underscore of each name is parsed
     * as a one-based position and stored under a zero-based key. For example, a value ending in _3
     * is stored under key 2, and the whole original string is kept as the value. The TreeMap
     * returns keys in ascending order.
     */
    public static SortedMap<Integer, String> getAdvertisingDFPReaderUnitId(Context context) {

        SortedMap<Integer, String> adsUnitId = new TreeMap<>();
        int key;
        String[] nameToKeyValue;

        for (String value : context.getResources().getStringArray(R.array.conf__advertising__dfp__readerUnitId)) {
            // split drops nothing needed here: the last element is always the tail after the final
            // underscore. A value with no underscore is parsed whole.
            nameToKeyValue = value.split("_");
            // A tail that is not an integer makes parseInt throw NumberFormatException, aborting
            // the whole map. Two values with the same number collide, and the later one overwrites
            // the earlier.
            key = Integer.parseInt(nameToKeyValue[nameToKeyValue.length - 1]) - 1;
            adsUnitId.put(key, value);
        }

        return adsUnitId;
    }

    // Native Ads

    public static int[] getAdvertisingDFPPositionsNativeAdsArticlePlaylist(Context context) {
        return context.getResources().getIntArray(R.array.conf__advertising__dfp__positionsNativeAdsArticlePlaylist);
    }

    public static boolean hasBannerInFirstPlaylist(Context context) {
        return context.getResources().getBoolean(R.bool.conf__advertising__dfp__hasBannerInFirstPlaylist);
    }

    // Teads

    public static int getAdvertisingTeadsId(Context context){
        return context.getResources().getInteger(R.integer.conf__advertising__teads__format_id);
    }




    // Analytics
    public static String getAnalyticsGoogleAnalyticsTrackingId(Context context) {
        return context.getString(R.string.conf__analytics__googleAnalytics__trackingId);
    }

    public static String getAnalyticsCxenseUsername(Context context) {
        return context.getString(R.string.conf__analytics__cxense__username);
    }

    public static String getAnalyticsCxenseApiKey(Context context) {
        return context.getString(R.string.conf__analytics__cxense__apiKey);
    }

    public static String getAnalyticsCxenseSiteId(Context context) {
        return context.getString(R.string.conf__analytics__cxense__siteId);
    }

    public static String getAnalyticsCxenseGroupSiteId(Context context) {
        return context.getString(R.string.conf__analytics__cxense__groupSiteId);
    }


    // Social

    public static String getSocialFacebookAppId(Context context) {
        return context.getString(R.string.conf__social__facebook__appId);
    }

    public static boolean isTwitterEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__social__twitter__ENABLED);
    }

    public static String getSocialTwitterConsumerKey(Context context) {
        return context.getString(R.string.conf__social__twitter__consumerKey);
    }

    public static String getSocialTwitterConsumerSecret(Context context) {
        return context.getString(R.string.conf__social__twitter__consumerSecret);
    }

    // References

    public static String getReferencesContactSupport(Context context) {
        return context.getString(R.string.conf__references__contact__support);
    }

    public static String getReferencesContactEvent(Context context) {
        return context.getString(R.string.conf__references__contact__event);
    }

    public static String getReferencesTermsLegalMentions(Context context) {
        return context.getString(R.string.conf__references__terms_legalMentions);
    }

    public static String getReferencesTermsCGV(Context context) {
        return context.getString(R.string.conf__references__terms_cgv);
    }

    public static String getReferencesTermsCGU(Context context) {
        return context.getString(R.string.conf__references__terms_cgu);
    }

    public static String getCharlieFAQ(Context context) {
        return context.getString(R.string.conf__charlie_faq);
    }

    public static String getReferencesTermsPrivacy(Context context) {
        return context.getString(R.string.conf__references__terms_privacy);
    }

    public static String getReferencesTermsCookieConsent(Context context) {
        return context.getString(R.string.conf__references__terms_cookieConsent);
    }

    public static String getReferencesTermsFAQ(Context context) {
        return context.getString(R.string.conf__references__terms_faq);
    }

    public static String getReferencesTermsContacts(Context context) {
        return context.getString(R.string.conf__references__terms__contact);
    }

    /**
     * Each nested entry must hold at least four strings, which go in order to the Reference
     * constructor. Both terms and support lists use this same layout, so one Reference type serves
     * both.
     */
    public static List<Reference> getReferencesTerms(Context context) {
        List<Reference> arrayList = new ArrayList<>();

        List<TypedArray> typedArrays = AndroidResourceHelper.getTypedArrays(context, R.array.conf__references__terms);
        List<String> items;

        for (TypedArray typedArray : typedArrays) {
            items = AndroidResourceHelper.getStringItemsFromTypedArray(typedArray);
            arrayList.add(new Reference(items.get(0), items.get(1), items.get(2), items.get(3)));
        }

        return arrayList;
    }

    public static String getReferencesTermsShare(Context context) {
        return context.getString(R.string.conf__references__terms__share);
    }

    /**
     * Parsed exactly like the terms list, from the support array resource. A nested array with
     * fewer than four strings makes get throw IndexOutOfBoundsException.
     */
    public static List<Reference> getReferencesSupport(Context context) {
        List<Reference> arrayList = new ArrayList<>();

        List<TypedArray> typedArrays = AndroidResourceHelper.getTypedArrays(context, R.array.conf__references__support);
        List<String> items;

        for (TypedArray typedArray : typedArrays) {
            items = AndroidResourceHelper.getStringItemsFromTypedArray(typedArray);
            arrayList.add(new Reference(items.get(0), items.get(1), items.get(2), items.get(3)));
        }

        return arrayList;
    }
}
