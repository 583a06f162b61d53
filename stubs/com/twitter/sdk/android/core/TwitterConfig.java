// Stand-in for the Twitter Kit SDK, written for this project from its callers. It is not the
// vendor's code. There is no Twitter service here: initialize only keeps the configuration.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    final Context mContext;
    final TwitterAuthConfig mAuthConfig;

    private TwitterConfig(Context context, TwitterAuthConfig authConfig) {
        mContext = context;
        mAuthConfig = authConfig;
    }

    public static class Builder {

        private final Context mContext;
        private TwitterAuthConfig mAuthConfig;

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            mAuthConfig = authConfig;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(mContext, mAuthConfig);
        }
    }
}
