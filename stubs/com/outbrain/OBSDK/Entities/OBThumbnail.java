// Stand-in for the Outbrain SDK, written for this project from its callers. It is not the
// vendor's code. No recommendation service is behind it: every fetch answers with no
// recommendations.
package com.outbrain.OBSDK.Entities;

public class OBThumbnail {

    private final String mUrl;
    private final int mWidth;
    private final int mHeight;

    public OBThumbnail(String url, int width, int height) {
        mUrl = url;
        mWidth = width;
        mHeight = height;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
