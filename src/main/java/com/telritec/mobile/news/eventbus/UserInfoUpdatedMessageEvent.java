package com.telritec.mobile.news.eventbus;

/**
 * MessageEvent sent when some info from the user has been modified
 */
public class UserInfoUpdatedMessageEvent {
    /**
     * Carries no payload; subscribers react to the event type alone.
     */
    public UserInfoUpdatedMessageEvent() {
    }
}
