package com.telritec.mobile.news.eventbus;

import com.telritec.mobile.news.entity.BookmarkEventSource;
import com.telritec.mobile.news.entity.dpi.DPIArticle;

/**
 * MessageEvent sent when the list of articles has been modified in Favorites
 */
public class FavoritesUpdatedMessageEvent {

    public DPIArticle article;
    public BookmarkEventSource source;

    /**
     * The article and source are stored as given with no null check, so subscribers must handle
     * null.
     */
    public FavoritesUpdatedMessageEvent(DPIArticle article, BookmarkEventSource source) {
        this.article = article;
        this.source = source;
    }

}
