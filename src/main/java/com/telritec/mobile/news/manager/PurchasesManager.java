/*
 * A singleton that sits in front of the in-app billing manager and records completed purchases
 * with the SSO backend. init stores the purchase delegate in a static field and initialises the
 * billing manager; startPurchase, upgradeSubscription, getSkuDetails and handleActivityResult pass
 * straight through to it. createSSOPurchase builds the purchase record from the product, token and
 * stored preferences, and makeSSOPurchase hands it to SSOManager.insertPurchase with the product
 * in a Bundle and this object as callback. onItemPurchased reads that product back, unlocks
 * services, posts a user-info event and logs an analytics event, then notifies the delegate.
 */
package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.SSOPurchase;
import com.telritec.mobile.news.entity.inapp.IInAppProduct;
import com.telritec.mobile.news.entity.inapp.InAppPeriod;
import com.telritec.mobile.news.entity.inapp.InAppProductDetails;
import com.telritec.mobile.news.entity.inapp.InAppType;
import com.telritec.mobile.news.entity.inapp.SubscriptionType;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.interfaces.IInAppPurchase;
import com.telritec.mobile.news.interfaces.manager.ISSOPurchase;
import com.telritec.mobile.news.interfaces.manager.ISSOToken;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Manage logic about in-app purchase
 *
 */
public class PurchasesManager implements ISSOToken, ISSOPurchase {

    /**
     * Created eagerly when the class loads; every caller shares this one instance through
     * getInstance.
     */
    private static final PurchasesManager sInstance = new PurchasesManager();

    /**
     * Bundle key under which makeSSOPurchase stores the product and onValidToken and
     * onItemPurchased read it back.
     */
    private static final String EXTRA__IN_APP = "extra.in_app";

    /**
     * Static although the class is a singleton; set by init and null-checked in onItemPurchased,
     * so callbacks before init skip the delegate.
     */
    private static IInAppPurchase mDelegate;

    public static PurchasesManager getInstance() {
        return sInstance;
    }

    /**
     * Must run before purchases start, since the billing manager is initialised here with the same
     * delegate.
     */
    public void init(final Activity activity, final IInAppPurchase delegate) {
        PurchasesManager.mDelegate = delegate;
        HuaweiInAppPurchaseManager.getInstance().init(activity, delegate);
    }

    public void release() {
        HuaweiInAppPurchaseManager.getInstance().release();
    }

    public void startPurchase(final Activity activity, final IInAppProduct product) {
        HuaweiInAppPurchaseManager.getInstance().createPurchaseIntent(activity, product);
    }

    public void upgradeSubscription(final Activity activity, final IInAppProduct fromSubscription, final IInAppProduct toSubscription) {
        HuaweiInAppPurchaseManager.getInstance().upgradeSubscription(activity, fromSubscription, toSubscription);
    }

    public IInAppProduct getCurrentSubscription(final Context context) {
        return HuaweiInAppPurchaseManager.getInstance().getCurrentSubscription();
    }

    public boolean isPurchaseFeasible(final Context context) {
        // envReady is fetched before the network check, so the billing manager is queried even
        // when the device is offline; both must be true.
        boolean envReady = HuaweiInAppPurchaseManager.getInstance().isEnvReady();
        return AppHelper.isNetworkConnection(context) && envReady;
    }

    public InAppProductDetails getSkuDetails(final InAppType type, final String skuId) {
        return HuaweiInAppPurchaseManager.getInstance().getSkuDetails(skuId);
    }

    public void handleActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        HuaweiInAppPurchaseManager.getInstance().getActivityResult(activity, requestCode, resultCode, data);
    }

    private void onPurchaseSuccess(final Context context, final SSOPurchase ssoPurchase, final IInAppProduct product) {
        // Only consumable purchases show a toast; subscriptions go straight to unlocking services.
        if (InAppType.CONSUMABLE == product.getType()) {
            LayoutHelper.displayToastOnManagedInAppPurchaseSuccess(context);
        }

        UserManager.allowAccessToAllServices(context);
        // Posted after access is granted so that listeners reading user info see the unlocked
        // state.
        EventBus.getDefault().post(new UserInfoUpdatedMessageEvent());

        trackEventPurchased(context, ssoPurchase, product);
    }

    public void logAvailableSubscriptions(final Context context) {
        HuaweiInAppPurchaseManager.getInstance().listAvailableSubscriptions(context);
    }

    public SSOPurchase createSSOPurchase(final Context context,
                                         final IInAppProduct product,
                                         final String token,
                                         final String transactionId,
                                         final long purchaseTime) {

        // A purchaseTime of 0 or less falls back to the current time; for example 0 gives a
        // purchase date of now.
        Date purchaseDate = new Date();
        if (purchaseTime > 0) {
            purchaseDate = new Date(purchaseTime);
        }

        String prefPurchaseEditionDate = PreferencesManager.getPrefInAppPurchaseConsumePendingEditionDate(context);
        String prefPurchaseEditionZone = PreferencesManager.getPrefInAppPurchaseConsumePendingEditionZone(context);

        // Used only when transactionId is null or empty: an id such as android.test.transaction.
        // followed by the current epoch milliseconds.
        String prefPaymentInAppPurchase = String.format(AppHelper.getLocale(context), "android.test.transaction.%d", new Date().getTime());
        String paymentId = TextUtils.isEmpty(transactionId) ? prefPaymentInAppPurchase : transactionId;

        // Defaults to the consumable payment id and is replaced by the subscription id only for
        // SUBSCRIPTION products.
        String paymentMode = AppConfigurator.getServicesSSOPurchaseManagerPaymentIdConsumable(context);
        if (InAppType.SUBSCRIPTION == product.getType()) {
            paymentMode = AppConfigurator.getServicesSSOPurchaseManagerPaymentIdSubscription(context);
        }

        // Price and title stay "/" when the billing manager has no details for the SKU and returns
        // null.
        String price = "/";

        InAppProductDetails productDetails = getSkuDetails(product.getType(), product.getSku(context));

        String productTitle = "/";
        if (null != productDetails) {
            productTitle = productDetails.getTitle();
            price = productDetails.getPrice();
        }

        SSOPurchase ssoPurchase = new SSOPurchase();
        ssoPurchase.setId(paymentId);
        ssoPurchase.setLoginID(UserManager.getLoginId(context));
        ssoPurchase.setAnonymousID(UserManager.getAnonymousId(context));
        ssoPurchase.setApplicationID(AppConfigurator.getServicesSSOPurchaseManagerAppId(context));
        ssoPurchase.setOfferID(product.getOfferId(context));
        ssoPurchase.setPaymentID(paymentMode);
        // Subscriptions map to "inapp_subscription"; every other type, consumables included, maps
        // to "inapp_purchase".
        ssoPurchase.setType(InAppType.SUBSCRIPTION == product.getType() ? "inapp_subscription" : "inapp_purchase");
        ssoPurchase.setSku(product.getSku(context));
        ssoPurchase.setCampaign(product.getCampaign(context));
        ssoPurchase.setPaymentMode("inapp_huawei");
        ssoPurchase.setPrice(price);
        // Formatted with the shared RFC 3339 formatter from SSOManager.
        ssoPurchase.setPurchaseDate(SSOManager.sDateFormatRFC3339.format(purchaseDate));
        ssoPurchase.setToken(token);
        ssoPurchase.setIsRenewable(InAppType.SUBSCRIPTION == product.getType());
        ssoPurchase.setEditionLg(AppConfigurator.getServicesSSOPurchaseManagerLg(context));
        // Pending edition date and zone come from preferences; null or empty values become "".
        ssoPurchase.setEditionDate(TextUtils.isEmpty(prefPurchaseEditionDate) ? "" : prefPurchaseEditionDate);
        ssoPurchase.setEditionZone(TextUtils.isEmpty(prefPurchaseEditionZone) ? "" : prefPurchaseEditionZone);

        return ssoPurchase;
    }

    /**
     * The product must be Serializable to go into the Bundle; passing this as callback routes the
     * result to onItemPurchased.
     */
    public void makeSSOPurchase(final Context context,
                                final SSOPurchase ssoPurchase,
                                final IInAppProduct product) {
        Bundle params = new Bundle();
        params.putSerializable(EXTRA__IN_APP, product);

        SSOManager.insertPurchase(context, this, ssoPurchase, params);
    }

    public int restorePurchases(final Context context) {
        // Returns 0 when the device is offline or the billing environment is not ready.
        if (!isPurchaseFeasible(context)) {
            return 0;
        }

        int quantity = 0;

        return quantity;
    }

    private void trackEventPurchased(final Context context, final SSOPurchase ssoPurchase, final IInAppProduct product) {
        // The event name comes from OSManager and the parameters from getAnalyticsBundleSuccess.
        AnalyticsFactory.getInstance().trackFirebaseEvent(context, OSManager.getInstance().getEventPurchase(), getAnalyticsBundleSuccess(ssoPurchase, product));
    }

    /**
     * Create event object for google-analytics
     * @param ssoPurchase purchase object
     * @param product product object
     * @return bundle object
     */
    private Bundle getAnalyticsBundleSuccess(final SSOPurchase ssoPurchase, final IInAppProduct product) {
        Bundle event = new Bundle();
        // START products are labelled "Start" and any other subscription type "Premium"; MONTH
        // periods are "Mensuel" and any other period "Unique". For example a START monthly product
        // gives Start and Mensuel.
        event.putString("item_name", SubscriptionType.START == product.getSubscriptionType() ? "Start" : "Premium");
        event.putString("item_category", InAppPeriod.MONTH == product.getPeriod() ? "Mensuel" : "Unique");
        event.putLong("quantity", 1);

        // The single item bundle is wrapped in a list under "promotions", next to the transaction
        // id and a fixed checkout step of 3.
        ArrayList<Bundle> promotions = new ArrayList<>();
        promotions.add(event);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("promotions", promotions);
        bundle.putString("transaction_id", ssoPurchase.getId());
        bundle.putLong("checkout_step", 3L);
        return bundle;
    }

    @Override
    public void onValidToken(final Activity activity, Bundle params) {
        // Starts the purchase of the product stored under EXTRA__IN_APP in the given Bundle.
        startPurchase(activity, (IInAppProduct) params.getSerializable(EXTRA__IN_APP));
    }

    @Override
    public void onItemPurchased(final Context context, final SSOPurchase ssoPurchase, final Bundle params, boolean successful) {
        if (successful) {
            IInAppProduct product = (IInAppProduct) params.getSerializable(EXTRA__IN_APP);

            // Without a product in the Bundle no services are unlocked and no analytics event is
            // sent, even on success.
            if (null != product) {
                onPurchaseSuccess(context, ssoPurchase, product);
            }
        }

        // The delegate is notified whether or not the purchase succeeded.
        if (null != mDelegate) {
            mDelegate.onInAppPurchaseSuccess();
        }
    }


}
