package com.telritec.mobile.news.helper.ui;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Collections;
import java.util.Map;

/**
 * Class for firebase remote config helper.
 */
public class FirebaseRemoteConfigHelper {
    /**
     * Returned until fetchAndActivate has completed, and also registered as the in-app default for the
     * same key.
     */
    private static final boolean CHARLIE_DEFAULT_VALUE = true;
    private static final String CHARLIE_KEY =  "charlie";

    /**
     * Written from the fetchAndActivate completion listener. It stays false until that callback
     * reports a successful completion.
     */
    static boolean isFetched;

    /**
     * Initialization of firebase remote config : set default parameters and fetch the new remote config values.
     */
    public static void initFirebaseRemoteConfig(){
        Map<String, Object> defaultValue = Collections.singletonMap(CHARLIE_KEY, CHARLIE_DEFAULT_VALUE);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Default settings, so the library's default minimum fetch interval applies.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
        remoteConfig.setDefaultsAsync(defaultValue);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // The task result is true only when this call activated newly fetched
                        // values. A false result still means the active values are current;
                        // only a failed task leaves the default in use.
                        isFetched = true;
                    }
                });
    }

    /**
     * Getter for firebase remote config value of the "charlie" attribute.
     *
     * @return the remote value once fetched, otherwise the default value.
     */
    public static boolean getCharlieRemoteConfig(){
        // Before fetchAndActivate completes, the constant is returned without reading FirebaseRemoteConfig.
        if (isFetched) {
            return FirebaseRemoteConfig.getInstance().getBoolean(CHARLIE_KEY);
        }
        else {
            return CHARLIE_DEFAULT_VALUE;
        }
    }
}
