// Stand-in for the Twitter Kit SDK, written for this project from its callers. It is not the
// vendor's code. There is no Twitter service here: initialize only keeps the configuration.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    final TwitterAuthConfig mAuthConfig;

    private TwitterConfig(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    public static class Builder {

        private TwitterAuthConfig mAuthConfig;

        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            mAuthConfig = authConfig;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(mAuthConfig);
        }
    }
}
