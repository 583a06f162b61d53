/*
 * Handles a click by passing the clicked view's context and a fixed package id to
 * MarketUtils.goToMarket.
 */
package com.telritec.mobile.common.listener;

import android.view.View;

import com.telritec.mobile.common.util.MarketUtils;

/**
 * Opens the Google Play services page in the market.
 */
class OnGoToMarketClickListener implements View.OnClickListener {

    private static final String GOOGLE_PLAY_ID = "com.google.android.gms";
    public static String TAG = OnGoToMarketClickListener.class.getSimpleName();

    @Override
    public void onClick(View view) {
        // Any view can carry this listener; only its context is used.
        MarketUtils.goToMarket(view.getContext(), GOOGLE_PLAY_ID);
    }
}
