package com.telritec.mobile.news.webservice.dataprovider;

import android.app.Activity;

import com.android.volley.Request;
import com.telritec.mobile.common.entity.VolleyParams;
import com.telritec.mobile.common.interfaces.IVolleyCallback;
import com.telritec.mobile.common.manager.VolleyManager;
import com.telritec.mobile.news.parser.WallyTagsParser;
import com.telritec.mobile.news.webservice.urlbuilder.WallyTagsUrlBuilder;

/**
 * Advertising dataProvider
 */
public class AdvertisingDataProvider {

  /**
   * Perform a service call to retrieve Wally tags info
   *
   * @param activity     the activity calling the method
   * @param publication  the publication name (group name)
   * @param section      the section name (level 1)
   * @param subSection   the section name (level 2)
   * @param init_keyword comma separated array
   * @param callback     the callback interface to send result to
   */
  public static void getWallyTagsInfo(Activity activity, String publication, String section, String subSection, String init_keyword, IVolleyCallback callback) {
    // Build URL
    String url = WallyTagsUrlBuilder.getDFPUrl(activity, publication, section, subSection, init_keyword);

    // Volley Params
    VolleyParams volleyParams = new VolleyParams(activity, Request.Method.GET, 1, url, callback);

    // Parser
    WallyTagsParser wallyParser = new WallyTagsParser();
    // The parser is attached before the request is queued so the JSON response goes through
    // WallyTagsParser. The request id is fixed at 1 here instead of coming from the caller.
    volleyParams.setParser(wallyParser);

    // Request
    VolleyManager.getInstance().requestForJSON(volleyParams);
  }
}
