// Stand-in for Huawei Mobile Services (HMS) in-app purchases, written for this project from its
// callers. It is not the vendor's code.
package com.huawei.hms.iap.entity;

import java.util.List;

/** The purchases the user owns, each as its JSON data. */
public class OwnedPurchasesResult {

    private final List<String> mInAppPurchaseDataList;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList) {
        mInAppPurchaseDataList = inAppPurchaseDataList;
    }

    public List<String> getInAppPurchaseDataList() {
        return mInAppPurchaseDataList;
    }
}
