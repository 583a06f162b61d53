package com.telritec.mobile.news.eventbus;

/**
 * MessageEvent sent when an article has been read
 */
public class ReadArticleMessageEvent {
    /**
     * Carries no payload; subscribers react to the event type alone.
     */
    public ReadArticleMessageEvent() {}
}
