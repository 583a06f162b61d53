// Stand-in for Google Mobile Ads / Ad Manager, written for this project from its callers.
// It is not the vendor's code. No ad server is behind it: every load reports "no fill" to its
// listener, on the main thread, so the app runs its no-ad paths.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Targeting and network extras of one ad request. */
public class AdManagerAdRequest {

    private final Map<String, List<String>> mCustomTargeting;
    private final Map<Class<?>, Bundle> mNetworkExtras;

    private AdManagerAdRequest(Builder builder) {
        mCustomTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mCustomTargeting));
        mNetworkExtras = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mNetworkExtras));
    }

    @Override
    public String toString() {
        return "AdManagerAdRequest{targeting=" + mCustomTargeting + ", extras=" + mNetworkExtras + "}";
    }

    public static class Builder {

        private final Map<String, List<String>> mCustomTargeting = new LinkedHashMap<>();
        private final Map<Class<?>, Bundle> mNetworkExtras = new LinkedHashMap<>();

        public Builder addCustomTargeting(String key, String value) {
            return addCustomTargeting(key, Collections.singletonList(value));
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            mCustomTargeting.put(key, values);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            mNetworkExtras.put(adapterClass, extras);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
