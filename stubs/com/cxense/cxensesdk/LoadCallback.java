// Stand-in for the Cxense SDK, written for this project from its callers. It is not the vendor's
// code. No Cxense service is behind it: page views are written to the log, and user segments
// cannot be loaded.
package com.cxense.cxensesdk;

public interface LoadCallback<T> {

    void onSuccess(T data);

    void onError(Throwable throwable);
}
