/*
 * Adds the linked, created and link-social-account login outcomes to the ISSO result callback.
 */
package com.telritec.mobile.news.interfaces.manager;

import com.telritec.mobile.news.entity.SSOAuthentication;

public interface ISSOLogin extends ISSO {

    void displaySuccessLinked();

    void displaySuccessCreated();

    void displayLinkSocialAccount(String login, SSOAuthentication sso);
}
