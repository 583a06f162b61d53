/*
 * Lists the kinds of cell a section can show: article variants, headers, playlist parts, ads, a
 * fake item, a load-more cell and widgets. The values carry no data, so only the constant name and
 * ordinal tell them apart.
 */
package com.telritec.mobile.news.entity.enums;

/**
 * SectionCellType.
 */
public enum SectionCellType {
    ARTICLE_STANDARD,
    ARTICLE_PREMIUM,
    ARTICLE_LARGE,
    ARTICLE_GALLERY,
    ARTICLE_CIBLETOP,
    ARTICLE_LIVE_STANDARD,
    ARTICLE_LIVE_STICKY,
    HEADER_FOLDER,
    HEADER_COMMUNE,
    PLAYLIST_TITLE,
    PLAYLIST_INTRO,
    PLAYLIST_ARTICLES,
    AD_BANNER,
    AD_IMU,
    AD_NATIVE,
    FAKE_ITEM,
    LOAD_MORE,
    WIDGET_ARTICLE,
    WIDGET_COMMUNES,
    WIDGET_CLUBS,
    WIDGET_ELECTIONS,
    WIDGET_FAVORITES,
    WIDGET_GENERAL_ELECTIONS,
    WIDGET_IMAGE,
    WIDGET_LINKED_IMAGE,
    WIDGET_NEWSPAPER,
    WIDGET_PLAYLIST,
    WIDGET_EVENT,
    WIDGET_MARKETING,
    WIDGET_PLAYLIST_SMALL,
    WIDGET_PLAYLIST_BIG,
    WIDGET_PLAYLIST_SPORT
}
