// Stand-in for the Gemius audience SDK, written for this project from its callers. It is not the
// vendor's code. Nothing is sent to a hit collector: events are written to the log.
package com.gemius.sdk.audience;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseEvent {

    public enum EventType {
        FULL_PAGEVIEW
    }

    protected EventType mEventType;
    protected final Map<String, String> mExtraParameters = new LinkedHashMap<>();

    public void setEventType(EventType eventType) {
        mEventType = eventType;
    }

    public void addExtraParameter(String key, String value) {
        mExtraParameters.put(key, value);
    }

    public abstract void sendEvent();
}
