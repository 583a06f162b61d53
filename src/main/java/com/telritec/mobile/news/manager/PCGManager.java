/*
 * Reports PCG offer state to a delegate. verifyOffer runs a background task whose result goes to
 * the delegate's onOfferVerified, and a completed SSO purchase is forwarded to onOfferRequested.
 * The delegate is a static field shared by both paths and replaced by each verifyOffer or
 * requestOffer call, so the latest caller receives every notification. With the code shown, no
 * offer is ever reported: the task yields false and hasPCG returns false.
 */
package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.telritec.mobile.news.entity.SSOPurchase;
import com.telritec.mobile.news.interfaces.manager.IPCGManager;
import com.telritec.mobile.news.interfaces.manager.ISSOPurchase;

public class PCGManager implements ISSOPurchase {

    private static final String TAG = PCGManager.class.getSimpleName();
    private static PCGManager sInstance = new PCGManager();
    /**
     * Null until verifyOffer or requestOffer runs; both callbacks check for that.
     */
    private static IPCGManager mDelegate;

    public static PCGManager getInstance() {
        return sInstance;
    }

    public void verifyOffer(Context context, IPCGManager delegate) {
        mDelegate = delegate;
        new VerifyOfferAsyncTask(context).execute();
    }

    /**
     * Only records the delegate; the delegate then hears about the offer through onItemPurchased.
     */
    public void requestOffer(Activity activityContext, IPCGManager ipcgManager) {
        mDelegate = ipcgManager;
    }

    /**
     * Forwards only fetchServices to the delegate.
     */
    @Override
    public void onItemPurchased(Context context, SSOPurchase ssoPurchase, Bundle splashAnalytics, boolean fetchServices) {
        if (mDelegate != null) {
            mDelegate.onOfferRequested(fetchServices);
        }
    }

    /**
     * Background check of the PCG offer; always reports no offer.
     */
    private static class VerifyOfferAsyncTask extends AsyncTask<Boolean, Boolean, Boolean> {
        private Context mContext;

        VerifyOfferAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return false;
        }

        /**
         * onPostExecute runs on the main thread, and it reads whichever delegate is set when the
         * task finishes, which may not be the one passed to verifyOffer.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (mDelegate != null) {
                mDelegate.onOfferVerified(result);
            }
        }
    }

    public boolean hasPCG(Context context) {
        return false;
    }
}
