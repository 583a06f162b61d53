package com.telritec.mobile.news.entity;

/**
 * Legal or support link of the settings screen, built from a typed array of four items in this
 * order: title, url, tracking title, tracking url.
 */
public class Reference {

    private String title;
    private String url;
    private String trackingTitle;
    private String trackingUrl;

    public Reference(String title, String url, String trackingTitle, String trackingUrl) {
        this.title = title;
        this.url = url;
        this.trackingTitle = trackingTitle;
        this.trackingUrl = trackingUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTrackingTitle() {
        return trackingTitle;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }
}
