package com.telritec.mobile.news.eventbus;

/**
 * MessageEvent sent when an edition has been updated
 */
public class EditionUpdatedMessageEvent {

    public int index;
    public int sectionPosition;

    /**
     * Both values are stored as given; no range check is done here.
     */
    public EditionUpdatedMessageEvent(int index, int sectionPosition) {
        this.index = index;
        this.sectionPosition = sectionPosition;
    }
}
