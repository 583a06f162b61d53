// Stand-in for Huawei Mobile Services (HMS), written for this project from its callers.
// It is not the vendor's code.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * The outcome of a call: a result or an exception. Listeners run on the main thread, after the
 * call that added them has returned.
 */
public final class Task<TResult> {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private final TResult mResult;
    private final Exception mException;

    private Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public static <TResult> Task<TResult> fromResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> fromException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (mException == null) {
            sMainHandler.post(() -> listener.onSuccess(mResult));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (mException != null) {
            sMainHandler.post(() -> listener.onFailure(mException));
        }
        return this;
    }
}
