// Stand-in for the Gemius audience SDK, written for this project from its callers. It is not the
// vendor's code. Nothing is sent to a hit collector: events are written to the log.
package com.gemius.sdk.audience;

import android.content.Context;
import android.util.Log;

import com.gemius.sdk.Config;

public class AudienceEvent extends BaseEvent {

    public AudienceEvent(Context context) {
    }

    /** Writes the event to the log; with user tracking off, the user is left out. */
    @Override
    public void sendEvent() {
        AudienceConfig config = AudienceConfig.getSingleton();
        Log.d("Gemius", mEventType + " " + mExtraParameters + " for " + config.getHitCollectorHost() + " script=" + config.getScriptIdentifier()
                + " app=" + Config.getAppInfo() + (Config.isUserTrackingEnabled() ? "" : " (anonymous)"));
    }
}
