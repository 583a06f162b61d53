/*
 * Reads a file from the app's bundled assets into a String, decoded as UTF-8 by FileUtils.
 */
package com.telritec.mobile.common.util;

import android.content.res.AssetManager;

import com.telritec.mobile.common.helper.ExceptionHelper;

import java.io.InputStream;

public class AssetsHelper {
    private static final String TAG = AssetsHelper.class.getSimpleName();

    //==============================================
    //          GET
    //==============================================

    public static String getStringFromAsset(final AssetManager assetManager, String file) {
        String result = null;

        try {
            // file is a path relative to the assets root, e.g. "config/data.json".
            InputStream is = assetManager.open(file);
            result = FileUtils.convertStreamToString(is);
            is.close();
        } catch (Exception e) {
            // A missing asset or a read error is handled here and null is returned, so callers
            // must check for null.
            ExceptionHelper.handleException(TAG, e);
        }

        return result;
    }

}
