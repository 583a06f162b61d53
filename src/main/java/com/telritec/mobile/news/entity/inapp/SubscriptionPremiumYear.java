/*
 * Describes the yearly premium subscription: type SUBSCRIPTION, period YEAR, tier PREMIUM. Its
 * store SKU, offer id and campaign are each read from AppConfigurator through the given Context.
 */
package com.telritec.mobile.news.entity.inapp;

import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;

/**
 * SubscriptionPremiumYear.
 */
public class SubscriptionPremiumYear implements IInAppProduct {

    @Override
    public InAppType getType() {
        return InAppType.SUBSCRIPTION;
    }

    @Override
    public InAppPeriod getPeriod() {
        return InAppPeriod.YEAR;
    }

    @Override
    public SubscriptionType getSubscriptionType() {
        return SubscriptionType.PREMIUM;
    }

    @Override
    public String getSku(Context context) {
        return AppConfigurator.getInAppSubscriptionSkuStorePremiumYear(context);
    }

    @Override
    public String getOfferId(Context context) {
        // Shares its offer id with the monthly premium product, while its SKU and campaign lookups
        // are specific to the yearly product.
        return AppConfigurator.getServicesSSOPurchaseManagerOfferIdSubscriptionPremium(context);
    }

    @Override
    public String getCampaign(Context context) {
        return AppConfigurator.getServicesSSOPurchaseManagerCampaignPremiumYear(context);
    }
}
