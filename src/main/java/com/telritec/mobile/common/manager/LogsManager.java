package com.telritec.mobile.common.manager;

import android.util.Log;

public class LogsManager {

    private static final String TAG = LogsManager.class.getSimpleName();

    /**
     * Log()
     *
     * @param logEvent {@link LogEvent}
     * @param message message to log
     */
    public static void log(LogEvent logEvent, String message) {
        // Disabled events are dropped. Every event is built with false, so nothing is logged until
        // a flag is set to true.
        if (logEvent.isEnabled()) {
            // Produces a tag such as "LogsManager [ HTTP ]".
            Log.i(String.format("%s [ %s ]", TAG, logEvent.name()), message);
        }
    }

    /**
     * Used to turn on/off logs to debug more easily
     */
    @SuppressWarnings("SpellCheckingInspection")
    public enum LogEvent {

        // v --- LOG OFF
        ACCENGAGE(false),
        ADVERTISING(false),
        ANALYTICS(false),
        ARTICLES_MANAGER(false),
        BILLING(false),
        GEMIUS(false),
        HTTP(false),
        REPLICA(false),
        SSO(false),
        WALLY_TAGS(false);
        // ^ -------------
        private boolean enabled = false;

        LogEvent(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
