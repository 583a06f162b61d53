package com.telritec.mobile.common.async;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public abstract class AbstractAsyncTaskLoader<T> extends AsyncTaskLoader<T>  {
    private T mResult;
    public AbstractAsyncTaskLoader(Context context) {
        super(context);
    }

    /**
     * Start loads
     */
    @Override
    protected void onStartLoading() {
        // A cached result is handed over at once. A reload follows only if the content changed or
        // nothing is cached yet.
        if (mResult != null) {
            deliverResult(mResult);
        }

        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    /**
     * Stop loads
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Extends this method to do actions when loading is canceled
     */
    @Override
    public void onCanceled(T result) {
        super.onCanceled(result);
        // A cancelled result is never delivered, so its resources are released here.
        onReleaseResources(result);
    }

    /**
     * Extends this method to do actions when loading is reset
     */
    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load before the cached result is released.
        onStopLoading();
        if (mResult != null) {
            onReleaseResources(mResult);
            mResult = null;
        }
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            if (data != null) {
                onReleaseResources(data);
            }
            return;
        }
        // The previous result is released only after the new one is delivered, and not when both
        // are the same instance.
        T oldResults = mResult;
        mResult = data;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }

        // At this point we can release the resources associated with
        // 'oldResults' if needed; now that the new result is delivered we
        // know that it is no longer in use.
        if (oldResults != null && oldResults != data) {
            onReleaseResources(oldResults);
        }
    }

    /**
     * Called when a result is no longer needed.
     * Useful for releasing the resource.
     *
     * @param data result.
     */
    protected void onReleaseResources(T data) {
    }
}
