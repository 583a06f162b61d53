/*
 * Builds the request URLs for the tag service's two endpoints. Each URL starts with the configured
 * base URL and site, and adds the domain from WallyTagsManager. The tag URL also adds the edition
 * and four URL-encoded caller values. If encoding throws, both methods report the exception and
 * return null, so callers must handle a null URL.
 */
package com.telritec.mobile.news.webservice.urlbuilder;

import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.manager.WallyTagsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WallyTagsUrlBuilder extends AbstractUrlBuilder {

    private static final String TAG = WallyTagsUrlBuilder.class.getSimpleName();

    /**
     * Get DFP URL
     * @param context App context
     * @return DFP URL
     */
    public static String getDFPUrl(Context context,
                                   String scriptType,
                                   String pageType,
                                   String adContext,
                                   String position) {
        // Only the caller-supplied values go through URLEncoder; base URL, site, domain and
        // edition are inserted exactly as returned. For example, a position of "top banner"
        // becomes "top+banner".
        try {
            return String.format(getLocale(), "%s/Wally-Tags/rest/wally/script/detail?site=%s&domain=%s&edition=%s&scriptType=%s&pageType=%s&context=%s&position=%s",
                    AppConfigurator.getWallyTagsBaseUrl(context),
                    AppConfigurator.getWallyTagsSite(context),
                    WallyTagsManager.getDomain(context),
                    WallyTagsManager.getEdition(context),
                    URLEncoder.encode(scriptType, "UTF-8"),
                    URLEncoder.encode(pageType, "UTF-8"),
                    URLEncoder.encode(adContext, "UTF-8"),
                    URLEncoder.encode(position, "UTF-8")
            );
        } catch (UnsupportedEncodingException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        // Reached only when UTF-8 encoding threw in the try block above.
        return null;
    }

    /**
     * Get didomi URL
     * @param context App context
     * @return didomi URL
     */
    public static String getDidomiUrl(Context context) {
        try {
            // Both values are fixed. Encoding "/" yields "%2F" for the context parameter. Unlike
            // getDFPUrl, no edition parameter is sent.
            return String.format(getLocale(), "%s/Wally-Tags/rest/wally/conf/json?site=%s&domain=%s&scriptType=%s&context=%s",
                    AppConfigurator.getWallyTagsBaseUrl(context),
                    AppConfigurator.getWallyTagsSite(context),
                    WallyTagsManager.getDomain(context),
                    URLEncoder.encode("DidomiMobile", "UTF-8"),
                    URLEncoder.encode("/", "UTF-8")
            );
        } catch (UnsupportedEncodingException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return null;
    }
}
