/*
 * Describes the monthly start subscription: type SUBSCRIPTION, period MONTH, tier START. Its store
 * SKU, offer id and campaign are each read from AppConfigurator through the given Context.
 */
package com.telritec.mobile.news.entity.inapp;

import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;

public class SubscriptionStartMonth implements IInAppProduct {

    @Override
    public InAppType getType() {
        return InAppType.SUBSCRIPTION;
    }

    @Override
    public InAppPeriod getPeriod() {
        return InAppPeriod.MONTH;
    }

    @Override
    public SubscriptionType getSubscriptionType() {
        return SubscriptionType.START;
    }

    @Override
    public String getSku(Context context) {
        return AppConfigurator.getInAppSubscriptionSkuStoreStartMonth(context);
    }

    @Override
    public String getOfferId(Context context) {
        // Uses the same offer id as the yearly start product, so only the SKU and campaign differ
        // between them.
        return AppConfigurator.getServicesSSOPurchaseManagerOfferIdSubscriptionStart(context);
    }

    @Override
    public String getCampaign(Context context) {
        return AppConfigurator.getServicesSSOPurchaseManagerCampaignStartMonth(context);
    }
}
