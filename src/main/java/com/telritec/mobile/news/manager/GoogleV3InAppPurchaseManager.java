/*
 * Wraps a BillingProcessor from the anjlab billing library in a singleton that starts purchases,
 * upgrades and restores subscriptions, and forwards completed purchases to PurchasesManager. init
 * must run first: it creates and initializes the processor, loads owned purchases and keeps the
 * delegate that is told when billing is ready. startPurchase and upgradeSubscription remember the
 * activity and target product in fields. The processor later reports the purchase through
 * onProductPurchased, which receives only the product ID and transaction details. Subscriptions
 * are matched by comparing the SKUs owned on the store with the products listed in
 * AppConfigurator.
 */
package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.SSOPurchase;
import com.telritec.mobile.news.entity.inapp.IInAppProduct;
import com.telritec.mobile.news.entity.inapp.InAppProductDetails;
import com.telritec.mobile.news.entity.inapp.InAppType;
import com.telritec.mobile.news.helper.ui.UserMessageHelper;
import com.telritec.mobile.news.interfaces.IInAppPurchase;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class GoogleV3InAppPurchaseManager implements BillingProcessor.IBillingHandler {

    /**
     * BillingProcessor
     */
    private BillingProcessor mBillingProcessor;

    /**
     * Set by init and called from onBillingInitialized. It is static, so it is shared by all users
     * of the singleton.
     */
    static private IInAppPurchase mDelegate = null;

    /**
     * Activity of the last purchase or upgrade, used for the purchase report and the billing error
     * message.
     */
    private Context mContext = null;

    /**
     * Product of the last purchase or upgrade; onProductPurchased builds the purchase report from
     * it.
     */
    private IInAppProduct mCurrentInAppProduct = null;

    /**
     * Singleton instance
     */
    private static final GoogleV3InAppPurchaseManager sInstance = new GoogleV3InAppPurchaseManager();

    /**
     * @return The {@link #sInstance}.
     */
    public static GoogleV3InAppPurchaseManager getInstance() {
        return sInstance;
    }

    //--------------------------------------------------------------
    // public  methods
    //--------------------------------------------------------------

    /**
     * Init the in app purchase manager
     *
     * @param iInAppPurchase Callback
     */
    public void init(final Context context, final IInAppPurchase iInAppPurchase) {
        log(">> Init InAppPurchaseManager ");
        mDelegate = iInAppPurchase;

        String licenceKey = AppConfigurator.getInAppLicenceKey(context);
        // The library calls back into this instance through the IBillingHandler methods below.
        mBillingProcessor = new BillingProcessor(context, licenceKey, this);
        mBillingProcessor.initialize();
        // Refreshes the local record of owned purchases that getCurrentSubscription and
        // restorePurchase read.
        mBillingProcessor.loadOwnedPurchasesFromGoogle();
    }

    /**
     * Release the BillingProcessor
     */
    public void release() {
        // Does nothing when init was never called.
        if (mBillingProcessor != null) {
            log(">> Release InAppPurchaseManager ");
            mBillingProcessor.release();
        }
    }

    /**
     * Start an in app purchase
     *
     * @param inAppProduct in app product
     */
    public void startPurchase(final Activity context, final IInAppProduct inAppProduct) {
        // Set before the purchase flow starts, since the billing callbacks read them.
        mContext = context;
        mCurrentInAppProduct = inAppProduct;

        // Only logs listing details for the configured subscriptions; it does not affect the
        // purchase.
        listAvailableSubscriptions(context);

        // Start purchase if BillingProcessor available
        if (mBillingProcessor != null && isAvailable(context)) {
            log(String.format(">> Start purchase %s", inAppProduct.getSku(context)));
            // Consumable products go through purchase, and every other type goes through
            // subscribe.
            if (InAppType.CONSUMABLE == inAppProduct.getType()) {
                mBillingProcessor.purchase(context, inAppProduct.getSku(context));
            } else {
                mBillingProcessor.subscribe(context, inAppProduct.getSku(context));
            }
        } else {
            // Shown when init was not called or the billing service is unavailable on the device.
            UserMessageHelper.showSnackBarError(context, R.string.message__iap__error);
        }
    }

    /**
     * Upgrade subscription
     *
     * @param context      context
     * @param fromProduct  IInAppProduct from product
     * @param toProduct    IInAppProduct to product
     */
    public void upgradeSubscription(final Activity context, final IInAppProduct fromProduct, final IInAppProduct toProduct) {
        mContext = context;
        mCurrentInAppProduct = toProduct;

        // Requires init, since getCurrentSubscription reads the processor directly.
        IInAppProduct currentSubscriptionProduct = getCurrentSubscription(context);
        // The upgrade proceeds only when the active auto-renewing subscription has the from
        // product's SKU. Otherwise the method returns without a message.
        if (currentSubscriptionProduct != null && currentSubscriptionProduct.getSku(context).equals(fromProduct.getSku(context))) {
            log(String.format(">> Upgrade subscription from %s to %s", fromProduct.getSku(context), toProduct.getSku(context)));

            // Start subscription update if BillingProcessor available
            if (mBillingProcessor != null && isAvailable(context)) {
                mBillingProcessor.updateSubscription(context, fromProduct.getSku(context), toProduct.getSku(context));
            } else {
                UserMessageHelper.showSnackBarError(context, R.string.message__iap__error);
            }
        }
    }

    /**
     * Check user subscription
     *
     * @return current user subscription
     */
    public IInAppProduct getCurrentSubscription(final Context context) {
        IInAppProduct product = null;
        final List<String> listSubscription = mBillingProcessor.listOwnedSubscriptions();

        if (CollectionUtils.isNotEmpty(listSubscription)) {
            // Walks the configured products in order and, for each one, the owned SKUs. When
            // several match, the last configured product that is subscribed and auto-renewing
            // wins, and an empty owned list leaves the result null.
            for (IInAppProduct inAppProduct : AppConfigurator.getInAppSubscriptionList(context)) {
                for (String sku : listSubscription) {
                    if (inAppProduct.getSku(context).equals(sku)) {

                        if (mBillingProcessor.isSubscribed(sku)) {
                            TransactionDetails details = mBillingProcessor.getSubscriptionTransactionDetails(sku);
                            if (details != null) {
                                // A subscription whose autoRenewing flag is false is skipped even
                                // while isSubscribed is true.
                                if (details.purchaseInfo.purchaseData.autoRenewing) {
                                    log(String.format(">> Subscription : %s", details.toString()));
                                    product = inAppProduct;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Logs / when no subscription matched.
        log(String.format(">> Current subscription: %s", product != null ? product.getSku(context) : "/"));
        return product;
    }

    /**
     * Get sku details
     *
     * @return sku details
     */
    public InAppProductDetails getSkuDetails(final InAppType type, final String inAppProductId) {
        // Consumables are looked up as one-time products, and every other type as subscriptions.
        if (InAppType.CONSUMABLE == type) {
            return new InAppProductDetails(mBillingProcessor.getPurchaseListingDetails(inAppProductId));
        } else {
            return new InAppProductDetails(mBillingProcessor.getSubscriptionListingDetails(inAppProductId));
        }
    }

    /**
     * Log the list of available subscriptions
     */
    @SuppressWarnings("WeakerAccess")
    public void listAvailableSubscriptions(final Context context) {
        for (IInAppProduct inAppProduct : AppConfigurator.getInAppSubscriptionList(context)) {
            InAppProductDetails inAppProductDetails = getSkuDetails(InAppType.SUBSCRIPTION, inAppProduct.getSku(context));
            if (inAppProductDetails != null) {
                logSkuDetails(inAppProductDetails);
            }
        }
    }

    /**
     * Restore purchases
     */
    public int restorePurchase(final Context context) {
        final List<String> listSubscription = mBillingProcessor.listOwnedSubscriptions();

        // Each owned SKU that matches a configured product and is still subscribed is sent again
        // through PurchasesManager, the same path a new purchase takes.
        for (String sku : listSubscription) {
            for (IInAppProduct inAppProduct : AppConfigurator.getInAppSubscriptionList(context)) {
                if (sku.equals(inAppProduct.getSku(context))) {
                    if (mBillingProcessor.isSubscribed(sku)) {
                        TransactionDetails details = mBillingProcessor.getSubscriptionTransactionDetails(sku);
                        if (details != null) {
                            String purchaseToken = details.purchaseInfo.purchaseData.purchaseToken;
                            String orderId = details.purchaseInfo.purchaseData.orderId;
                            long dateMs = details.purchaseInfo.purchaseData.purchaseTime.getTime();

                            //Restore the purchase
                            SSOPurchase ssoPurchase = PurchasesManager.getInstance().createSSOPurchase(context, inAppProduct, purchaseToken, orderId, dateMs);
                            PurchasesManager.getInstance().makeSSOPurchase(context, ssoPurchase, inAppProduct);
                        }
                    }
                }
            }
        }

        // Returns the number of owned subscription SKUs, not the number restored. With three owned
        // SKUs of which one is configured, the result is 3.
        return listSubscription.size();
    }

    /**
     * Returns true if using BillingProcessor is possible (InApp enabled, served by Play store, permissions obtained)
     *
     * @return true if BillingProcessor available
     */
    public boolean isAvailable(final Context context) {
        // Static library check, so it does not need init.
        return BillingProcessor.isIabServiceAvailable(context);
    }

    /**
     * Handle activity result
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        data
     */
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Must be called from the host activity's onActivityResult so the library can complete the
        // purchase flow; requires init.
        mBillingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    //--------------------------------------------------------------
    // private methods
    //--------------------------------------------------------------

    /**
     * Log Sku details
     *
     * @param skuDetails sku details
     */
    private void logSkuDetails(InAppProductDetails skuDetails) {
        log(String.format("PRODUCT ID: %s", skuDetails.getId()));
        log(String.format("\t\tTitle: %s", skuDetails.getTitle()));
        log(String.format("\t\tPrice: %s", skuDetails.getPrice()));
        log(String.format("\t\tIntroductory price text: %s", skuDetails.getIntroductoryPrice()));
    }

    /**
     * Log Billing
     */
    protected void log(final String log) {
        // Writes only when the billing log event is enabled.
        if (LogsManager.LogEvent.BILLING.isEnabled()) {
            LogsManager.log(LogsManager.LogEvent.BILLING, log);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // BillingProcessor
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        //Check purchase details
        if (details != null) {
            // The token, order ID and purchase time in milliseconds identify the purchase for
            // PurchasesManager; null details send nothing.
            String purchaseToken = details.purchaseInfo.purchaseData.purchaseToken;
            String orderId = details.purchaseInfo.purchaseData.orderId;
            long dateMs = details.purchaseInfo.purchaseData.purchaseTime.getTime();

            //Make the purchase
            SSOPurchase ssoPurchase = PurchasesManager.getInstance().createSSOPurchase(mContext, mCurrentInAppProduct, purchaseToken, orderId, dateMs);
            // Uses the context and product stored by the last startPurchase or upgradeSubscription
            // call.
            PurchasesManager.getInstance().makeSSOPurchase(mContext, ssoPurchase, mCurrentInAppProduct);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        //do nothing
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Uses the activity from the last purchase or upgrade; the error code and throwable are
        // not shown to the user.
        UserMessageHelper.showSnackBarError(mContext, R.string.message__iap__error);
    }

    @Override
    public void onBillingInitialized() {
        // Tells the delegate given to init that the processor is ready.
        mDelegate.onBillingInitialized();
    }
}
