// Stand-in for the Outbrain SDK, written for this project from its callers. It is not the
// vendor's code. No recommendation service is behind it: every fetch answers with no
// recommendations.
package com.outbrain.OBSDK.Entities;

/** The "sponsored" mark of a paid recommendation: its icon and where it leads. */
public class OBDisclosure {

    private final String mIconUrl;
    private final String mClickUrl;

    public OBDisclosure(String iconUrl, String clickUrl) {
        mIconUrl = iconUrl;
        mClickUrl = clickUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getClickUrl() {
        return mClickUrl;
    }
}
