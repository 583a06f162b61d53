// Stand-in for the Outbrain SDK, written for this project from its callers. It is not the
// vendor's code. No recommendation service is behind it: every fetch answers with no
// recommendations.
package com.outbrain.OBSDK.FetchRecommendations;

/** Recommendations asked for one page (its URL) and one widget. */
public class OBRequest {

    private final String mUrl;
    private final int mIdx;
    private final String mWidgetId;

    public OBRequest(String url, int idx, String widgetId) {
        mUrl = url;
        mIdx = idx;
        mWidgetId = widgetId;
    }

    @Override
    public String toString() {
        return "OBRequest{url=" + mUrl + ", idx=" + mIdx + ", widgetId=" + mWidgetId + "}";
    }
}
