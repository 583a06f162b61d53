/*
 * Describes the yearly start subscription: type SUBSCRIPTION, period YEAR, tier START. Its store
 * SKU, offer id and campaign are each read from AppConfigurator through the given Context.
 */
package com.telritec.mobile.news.entity.inapp;

import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;

public class SubscriptionStartYear implements IInAppProduct {

    @Override
    public InAppType getType() {
        return InAppType.SUBSCRIPTION;
    }

    @Override
    public InAppPeriod getPeriod() {
        return InAppPeriod.YEAR;
    }

    @Override
    public String getSku(Context context) {
        return AppConfigurator.getInAppSubscriptionSkuStoreStartYear(context);
    }

    @Override
    public SubscriptionType getSubscriptionType() {
        return SubscriptionType.START;
    }

    @Override
    public String getOfferId(Context context) {
        // Shares its offer id with the monthly start product, while its SKU and campaign lookups
        // are specific to the yearly one.
        return AppConfigurator.getServicesSSOPurchaseManagerOfferIdSubscriptionStart(context);
    }

    @Override
    public String getCampaign(Context context) {
        return AppConfigurator.getServicesSSOPurchaseManagerCampaignStartYear(context);
    }
}
