// Stand-in for Huawei Mobile Services (HMS) in-app purchases, written for this project from its
// callers. It is not the vendor's code.
package com.huawei.hms.iap.entity;

/** A product of the store as the store describes it. */
public class ProductInfo {

    private final String mProductId;
    private final String mProductName;
    private final String mPrice;

    public ProductInfo(String productId, String productName, String price) {
        mProductId = productId;
        mProductName = productName;
        mPrice = price;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getPrice() {
        return mPrice;
    }
}
