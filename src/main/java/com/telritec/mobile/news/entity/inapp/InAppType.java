package com.telritec.mobile.news.entity.inapp;

/**
 * In App Type.
 */
public enum InAppType {

    /**
     * A CONSUMABLE product such as Consumable24h returns null for period and subscription type.
     */
    CONSUMABLE,
    SUBSCRIPTION
}
