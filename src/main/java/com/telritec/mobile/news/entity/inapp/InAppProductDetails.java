package com.telritec.mobile.news.entity.inapp;

import com.anjlab.android.iab.v3.SkuDetails;
import com.huawei.hms.iap.entity.ProductInfo;

/**
 * Store-independent details of an in-app product: id, title and the prices as shown to the user.
 */
public class InAppProductDetails {

    private String id;
    private String title;
    private String price;
    private String introductoryPrice;

    /**
     * From the Google Play listing details.
     */
    public InAppProductDetails(SkuDetails skuDetails) {
        this.id = skuDetails.productId;
        this.title = skuDetails.title;
        this.price = skuDetails.priceText;
        this.introductoryPrice = skuDetails.introductoryPriceText;
    }

    /**
     * From the Huawei product information, which is read for its id, name and price only: the
     * introductory price stays null.
     */
    public InAppProductDetails(ProductInfo productInfo) {
        this.id = productInfo.getProductId();
        this.title = productInfo.getProductName();
        this.price = productInfo.getPrice();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }
}
