package com.telritec.mobile.news.eventbus;

/**
 * MessageEvent sent to update the news menu
 */
public class MenuNewsUpdatedMessageEvent {
    /**
     * Carries no payload; the event type alone triggers the menu refresh.
     */
    public MenuNewsUpdatedMessageEvent() {
    }
}
