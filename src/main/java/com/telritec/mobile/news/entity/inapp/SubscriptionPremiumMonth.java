/*
 * Describes the monthly premium subscription: type SUBSCRIPTION, period MONTH, tier PREMIUM. Its
 * store SKU, offer id and campaign are each read from AppConfigurator through the Context passed
 * in, so these values come from configuration and are not fixed in this class.
 */
package com.telritec.mobile.news.entity.inapp;

import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;

/**
 * SubscriptionPremiumMonth.
 */
public class SubscriptionPremiumMonth implements IInAppProduct {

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
        return SubscriptionType.PREMIUM;
    }

    @Override
    public String getSku(Context context) {
        return AppConfigurator.getInAppSubscriptionSkuStorePremiumMonth(context);
    }

    @Override
    public String getOfferId(Context context) {
        // Uses the same offer id lookup as the yearly premium product, so only the SKU and
        // campaign tell the two apart.
        return AppConfigurator.getServicesSSOPurchaseManagerOfferIdSubscriptionPremium(context);
    }

    @Override
    public String getCampaign(Context context) {
        return AppConfigurator.getServicesSSOPurchaseManagerCampaignPremiumMonth(context);
    }
}
