// Stand-in for the Cxense SDK, written for this project from its callers. It is not the vendor's
// code. No Cxense service is behind it: page views are written to the log, and user segments
// cannot be loaded.
package com.cxense.cxensesdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class PageViewEvent {

    private final String mEventId;
    private final Map<String, String> mFields;

    private PageViewEvent(Builder builder) {
        mEventId = builder.mEventId;
        mFields = new LinkedHashMap<>(builder.mFields);
    }

    public String getEventId() {
        return mEventId;
    }

    @Override
    public String toString() {
        return "PageViewEvent" + mFields;
    }

    public static class Builder {

        private String mEventId;
        private final Map<String, String> mFields = new LinkedHashMap<>();

        public Builder(String siteId) {
            mFields.put("site", siteId);
        }

        public Builder setLocation(String location) {
            mFields.put("location", location);
            return this;
        }

        public Builder setContentId(String contentId) {
            mFields.put("content", contentId);
            return this;
        }

        public Builder setEventId(String eventId) {
            mEventId = eventId;
            mFields.put("event", eventId);
            return this;
        }

        /** The user id is kept out of the logged fields; only its type shows. */
        public Builder addExternalUserId(String type, String id) {
            mFields.put("user:" + type, id == null ? null : "(set)");
            return this;
        }

        public Builder addCustomParameter(String key, String value) {
            mFields.put("param:" + key, value);
            return this;
        }

        public PageViewEvent build() {
            return new PageViewEvent(this);
        }
    }
}
