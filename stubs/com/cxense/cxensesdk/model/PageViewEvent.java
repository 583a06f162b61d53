// Stand-in for the Cxense SDK, written for this project from its callers. It is not the vendor's
// code. No Cxense service is behind it: page views are written to the log, and user segments
// cannot be loaded.
package com.cxense.cxensesdk.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class PageViewEvent {

    private final String mSiteId;
    private final String mLocation;
    private final String mContentId;
    private final String mEventId;
    private final Map<String, String> mExternalUserIds;
    private final Map<String, String> mCustomParameters;

    private PageViewEvent(Builder builder) {
        mSiteId = builder.mSiteId;
        mLocation = builder.mLocation;
        mContentId = builder.mContentId;
        mEventId = builder.mEventId;
        mExternalUserIds = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mExternalUserIds));
        mCustomParameters = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mCustomParameters));
    }

    public String getEventId() {
        return mEventId;
    }

    @Override
    public String toString() {
        return "PageViewEvent{site=" + mSiteId + ", location=" + mLocation + ", content=" + mContentId
                + ", event=" + mEventId + ", users=" + mExternalUserIds.keySet() + ", params=" + mCustomParameters + "}";
    }

    public static class Builder {

        private final String mSiteId;
        private String mLocation;
        private String mContentId;
        private String mEventId;
        private final Map<String, String> mExternalUserIds = new LinkedHashMap<>();
        private final Map<String, String> mCustomParameters = new LinkedHashMap<>();

        public Builder(String siteId) {
            mSiteId = siteId;
        }

        public Builder setLocation(String location) {
            mLocation = location;
            return this;
        }

        public Builder setContentId(String contentId) {
            mContentId = contentId;
            return this;
        }

        public Builder setEventId(String eventId) {
            mEventId = eventId;
            return this;
        }

        public Builder addExternalUserId(String type, String id) {
            mExternalUserIds.put(type, id);
            return this;
        }

        public Builder addCustomParameter(String key, String value) {
            mCustomParameters.put(key, value);
            return this;
        }

        public PageViewEvent build() {
            return new PageViewEvent(this);
        }
    }
}
