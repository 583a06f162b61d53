package com.telritec.mobile.news.eventbus;

/**
 * MessageEvent sent after an image has been loaded
 */
public class ImageLoadedMessageEvent {

    private float height;

    /**
     * The height is stored as given; no unit conversion or range check.
     */
    public ImageLoadedMessageEvent(float height) {
        this.height = height;
    }

    public float getHeight() { return this.height; }

}
