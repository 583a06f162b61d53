// Stand-in for the Gemius audience SDK, written for this project from its callers. It is not the
// vendor's code. Nothing is sent to a hit collector: events are written to the log.
package com.gemius.sdk;

public class Config {

    private static String sAppName;
    private static String sAppVersion;
    private static boolean sLoggingEnabled;
    private static boolean sUserTrackingEnabled;

    public static synchronized void setAppInfo(String name, String version) {
        sAppName = name;
        sAppVersion = version;
    }

    public static synchronized String getAppInfo() {
        return sAppName + "/" + sAppVersion;
    }

    public static synchronized void setLoggingEnabled(boolean enabled) {
        sLoggingEnabled = enabled;
    }

    public static synchronized void setUserTrackingEnabled(boolean enabled) {
        sUserTrackingEnabled = enabled;
    }

    public static synchronized boolean isUserTrackingEnabled() {
        return sUserTrackingEnabled;
    }
}
