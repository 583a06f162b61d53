package com.telritec.mobile.news.eventbus;

/**
 * MessageEvent class sent when the read more has been detected
 */
public class ReadMoreDetectedMessageEvent {

    /**
     * Public and mutable; the id is stored as given, null included.
     */
    public String mArticleId;

    public ReadMoreDetectedMessageEvent(String articleId) {
        this.mArticleId = articleId;
    }

}
