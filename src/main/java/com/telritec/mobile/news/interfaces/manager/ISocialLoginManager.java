/*
 * Receives social sign-in results either as an SSOAuthentication or as a provider type with JSON.
 */
package com.telritec.mobile.news.interfaces.manager;

import com.telritec.mobile.news.entity.SSOAuthentication;

import org.json.JSONObject;

public interface ISocialLoginManager {


    void onGetSocialToken(SSOAuthentication sso);


    void onGetSocialLogin(SSOAuthentication.Type type, JSONObject result);
}
