// Stand-in for Huawei Mobile Services (HMS) in-app purchases, written for this project from its
// callers. It is not the vendor's code.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {

    private int mPriceType;
    private List<String> mProductIds;

    public int getPriceType() {
        return mPriceType;
    }

    public void setPriceType(int priceType) {
        mPriceType = priceType;
    }

    public void setProductIds(List<String> productIds) {
        mProductIds = productIds;
    }
}
