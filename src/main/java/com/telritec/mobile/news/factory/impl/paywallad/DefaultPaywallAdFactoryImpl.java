/*
 * A do-nothing paywall ad implementation: it only stores and returns the current article id, while
 * init, checkVideo and presentAd have empty bodies, so no ad is ever checked or shown.
 */
package com.telritec.mobile.news.factory.impl.paywallad;

import android.content.Context;

import com.telritec.mobile.news.factory.interfaces.IPaywallAdFactory;

/**
 * In App ads factory
 */
public class DefaultPaywallAdFactoryImpl implements IPaywallAdFactory {

    // Currently read article id
    private String mCurrentArticleId = null;

    @Override
    public String getCurrentArticleId() {
        return mCurrentArticleId;
    }

    @Override
    public void setCurrentArticleId(String articleId) {
        // Any value, null included, replaces the stored id as given.
        mCurrentArticleId = articleId;
    }

    @Override
    public void init(Context context) {}

    @Override
    public void checkVideo() {}

    @Override
    public void presentAd() {}
}
