/*
 * Drives Huawei IAP billing for the app's configured subscription and consumable products through
 * one shared instance. init checks that the IAP environment is ready and, on success, loads
 * product details for both product kinds and looks up the active subscription. These results fill
 * mSkuDetailsList and mCurrentSubscription and are announced to the delegate and over EventBus.
 * createPurchaseIntent opens the payment screen with request code 6666, and the hosting activity
 * must pass its onActivityResult data to getActivityResult. That method records analytics, then
 * registers subscriptions directly with PurchasesManager or consumes other items first through
 * confirmPurchase. The delegate is held in a static field, so the latest init call decides who is
 * notified.
 */
package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.billing.Purchase;
import com.telritec.mobile.news.entity.SSOPurchase;
import com.telritec.mobile.news.entity.inapp.IInAppProduct;
import com.telritec.mobile.news.entity.inapp.InAppProductDetails;
import com.telritec.mobile.news.entity.inapp.InAppType;
import com.telritec.mobile.news.eventbus.PricesUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.interfaces.IInAppPurchase;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiInAppPurchaseManager {

    /**
     * Item-type strings given to Purchase; getActivityResult picks one from the purchase data's
     * kind field and uses "subs" to choose the subscription path.
     */
    public static final String ITEM_TYPE_HUAWEI_INAPP = "inapp";
    public static final String ITEM_TYPE_HUAWEI_SUBS = "subs";

    private static final String TAG = HuaweiInAppPurchaseManager.class.getSimpleName();
    /**
     * When true, createPurchaseIntent attaches the developer payload "test" to each purchase
     * request; nothing in this class sets it.
     */
    private boolean IS_TESTING_MODE = false;
    /**
     * Eagerly created singleton; all state below lives on this one instance and is shared by every
     * caller.
     */
    private static HuaweiInAppPurchaseManager sInstance = new HuaweiInAppPurchaseManager();
    private static IInAppPurchase mDelegate;

    /**
     * Configured product that has an auto-renewing owned record, set by setCurrentSubscription;
     * null until that lookup completes, and cleared when no subscription is owned.
     */
    private IInAppProduct mCurrentSubscription;

    /**
     * Details for each configured product the store returned, appended by obtainProductsInfos in
     * configuration order; getSkuDetails reads from it.
     */
    private List<InAppProductDetails> mSkuDetailsList = new ArrayList<>();
    /**
     * Gates getSubscriptionProductInfo and getConsummableProductInfos; it only becomes true in
     * init's success callback, so calling those before that callback has run does nothing.
     */
    private boolean isEnvReady;

    /**
     * Price-type codes sent to the IAP API, also compared with the kind field of returned purchase
     * data.
     */
    private int HUAWEI_PRODUCT_TYPE_SUBSCRIPTION = 2;
    private int HUAWEI_PRODUCT_TYPE_CONSUMABLE = 0;

    public static HuaweiInAppPurchaseManager getInstance() {
        return sInstance;
    }


    public void init(Activity activity, IInAppPurchase delegate) {
        mDelegate = delegate;
        // Asynchronous: the listeners run later, so init returns before any product data or
        // subscription state exists.
        Iap.getIapClient(activity).isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {

            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // Obtain the execution result.
                Log.d("Huawei In App", "" + result.getStatus());
                // Must precede the two loads below, which return immediately while isEnvReady is
                // false.
                isEnvReady = true;
                getConsummableProductInfos(activity);
                getSubscriptionProductInfo(activity);
                // This lookup also calls onBillingInitialized on success, as does the subscription
                // price load, so the delegate can be notified more than once after a single init.
                setCurrentSubscription(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Obtain the exception information when the method fails to be called.
                isEnvReady = false;
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == 60050) {
                        // The user is not logged in to a HUAWEI ID. Go to the login screen.
                        if (status.hasResolution()) {
                            // Reuses request code 6666, so the login screen's result is also
                            // delivered to getActivityResult; a failure to start the screen is
                            // ignored.
                            try {
                                // Open the login screen returned by IAPKit.
                                status.startResolutionForResult(activity, 6666);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        // This site cannot be used for purchase. No processing is required.
                    } else {
                        // Other external errors
                        if (status.getStatusCode() == 60003) {
                            Log.d("Huawei In App", status.getStatusMessage());
                        } else {
                            Log.d("Huawei In App", status.getStatusMessage() + status.getStatusCode());
                        }
                    }
                }
            }
        });
    }

    /**
     * Reflects the last completed setCurrentSubscription lookup and can be null.
     */
    public IInAppProduct getCurrentSubscription() {
        return mCurrentSubscription;
    }

    public void upgradeSubscription(Activity activity, IInAppProduct oldSubscriptionSku,
                                    IInAppProduct newSubscriptionSku) {
    }

    /**
     * Linear search by product id that returns the first match, or null when that product's
     * details were not loaded. Example: with details for ids A and B loaded, getSkuDetails("C")
     * returns null.
     */
    public InAppProductDetails getSkuDetails(String productId) {
        for (InAppProductDetails skuDetailsInfo : mSkuDetailsList) {
            if (skuDetailsInfo.getId().equals(productId)) {
                return skuDetailsInfo;
            }
        }

        return null;
    }

    /**
     * Writes the loaded details of every configured subscription to the billing log, skipping
     * products that have no details.
     */
    public void listAvailableSubscriptions(Context context) {
        List<IInAppProduct> inAppSubscriptionList = AppConfigurator.getInAppSubscriptionList(context);

        for (IInAppProduct product : inAppSubscriptionList) {
            InAppProductDetails skuDetail = getSkuDetails(product.getSku(context));
            if (skuDetail != null) {
                logSkuDetails(skuDetail);
            }
        }
    }

    private void logSkuDetails(InAppProductDetails skuDetail) {
        log(String.format("PRODUCT ID: %s", skuDetail.getId()));
        log(String.format("\t\tTitle: %s", skuDetail.getTitle()));
        log(String.format("\t\tPrice: %s", skuDetail.getPrice()));
        log(String.format("\t\tIntroductory price text: %s", skuDetail.getIntroductoryPrice()));
    }


    /**
     * Messages go out only when the BILLING log event is enabled in LogsManager.
     */
    protected void log(String message) {
        if (LogsManager.LogEvent.BILLING.isEnabled()) {
            LogsManager.log(LogsManager.LogEvent.BILLING, message);
        }
    }

    /**
     * Collects the SKU of every configured subscription into one request for obtainProductsInfos;
     * the price type set here is what tells that callback which configured list to match against.
     */
    public void getSubscriptionProductInfo(Activity activity) {
        if (isEnvReady) {
            List<String> skus = new ArrayList<>();
            int type = HUAWEI_PRODUCT_TYPE_SUBSCRIPTION;
            ProductInfoReq req = new ProductInfoReq();
            List<IInAppProduct> inAppSubscriptionList = AppConfigurator.getInAppSubscriptionList(activity);
            for (IInAppProduct product : inAppSubscriptionList) {
                skus.add(product.getSku(activity));
            }
            req.setPriceType(type);
            req.setProductIds(skus);
            obtainProductsInfos(activity, req);
        }
    }

    /**
     * Consumable counterpart of getSubscriptionProductInfo, with the same early return while the
     * environment is not ready.
     */
    public void getConsummableProductInfos(Activity activity) {
        if (isEnvReady) {
            List<String> skus = new ArrayList<>();
            int type = HUAWEI_PRODUCT_TYPE_CONSUMABLE;
            ProductInfoReq req = new ProductInfoReq();
            List<IInAppProduct> inAppsList = AppConfigurator.getInAppConsumableList(activity);
            for (IInAppProduct product : inAppsList) {
                skus.add(product.getSku(activity));
            }
            req.setPriceType(type);
            req.setProductIds(skus);
            obtainProductsInfos(activity, req);
        }
    }

    /**
     * Fires the request asynchronously; results are merged into mSkuDetailsList when the callback
     * runs, not when this method returns.
     */
    private void obtainProductsInfos(Activity activity, ProductInfoReq req) {
        Task<ProductInfoResult> task = Iap.getIapClient(activity).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // Obtain the product details returned upon a successful API call.
                List<ProductInfo> productList = result.getProductInfoList();
                // For each configured product, each returned ProductInfo with the same id becomes
                // an InAppProductDetails entry, so store products missing from the configuration
                // are dropped. Example: config [A, B] and result [B, X] adds only B.
                if(req.getPriceType() == HUAWEI_PRODUCT_TYPE_CONSUMABLE) {
                    for (IInAppProduct product : AppConfigurator.getInAppConsumableList(activity)) {
                        String sku = product.getSku(activity);
                        for (ProductInfo productInfo : productList) {
                            if (productInfo.getProductId().equals(sku)) {
                                InAppProductDetails skuDetails = new InAppProductDetails(productInfo);
                                mSkuDetailsList.add(skuDetails);
                            }
                        }
                    }
                } else if(req.getPriceType() == HUAWEI_PRODUCT_TYPE_SUBSCRIPTION) {
                    for (IInAppProduct product : AppConfigurator.getInAppSubscriptionList(activity)) {
                        String sku = product.getSku(activity);
                        for (ProductInfo productInfo : productList) {
                            if (productInfo.getProductId().equals(sku)) {
                                InAppProductDetails skuDetails = new InAppProductDetails(productInfo);
                                mSkuDetailsList.add(skuDetails);
                            }
                        }
                    }

                    // Only the subscription load notifies the delegate here, so billing is
                    // reported as initialized once subscription prices are known, whether or not
                    // the consumable load has finished.
                    mDelegate.onBillingInitialized();
                }

                // Posted after either kind of load so price displays can refresh.
                EventBus.getDefault().post(new PricesUpdatedMessageEvent());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Obtain the exception information when the method call fails.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Starts a purchase of one product; the price type follows the product's InAppType, and every
     * non-subscription type is sent as consumable.
     */
    public void createPurchaseIntent(final Activity activity, IInAppProduct product) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(product.getSku(activity));
        if(product.getType() == InAppType.SUBSCRIPTION) {
            req.setPriceType(HUAWEI_PRODUCT_TYPE_SUBSCRIPTION);
        } else {
            req.setPriceType(HUAWEI_PRODUCT_TYPE_CONSUMABLE);
        }
        if(IS_TESTING_MODE) {
            req.setDeveloperPayload("test");
        }
        Iap.getIapClient(activity).createPurchaseIntent(req)
                .addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        // Obtain the payment result.
                        Status status = result.getStatus();
                        // The payment screen is launched only when the status carries a
                        // resolution; otherwise nothing is shown and this call produces no result
                        // for getActivityResult.
                        if (status.hasResolution()) {
                            try {
                                // 6666 is the request code checked in getActivityResult.
                                status.startResolutionForResult(activity, 6666);
                            } catch (IntentSender.SendIntentException exp) {
                                Log.d("exp", exp.toString());
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Obtain the exception information when the method call fails.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    // Obtain the payment result from onActivityResult.
    public void getActivityResult(final Activity activity, int requestCode, int resultCode, final Intent data) {
        // Other request codes are ignored; the outcome is taken from the parsed return code rather
        // than from resultCode.
        if (requestCode == 6666) {
            if (data == null) {
                Log.e("onActivityResult", "data is null");
                return;
            }

            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
            // Analytics payment result
            Bundle bundle = new Bundle();
            bundle.putString(activity.getString(R.string.analytics__param__title), "Statut du paiement");
            bundle.putString(activity.getString(R.string.analytics__param__hostname), PreferencesManager.getAnalyticsHostname(activity));

            Log.d("Huawei In App", "return code : " + purchaseResultInfo.getReturnCode());
            // Return codes -1, 60000 and 60051 fall through to the shared denied branch, 0 is
            // success, and any other code leaves the method without further action.
            switch (purchaseResultInfo.getReturnCode()) {
                case -1:
                case 60000:
                    // The user cancels payment. The order ID will not be returned.
                case 60051:
                    bundle.putString(activity.getString(R.string.analytics__events__screen_class),
                            "payment_denied_view");
                    bundle.putString(activity.getString(R.string.analytics__param__url),
                            "/payment/accept/confirmation/uncertain/achatApp");
                    break;
                case 0:
                    // Payment successful.
                    AnalyticsFactory.getInstance().updateUserProperties(activity);

                    // Analytics
                    bundle.putString(activity.getString(R.string.analytics__events__screen_class),
                            "payment_confirmation_view");
                    bundle.putString(activity.getString(R.string.analytics__param__url),
                            "/payment/accept/confirmation/direct/achatApp");
                    // The screen-view event is sent from the success branch.
                    AnalyticsFactory.getInstance().trackFirebaseEvent(activity, "rossel_screen_view", bundle);

                    // Get info
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                    try {
                        // A missing kind, subscriptionId or productId field throws JSONException,
                        // which the catch below logs, so nothing is registered or consumed.
                        JSONObject jsonInApp = new JSONObject(inAppPurchaseData);
                        // kind selects the item type: 0 gives "inapp", 2 gives "subs", and any
                        // other value leaves the type empty, which sends the purchase down the
                        // consumable path. Example: kind 2 with a productId that matches a
                        // configured subscription registers that subscription with the SSO.
                        int kind = jsonInApp.getInt("kind");
                        String orderId = jsonInApp.getString("subscriptionId");
                        String productId = jsonInApp.getString("productId");
                        String type = "";
                        if(kind == HUAWEI_PRODUCT_TYPE_CONSUMABLE) {
                            type = ITEM_TYPE_HUAWEI_INAPP;
                        } else if(kind == HUAWEI_PRODUCT_TYPE_SUBSCRIPTION) {
                            type = ITEM_TYPE_HUAWEI_SUBS;
                        }
                        // Process payment success
                        Purchase purchase = new Purchase(type, inAppPurchaseData, inAppDataSignature);
                        // Subscriptions are not consumed; the matching configured product is
                        // registered right away, and the current subscription is re-read so
                        // getCurrentSubscription reflects the purchase once that lookup finishes.
                        if(purchase.getItemType().equals(ITEM_TYPE_HUAWEI_SUBS)) {
                            List<IInAppProduct> inAppSubscriptionList = AppConfigurator.getInAppSubscriptionList(activity);
                            for(IInAppProduct product : inAppSubscriptionList) {
                                if(productId.equals(product.getSku(activity))) {
                                    // Only the subscription path sets the order id from
                                    // subscriptionId before the SSO purchase is built.
                                    purchase.setmOrderId(orderId);
                                    SSOPurchase ssoPurchase = PurchasesManager.getInstance().createSSOPurchase(activity, product, purchase.getToken(), purchase.getOrderId(), purchase.getPurchaseTime());
                                    PurchasesManager.getInstance().makeSSOPurchase(activity, ssoPurchase, product);
                                    setCurrentSubscription(activity);
                                }
                            }
                        } else {
                            // Non-subscription purchases are consumed first and registered only in
                            // confirmPurchase's success callback.
                            confirmPurchase(activity, inAppPurchaseData, purchase);
                        }
                    } catch (JSONException e) {
                        Log.d("Exception", e.toString());
                    }
                    break;
            }
        }
    }

    public void release() {

    }

    /**
     * Consumes a purchased item through IAP using the purchase token parsed from
     * inAppPurchaseData. Once consumption succeeds, each configured consumable whose SKU equals
     * the consumed product id is registered with the SSO. That registration uses the token, order
     * id and time taken from purchase.
     */
    public void confirmPurchase(Activity activity, String inAppPurchaseData, Purchase purchase) {
        String token = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            token = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
            Log.d("Exception", e.toString());
        }
        // Calling ConsumeOwnedPurchase to consume the item.
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(token);
        Task<ConsumeOwnedPurchaseResult> task= Iap.getIapClient(activity).consumeOwnedPurchase(req);

        // Runs asynchronously; if the consume data cannot be parsed, the error is printed and the
        // purchase is not registered.
        task.addOnSuccessListener(result -> {
            // If the consumption is successful, the server will deliver the item to the account.
            try {
                JSONObject jsonObject = new JSONObject(result.getConsumePurchaseData());
                String productId = jsonObject.getString("productId");

                // Register the purchase with the SSO
                List<IInAppProduct> inAppProducts = AppConfigurator.getInAppConsumableList(activity);
                for(IInAppProduct product : inAppProducts) {
                    if(productId.equals(product.getSku(activity))) {
                        SSOPurchase ssoPurchase = PurchasesManager.getInstance().createSSOPurchase(activity, product, purchase.getToken(), purchase.getOrderId(), purchase.getPurchaseTime());
                        PurchasesManager.getInstance().makeSSOPurchase(activity, ssoPurchase, product);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).addOnFailureListener(e -> {
            // Handle consumption failures.
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                Status status = apiException.getStatus();
                int returnCode = apiException.getStatusCode();
                Log.d("Consume error", "status:" + status + " returnCoce:" + returnCode);

            }
        });
    }

    /**
     * Asks IAP for owned subscription records and marks as current the configured product that has
     * an auto-renewing record.
     */
    public void setCurrentSubscription(Context context) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(HUAWEI_PRODUCT_TYPE_SUBSCRIPTION);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(context).obtainOwnedPurchaseRecord(req);
        task.addOnSuccessListener(result -> {
            // Obtain information about the owned products with the specified priceType.
            if (CollectionUtils.isNotEmpty(result.getInAppPurchaseDataList())) {
                List<IInAppProduct> inAppSubscriptionList = AppConfigurator.getInAppSubscriptionList(context);
                for(IInAppProduct product : inAppSubscriptionList) {
                    // Every record is compared with every configured product, so if several match,
                    // the last configured product wins; a record that fails to parse is skipped
                    // without affecting the others.
                    for (String inAppPurchaseDataStr : result.getInAppPurchaseDataList()) {
                        try {
                            JSONObject jsonObject = new JSONObject(inAppPurchaseDataStr);
                            String productId = jsonObject.getString("productId");
                            boolean autoRenewing = jsonObject.getBoolean("autoRenewing");
                            // Records with autoRenewing false are not taken as current. When
                            // records exist but none matches, mCurrentSubscription keeps its
                            // earlier value; it is only cleared when the owned list is empty.
                            if (product.getSku(context).equals(productId) && autoRenewing) {
                                mCurrentSubscription = product;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else {
                mCurrentSubscription = null;
            }

            // Called after both outcomes of the list check, telling the delegate the subscription
            // state is settled; the failure listener below does not call it.
            mDelegate.onBillingInitialized();
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Obtain the exception information when the method call fails.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * False before init's callback runs and after a failed environment check.
     */
    public boolean isEnvReady() {
        return isEnvReady;
    }
}
