package com.telritec.mobile.news.eventbus;

/**
 * MessageEvent sent when the prices have been updated
 */
public class PricesUpdatedMessageEvent {

    /**
     * Carries no payload; receiving this event is the whole signal.
     */
    public PricesUpdatedMessageEvent() {
    }

}
