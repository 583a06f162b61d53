/*
 * Lists the three places a bookmark event can come from.
 */
package com.telritec.mobile.news.entity;

public enum BookmarkEventSource {
    ARTICLE_DETAIL, FAVORITES, SECTION
}
