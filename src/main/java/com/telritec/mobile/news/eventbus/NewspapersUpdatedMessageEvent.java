package com.telritec.mobile.news.eventbus;

/**
 * MessageEvent sent when the newspapers have been updated
 */
public class NewspapersUpdatedMessageEvent {
    /**
     * Carries no payload; subscribers react to the event type alone.
     */
    public NewspapersUpdatedMessageEvent() {
    }
}
