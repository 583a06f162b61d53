/*
 * Builds and dispatches the app's content requests: menu, single articles, section article lists
 * and push thematic lists. Each method fills a VolleyParams with a URL from ArticlesUrlBuilder,
 * the custom HTTP headers, a parser and either a callback queue or one callback. It hands the
 * params to the shared VolleyManager singleton. A Bundle of extras travels with the request, so
 * callbacks can tell which feed, node, section or page the result belongs to. Results arrive
 * asynchronously through those callbacks; the methods return nothing. The menu can instead be
 * parsed from a bundled asset, and RSS sections are fetched as XML rather than JSON.
 */
package com.telritec.mobile.news.webservice.dataprovider;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.Request;
import com.telritec.mobile.common.entity.VolleyParams;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.common.interfaces.IVolleyCallback;
import com.telritec.mobile.common.manager.VolleyManager;
import com.telritec.mobile.common.parser.AbstractJsonParser;
import com.telritec.mobile.common.util.AssetsHelper;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.helper.communication.WebserviceHelper;
import com.telritec.mobile.news.helper.dpi.DPIHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.menu.NewsMenuManager;
import com.telritec.mobile.news.parser.RSSArticlesParser;
import com.telritec.mobile.news.parser.ThematicPushParser;
import com.telritec.mobile.news.parser.dpi.DPIArticleParser;
import com.telritec.mobile.news.parser.dpi.DPIArticlesParser;
import com.telritec.mobile.news.webservice.urlbuilder.ArticlesUrlBuilder;

import java.net.MalformedURLException;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide data.
 */
public class DPIDataProvider {

  /**
   * Log tag passed to ExceptionHelper; it is public and not final.
   */
  public static String TAG = DPIDataProvider.class.getSimpleName();

  /**
   * Get menu
   * @param activity the calling Activity
   */
  public static void getMenu(Activity activity, int requestId, Queue<Object> callbacks, String feed, AbstractJsonParser parser, boolean checkLRUCache) {
    // Build the callback extras
    Bundle extras = new Bundle();
    // The feed is echoed back in the extras, so a callback can tell which menu answered when
    // several are loading.
    extras.putString(NewsMenuManager.EXTRA__FEED, feed);

    //Create volley params
    String url = ArticlesUrlBuilder.getMenuUrl(activity, feed);
    VolleyParams volleyParams = new VolleyParams(activity, Request.Method.GET, requestId, url);
    // checkLRUCache is handed to the params as the from-cache setting; the same pattern repeats in
    // every method here except getThematicsPushsLists.
    volleyParams.setFromCache(checkLRUCache);
    volleyParams.setHeaders(WebserviceHelper.getCustomHttpRequestHeaders(activity));
    volleyParams.setExtras(extras);
    volleyParams.setCallbacks(callbacks);

    //Parse menu
    volleyParams.setParser(parser);

    // In asset mode menu.json is parsed on the calling thread and success is sent at once, so
    // callbacks run before getMenu returns and no network request is made.
    if (AppConfigurator.isMenuLoadedFromAssets(activity)) {
      //Load data
      try {
        String menu = AssetsHelper.getStringFromAsset(activity.getResources().getAssets(), "menu.json");
        // The caller's parser does the work, and its result is read back through getResult right
        // after parsing.
        volleyParams.getParser().parse(new JSONObject(menu));
        VolleyResult.sendSuccess(volleyParams, volleyParams.getParser().getResult());
      } catch (JSONException e) {
        // On a JSONException the handler is called and sendSuccess is never reached, so callbacks
        // get no result.
        ExceptionHelper.handleException(TAG, e, true);
      }
    } else {
      //Request JSON website
      VolleyManager.getInstance().requestForJSON(volleyParams);
    }

  }

  /**
   * Get an article
   * @param activity the calling Activity
   * @param nodeOrDamId nodeId or DamId
   */
  public static void getArticle(Activity activity, int requestId, Queue<Object> callbacks, String nodeOrDamId, boolean forDam, boolean checkLRUCache) {
    // Build the callback extras
    Bundle extras = new Bundle();
    // The id goes under the node id key whether it is a node id or a DAM id.
    extras.putString(ArticlesManager.EXTRA__NODE_ID, nodeOrDamId);

    //Create volley params
    String url;
    DPIArticleParser parser;
    // forDam selects both the URL builder and the parser context, so a DAM id is never parsed in
    // DPI context.
    if (forDam) {
      url = ArticlesUrlBuilder.getArticleUrlFromDamId(activity, nodeOrDamId);
      parser = new DPIArticleParser(activity, DPIArticleParser.ParserContext.DAM);
    } else {
      url = ArticlesUrlBuilder.getArticleUrlFromNodeId(activity, nodeOrDamId);
      parser = new DPIArticleParser(activity, DPIArticleParser.ParserContext.DPI);
    }

    VolleyParams volleyParams = new VolleyParams(activity, Request.Method.GET, requestId, url);
    volleyParams.setFromCache(checkLRUCache);
    volleyParams.setHeaders(WebserviceHelper.getCustomHttpRequestHeaders(activity));
    volleyParams.setExtras(extras);
    volleyParams.setCallbacks(callbacks);

    //Parse article
    volleyParams.setParser(parser);

    //Request JSON website
    VolleyManager.getInstance().requestForJSON(volleyParams);
  }

  /**
   * Get an article given its damArtId
   * @param activity the calling Activity
   */
  public static void getArticleFromDam(Activity activity, int requestId, Queue<Object> callbacks, String damArtId, boolean checkLRUCache) {
    //Create volley params
    String url = ArticlesUrlBuilder.getArticleUrlFromDamArt(activity, damArtId);

    DPIArticleParser parser = new DPIArticleParser(activity, DPIArticleParser.ParserContext.DAM);

    // The node id is derived from damArtId, so callbacks get a node id under the same key that
    // getArticle uses.
    String nodeId = DPIHelper.extractNodeId(damArtId);
    // Build the callback extras
    Bundle extras = new Bundle();
    extras.putString(ArticlesManager.EXTRA__NODE_ID, nodeId);

    VolleyParams volleyParams = new VolleyParams(activity, Request.Method.GET, requestId, url);
    volleyParams.setFromCache(checkLRUCache);
    volleyParams.setHeaders(WebserviceHelper.getCustomHttpRequestHeaders(activity));
    volleyParams.setExtras(extras);
    volleyParams.setCallbacks(callbacks);

    //Parse article
    volleyParams.setParser(parser);

    //Request JSON website
    VolleyManager.getInstance().requestForJSON(volleyParams);
  }

  /**
   * Get articles
   * @param activity the calling Activity
   */
  public static void getArticles(Activity activity, int requestId, Queue<Object> callbacks, int sectionPosition, DPISection section, int page, boolean checkLRUCache) {
    // Build the callback extras
    Bundle extras = new Bundle();
    extras.putInt(ArticlesManager.EXTRA__SECTION_POSITION, sectionPosition);
    extras.putParcelable(ArticlesManager.EXTRA__SECTION, section);
    extras.putInt(ArticlesManager.EXTRA__PAGE, page);

    //Create a parser
    IParser parser = null;
    // The parser follows the section content type. Any other content type leaves parser null, and
    // the request is still built and sent.
    if (DPISection.ContentType.DPI == section.getContentType()) {
      parser = new DPIArticlesParser(activity, section);
    } else if (DPISection.ContentType.RSS.equals(section.getContentType())) {
      parser = new RSSArticlesParser(section);
    }

    try {
      //Create volley params
      String url = ArticlesUrlBuilder.getArticlesUrl(activity, section.getFeed(), page);
      VolleyParams volleyParams = new VolleyParams(activity, Request.Method.GET, requestId, url);
      volleyParams.setFromCache(checkLRUCache);
      volleyParams.setHeaders(WebserviceHelper.getCustomHttpRequestHeaders(activity));
      volleyParams.setExtras(extras);
      volleyParams.setCallbacks(callbacks);

      //Parse articles
      volleyParams.setParser(parser);

      //Request JSON or XML website
      if (DPISection.ContentType.RSS.equals(section.getContentType())) {
        VolleyManager.getInstance().requestForXML(volleyParams);
      } else {
        VolleyManager.getInstance().requestForJSON(volleyParams);
      }

    } catch (MalformedURLException e) {
      // The exception is handled here and no callback is notified, so callers see neither success
      // nor failure.
      ExceptionHelper.handleException(TAG, e, true);
    }

  }

  /**
   * Takes one callback instead of a queue. It sets no extras and no cache flag, so the params keep
   * their defaults.
   */
  public static void getThematicsPushsLists(final Activity activity, int requestId, IVolleyCallback callback) {
    //Create volley params
    String url = ArticlesUrlBuilder.getThematicsPushsUrl(activity);
    ThematicPushParser parser = new ThematicPushParser();
    VolleyParams volleyParams = new VolleyParams(activity, Request.Method.GET, requestId, url, callback);
    volleyParams.setHeaders(WebserviceHelper.getCustomHttpRequestHeaders(activity));
    volleyParams.setParser(parser);

    //Request JSON website
    VolleyManager.getInstance().requestForJSON(volleyParams);
  }
}
