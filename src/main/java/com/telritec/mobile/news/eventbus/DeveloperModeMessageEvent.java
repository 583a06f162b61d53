/*
 * Carries no data, so subscribers learn what happened only from its type.
 */
package com.telritec.mobile.news.eventbus;

public class DeveloperModeMessageEvent {
    public DeveloperModeMessageEvent() {
    }
}
