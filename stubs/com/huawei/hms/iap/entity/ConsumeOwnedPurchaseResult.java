// Stand-in for Huawei Mobile Services (HMS) in-app purchases, written for this project from its
// callers. It is not the vendor's code.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {

    private final String mConsumePurchaseData;

    public ConsumeOwnedPurchaseResult(String consumePurchaseData) {
        mConsumePurchaseData = consumePurchaseData;
    }

    public String getConsumePurchaseData() {
        return mConsumePurchaseData;
    }
}
