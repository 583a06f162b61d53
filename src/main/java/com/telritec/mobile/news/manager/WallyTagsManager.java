/*
 * Looks up the ad unit ID and extra targeting for a DFP ad slot through the WallyTags web service,
 * then hands the filled-in AdParams to DFPManager. getDFPInfo first derives a page type from the
 * ad placement and a position from the placement and ad index, then checks a static, process-wide
 * TTL cache keyed by script type, page type, ad context and position. On a cache miss,
 * AdvertisingDataProvider fetches the info asynchronously, and onGetDFPInfo applies it. getDomain
 * and getEdition build the domain and edition strings, from the current news edition and the
 * device type, that callers pass in WallyTags requests.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.common.util.cache.TTLCache;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.WallyTagsInfo;
import com.telritec.mobile.news.entity.advertising.AdParams;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.webservice.dataprovider.AdvertisingDataProvider;

import java.util.Objects;

/**
 * Manager for WallyTags.
 */
public class WallyTagsManager {

    public static final String WALLY_TAGS__SCRIPT_TYPE__DIDOMI = "DidomiMobile";

    private static final String WALLY_TAGS__SCRIPT_TYPE__DFP = "DFPMob";
    private static final int WALY_TAGS__CACHE_MAX_ELEMENTS = 100;
    /**
     * 1000 * 60 * 60 * 2 = 7,200,000 milliseconds, which fits in an int before being widened to
     * long.
     */
    private static final long WALY_TAGS__CACHE_TTL = 1000 * 60 * 60 * 2; //=> 2 hours
    private static final String WALLY_TAGS__DOMAIN__ANDROID = "android";
    private static final String WALLY_TAGS__EDITION__SMARTPHONE = "smart";
    private static final String WALLY_TAGS__EDITION__TABLET = "tab";
    private static final String WALLY_TAGS__PAGE_TYPE__INDEX = "index";
    private static final String WALLY_TAGS__PAGE_TYPE__SPLASH = "splash";
    private static final String WALLY_TAGS__PAGE_TYPE__DETAILS = "details";
    private static final String WALLY_TAGS__PAGE_TYPE__READER = "reader";
    public static final String WALLY_TAGS__PAGE_TYPE__DEFAULT = "/";
    public static final String WALLY_TAGS__CONTEXT__DEFAULT = "/";
    public static final String WALLY_TAGS__CONTEXT__WALL = "/wall";
    public static final String WALLY_TAGS__CONTEXT__ADHESION = "/adhesion";
    /**
     * Shared by all callers for the life of the process; holds at most 100 entries.
     */
    private static TTLCache<String, WallyTagsInfo> sCacheWallyTags = new TTLCache<>(WALY_TAGS__CACHE_MAX_ELEMENTS, WALY_TAGS__CACHE_TTL);

    /**
     * Get Wally tags info for DFP ({@link #WALLY_TAGS__SCRIPT_TYPE__DFP}).
     */
    static void getDFPInfo(final AdParams adParams) {
        // Page type comes only from the placement; see getPageType for how placements map to the
        // four page types.
        final String pageType = getPageType(adParams.getAdPlacement());
        // Despite its name, this local holds the WallyTags position for the placement and ad
        // index, not the ad context; the ad context is adParams.getContext(), and both are
        // separate parts of the cache key and the request.
        final String context = adParams.getAdPlacement().getWallyTagsPosition(adParams.getAdIndex());

        WallyTagsInfo wallyTagsInfo = getInfoFromCache(WALLY_TAGS__SCRIPT_TYPE__DFP, pageType, adParams.getContext(), context);

        // On a cache hit no request is made, and DFPManager is called synchronously from this
        // method, with the cached unit id and targeting.
        if (wallyTagsInfo != null) {
            adParams.setUnitId(wallyTagsInfo.getUnitId());
            adParams.setExtraTargeting(wallyTagsInfo.getExtras());
            DFPManager.onGetWallyTagsInfo(adParams);
        } else {
        	log(String.format(AppConfigurator.getLocale(), "Get WallyTags info for: [PageType: %s]  [Context: %s]  [Position: %s]", pageType, adParams.getContext(), context));
            AdvertisingDataProvider.getWallyTagsInfo(adParams.getActivity(), WALLY_TAGS__SCRIPT_TYPE__DFP, pageType, adParams.getContext(), context, result -> {
                // On a failed request or a result of another type, the error is only logged and
                // DFPManager is not called, so no ad request follows from this call.
                if (VolleyResult.Status.SUCCESS == result.getStatus() && result.get() instanceof WallyTagsInfo) {
                	WallyTagsInfo info = (WallyTagsInfo) result.get();

                	if (info != null) {
                		// Info without an error message is cached before it is dispatched, so a
                		// later call with the same four parts is served from the cache.
                		if (TextUtils.isEmpty(info.getErrorMessage())) {
                			addInfoToCache(WALLY_TAGS__SCRIPT_TYPE__DFP, pageType, adParams.getContext(), context, info);
                		}
                		onGetDFPInfo(adParams, info, pageType, context);
                	} else {
                		log("WALLY TAGS - ERROR: WallyTags info is null.");
                	}
                } else {
                	log("WALLY TAGS - ERROR: WallyTags info is null.");
                }
            });
        }
    }

    /**
     * On DFP info returned by Wally tags.
     */
    private static void onGetDFPInfo(final AdParams adParams, final WallyTagsInfo wallyTagsInfo, final String pageType, final String context) {
   		// An info carrying an error message is only logged: AdParams is left unchanged and
   		// DFPManager is not called.
   		if (TextUtils.isEmpty(wallyTagsInfo.getErrorMessage())) {
   			adParams.setUnitId(wallyTagsInfo.getUnitId());
            adParams.setExtraTargeting(wallyTagsInfo.getExtras());
            DFPManager.onGetWallyTagsInfo(adParams);
            log(String.format(AppConfigurator.getLocale(), "WALLY TAGS - SUCCESS:  [PageType: %s]  [Context: %s]  [Position: %s] => [AdUnit :%s]", pageType, adParams.getContext(), context, adParams.getUnitId()));
        } else {
        	log(String.format("WALLY TAGS - ERROR: %s", wallyTagsInfo.getErrorMessage()));
        }
    }

    /**
     * Get Wally tags info from cache.
     */
    private static WallyTagsInfo getInfoFromCache(final String scriptType, final String pageType, final String context, final String position) {
        return sCacheWallyTags.getValue(getCacheKey(scriptType, pageType, context, position));
    }

    /**
     * Add a Wally tags info to cache.
     */
    private static void addInfoToCache(final String scriptType, final String pageType, final String context, final String positio, final WallyTagsInfo wallyTagsInfo) {
        sCacheWallyTags.putValue(getCacheKey(scriptType, pageType, context, positio), wallyTagsInfo);
    }

    /**
     * Get a cache key.
     */
    private static String getCacheKey(final String scriptType, final String pageType, final String context, final String position) {
        // Joins the four parts with underscores; for example script type DFPMob, page type
        // details, context "/" and position P give "DFPMob_details_/_P", and a null part is
        // written as the text "null".
        return String.format(AppConfigurator.getLocale(), "%s_%s_%s_%s", scriptType, pageType, context, position);
    }

    /**
     * Get domain.
     */
    public static String getDomain(final Context context) {
        final String domain;
        final String editionDomain;

        // requireNonNull throws a NullPointerException when there is no current news edition,
        // rather than falling back to the plain domain.
        editionDomain = Objects.requireNonNull(AppHelper.getCurrentNewsEdition(context)).getEditionDomain();

        if (AppConfigurator.hasValidValue(editionDomain)) {
            // The edition domain is appended directly after "android" with no separator; for
            // example an edition domain "xx" gives "androidxx".
            domain = String.format("%s%s", WALLY_TAGS__DOMAIN__ANDROID, editionDomain);
        } else {
            domain = WALLY_TAGS__DOMAIN__ANDROID;
        }

        return domain;
    }

    /**
     * Get edition.
     */
    public static String getEdition(final Context context) {
        // Tablets map to "tab" and every other device to "smart".
        return (com.telritec.mobile.common.helper.AppHelper.isTablet(context)) ? WALLY_TAGS__EDITION__TABLET : WALLY_TAGS__EDITION__SMARTPHONE;
    }

    /**
     * Get the page type corresponding to the ad placement.
     */
    private static String getPageType(final AdPlacement adPlacement) {
        final String pageType;

        // Splash interstitial maps to "splash", article top banner and article IMU to "details",
        // reader interstitial to "reader", and every other placement, null included, to "index".
        if (AdPlacement.INTERSTITIAL_SPLASH == adPlacement) {
            pageType = WALLY_TAGS__PAGE_TYPE__SPLASH;
        } else if ((AdPlacement.BANNER_ARTICLE_TOP == adPlacement) || (AdPlacement.IMU_ARTICLE == adPlacement)) {
            pageType = WALLY_TAGS__PAGE_TYPE__DETAILS;
        } else if (AdPlacement.INTERSTITIAL_READER == adPlacement) {
            pageType = WALLY_TAGS__PAGE_TYPE__READER;
        } else {
            pageType = WALLY_TAGS__PAGE_TYPE__INDEX;
        }

        return pageType;
    }

    /**
     * Log a message.
     */
    private static void log(final String message) {
        LogsManager.log(LogsManager.LogEvent.WALLY_TAGS, message);
    }
}
