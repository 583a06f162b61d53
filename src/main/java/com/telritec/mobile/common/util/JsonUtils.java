package com.telritec.mobile.common.util;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * True when the key exists and its value is not JSON null.
     */
    public static boolean hasValidObject(JSONObject json, String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }

    /**
     * True when the key holds a value that is neither JSON null nor empty. Arrays and objects
     * count as their JSON text.
     */
    public static boolean hasValidString(JSONObject json, String key) {
        return hasValidObject(json, key) && !TextUtils.isEmpty(json.optString(key));
    }

    /**
     * Put a value without throwing: a failure is logged and the object is left unchanged.
     */
    public static void safePut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, String.format("Cannot put %s", key), e);
        }
    }
}
