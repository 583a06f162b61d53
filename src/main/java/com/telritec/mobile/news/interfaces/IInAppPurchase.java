package com.telritec.mobile.news.interfaces;

/**
 * The interface IInAppPurchase.
 */
public interface IInAppPurchase {

    /**
     * on billing initialized.
     */
    void onBillingInitialized();

    /**
     * on in app purchase started.
     */
    void onInAppPurchaseStarted();

    /**
     * on in app purchase success.
     */
    void onInAppPurchaseSuccess();
}
