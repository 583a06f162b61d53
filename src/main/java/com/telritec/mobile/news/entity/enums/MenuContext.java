/*
 * Tags each MenuItem with the entry it stands for, and MenuItem hides its view for NEWS when
 * AppConfigurator turns the news menu off.
 */
package com.telritec.mobile.news.entity.enums;

/**
 * MenuContext.
 */
public enum MenuContext {
    NONE,
    ALERT,
    CITY_SEARCH,
    FAVORITES,
    GALLERY,
    NEWS,
    HOMEPAGE_NEWS,
    KIOSK,
    LAVDN,
    MARKETING,
    OFFERS,
    PURCHASES,
    SEARCH,
    SETTINGS,
    THEMATICS_PUSHS,
    TWITTER,
    CUSTOM_1,
    CUSTOM_2,
    CUSTOM_3
}
