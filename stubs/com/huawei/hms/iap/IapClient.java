// Stand-in for Huawei Mobile Services (HMS) in-app purchases, written for this project from its
// callers. It is not the vendor's code.
// There is no Huawei store here: the purchase environment reports itself unavailable, so no
// product is offered and nothing can be bought; the user owns no purchase. Nothing answers "paid".
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.Collections;

public class IapClient {

    /** Status code: in-app purchases are not offered where the user is. */
    public static final int ORDER_ACCOUNT_AREA_NOT_SUPPORTED = 60054;
    /** Return code of a payment that did not go through. */
    public static final int ORDER_STATE_FAILED = -1;

    IapClient() {
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.fromException(notAvailable());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return Task.fromException(notAvailable());
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return Task.fromException(notAvailable());
    }

    /** No payment screen is ever opened here, so any result is a payment that did not happen. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(ORDER_STATE_FAILED, null, null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return Task.fromException(notAvailable());
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
        return Task.fromResult(new OwnedPurchasesResult(Collections.<String>emptyList()));
    }

    private static IapApiException notAvailable() {
        return new IapApiException(new Status(ORDER_ACCOUNT_AREA_NOT_SUPPORTED, "in-app purchases are not available on this device"));
    }
}
