// Stand-in for the Gemius audience SDK, written for this project from its callers. It is not the
// vendor's code. Nothing is sent to a hit collector: events are written to the log.
package com.gemius.sdk.audience;

public class AudienceConfig {

    private static final AudienceConfig sSingleton = new AudienceConfig();
    private String mHitCollectorHost;
    private String mScriptIdentifier;

    public static AudienceConfig getSingleton() {
        return sSingleton;
    }

    public synchronized void setHitCollectorHost(String host) {
        mHitCollectorHost = host;
    }

    public synchronized String getHitCollectorHost() {
        return mHitCollectorHost;
    }

    public synchronized void setScriptIdentifier(String identifier) {
        mScriptIdentifier = identifier;
    }

    public synchronized String getScriptIdentifier() {
        return mScriptIdentifier;
    }
}
