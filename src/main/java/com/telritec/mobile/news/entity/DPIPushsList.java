/*
 * Mutable bean for one push notification list: id, label, analytics id, subscription state and
 * default activation. Until a setter runs, each field keeps its Java default (null, false or 0).
 * toString prints every field.
 */
package com.telritec.mobile.news.entity;

public class DPIPushsList {

    private int analyticsId;
    private String id;
    private String label;
    private boolean isSubscribed;
    /**
     * Stored apart from isSubscribed; neither setter changes the other flag.
     */
    private boolean defaultActivated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public boolean isDefaultActivated() {
        return defaultActivated;
    }

    public void setDefaultActivated(boolean defaultActivated){
        this.defaultActivated = defaultActivated;
    }

    public int getAnalyticsId() {
        return analyticsId;
    }

    public void setAnalyticsId(int analyticsId) {
        this.analyticsId = analyticsId;
    }

    @Override
    public String toString() {
        return "DPIPushsList{" +
                "id='" + id + '\'' +
                ", label='" + label + '\'' +
                ", isSubscribed=" + isSubscribed +
                ", defaultActivated=" + defaultActivated +
                ", analyticsId=" + analyticsId +
                '}';
    }
}
