/*
 * Persists the news app's settings and session data as named key-value files, and reaches storage
 * only through the getString, getInt, getLong, getBoolean, putValue, contains, remove, clear and
 * getAll helpers of the common PreferencesManager it extends. Every accessor is static and takes a
 * Context. Most getter and setter pairs share state only through one file-name constant and one
 * key constant, but some files are keyed dynamically by newspaper id, SKU, edition name, SSO
 * service name or a formatted workflow key. Objects are kept as Gson JSON strings and enums as
 * ordinals. Both edition-id setters also report an analytics event after the value is written.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;
import android.os.Bundle;

import com.telritec.mobile.common.util.MapsUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.DPIPushsList;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.entity.enums.NewspaperStatus;
import com.telritec.mobile.news.entity.enums.SSOService;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Has the same simple name as its parent, so the parent can only be named here by its full
 * package. Every member is static and the class holds no instance state.
 */
public class PreferencesManager extends com.telritec.mobile.common.manager.PreferencesManager
{
    /**
     * Log tag passed to ExceptionHelper when stored JSON fails to parse.
     */
    private static final String TAG = PreferencesManager.class.getSimpleName();
    /**
     * Only the crash-report, config and upgrade file names are public, so other classes can
     * address those files directly; the other file names stay private to these accessors.
     */
    public static final String PREFERENCES__CRASH_REPORT = "prefs_crashReport";
    public static final String PREFERENCES__CONFIG = "prefs_config";
    /**
     * The key text, not the constant name, identifies a stored value. This production feed key is
     * saved under a menu-path string, and changing any key literal makes values saved under the
     * old text unreachable through these accessors.
     */
    public static final String PREF_KEY__CONFIG__MENU_PRIMARY_FEED_PROD = "prefs_config_menuPath";
    public static final String PREF_KEY__CONFIG__MENU_PRIMARY_FEED_STAGE = "prefs_config_menuPrimaryFeedStage";
    public static final String PREFERENCES__UPGRADE = "prefs_upgrade";
    private static final String PREFERENCES__USER = "prefs_user";
    private static final String PREFERENCES__NEWSPAPERS = "prefs_newspapers";
    private static final String PREFERENCES__IN_APP_PURCHASE = "prefs_inAppPurchase";
    private static final String PREFERENCES__STARTUP = "prefs_startup";
    private static final String PREFERENCES__READER_EDITIONS = "prefs_readerEditions";
    private static final String PREFERENCES__DOWNLOADING_NEWSPAPERS = "prefs_downloading_newspapers";
    private static final String PREFERENCES__SSO = "prefs_sso";
    private static final String PREFERENCES__WORKFLOW = "prefs_workflow";
    /**
     * These two flags and PREFERENCES__THEMATICS_PUSHS are used as keys inside the
     * PREFERENCES__ACCENGAGE file, not as file names, despite their prefix.
     */
    private static final String PREFERENCES__PUSHS_APPLICATION_ENABLED = "pref_pushs_application_enabled";
	private static final String PREFERENCES__PUSHS_SYSTEM_ENABLED = "pref_pushs_system_enabled";
	private static final String PREFERENCES__PLAYLIST = "prefs_playlist";
    private static final String PREFERENCES__ACCENGAGE ="prefs_accengage";
    private static final String PREFERENCES__THEMATICS_PUSHS = "pref_thematics_pushs";
    /**
     * Serves as both the file name and the key in the read-article accessors.
     */
    private static final String PREFERENCES__ARTICLE_READ ="prefs_article_read";




    /**
     * Returns the stored read articles
     * @param context context
     */
    public static String getPrefReadArticle(Context context)
    {
        // Uses the five-argument getString, passing true and null as the extra arguments. It is
        // the only read in this class in that form, and setPrefReadArticle passes the same true
        // flag, so both sides of this entry use the same variant.
        return getString(context, PREFERENCES__ARTICLE_READ, PREFERENCES__ARTICLE_READ, true, null);
    }

    /**
     * Stores a read article link
     * @param context context
     */
    public static void setPrefReadArticle(Context context, String link_url)
    {
        putValue(context, PREFERENCES__ARTICLE_READ, PREFERENCES__ARTICLE_READ, true, link_url);
    }


    /**
     * Playlist keys live in PREFERENCES__PLAYLIST. The tooltip flag is only ever written as true,
     * by setPrefPlaylistTooltipSeen.
     */
    private static final String PREF_KEY__PLAYLIST__TOOLTIP_SEEN = "prefs_playlist_tooltipSeen";
    private static final String PREF_KEY__PLAYLIST__EDITION_ID = "prefs_playlist_editionId";

    /**
     * User keys live in PREFERENCES__USER. The typography size reads back as 16 when nothing is
     * stored under it.
     */
    private static final String PREF_KEY__USER__TYPOGRAPHY_SIZE = "prefs_user_typoSize";
    private static final String PREF_KEY__USER__REMEMBER_ME = "prefs_user_rememberMe";
    private static final String PREF_KEY__USER__DEVELOPER_MODE_VALID_PASSWORD = "prefs_user_developerModeValidPassword";
    private static final String PREF_KEY__CONFIG__BASE_URL_STAGE = "prefs_config_baseUrlStage";
    private static final String PREF_KEY__CONFIG__BASE_URL_PROD = "prefs_config_baseUrlProd";
    private static final String PREF_KEY__CONFIG__EDITION_NAME__NEWS = "prefs_config_editionName_news";
    /**
     * Two separate default edition ids are kept. The news id is written by
     * setPrefConfigEditionIdNews, and the replica id is written by setPrefConfigDefaultEditionId,
     * which also fires analytics.
     */
    private static final String PREF_KEY__CONFIG__DEFAULT_EDITION_ID__NEWS = "prefs_config_defaultEditionId__news";
    private static final String PREF_KEY__CONFIG__DEFAULT_EDITION_ID__REPLICA = "prefs_config_defaultEditionId__replica";

    private static final String PREF_KEY__CONFIG__MENU_SECONDARY_FEED = "prefs_config_menuSecondaryFeed";
    private static final String PREF_KEY__CRASH_REPORT__LAST_ARTICLE_URL = "pref_crashReport_lastArticleURL";
    private static final String PREF_KEY__CRASH_REPORT__LAST_ARTICLE_ID = "pref_crashReport_lastArticleID";

    private static final String PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_FULL_URL = "prefs_newspaper_dailyNewspaperFullUrl";
    private static final String PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_HALF_URL = "prefs_newspaper_dailyNewspaperHalfUrl";
    private static final String PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_DATE = "prefs_newspaper_dailyNewspaperDate";
    private static final String PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_IS_ON_DISK = "prefs_newspaper_isOnDisk";
    private static final String PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_IS_PURCHASED = "prefs_newspaper_isOnPurchased";

    /**
     * These consume-pending keys share PREFERENCES__IN_APP_PURCHASE with the per-SKU prices, so a
     * SKU equal to one of these strings would use the same entry as the pending state.
     */
    private static final String PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_DATE = "prefs_inAppPurchase_consumePendingDate";
    private static final String PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_EDITION_DATE = "prefs_inAppPurchase_consumePendingEditionDate";
    private static final String PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_EDITION_ZONE = "prefs_inAppPurchase_consumePendingEditionZone";
    private static final String PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_EDITION_NAME = "prefs_inAppPurchase_consumePendingEditionName";

    /**
     * All SSO keys sit in PREFERENCES__SSO, next to per-service access flags keyed by SSOService
     * constant names. The login accessors read and write PREF_KEY__SSO__EMAIL, so login and email
     * are one entry.
     */
    private static final String PREF_KEY__SSO__BIRTHDAY = "prefs_sso_birthDay";
    private static final String PREF_KEY__SSO__CIVILITY = "prefs_sso_civility";
    private static final String PREF_KEY__SSO__DEVICE_ID = "prefs_sso_deviceId";
    private static final String PREF_KEY__SSO__EDITION_ID = "prefs_sso_editionId";
    private static final String PREF_KEY__SSO__EMAIL = "prefs_sso_login";
    private static final String PREF_KEY__SSO__EMAIL_HASH = "prefs_sso_emailHash";
    private static final String PREF_KEY__SSO__EMAIL_VERIFIED = "prefs_sso_emailVerified";
    private static final String PREF_KEY__SSO__EMAIL_VERIFIED_MAX_DATE = "prefs_sso_emailVerifiedMaxDate";
    private static final String PREF_KEY__SSO__FIRST_NAME = "prefs_sso_firstName";
    private static final String PREF_KEY__SSO__FULL_NAME = "prefs_sso_fullName";
    private static final String PREF_KEY__SSO__LAST_NAME = "prefs_sso_lastName";
    private static final String PREF_KEY__SSO__LOGIN_ID = "prefs_sso_loginId";
    private static final String PREF_KEY__SSO__LOGIN_TOKEN = "prefs_sso_loginToken";
    private static final String PREF_KEY__SSO__LOGIN_TYPE = "prefs_sso_loginType";
    private static final String PREF_KEY__SSO__LONG_TERM_TOKEN = "prefs_sso_longTermToken";
    private static final String PREF_KEY__SSO__NEWSLETTERS_ACTIVE = "prefs_sso_newsletters_active";
    private static final String PREF_KEY__SSO__NEWSLETTERS_LIST = "prefs_sso_newsletters_list";
    private static final String PREF_KEY__SSO__PASSWORD = "prefs_sso_password";
    private static final String PREF_KEY__SSO__POST_CODE = "prefs_sso_postCode";
    private static final String PREF_KEY__SSO__REGISTER_WALL__CONFIG__MAX_ARTICLE = "prefs_sso_registerWall_config_maxArticles";
    private static final String PREF_KEY__SSO__REGISTER_WALL__CONFIG__PERIOD_COUNT = "prefs_sso_registerWall_config_periodCount";
    private static final String PREF_KEY__SSO__REGISTER_WALL__CONFIG__PERIOD_UNIT = "prefs_sso_registerWall_config_periodUnit";
    private static final String PREF_KEY__SSO__SERVER_TIME_DIFFERENCE = "prefs_sso_serverTimeDifference";

    /**
     * The network key text differs from its constant name. What matters is that the literal stays
     * unchanged, so stored values remain readable.
     */
    private static final String PREF_KEY__STARTUP__CAN_DISPLAY_NETWORK_NOT_AVAILABLE = "pref_startup_networkAvailable";
    private static final String PREF_KEY__STARTUP__ONBOARDING__DISPLAYED = "prefs_startup_onboardingDisplayed";

    //________________________________________________________________________________________________
    // PUBLIC METHODS : 1. CONFIG
    //________________________________________________________________________________________________
    public static String getPrefConfigEditionNameNews(Context context)
    {
        return getString(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__EDITION_NAME__NEWS);
    }
    public static void setPrefConfigEditionNameNews(Context context, String editionName)
    {
        putValue(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__EDITION_NAME__NEWS, editionName);
    }

    public static String getPrefConfigEditionIdNews(Context context)
    {
        return getString(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__DEFAULT_EDITION_ID__NEWS);
    }
    public static void setPrefConfigEditionIdNews(Context context, String editionIdNews)
    {
        putValue(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__DEFAULT_EDITION_ID__NEWS, editionIdNews);
    }

    /**
     * Return default Edition Id for replica
     * @param context
     * @return
     */
    public static String getPrefConfigDefaultEditionId(Context context)
    {
        // Reads the replica default edition id. The news edition id is a separate key under the
        // same config file.
        return getString(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__DEFAULT_EDITION_ID__REPLICA);
    }
    public static void setPrefConfigDefaultEditionId(Context context, String defaultEditionId)
    {
        // The value is stored before any analytics work, so it is saved even when AnalyticsFactory
        // has no instance.
        putValue(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__DEFAULT_EDITION_ID__REPLICA, defaultEditionId);

        Bundle params = new Bundle();
        // A null or empty id leaves the bundle empty. The change-edition event is still tracked,
        // just without the edition id parameter; for example, passing an empty string stores that
        // empty string and sends the event with no parameters.
        if(StringUtils.isNotEmpty(defaultEditionId)) {
            params.putString(context.getString(R.string.analytics__kiosk__param__editionId), defaultEditionId);
        }
        // When getInstance() returns null, both the event and the user-property update are
        // skipped. The instance is fetched again for each call rather than kept in a local.
        if(AnalyticsFactory.getInstance() != null){
            // send analytics to firebase
            AnalyticsFactory.getInstance().trackFirebaseEvent(context, context.getString(R.string.analytics__kiosk__event__changeEdition),params);
            // User properties are refreshed after the event is tracked, under the same instance
            // check.
            AnalyticsFactory.getInstance().updateUserProperties(context);
        }
    }

    public static String getPrefConfigBaseUrlProd(Context context)
    {
        return getString(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__BASE_URL_PROD);
    }

    public static String getAnalyticsHostname(Context context){
        String url = getString(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__BASE_URL_PROD);
        if( url != null )  {
            url = url.replace( "https://", "" );
            url = url.replace( "http://", "" );
            url = url.replace( "www.", "" );
            // Removing every slash also removes path separators, which glues any path segments
            // onto the host, as in the example above.
            url = url.replace( "/", "" );
        } else {
            // With no stored URL the method returns an empty string, so callers never receive
            // null.
            url = "";
        }

        return url;
    }

    public static void setPrefConfigBaseUrlProd(Context context, String baseUrlProd)
    {
        putValue(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__BASE_URL_PROD, baseUrlProd);
    }

    public static String getPrefConfigBaseUrlStage(Context context)
    {
        return getString(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__BASE_URL_STAGE);
    }

    public static void setPrefConfigBaseUrlStage(Context context, String baseUrlStage)
    {
        putValue(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__BASE_URL_STAGE, baseUrlStage);
    }

    /**
     * Despite its name, this returns the stage feed when AppHelper.isStageDPI is true for this
     * context, and the production feed otherwise. Callers get the feed for the active environment
     * without checking it themselves. The stage getter is private, so this is the only read path
     * for the stage value.
     */
    public static String getPrefConfigMenuPrimaryFeedProd(Context context)
    {
        if(AppHelper.isStageDPI(context))
        {
            return getPrefConfigMenuPrimaryFeedStage(context);
        }
        else
        {
            return getString(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__MENU_PRIMARY_FEED_PROD);
        }
    }

    public static void setPrefConfigMenuPrimaryFeedProd(Context context, String menuPrimaryFeedProd)
    {
        putValue(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__MENU_PRIMARY_FEED_PROD, menuPrimaryFeedProd);
    }

    private static String getPrefConfigMenuPrimaryFeedStage(Context context)
    {
        return getString(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__MENU_PRIMARY_FEED_STAGE);
    }

    /**
     * The stage feed setter is public while its getter is private. A value written here is
     * observed only through getPrefConfigMenuPrimaryFeedProd, and only while in stage mode.
     */
    public static void setPrefConfigMenuPrimaryFeedStage(Context context, String menuPrimaryFeedStage)
    {
        putValue(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__MENU_PRIMARY_FEED_STAGE, menuPrimaryFeedStage);
    }

    public static String getPrefConfigMenuSecondaryFeed(Context context)
    {
    	return getString(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__MENU_SECONDARY_FEED);
    }

    public static void setPrefConfigMenuSecondaryFeed(Context context, String menuSecondaryFeed)
    {
    	putValue(context, PREFERENCES__CONFIG, PREF_KEY__CONFIG__MENU_SECONDARY_FEED, menuSecondaryFeed);
    }

    /**
     * The crash-report accessors are package-private. They fall back to "/" when nothing is
     * stored, so a read before any value is written returns "/" rather than null.
     */
    static String getPrefCrashReportLastArticleURL(Context context){
        return getString(context, PREFERENCES__CRASH_REPORT, PREF_KEY__CRASH_REPORT__LAST_ARTICLE_URL, "/");
    }

    static void setPrefCrashReportLastArticleURL(Context context, String url)
    {
        putValue(context, PREFERENCES__CRASH_REPORT, PREF_KEY__CRASH_REPORT__LAST_ARTICLE_URL, url);
    }

    static String getPrefCrashReportLastArticleID(Context context){
        return getString(context, PREFERENCES__CRASH_REPORT, PREF_KEY__CRASH_REPORT__LAST_ARTICLE_ID, "/");
    }

    /**
     * Stores its argument under the last-article-id key.
     */
    static void setPrefCrashReportLastArticleID(Context context, String url)
    {
        putValue(context, PREFERENCES__CRASH_REPORT, PREF_KEY__CRASH_REPORT__LAST_ARTICLE_ID, url);
    }

    /**
     * Developer-mode keys are read from string resources, so the key text lives in the resource
     * file. Any other code writing these flags must use the same resource, and editing the
     * resource text orphans values already stored.
     */
    public static boolean isPrefDeveloperModeStageDPIEnabled(Context context)
    {
        return getBoolean(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__environmentStageDPI));
    }

    public static void setPrefDeveloperModeStageDPIEnabled(Context context, boolean value)
    {
        putValue(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__environmentStageDPI), value);
    }

    public static boolean isPrefDeveloperModeStageReplicaEnabled(Context context)
    {
        return getBoolean(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__environmentStageReplica));
    }

    /**
     * Paired with isPrefDeveloperModeStageReplicaEnabled, even though this name uses Config
     * instead of DeveloperMode. Both use the environmentStageReplica resource key.
     */
    public static void setPrefConfigStageReplicaEnabled(Context context, boolean value)
    {
        putValue(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__environmentStageReplica), value);
    }

    public static boolean isPrefDeveloperModeStageSSOEnabled(Context context)
    {
        return getBoolean(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__environmentStageSSO));
    }

    public static void setPrefDeveloperModeStageSSOEnabled(Context context, boolean value)
    {
        putValue(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__environmentStageSSO), value);
    }

    public static boolean isPrefDeveloperModeStageWallyTagsEnabled(Context context)
    {
        return getBoolean(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__environmentStageWallyTags));
    }

    public static void setPrefDeveloperModeStageWallyTagsEnabled(Context context, boolean value)
    {
        putValue(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__environmentStageWallyTags), value);
    }

    public static boolean isPrefDeveloperModeStageDFPEnabled(Context context)
    {
        return getBoolean(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__environmentStageDFP));
    }

    public static void setPrefDeveloperModeStageDFPEnabled(Context context, boolean value)
    {
        putValue(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__environmentStageDFP), value);
    }

    public static boolean isPrefDeveloperModeGoogleAdsTestingEnabled(Context context)
    {
        return getBoolean(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__googleAdsTesting));
    }

    /**
     * The Google Ads testing and ViewPay testing setters have Stage in their names, but they write
     * the same resource keys their is... getters read.
     */
    public static void setPrefDeveloperModeStageGoogleAdsTestingEnabled(Context context, boolean value)
    {
        putValue(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__googleAdsTesting), value);
    }

    public static boolean isPrefDeveloperModeViewPayTestingEnabled(Context context)
    {
        return getBoolean(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__viewPayTesting));
    }

    public static void setPrefDeveloperModeStageViewPayTestingEnabled(Context context, boolean value)
    {
        putValue(context, PREFERENCES__CONFIG, context.getString(R.string.pref__preference__viewPayTesting), value);
    }

	//________________________________________________________________________________________________
	// PUBLIC METHODS : 2. CANCELLABLE DOWNLOADING REPLICA NEWSPAPER
	//________________________________________________________________________________________________
	public static void addPrefReaderDownloadingNewspaper(Context context, String newspaperId, String newspaperJson)
	{
		// Each downloading newspaper is its own entry in PREFERENCES__DOWNLOADING_NEWSPAPERS,
		// keyed by newspaper id with the caller-supplied JSON as its value. That JSON must be
		// something Gson can map to REPNewspaper, or getPrefReaderDownloadingNewspaper returns
		// null for it.
		putValue(context, PREFERENCES__DOWNLOADING_NEWSPAPERS, newspaperId, newspaperJson);
	}

    public static void removePrefReaderDownloadingNewspaper(Context context, String newspaperId)
	{
		// Removing an id is what drops that newspaper both from
		// getAllPrefsReaderDownloadingNewspaper and from countPrefsReaderDownloadingNewspaper.
		remove(context, PREFERENCES__DOWNLOADING_NEWSPAPERS, newspaperId);
	}

    public static boolean containsPrefReaderDownloadingNewspaper(Context context, String newspaperId)
	{
		return contains(context, PREFERENCES__DOWNLOADING_NEWSPAPERS, newspaperId);
	}

    /**
     * Returns null when no entry exists for the id or when its JSON cannot be parsed. A parse
     * failure is reported through ExceptionHelper rather than thrown, so callers must check for
     * null instead of catching.
     */
    public static REPNewspaper getPrefReaderDownloadingNewspaper(Context context, String newspaperId)
	{
		REPNewspaper newspaper = null;

		String gson = getString(context, PREFERENCES__DOWNLOADING_NEWSPAPERS, newspaperId);
		if(gson != null)
		{
            try
			{
				// The anonymous TypeToken subclass supplies the REPNewspaper type to Gson. Under
				// Gson's rules, stored text that is the JSON literal null also parses to null
				// here.
				Type newspaperType = new TypeToken<REPNewspaper>() {}.getType();
				newspaper = new Gson().fromJson(gson, newspaperType);
            }
			catch(Exception e)
			{
				ExceptionHelper.handleException(TAG, e, true, "Could not retrieve articles from Gson.");
			}
		}
		return newspaper;
	}

	/**
	 * Walks every key in the file and decodes each one through getPrefReaderDownloadingNewspaper.
	 * The list size therefore equals the number of entries, but the list can hold null elements:
	 * with three stored ids, one of them holding broken JSON, the result has three elements, one
	 * null. Element order follows the key set of the map getAll returns.
	 */
	public static List<REPNewspaper> getAllPrefsReaderDownloadingNewspaper(Context context)
	{
		List<REPNewspaper> newspaper = new ArrayList<>();
		Map<String, ?> allDownloadingNewspaper = getAll(context, PREFERENCES__DOWNLOADING_NEWSPAPERS);
		for(String key : allDownloadingNewspaper.keySet())
		{
			REPNewspaper n = getPrefReaderDownloadingNewspaper(context, key);
			newspaper.add(n);
		}
		return newspaper;
	}

	/**
	 * Counts entries without parsing them. The count can therefore exceed the number of non-null
	 * newspapers that getAllPrefsReaderDownloadingNewspaper yields.
	 */
	public static int countPrefsReaderDownloadingNewspaper(Context context)
	{
		Map<String, ?> allDownloadingNewspaper = getAll(context, PREFERENCES__DOWNLOADING_NEWSPAPERS);
		return allDownloadingNewspaper.size();
	}

    //________________________________________________________________________________________________
    // PUBLIC METHODS : 3. IN APP PURCHASES
    //________________________________________________________________________________________________
    static void addPrefInAppPurchasePrice(Context context, String sku, String price)
    {
        // Prices are keyed directly by SKU, in the same file as the consume-pending entries, and
        // the price string is stored as given.
        putValue(context, PREFERENCES__IN_APP_PURCHASE, sku, price);
    }

    public static String getPrefInAppPurchasePrice(Context context, String sku)
    {
        // A SKU with no stored price reads as "? €" rather than null.
        return getString(context, PREFERENCES__IN_APP_PURCHASE, sku, "? €");
    }

    /**
     * The pending consume date is stored as a long. The related edition date, zone and name are
     * strings and default to empty when unset.
     */
    static void setPrefInAppPurchaseConsumePendingDate(Context context, long consumedPendingInAppPurchaseDate)
    {
        putValue(context, PREFERENCES__IN_APP_PURCHASE, PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_DATE, consumedPendingInAppPurchaseDate);
    }

    public static long getPrefInAppPurchaseConsumePendingDate(Context context)
    {
        return getLong(context, PREFERENCES__IN_APP_PURCHASE, PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_DATE);
    }

    static void setPrefInAppPurchaseConsumePendingEditionDate(Context context, String editionDate)
    {
        putValue(context, PREFERENCES__IN_APP_PURCHASE, PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_EDITION_DATE, editionDate);
    }

    static String getPrefInAppPurchaseConsumePendingEditionDate(Context context)
    {
        // Because the default is an empty string, an absent pending edition date cannot be told
        // apart from one stored as empty. The zone and name getters below behave the same way.
        return getString(context, PREFERENCES__IN_APP_PURCHASE, PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_EDITION_DATE, "");
    }

    static void setPrefInAppPurchaseConsumePendingEditionZone(Context context, String editionZone)
    {
        putValue(context, PREFERENCES__IN_APP_PURCHASE, PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_EDITION_ZONE, editionZone);
    }

    static String getPrefInAppPurchaseConsumePendingEditionZone(Context context)
    {
        return getString(context, PREFERENCES__IN_APP_PURCHASE, PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_EDITION_ZONE, "");
    }

    static void setPrefInAppPurchaseConsumePendingEditionName(Context context, String editionName)
    {
        putValue(context, PREFERENCES__IN_APP_PURCHASE, PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_EDITION_NAME, editionName);
    }

    public static String getPrefInAppPurchaseConsumePendingEditionName(Context context)
    {
        return getString(context, PREFERENCES__IN_APP_PURCHASE, PREF_KEY__IN_APP_PURCHASE__CONSUME_PENDING_EDITION_NAME, "");
    }


    //________________________________________________________________________________________________
    // PUBLIC METHODS : 4. NEWSPAPERS
    //________________________________________________________________________________________________
    public static String getPrefNewspapersDailyNewspaperFullUrl(Context context)
    {
        // Daily newspaper state is kept as five entries: full and half URLs, a long date, and
        // on-disk and purchased flags. The half URL has a setter but no getter in this class.
        return getString(context, PREFERENCES__NEWSPAPERS, PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_FULL_URL);
    }
    public static void setPrefNewspapersDailyNewspaperFullUrl(Context context, String dailyNewspaperFullUrl)
    {
        putValue(context, PREFERENCES__NEWSPAPERS, PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_FULL_URL, dailyNewspaperFullUrl);
    }

    public static void setPrefNewspapersDailyNewspaperHalfUrl(Context context, String dailyNewspaperHalfUrl)
    {
        putValue(context, PREFERENCES__NEWSPAPERS, PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_HALF_URL, dailyNewspaperHalfUrl);
    }

    public static long getPrefNewspapersDailyNewspaperDate(Context context)
    {
        return getLong(context, PREFERENCES__NEWSPAPERS, PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_DATE);
    }

    public static void setPrefNewspapersDailyNewspaperDate(Context context, long dailyNewspaperDate)
    {
        putValue(context, PREFERENCES__NEWSPAPERS, PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_DATE, dailyNewspaperDate);
    }

    public static boolean getPrefNewspapersDailyNewspaperIsOnDisk(Context context)
    {
        return getBoolean(context, PREFERENCES__NEWSPAPERS, PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_IS_ON_DISK);
    }

    public static void setPrefNewspapersDailyNewspaperIsOnDisk(Context context, boolean isOnDisk)
    {
        putValue(context, PREFERENCES__NEWSPAPERS, PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_IS_ON_DISK, isOnDisk);
    }

    public static boolean getPrefNewspapersDailyNewspaperIsPurchased(Context context)
    {
        return getBoolean(context, PREFERENCES__NEWSPAPERS, PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_IS_PURCHASED);
    }

    public static void setPrefNewspapersDailyNewspaperIsPurchased(Context context, boolean isPurchased)
    {
        putValue(context, PREFERENCES__NEWSPAPERS, PREF_KEY__NEWSPAPERS__DAILY_NEWSPAPER_IS_PURCHASED, isPurchased);
    }


    //________________________________________________________________________________________________
    // PUBLIC METHODS : 5. READER EDITIONS
    //________________________________________________________________________________________________
    public static void addPrefReaderEdition(Context context, String editionName, String editionId)
    {
        // Edition names are the keys and edition ids the values, so editions that share a name
        // also share one key.
        putValue(context, PREFERENCES__READER_EDITIONS, editionName, editionId);
    }

    public static void clearPrefsReaderEditions(Context context)
    {
        // Empties the whole reader-editions file. Any editions that should remain must be added
        // back one at a time with addPrefReaderEdition.
        clear(context, PREFERENCES__READER_EDITIONS);
    }

    /**
     * addPrefReaderEdition stores only String values in this file, and the unchecked cast to
     * Map<String, String> relies on that. The map goes through MapsUtils.sortByValue before it is
     * returned.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, ?> getPrefsReaderEditions(Context context)
    {
        return MapsUtils.sortByValue((Map<String, String>) getAll(context, PREFERENCES__READER_EDITIONS));
    }

    //________________________________________________________________________________________________
    // PUBLIC METHODS : 6. SSO
    //________________________________________________________________________________________________
    static void setPrefSSOLogin(Context context, String login)
    {
        // Writes the login under PREF_KEY__SSO__EMAIL, the same entry getPrefSSOLogin reads.
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__EMAIL, login);
    }

    static String getPrefSSOLogin(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__EMAIL);
    }

    static void setPrefSSOPassword(Context context, String password)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__PASSWORD, password);
    }

    static String getPrefSSOPassword(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__PASSWORD);
    }

    static void setPrefSSOFirstName(Context context, String firstName)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__FIRST_NAME, firstName);
    }

    static String getPrefSSOFirstName(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__FIRST_NAME);
    }

    static void setPrefSSOLastName(Context context, String lastName)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__LAST_NAME, lastName);
    }

    static String getPrefSSOLastName(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__LAST_NAME);
    }

    static void setPrefSSOFullName(Context context, String fullName)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__FULL_NAME, fullName);
    }

    static String getPrefSSOFullName(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__FULL_NAME);
    }

    static void setPrefSSOCivility(Context context, String civility)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__CIVILITY, civility);
    }

    static String getPrefSSOCivility(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__CIVILITY);
    }

    static void setPrefSSOPostCode(Context context, String postCode)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__POST_CODE, postCode);
    }

    static String getPrefSSOPostCode(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__POST_CODE);
    }

    static void setPrefSSOBirthDay(Context context, String birthDay)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__BIRTHDAY, birthDay);
    }

    static String getPrefSSOBirthDay(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__BIRTHDAY);
    }

    static void setIsSubscribeToOneNewsLetters(Context context, boolean isSubscribeToOneNewsletters)
    {
        // The newsletter active flag and the newsletter list string are separate entries, and
        // these methods do not keep them consistent with each other.
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__NEWSLETTERS_ACTIVE, isSubscribeToOneNewsletters);
    }

    static boolean isSubscribeToOneNewsLetters(Context context)
    {
        return getBoolean(context, PREFERENCES__SSO, PREF_KEY__SSO__NEWSLETTERS_ACTIVE);
    }

    static void setNewsLettersList(Context context, String newsletterslist)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__NEWSLETTERS_LIST, newsletterslist);
    }

    static String getNewsLettersList(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__NEWSLETTERS_LIST);
    }

    /**
     * Follows the same pattern as setPrefConfigDefaultEditionId, but for the SSO edition id. The
     * id is stored first; then, if an analytics instance exists, the change-edition event is
     * tracked (with the id parameter only when the id is non-empty) and user properties are
     * refreshed.
     */
    public static void setPrefSSOEditionId(Context context, String editionId)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__EDITION_ID, editionId);

        Bundle params = new Bundle();
        if(StringUtils.isNotEmpty(editionId)) {
            params.putString(context.getString(R.string.analytics__kiosk__param__editionId), editionId);
        }
        if(AnalyticsFactory.getInstance() != null) {
            // send analytics to firebase
            AnalyticsFactory.getInstance().trackFirebaseEvent(context, context.getString(R.string.analytics__kiosk__event__changeEdition),params);
            AnalyticsFactory.getInstance().updateUserProperties(context);
        }
    }

    public static String getPrefSSOEditionId(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__EDITION_ID);
    }

    /**
     * The anonymous-id accessors read and write the device-id key.
     */
    static String getPrefSSOAnonymousId(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__DEVICE_ID);
    }

    static void setPrefSSOAnonymousId(Context context, String deviceId)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__DEVICE_ID, deviceId);
    }

    static String getPrefSSOLoginId(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__LOGIN_ID);
    }

    static void setPrefSSOLoginId(Context context, String loginId)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__LOGIN_ID, loginId);
    }

    /**
     * The login type is stored as an int ordinal and values()[loginType] maps it back. Reordering
     * or inserting SSOAuthentication.Type constants changes the meaning of every stored value: a
     * stored 2 reads back as the third declared constant. An int outside the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    static SSOAuthentication.Type getPrefSSOLoginType(Context context)
    {
        int loginType = getInt(context, PREFERENCES__SSO, PREF_KEY__SSO__LOGIN_TYPE);

        return SSOAuthentication.Type.values()[loginType];
    }

    static void setPrefSSOLoginType(Context context, SSOAuthentication.Type loginType)
    {
        // valueOf(loginType.name()) resolves to loginType itself, so the saved value is
        // loginType.ordinal(). A null loginType throws NullPointerException at name() before
        // anything is written.
        int ordinal = SSOAuthentication.Type.valueOf(loginType.name()).ordinal();
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__LOGIN_TYPE, ordinal);
    }

    static String getPrefSSOLoginToken(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__LOGIN_TOKEN);
    }

    static void setPrefSSOLoginToken(Context context, String loginToken)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__LOGIN_TOKEN, loginToken);
    }

    static String getPrefSSOLongTermToken(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__LONG_TERM_TOKEN);
    }

    static void setPrefSSOLongTermToken(Context context, String longTermToken)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__LONG_TERM_TOKEN, longTermToken);
    }

    static boolean getPrefSSOIsEmailVerified(Context context)
    {
        return getBoolean(context, PREFERENCES__SSO, PREF_KEY__SSO__EMAIL_VERIFIED);
    }

    static void setPrefSSOIsEmailVerified(Context context, boolean isEmailVerified)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__EMAIL_VERIFIED, isEmailVerified);
    }

    static Date getPrefSSOEmailVerifiedMaxDate(Context context)
    {
        Date maxEmailVerifiedDate = null;
        // A stored 0 means no date and yields null. The setter writes 0 for null, so a null
        // round-trips, but a real Date at epoch millisecond 0 also reads back as null.
        long dateInMillis = getLong(context, PREFERENCES__SSO, PREF_KEY__SSO__EMAIL_VERIFIED_MAX_DATE);
        if(dateInMillis != 0)
        {
            maxEmailVerifiedDate = new Date(dateInMillis);
        }
        return maxEmailVerifiedDate;
    }

    static void setPrefSSOEmailVerifiedMaxDate(Context context, Date emailVerifiedMaxDate)
    {
        // Null becomes 0, the sentinel the getter maps back to null.
        long value = emailVerifiedMaxDate != null ? emailVerifiedMaxDate.getTime() : 0;
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__EMAIL_VERIFIED_MAX_DATE, value);
    }

    static String getPrefSSOEmailHash(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__EMAIL_HASH);
    }

    static void setPrefSSOEmailHash(Context context, String emailHash)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__EMAIL_HASH, emailHash);
    }

    /**
     * Access flags use the SSOService constant name as their key inside the SSO file. Renaming a
     * constant loses its stored flag, and a constant whose name matched one of the PREF_KEY__SSO
     * strings would share that entry. A null service throws at name().
     */
    static boolean getPrefSSOHasAccessToService(Context context, SSOService service)
    {
        return getBoolean(context, PREFERENCES__SSO, service.name());
    }

    static void setPrefSSOHasAccessToService(Context context, SSOService service, boolean hasAccess)
    {
        putValue(context, PREFERENCES__SSO, service.name(), hasAccess);
    }

    /**
     * The server time difference is stored and returned as a raw long, with no unit conversion
     * here.
     */
    static long getPrefSSOServerTimeDifference(Context context)
    {
        return getLong(context, PREFERENCES__SSO, PREF_KEY__SSO__SERVER_TIME_DIFFERENCE);
    }

    static void setPrefSSOServerTimeDifference(Context context, long serverTimeDifference)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__SERVER_TIME_DIFFERENCE, serverTimeDifference);
    }

    /**
     * The register-wall configuration is three independent entries: the maximum article count and
     * period count as ints, and the period unit as a string. A caller that updates only some of
     * them leaves the others at their earlier values.
     */
    static int getPrefSSORegisterWallConfigurationMaxArticles(Context context)
    {
        return getInt(context, PREFERENCES__SSO, PREF_KEY__SSO__REGISTER_WALL__CONFIG__MAX_ARTICLE);
    }

    static void setPrefSSORegisterWallConfigurationMaxArticles(Context context, int registerWallConfigurationMaxArticles)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__REGISTER_WALL__CONFIG__MAX_ARTICLE, registerWallConfigurationMaxArticles);
    }

    static String getPrefSSORegisterWallConfigurationPeriodUnit(Context context)
    {
        return getString(context, PREFERENCES__SSO, PREF_KEY__SSO__REGISTER_WALL__CONFIG__PERIOD_UNIT);
    }

    static void setPrefSSORegisterWallConfigurationPeriodUnit(Context context, String registerWallConfigurationPeriodUnit)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__REGISTER_WALL__CONFIG__PERIOD_UNIT, registerWallConfigurationPeriodUnit);
    }

    static int getPrefSSORegisterWallConfigurationPeriodCount(Context context)
    {
        return getInt(context, PREFERENCES__SSO, PREF_KEY__SSO__REGISTER_WALL__CONFIG__PERIOD_COUNT);
    }

    static void setPrefSSORegisterWallConfigurationPeriodCount(Context context, int registerWallConfigurationPeriodCount)
    {
        putValue(context, PREFERENCES__SSO, PREF_KEY__SSO__REGISTER_WALL__CONFIG__PERIOD_COUNT, registerWallConfigurationPeriodCount);
    }

    //________________________________________________________________________________________________
    // PUBLIC METHODS : 7. STARTUP
    //________________________________________________________________________________________________
    public static boolean getPrefStartupOnboardingDisplayed(Context context)
    {
        // The onboarding flag is only ever written as true, because
        // setPrefStartupOnboardingDisplayed takes no value argument.
        return getBoolean(context, PREFERENCES__STARTUP, PREF_KEY__STARTUP__ONBOARDING__DISPLAYED);
    }

    public static void setPrefStartupOnboardingDisplayed(Context context)
    {
        putValue(context, PREFERENCES__STARTUP, PREF_KEY__STARTUP__ONBOARDING__DISPLAYED, true);
    }

    public static boolean getPrefStartupCanDisplayNetworkNotAvailable(Context context)
    {
        return getBoolean(context, PREFERENCES__STARTUP, PREF_KEY__STARTUP__CAN_DISPLAY_NETWORK_NOT_AVAILABLE);
    }

    public static void setPrefStartupCanDisplayNetworkNotAvailable(Context context, boolean canDisplay)
    {
        putValue(context, PREFERENCES__STARTUP, PREF_KEY__STARTUP__CAN_DISPLAY_NETWORK_NOT_AVAILABLE, canDisplay);
    }

    //________________________________________________________________________________________________
    // PUBLIC METHODS : 8. USER
    //________________________________________________________________________________________________

    public static boolean hasPrefUserRememberMe(Context context)
    {
        // contains reports whether remember-me was ever stored. getPrefUserRememberMe cannot show
        // this, since it returns a boolean either way.
        return contains(context, PREFERENCES__USER, PREF_KEY__USER__REMEMBER_ME);
    }

    public static boolean getPrefUserRememberMe(Context context)
    {
        return getBoolean(context, PREFERENCES__USER, PREF_KEY__USER__REMEMBER_ME);
    }

    public static void setPrefUserRememberMe(Context context, boolean rememberMe)
    {
        putValue(context, PREFERENCES__USER, PREF_KEY__USER__REMEMBER_ME, rememberMe);
    }

    /**
     * This key is declared next to its accessors rather than with the other user keys, but it
     * still lives in PREFERENCES__USER.
     */
    private static final String PREF_KEY__USER__SELECTIVE_HOME_PAGE_POSITION = "prefs_user_selectiveHomePagePosition";
    public static int getPrefUserSelectiveHomePagePosition(Context context){
        return getInt(context, PREFERENCES__USER, PREF_KEY__USER__SELECTIVE_HOME_PAGE_POSITION);
    }
    public static void setPrefUserSelectiveHomePagePosition(Context context, int position){
        putValue(context, PREFERENCES__USER, PREF_KEY__USER__SELECTIVE_HOME_PAGE_POSITION, position);
    }

    public static int getPrefUserTypographySize(Context context)
    {
        // Returns 16 when no typography size has been stored.
        return getInt(context, PREFERENCES__USER, PREF_KEY__USER__TYPOGRAPHY_SIZE, 16);
    }

    public static void setPrefUserTypographySize(Context context, int typographySize)
    {
        putValue(context, PREFERENCES__USER, PREF_KEY__USER__TYPOGRAPHY_SIZE, typographySize);
    }

    public static boolean getPrefUserDeveloperModeValidPassword(Context context)
    {
        return getBoolean(context, PREFERENCES__USER, PREF_KEY__USER__DEVELOPER_MODE_VALID_PASSWORD);
    }

    public static void setPrefUserDeveloperModeValidPassword(Context context, boolean validPassword)
    {
        putValue(context, PREFERENCES__USER, PREF_KEY__USER__DEVELOPER_MODE_VALID_PASSWORD, validPassword);
    }

    //________________________________________________________________________________________________
    // PUBLIC METHODS : 9. WORKFLOW
    //________________________________________________________________________________________________
    public static void addPrefWorkflowNewspaperStatus(Context context, REPNewspaper newspaper, NewspaperStatus newspaperStatus)
    {
        // Each newspaper's status gets its own key, built from the newspaper id, and is saved as
        // the enum ordinal. valueOf(name()) resolves to the same constant, so reordering
        // NewspaperStatus constants changes what stored ints mean.
        putValue(context, PREFERENCES__WORKFLOW, getNewspaperWorkflowStatusKey(newspaper), NewspaperStatus.valueOf(newspaperStatus.name()).ordinal());
    }

    public static NewspaperStatus getPrefWorkflowNewspaperStatus(Context context, REPNewspaper newspaper)
    {
        // With no status stored for a newspaper, the default is the NO ordinal, so an unknown
        // newspaper reads as NewspaperStatus.NO. A stored int beyond the enum's range throws
        // ArrayIndexOutOfBoundsException.
        return NewspaperStatus.values()[getInt(context, PREFERENCES__WORKFLOW, getNewspaperWorkflowStatusKey(newspaper), NewspaperStatus.valueOf(NewspaperStatus.NO.name()).ordinal())];
    }

    private static String getNewspaperWorkflowStatusKey(REPNewspaper newspaper)
    {
        // Formats the key with AppConfigurator's locale; for example, an id of 42 gives
        // prefs_workflow_npid_42. A null newspaper throws NullPointerException at getId().
        return String.format(AppConfigurator.getLocale(), "prefs_workflow_npid_%s", newspaper.getId());
    }

	//________________________________________________________________________________________________
	// PUBLIC METHODS : 10. PLAYLIST
	//________________________________________________________________________________________________
	public static boolean getPrefPlaylistTooltipSeen(Context context)
	{
		return getBoolean(context, PREFERENCES__PLAYLIST, PREF_KEY__PLAYLIST__TOOLTIP_SEEN);
	}

	public static void setPrefPlaylistTooltipSeen(Context context)
	{
		// Writes only true, so no method in this section hides the tooltip again once it has been
		// seen.
		putValue(context, PREFERENCES__PLAYLIST, PREF_KEY__PLAYLIST__TOOLTIP_SEEN, true);
	}

	public static void setPrefPlaylistEditionId(Context context, String editionId)
	{
		putValue(context, PREFERENCES__PLAYLIST, PREF_KEY__PLAYLIST__EDITION_ID, editionId);
	}

	public static String getPrefPlaylistEditionId(Context context)
	{
		return getString(context, PREFERENCES__PLAYLIST, PREF_KEY__PLAYLIST__EDITION_ID);
	}

	//________________________________________________________________________________________________
	// PUBLIC METHODS : 11. PUSHS
	//________________________________________________________________________________________________
	public static void setPrefPushsApplicationEnabled(Context context, boolean enabled)
	{
		// The push flags are stored in the PREFERENCES__ACCENGAGE file, under their pref_ key
		// names.
		putValue(context, PREFERENCES__ACCENGAGE, PREFERENCES__PUSHS_APPLICATION_ENABLED, enabled);
	}
	public static boolean isPrefPushsApplicationEnabled(Context context)
	{
		// Defaults to true, so application pushes count as enabled until false is written.
		return getBoolean(context, PREFERENCES__ACCENGAGE, PREFERENCES__PUSHS_APPLICATION_ENABLED, true);
	}

	public static void setPrefPushsSystemEnabled(Context context, boolean enabled)
	{
		putValue(context, PREFERENCES__ACCENGAGE, PREFERENCES__PUSHS_SYSTEM_ENABLED, enabled);
	}
	public static boolean isPrefPushsSystemEnabled(Context context)
	{
		// Also defaults to true when nothing is stored.
		return getBoolean(context, PREFERENCES__ACCENGAGE, PREFERENCES__PUSHS_SYSTEM_ENABLED, true);
	}

	public static void setPrefPushsLists(Context context, List<DPIPushsList> pushsLists)
	{
		// The whole list is serialized into one JSON string under a single key, replacing the
		// previous list. Under Gson's rules, a null list is written as the JSON text null.
		String s = new Gson().toJson(pushsLists);
		putValue(context, PREFERENCES__ACCENGAGE, PREFERENCES__THEMATICS_PUSHS, s);
	}

	/**
	 * Returns null when nothing is stored, when the JSON fails to parse (reported through
	 * ExceptionHelper), or when the stored text is JSON null. Otherwise it returns the list
	 * rebuilt from the JSON.
	 */
	public static List<DPIPushsList> getPrefPushsLists(Context context)
	{
		List<DPIPushsList> pushsists = null;

		String gson = getString(context, PREFERENCES__ACCENGAGE, PREFERENCES__THEMATICS_PUSHS);
		if(gson != null)
		{
			try
			{
				// The List<DPIPushsList> TypeToken keeps the element type, so Gson builds
				// DPIPushsList objects rather than generic maps.
				Type pushsType = new TypeToken<List<DPIPushsList>>() {}.getType();
				pushsists = new Gson().fromJson(gson, pushsType);
			}
			catch(Exception e)
			{
				ExceptionHelper.handleException(TAG, e, true, "Could not retrieve  from Gson.");
			}
		}
		return pushsists;
	}

}
