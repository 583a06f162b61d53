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
     * Returned until a fetch has been activated, and also registered as the in-app default for the
     * same key.
     */
    private static final boolean CHARLIE_DEFAULT_VALUE = true;
    private static final String CHARLIE_KEY =  "charlie";

    /**
     * Written from the fetchAndActivate completion listener. It stays false until that callback
     * reports an activation.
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
                        // values. A false result or a failed task leaves the default in use.
                        isFetched = task.getResult();
                    }
                });
    }

    /**
     * Getter for firebase remote config value of the "charlie" attribute.
     *
     * @return the remote value once fetched, otherwise the default value.
     */
    public static boolean getCharlieRemoteConfig(){
        // Before activation, the constant is returned without reading FirebaseRemoteConfig.
        if (isFetched) {
            return FirebaseRemoteConfig.getInstance().getBoolean(CHARLIE_KEY);
        }
        else {
            return CHARLIE_DEFAULT_VALUE;
        }
    }
}
