package com.telritec.mobile.news.entity.inapp;

import android.content.Context;

import java.io.Serializable;

/**
 * IInAppProduct.
 */
public interface IInAppProduct extends Serializable {

    /**
     * Retrieve the In App Type.
     *
     * @return In App Type
     */
    InAppType getType();

    /**
     * Retrieve In App Period.
     *
     * @return In App Period
     */
    InAppPeriod getPeriod();

    /**
     * Retrieve Subscription Type.
     *
     * @return Subscription Type
     */
    SubscriptionType getSubscriptionType();

    /**
     * Retrieve the SKU of the In App Product.
     *
     * @param context
     * @return String
     */
    String getSku(Context context);

    /**
     * Retrieve the OfferId of the product.
     *
     * @param context
     *
     * @return offerId
     */
    String getOfferId(Context context);

    /**
     * Retrieve the Campaign of the product.
     *
     * @param context
     *
     * @return campaign
     */
    String getCampaign(Context context);
}
