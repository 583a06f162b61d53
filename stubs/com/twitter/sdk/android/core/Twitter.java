// Stand-in for the Twitter Kit SDK, written for this project from its callers. It is not the
// vendor's code. There is no Twitter service here: initialize only keeps the configuration.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {

    private static TwitterConfig sConfig;

    public static synchronized void initialize(TwitterConfig config) {
        sConfig = config;
        Log.d("Twitter", "initialized for consumer key " + (config.mAuthConfig != null ? config.mAuthConfig.mConsumerKey : null));
    }
}
