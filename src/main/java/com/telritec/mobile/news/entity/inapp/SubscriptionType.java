/*
 * Subscription tiers, each carrying a public lowercase label in analyticsName.
 */
package com.telritec.mobile.news.entity.inapp;

public enum SubscriptionType {
    START("start"),
    PREMIUM("premium");

    public String analyticsName;

    SubscriptionType(String analyticsName) {
        this.analyticsName = analyticsName;
    }
}
