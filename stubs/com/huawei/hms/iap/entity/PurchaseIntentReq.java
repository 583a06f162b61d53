// Stand-in for Huawei Mobile Services (HMS) in-app purchases, written for this project from its
// callers. It is not the vendor's code.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {

    private int mPriceType;
    private String mProductId;
    private String mDeveloperPayload;

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setDeveloperPayload(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }
}
