// Stand-in for the Accengage (ad4screen) push SDK, written for this project from its callers.
// It is not the vendor's code.
package com.ad4screen.sdk.service.modules.profile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Profile fields to send for this device, by key.
 */
public class DeviceInformation {

    private final Map<String, Object> mValues = new LinkedHashMap<>();

    public void set(String key, Object value) {
        mValues.put(key, value);
    }

    public Map<String, Object> getValues() {
        return mValues;
    }
}
