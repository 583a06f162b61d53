// Stand-in for Huawei Mobile Services (HMS), written for this project from its callers.
// It is not the vendor's code.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
