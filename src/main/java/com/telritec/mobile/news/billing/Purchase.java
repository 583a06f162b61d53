package com.telritec.mobile.news.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-app purchase returned by the store: its item type ("inapp" or "subs"), the purchase data JSON
 * and its signature. The order id, token and purchase time are read from the JSON; the signature
 * is not checked here.
 */
public class Purchase {

    private String mItemType;
    private String mOrderId;
    private String mToken;
    private long mPurchaseTime;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mOrderId = json.optString("orderId");
        mToken = json.optString("purchaseToken");
        mPurchaseTime = json.optLong("purchaseTime");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setmOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getToken() {
        return mToken;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }
}
