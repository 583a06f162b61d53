// Stand-in for the Outbrain SDK, written for this project from its callers. It is not the
// vendor's code. No recommendation service is behind it: every fetch answers with no
// recommendations.
package com.outbrain.OBSDK.Entities;

/** One recommended link. */
public class OBRecommendation {

    private final String mContent;
    private final String mSourceName;
    private final String mUrl;
    private final boolean mPaid;
    private final OBThumbnail mThumbnail;
    private final OBDisclosure mDisclosure;

    public OBRecommendation(String content, String sourceName, String url, boolean paid,
                            OBThumbnail thumbnail, OBDisclosure disclosure) {
        mContent = content;
        mSourceName = sourceName;
        mUrl = url;
        mPaid = paid;
        mThumbnail = thumbnail;
        mDisclosure = disclosure;
    }

    public String getContent() {
        return mContent;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isPaid() {
        return mPaid;
    }

    public boolean shouldDisplayDisclosureIcon() {
        return mPaid && mDisclosure != null;
    }

    public OBThumbnail getThumbnail() {
        return mThumbnail;
    }

    public OBDisclosure getDisclosure() {
        return mDisclosure;
    }
}
