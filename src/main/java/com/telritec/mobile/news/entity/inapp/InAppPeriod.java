/*
 * Subscription billing periods, each paired with a private lowercase name string.
 */
package com.telritec.mobile.news.entity.inapp;

/**
 * In App Period.
 */
public enum InAppPeriod {

    MONTH("month"),
    YEAR("year");

    private String analyticsName;

    InAppPeriod(String analyticsName) {
        this.analyticsName = analyticsName;
    }
}
