// Stand-in for Firebase, written for this project from its callers. It is not the vendor's code.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** The deep link carried by a dynamic link. */
public class PendingDynamicLinkData {

    private final Uri mLink;

    PendingDynamicLinkData(Uri link) {
        mLink = link;
    }

    public Uri getLink() {
        return mLink;
    }
}
