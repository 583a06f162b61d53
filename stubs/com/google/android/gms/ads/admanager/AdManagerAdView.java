// Stand-in for Google Mobile Ads / Ad Manager, written for this project from its callers.
// It is not the vendor's code. No ad server is behind it: every load reports "no fill" to its
// listener, on the main thread, so the app runs its no-ad paths.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

/** Banner view; it stays empty. */
public class AdManagerAdView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private AdSize[] mAdSizes = new AdSize[0];
    private boolean mDestroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes.clone();
    }

    /** The size of the shown ad; with none shown, the first size asked for. */
    public AdSize getAdSize() {
        return mAdSizes.length > 0 ? mAdSizes[0] : null;
    }

    public void loadAd(AdManagerAdRequest request) {
        Log.d("AdManagerAdView", mAdUnitId + " " + request);
        mHandler.post(() -> {
            if (!mDestroyed && mAdListener != null) {
                mAdListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
