// Stand-in for Google Mobile Ads / Ad Manager, written for this project from its callers.
// It is not the vendor's code. No ad server is behind it: every load reports "no fill" to its
// listener, on the main thread, so the app runs its no-ad paths.
package com.google.ads.mediation.admob;

/** Names the network that a request's extras bundle is meant for. */
public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
