/*
 * Sends analytics to Google Analytics, to Firebase through OSManager, and to Facebook. The Google
 * and Firebase paths run only when DidomiManager reports the GOOGLE vendor as instantiated.
 * trackGAView and trackGAEvent build hits that carry user data from UserManager and
 * AnalyticsHelper. trackFirebaseEvent shortens tracked URLs and attaches getUserProperties, and
 * updateUserProperties pushes the same map to the Firebase tracker, so a property added there
 * reaches both paths. The Facebook call has no gating, and trackCustom and trackWeboramaView do
 * nothing here.
 */
package com.telritec.mobile.news.factory.impl.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.common.helper.analytics.FirebaseAnalyticsHelper;
import com.telritec.mobile.common.helper.analytics.GoogleAnalyticsHelper;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.common.util.UriUtils;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.factory.interfaces.IAnalyticsFactory;
import com.telritec.mobile.news.helper.tracking.AnalyticsHelper;
import com.telritec.mobile.news.helper.tracking.FacebookAnalyticsHelper;
import com.telritec.mobile.news.manager.OSManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.UserManager;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that place analytics needed
 */
public class DefaultAnalyticsFactoryImpl implements IAnalyticsFactory {

    private ArrayList mPromotions;

    /* *********************************************************************************** */
    /* **************************************************************************** VIEW */
    /* *********************************************************************************** */

    @Override
    public void trackGAView(Context context, int playListName) {
        // The int overload resolves the string resource and uses it as the screen name, with no
        // article name.
        this.trackGAView(context, context.getString(playListName), null);
    }

    @Override
    public void trackGAView(Context context, String playListName, String articleName) {
        if (isGoogleInstantiated() && hasGoogleConsent()) {
            LogsManager.log(LogsManager.LogEvent.ANALYTICS, String.format("trackGAView():  [View: %s]", playListName));

            // The screen name is set on the shared tracker, so it also applies to later hits until
            // another view replaces it.
            GoogleAnalyticsHelper.getTracker().setScreenName(playListName);

            HitBuilders.ScreenViewBuilder eventConfig = new HitBuilders.ScreenViewBuilder();

            //userId
            String userId = UserManager.getLoginId(context);
            if (!TextUtils.isEmpty(userId)) {
                // "&uid" sets the user id on the tracker for all following hits, and dimension 4
                // repeats it on this hit. Dimensions 1 to 5 hold status, role, article, user id
                // and email hash; each is set only when it is non-empty, so blank values are
                // omitted rather than sent.
                GoogleAnalyticsHelper.getTracker().set("&uid", userId);
                eventConfig.setCustomDimension(4, userId);
            }

            //statut
            String status = AnalyticsHelper.getStatus(context);
            if (!TextUtils.isEmpty(status)) {
                eventConfig.setCustomDimension(1, status);
            }

            //role
            String role = AnalyticsHelper.getRole(context);
            if (!TextUtils.isEmpty(role)) {
                eventConfig.setCustomDimension(2, role);
            }

            //emailHash
            String emailHash = UserManager.getEmailHash(context);
            if (!TextUtils.isEmpty(emailHash)) {
                eventConfig.setCustomDimension(5, emailHash);
            }

            //Article name
            if (!TextUtils.isEmpty(articleName)) {
                eventConfig.setCustomDimension(3, articleName);
            }

            GoogleAnalyticsHelper.getTracker().send(eventConfig.build());
        }
    }

    @Override
    public void trackGAEvent(Context context, int category, int action) {
        // Delegates with a null label.
        this.trackGAEvent(context, category, action, null);
    }

    @Override
    public void trackGAEvent(Context context, int category, int action, String label) {
        if (isGoogleInstantiated() && hasGoogleConsent()) {
            // Category and action are string resource ids resolved through the context; the label
            // may be null.
            LogsManager.log(LogsManager.LogEvent.ANALYTICS, String.format("trackGAEvent():  [Category: %s]   [Action: %s]   [Label: %s]", context.getString(category), context.getString(action), label));

            HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                    .setCategory(context.getString(category))
                    .setAction(context.getString(action))
                    .setLabel(label);

            GoogleAnalyticsHelper.getTracker().send(event.build());
        }
    }

    @Override
    public void trackFirebaseEvent(Context context, String event, Bundle bundle) {
        // A null event name drops the call. Unlike the GA methods, there is no consent check here.
        if (event != null && isGoogleInstantiated()) {
            LogsManager.log(LogsManager.LogEvent.ANALYTICS, String.format("trackFirebaseEvent():  [Event: %s]", event));

            if (bundle != null) {

                //ECHO Extra Log
                for (String key : bundle.keySet()) {
                    // Every parameter is logged before the URL rewrite below, so the log shows the
                    // original values.
                    LogsManager.log(LogsManager.LogEvent.ANALYTICS, String.format("\t\t\t\t\t\t\t[Param: %s => %s]", key, bundle.get(key)));
                }

                // keep only the path of the tracked url
                if (bundle.containsKey("url")) {
                    String uri = bundle.getString("url");
                    String path = UriUtils.getPathFromUrl(uri);

                    if (path != null && !path.equals(uri))
                        bundle.putString("url", path);

                }
            }

            // User properties are recomputed for every event, so they reflect the current login
            // state.
            OSManager.getInstance().sendAnalyticsEvent(context, getUserProperties(context), event, bundle);
        }
    }

    @Override
    public void trackFacebookEvent(Context context, String event, Bundle bundle) {
        FacebookAnalyticsHelper.logEvent(context, event, bundle);
    }

    @Override
    public void updateUserProperties(Context context)
    {
        if (isGoogleInstantiated()) {
            LogsManager.log(LogsManager.LogEvent.ANALYTICS, "updateUserProperties()");
            Map<String, String> userProperties = getUserProperties(context);
            // Each of these nine keys covers one that getUserProperties can produce. A missing key
            // becomes "" so that it is cleared on the tracker below.
            for (String key : new String[]{"Status", "Role", "Edition", "Id_SSO", "emailhash", "AnonymousId", "OriginSite", "Civility", "PostalCode"}) {
                if (!userProperties.containsKey(key)) {
                    userProperties.put(key, "");
                }
            }
            for (Map.Entry<String, String> entry : userProperties.entrySet()) {
                // An empty value is sent as null, which removes that property from the Firebase
                // user. For example, when no login id is available, Id_SSO is cleared instead of
                // keeping a stale id.
                if (entry.getValue().isEmpty()) {
                    FirebaseAnalyticsHelper.getTracker().setUserProperty(entry.getKey(), null);
                } else {
                    FirebaseAnalyticsHelper.getTracker().setUserProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    public Map<String, String> getUserProperties(Context context)
    {
        // A new map is returned on each call, so updateUserProperties can add keys without
        // affecting other callers.
        Map<String, String> userProperties = new HashMap<>();

        //statut
        if (!TextUtils.isEmpty(AnalyticsHelper.getStatus(context))) {
            userProperties.put("Status", AnalyticsHelper.getStatus(context));
        }

        //role
        if (!TextUtils.isEmpty(AnalyticsHelper.getRole(context))) {
            userProperties.put("Role", AnalyticsHelper.getRole(context));
        }

        //edition
        if (!TextUtils.isEmpty(PreferencesManager.getPrefSSOEditionId(context))) {
            userProperties.put("Edition", PreferencesManager.getPrefSSOEditionId(context));
        }

        //userId
        if (!TextUtils.isEmpty(UserManager.getLoginId(context))) {
            userProperties.put("Id_SSO", UserManager.getLoginId(context));
        }

        //emailhash
        String emailhash = UserManager.getEmailHash(context);
        if (!TextUtils.isEmpty(emailhash)) {
            // The hash is truncated to Firebase's 36-character limit for user property values. A
            // 64-character hash keeps its first 36 characters, while a 20-character one is kept
            // whole.
            userProperties.put("emailhash", emailhash.substring(0, Math.min(emailhash.length(), 36)));
        }

        //anonymousId
        if (!TextUtils.isEmpty(UserManager.getAnonymousId(context))) {
            userProperties.put("AnonymousId", UserManager.getAnonymousId(context));
        }

        //OriginSite
        if (!TextUtils.isEmpty(UserManager.getAnonymousId(context)))
        {
            // The configured origin site is added only when an anonymous id exists, not on a check
            // of its own value.
            userProperties.put("OriginSite", AppConfigurator.getServicesSSOProfileManagerOriginSite(context));
        }

        //Civility
        if (!TextUtils.isEmpty(UserManager.getCivility(context)))
        {
            userProperties.put("Civility", UserManager.getCivility(context));
        }

        //PostalCode
        if (!TextUtils.isEmpty(UserManager.getPostCode(context)))
        {
            userProperties.put("PostalCode", UserManager.getPostCode(context));
        }

        return userProperties;
    }

    /* *********************************************************************************** */
    /* *********************************************************************************** */
    /* ********************************************************************************** */

    /**
     * Checks if the Google Analytics is instantiated.
     *
     * @return {@code true} if the Google Analytics is instantiated, {@code false} otherwise
     */
    private boolean isGoogleInstantiated() {
        // Both the GA path and the Firebase path depend on this vendor state.
        return DidomiManager.getInstance().isInstantiated(DidomiManager.Vendor.GOOGLE);
    }

    /**
     * Consent for Google Analytics; always considered as given.
     *
     * @return {@code true}
     */
    private boolean hasGoogleConsent() {
        return true;
    }

    /* ================================ */
    /* = Not used in the default impl = */
    /* ================================ */

    @Override
    public void trackCustom(Context context, String value) {
        /* nothing to do in the default implementation*/
    }

    @Override
    public void trackWeboramaView(Context context, DPIArticle article) {
        /* nothing to do in the default implementation*/
    }

}
