// Stand-in for the Cxense SDK, written for this project from its callers. It is not the vendor's
// code. No Cxense service is behind it: page views are written to the log, and user segments
// cannot be loaded.
package com.cxense.cxensesdk.model;

public class UserIdentity {

    private final String mId;
    private final String mType;

    public UserIdentity(String id, String type) {
        mId = id;
        mType = type;
    }

    @Override
    public String toString() {
        return mType + ":" + mId;
    }
}
