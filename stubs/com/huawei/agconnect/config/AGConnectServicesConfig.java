// Stand-in for Huawei Mobile Services (HMS), written for this project from its callers.
// It is not the vendor's code.
package com.huawei.agconnect.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads the AppGallery Connect settings from the app's asset agconnect-services.json; a value is
 * looked up by its path, e.g. "client/app_id". Without the asset every value is null.
 */
public class AGConnectServicesConfig {

    private static final String ASSET = "agconnect-services.json";
    private final JSONObject mConfig;

    private AGConnectServicesConfig(JSONObject config) {
        mConfig = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject config = new JSONObject();
        try (InputStream in = context.getAssets().open(ASSET); Scanner scanner = new Scanner(in, "UTF-8")) {
            config = new JSONObject(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "{}");
        } catch (Exception e) {
            Log.w("AGConnectServicesConfig", "no usable " + ASSET + ": " + e);
        }
        return new AGConnectServicesConfig(config);
    }

    public String getString(String path) {
        JSONObject node = mConfig;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            node = node.optJSONObject(keys[i]);
            if (node == null) {
                return null;
            }
        }
        Object value = node.opt(keys[keys.length - 1]);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
