package com.telritec.mobile.news.factory.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.telritec.mobile.news.entity.dpi.DPIArticle;

import java.util.Map;

/**
 * This is analytics sent to several providers: Google Analytics, a custom provider, Facebook,
 * Firebase and Weborama.
 */
public interface IAnalyticsFactory {

    /**
     * Both the property names and the values are plain strings.
     */
    Map<String, String> getUserProperties(Context context);

    /**
     * Track the given view in Google Analytics
     *
     * @param aContext
     * @param aScreenView
     */
    void trackGAView(Context aContext, String aScreenView, String aScreenLabel);

    /**
     * Track the given view in Google Analytics
     *
     * @param aContext
     * @param aScreenView
     */
    void trackGAView(Context aContext, int aScreenView);

    /**
     * Track the given event in Google Analytics.
     *
     * @param aContext  the context.
     * @param aGACategory The category, defined in string ressources (ex: IDs.Analytics.GACategory.ARTICLE)
     * @param aGAAction   The action, defined in string ressources (ex: IDs.Analytics.GAAction.CLICK_ON_ADS)
     */
    void trackGAEvent(Context aContext, int aGACategory, int aGAAction);

    /**
     * Track the given event in Google Analytics.
     *
     * @param aContext  the context.
     * @param aGACategory The category, defined in string ressources (ex: IDs.Analytics.GACategory.ARTICLE)
     * @param aGAAction   The action, defined in string ressources (ex: IDs.Analytics.GAAction.CLICK_ON_ADS)
     * @param aValue      String to add to Google Analytics
     */
    void trackGAEvent(Context aContext, int aGACategory, int aGAAction, String aValue);

    /***
     * Track the given event in the application custom analytics provider
     *
     * @param aEvent the given event to track
     *
     */
    void trackCustom(Context aContext, String aEvent);

    /**
     * aEvent is the event name. aParams carries its parameters as a Bundle, the same shape as for
     * Firebase.
     */
    void trackFacebookEvent(Context aContext, String aEvent, Bundle aParams);

    void trackFirebaseEvent(Context aContext, String aEvent, Bundle aParams);

    /**
     * @param context
     * @param article
     */
    void trackWeboramaView(Context context, DPIArticle article);

    /**
     * This method takes no properties as input. Whatever values it sends come from the
     * implementation, not the caller.
     */
    void updateUserProperties(Context aContext);
}
