package com.telritec.mobile.news.eventbus;

/**
 * MessageEvent sent to finish the current activity
 */
public class FinishesActivityMessageEvent {
    /**
     * Carries no payload; receiving this event is the whole signal.
     */
    public FinishesActivityMessageEvent() {
    }
}
