// Stand-in for the Twitter Kit SDK, written for this project from its callers. It is not the
// vendor's code. There is no Twitter service here: initialize only keeps the configuration.
package com.twitter.sdk.android.core;

/** The app's consumer key and secret. */
public class TwitterAuthConfig {

    final String mConsumerKey;
    final String mConsumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
    }
}
