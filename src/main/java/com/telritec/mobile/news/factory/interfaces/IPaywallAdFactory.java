package com.telritec.mobile.news.factory.interfaces;

import android.content.Context;

public interface IPaywallAdFactory {

    /**
     * These are the outcomes of a paywall ad. The VIDEO_ values concern the video, and the AD_
     * values the ad itself, including closing or completing it.
     */
    public static enum PaywallAdResult {
        VIDEO_SUCCESS, VIDEO_ERROR, AD_VP_ERROR, AD_CLOSE_AD, AD_COMPLETE_AD
    }

    /**
     * @return the current read article id to know if an article ad must be displayed
     */
    String getCurrentArticleId();

    /**
     * Set the current read article id to know if an article ad must be displayed
     *
     * @param articleId Article id to set as current
     */
    void setCurrentArticleId(String articleId);

    /**
     * Init, check and present the ad if some are available
     *
     * @param context the calling context
     */
    void init(Context context);

    /**
     * Check video availability
     */
    void checkVideo();

    /**
     * Present the ad to the user
     */
    void presentAd();
}
