// Stand-in for Huawei Mobile Services (HMS) in-app purchases, written for this project from its
// callers. It is not the vendor's code.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {

    private final List<ProductInfo> mProductInfoList;

    public ProductInfoResult(List<ProductInfo> productInfoList) {
        mProductInfoList = productInfoList;
    }

    public List<ProductInfo> getProductInfoList() {
        return mProductInfoList;
    }
}
