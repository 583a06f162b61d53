package com.telritec.mobile.news.webservice.urlbuilder;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

/**
 * Builds feed, article, search, comments and video embed URLs; relative paths are resolved against
 * the base URL through format.
 */
public class ArticlesUrlBuilder extends AbstractUrlBuilder {
    protected static final String TAG = ArticlesUrlBuilder.class.getSimpleName();

    /**
     * Get menu URL
     * @param context App context
     * @param menuScheme Scheme URL
     * @return Menu URL
     */
    public static String getMenuUrl(Context context, String menuScheme) {
        return format(context, menuScheme);
    }

    /**
     * Build feed url scheme from app and feed id
     * @param app app
     * @param feed feed id
     * @return url scheme
     */
    public static String buildFeed(String app, String feed) {
        // Gives a relative path, e.g. app "a" and feed "home" give "api/section/apps/a/home.json";
        // the base URL is added later by the caller.
        return String.format("api/section/apps/%s/%s.json", app, feed);
    }

    /**
     * Build feed url scheme from app, feed id and query
     * @param app app
     * @param feed feed id
     * @param query query params
     * @return url scheme
     */
    public static String buildFeed(String app, String feed, String query) {
        // The query is inserted after "?" exactly as given, so it must already be encoded and must
        // not carry its own "?".
        return String.format("api/section/apps/%s/%s.json?%s", app, feed, query);
    }

    /**
     * Get articles URL for current page and menu
     * @param context App context
     * @param url Feed URL
     * @param page Page to load
     * @return Articles URL
     * @throws MalformedURLException exception
     */
    public static String getArticlesUrl(Context context, String url, int page) throws MalformedURLException {
        // A null or empty feed URL is rejected here instead of resolving to the bare base URL.
        if (TextUtils.isEmpty(url)) {
            throw new MalformedURLException();
        }
        // Format page
        if (page > 0) {
            String format = url.contains("?") ? "%s&page=%d" : "%s?page=%d";
            url = String.format(getLocale(), format, url, page);
        }
        // The base URL is prefixed only after the page is added, and absolute feed URLs keep their
        // own host.
        if (!url.startsWith("http")) {
            return format(context, url);
        }
        return url;
    }

    /**
     * Get the article full URL from the node id
     * @param context App context
     * @param nodeId Node ID
     * @return Article URL
     */
    public static String getArticleUrlFromNodeId(Context context, String nodeId) {
        // The configured scheme is a format string whose placeholder receives the id; the result
        // is prefixed with the base URL unless it is already absolute.
        return format(context, String.format(getLocale(), AppConfigurator.getServicesSingleArticleScheme(context), nodeId));
    }

    /**
     * Get the article full URL from the DAM id
     * @param context App context
     * @param damId DAM ID
     * @return Article URL
     */
    public static String getArticleUrlFromDamId(Context context, String damId) {
        return format(context, String.format(getLocale(), AppConfigurator.getServicesSingleDamArticleScheme(context), damId));
    }

    /**
     * Get the article full URL from article URL
     * @param context App context
     * @param articleUrl article's URL
     * @return Article URL
     */
    public static String getArticleUrlFromDamArt(Context context, String articleUrl) {
        return format(context, String.format(getLocale(), AppConfigurator.getServicesSingleDamArticleFromUrlScheme(context), articleUrl));
    }

    /**
     * Get thematics pushs feed from DPI URL
     * @return Thematics pushs feed URL
     */
    public static String getThematicsPushsUrl(Context context) {
        return format(context, AppConfigurator.getServicesDiverseThematicsPushsUrl(context));
    }

    /**
     * Format article full URL
     * @param context App context
     * @param articleUrl article's URL
     * @return Article URL
     */
    public static String formatArticleFullUrl(Context context, String articleUrl) {
        return format(context, articleUrl);
    }

    /**
     * Get search articles by keywords URL from current DPI
     * @param context App context
     * @param words Keywords
     * @return Search URL
     */
    public static String getSearchArticlesUrl(Context context, String words) {
        // The keywords are appended URL-encoded (UTF-8) after the search URL has been resolved.
        try {
            words = URLEncoder.encode(words, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return String.format("%s?words=%s",
                format(context, AppConfigurator.getServicesSearchUrl(context)),
                words);
    }

    /**
     * Get linked articles feed related to an article
     * @param context App context
     * @param article Current article
     * @param limit limit
     * @return Linked Article URL
     */
    public static String getLinkedArticlesUrl(Context context, DPIArticle article, int limit) {
        // The scheme's placeholders receive main destination, main section and limit in that
        // order; this format uses the default locale, unlike the other builders.
        return format(context, String.format(
                AppConfigurator.getServicesDiverseLinkedArticlesScheme(context),
                article.getMainDestination(),
                article.getMainSection(),
                limit));
    }

    /**
     * Build complete Facebook comments plugin URL
     * @param context App context
     * @param article Article that we load comments for
     * @param numPosts Post number to load, set -1 to default value
     * @return Facebook comments plugin URL
     */
    public static String getFacebookCommentsUrl(Context context, DPIArticle article, int numPosts) {
        // Without a sharing URL, the article link becomes "<base URL>/node/<article id>", with the
        // slash added only when the base URL does not already end with one.
        String url = article.getSocialSharingBaseUrl();
        if (TextUtils.isEmpty(article.getSocialSharingBaseUrl())) {
            String baseUrl = getBaseUrl(context);
            if (baseUrl.endsWith("/")) {
                url = String.format(getLocale(), "%snode/%s", baseUrl, article.getArticleId());
            } else {
                url = String.format(getLocale(), "%s/node/%s", baseUrl, article.getArticleId());
            }
        }
        try {
            // The whole article URL is encoded so it fits inside the href parameter; if encoding
            // throws, the unencoded URL is used.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        String commentsUrl = String.format(getLocale(), "https://www.facebook.com/plugins/comments.php?href=%s", url);
        // Only -1 leaves numposts out; any other value, including 0, is sent.
        if (numPosts != -1) {
            commentsUrl = String.format(getLocale(), "https://www.facebook.com/plugins/comments.php?href=%s&numposts=%d", url, numPosts);
        }
        return commentsUrl;
    }

    /**
     * Build Dailymotion URL
     * @param url Video URL
     * @return Video formatted URL
     */
    public static String getDailymotionUrl(String url) {
        // The video id is inserted without URL encoding.
        return String.format(getLocale(), "http://www.dailymotion.com/embed/video/%s", url);
    }

    /**
     * Build Rtl URL
     * @param url Video URL
     * @return Video formatted URL
     */
    public static String getRtlUrl(String url) {
        return String.format(getLocale(), "http://www.rtl.be/videos/page/rtl-video-en-embed/640.aspx?VideoID=%s", url);
    }

    /**
     * Build Youtube URL
     * @param url Video URL
     * @return Video formatted URL
     */
    public static String getYoutubeUrl(String url) {
        return String.format(getLocale(), "http://www.youtube.com/embed/%s", url);
    }
}
