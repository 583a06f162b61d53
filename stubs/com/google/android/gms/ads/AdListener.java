// Stand-in for Google Mobile Ads / Ad Manager, written for this project from its callers.
// It is not the vendor's code. No ad server is behind it: every load reports "no fill" to its
// listener, on the main thread, so the app runs its no-ad paths.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
