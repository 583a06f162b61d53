// Stand-in for Huawei Mobile Services (HMS) in-app purchases, written for this project from its
// callers. It is not the vendor's code.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** The JSON data of one purchase. */
public class InAppPurchaseData {

    private final JSONObject mJson;

    public InAppPurchaseData(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken", null);
    }
}
