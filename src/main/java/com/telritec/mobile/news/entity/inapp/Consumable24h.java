/*
 * Describes the 24h consumable product. Its type is CONSUMABLE, and its SKU and offer id are read
 * from AppConfigurator through the Context passed in.
 */
package com.telritec.mobile.news.entity.inapp;

import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;

/**
 * 24h Consumable.
 */
public class Consumable24h implements IInAppProduct {

    @Override
    public InAppType getType() {
        return InAppType.CONSUMABLE;
    }

    /**
     * Returns null because a consumable has no period. getSubscriptionType and getCampaign return
     * null here too, so callers get null for all three.
     */
    @Override
    public InAppPeriod getPeriod() {
        return null;
    }

    @Override
    public SubscriptionType getSubscriptionType() {
        return null;
    }

    @Override
    public String getSku(Context context) {
        return AppConfigurator.getInAppConsumableSkuStore24h(context);
    }

    @Override
    public String getOfferId(Context context) {
        return AppConfigurator.getServicesSSOPurchaseManagerOfferIdConsumable24h(context);
    }

    @Override
    public String getCampaign(Context context) {
        return null;
    }
}
