/*
 * Reaches replica content in two ways. getNewspapers sends an asynchronous XML request for the
 * newspaper list, parses it with REPNewspapersParser and delivers the result to the given
 * callback. getArticle works synchronously: it reads an article file from a local folder and
 * parses it with DPIArticleParser in REPLICA context, passing the folder along with it. It returns
 * the article, or null if reading or parsing fails.
 */
package com.telritec.mobile.news.webservice.dataprovider;

import android.content.Context;

import com.android.volley.Request;
import com.telritec.mobile.common.entity.VolleyParams;
import com.telritec.mobile.common.exception.WebserviceException;
import com.telritec.mobile.common.interfaces.IVolleyCallback;
import com.telritec.mobile.common.manager.VolleyManager;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.helper.communication.WebserviceHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.parser.dpi.DPIArticleParser;
import com.telritec.mobile.news.parser.replica.REPNewspapersParser;
import com.telritec.mobile.news.webservice.urlbuilder.ReplicaUrlBuilder;

import java.io.File;
import java.io.IOException;

/**
 * Replica dataProvider
 */
public class ReplicaDataProvider {

  private final static String TAG = ReplicaDataProvider.class.getSimpleName();

  /**
   * Perform a service call to retrieve Replica newspapers
   *
   * @param context   the context calling the method
   * @param requestTag the request tag
   * @param callback the callback interface to send result to
   */
  public static void getNewspapers(Context context, int requestTag, IVolleyCallback callback, boolean checkLRUCache) {
    // The newspaper list is requested from the URL built for this context.
    String url = ReplicaUrlBuilder.getNewspapersUrl(context);

    // Parser
    REPNewspapersParser reShowcaseParser = new REPNewspapersParser(context);

    // Volley Params
    VolleyParams volleyParams = new VolleyParams(context, Request.Method.GET, requestTag, url, callback);
    volleyParams.setFromCache(checkLRUCache);
    volleyParams.setHeaders(WebserviceHelper.getCustomHttpRequestHeaders(context));
    volleyParams.setParser(reShowcaseParser);

    // Request
    VolleyManager.getInstance().requestForXML(volleyParams);
  }

  public static DPIArticle getArticle(Context context, File folder, String filename) {
    DPIArticle article = null;
    // The path is folder and filename joined by "/"; for example, folder "/data/rep" and "a.json"
    // give "/data/rep/a.json".
    String path = String.format(AppConfigurator.getLocale(), "%s/%s", folder, filename);
    // Loading and parsing happen on the calling thread, so the caller waits for the file read and
    // parse to finish.
    try {
      // Parse Article
      article = WebserviceHelper.loadFileAndParse(path, new DPIArticleParser(context, DPIArticleParser.ParserContext.REPLICA, folder));
    } catch (IOException | WebserviceException e) {
      // IO and webservice errors are reported to the handler and swallowed, so the method returns
      // null instead of throwing.
      ExceptionHelper.handleException(TAG, e, true);
    }
    return article;
  }
}
