package com.telritec.mobile.news.webservice.urlbuilder;

import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;

/**
 * Every URL here is a configured SSO, login manager or profile manager URL plus a fixed path;
 * getBaseUrl is never used.
 */
public class SSOUrlBuilder extends AbstractUrlBuilder {

    /**
     * Get login SSO service URL
     * @param context App context
     * @return services url
     */
    public static String getLoginUrl(Context context) {
        // Each fixed path begins with "/", so the configured login manager URL should not end with
        // one, or the result holds "//".
        return String.format(getLocale(), "%s/services/login", AppConfigurator.getServicesSSOLoginManagerUrl(context));
    }

    /**
     * Get logout SSO service URL
     * @param context App context
     * @return services url
     */
    public static String getLogoutUrl(Context context) {
        return String.format(getLocale(), "%s/services/logout", AppConfigurator.getServicesSSOLoginManagerUrl(context));
    }

    /**
     * Get registration SSO service URL
     * @param context App context
     * @return services url
     */
    public static String getRegistrationUrl(Context context) {
        return String.format(getLocale(), "%s/services/createUser", AppConfigurator.getServicesSSOLoginManagerUrl(context));
    }

    /**
     * Get a social network URL to login or linking account
     * @param context App context
     * @param socialNetworkScheme social network scheme
     * @return services url
     */
    public static String getLinkSocialAccountUrl(Context context, String socialNetworkScheme) {
        // The scheme is appended with no separator, so it must supply its own leading "/" when one
        // is needed.
        return String.format(getLocale(), "%s%s", AppConfigurator.getServicesSSOLoginManagerUrl(context), socialNetworkScheme);
    }

    /**
     * Get an SSO login manager URL for the given scheme
     * @param context App context
     * @param socialNetworkScheme scheme appended to the login manager URL
     * @return services url
     */
    public static String getsendEmailPassmediatUrl(Context context, String socialNetworkScheme) {
        // Same concatenation as getLinkSocialAccountUrl: the scheme is appended to the login
        // manager URL unchanged.
        return String.format(getLocale(), "%s%s", AppConfigurator.getServicesSSOLoginManagerUrl(context), socialNetworkScheme);
    }

    /**
     * Get password recovery SSO service URL
     * @param context App context
     * @return services url
     */
    public static String getPasswordRecoveryUrl(Context context) {
        return String.format(getLocale(), "%s/services/sendChangePasswordEmail", AppConfigurator.getServicesSSOLoginManagerUrl(context));
    }

    /**
     * Get read profile SSO service URL
     * @param context App context
     * @return services url
     */
    public static String getReadProfileUrl(Context context) {
        // Profile reads and writes go to the profile manager URL, not the login manager one.
        return String.format(getLocale(), "%s/read/get_profile", AppConfigurator.getServicesSSOProfileManagerUrl(context));
    }

    /**
     * Get update profile SSO service URL
     * @param context App context
     * @return services url
     */
    public static String getUpdateProfileUrl(Context context) {
        return String.format(getLocale(), "%s/write/update_profile", AppConfigurator.getServicesSSOProfileManagerUrl(context));
    }

    /**
     * Get insert purchase SSO service URL
     * @param context App context
     * @return services url
     */
    public static String getInsertPurchaseUrl(Context context) {
        // This path keeps a trailing slash, unlike the other endpoints.
        return String.format(getLocale(), "%s/v2/purchase/", AppConfigurator.getServicesSSOUrl(context));
    }

    /**
     * Get loginId SSO service URL
     * @param context App context
     * @return services url
     */
    public static String getLoginIdUrl(Context context) {
        return String.format(getLocale(), "%s/services/getLoginId", AppConfigurator.getServicesSSOLoginManagerUrl(context));
    }

    /**
     * Get services list SSO service URL
     * @param context App context
     * @return services url
     */
    public static String getServicesUrl(Context context) {
        // The v2 endpoints hang off the general SSO URL, not the login manager URL.
        return String.format(getLocale(), "%s/v2/service/access/list", AppConfigurator.getServicesSSOUrl(context));
    }

    /**
     * Get login server time SSO service url
     * @param context App context
     * @return server time url
     */
    public static String getLoginServerTimeUrl(Context context) {
        return String.format(getLocale(), "%s/sync", AppConfigurator.getServicesSSOLoginManagerUrl(context));
    }

    /**
     * Get freemium info list SSO service URL
     * @param context App context
     * @return freemium url
     */
    public static String getFreemiumInfoUrl(Context context) {
        return String.format(getLocale(), "%s/v2/freemium/list", AppConfigurator.getServicesSSOUrl(context));
    }

    /**
     * Get email activation SSO service URL
     * @param context App context
     * @return email activation url
     */
    public static String getEmailActivationUrl(Context context) {
        return String.format(getLocale(), "%s/services/sendAccountActivationEmail", AppConfigurator.getServicesSSOLoginManagerUrl(context));
    }

    /**
     * @param context App context
     * @return Email subscription confirmation url
     */
    public static String getEmailSubscriptionConfirmationUrl(Context context) {
        return String.format(getLocale(), "%s/services/sendMailAfterCreateAccount", AppConfigurator.getServicesSSOLoginManagerUrl(context));
    }

}
