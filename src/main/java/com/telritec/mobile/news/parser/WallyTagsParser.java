/*
 * Reads an ad unit id and an optional flat set of targeting key/value pairs from a JSON object
 * into a WallyTagsInfo, storing the targets as strings in an Android Bundle. Targets are only
 * examined when adUnitId passes hasValidString.
 */
package com.telritec.mobile.news.parser;

import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.common.parser.AbstractJsonParser;
import com.telritec.mobile.news.entity.WallyTagsInfo;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WallyTagsParser extends AbstractJsonParser<WallyTagsInfo, JSONObject> {

    private static final String TAG = WallyTagsParser.class.getSimpleName();

    /**
     * Result object filled by parseJson and onParseError and returned by getResult.
     */
    private WallyTagsInfo mWallyTagsInfo = new WallyTagsInfo();

    @Override
    public void onParseError(Exception e) {
        // Keeps only the exception's message on the result.
        mWallyTagsInfo.setErrorMessage(e.getMessage());
    }

    @Override
    public WallyTagsInfo getResult() {
        return mWallyTagsInfo;
    }

    @Override
    public void parseJson(JSONObject json) {
        try {
            if (hasValidString(json, "adUnitId")) {
                // The unit id is stored before the targets are read, so a failure while reading
                // targets still leaves it set.
                mWallyTagsInfo.setUnitId(json.optString("adUnitId"));
                if (hasValidString(json, "targets")) {
                    Bundle targets = new Bundle();
                    Iterator<String> itWallyTagsTargets = json.getJSONObject("targets").keys();
                    while (itWallyTagsTargets.hasNext()) {
                        String key = itWallyTagsTargets.next();
                        String value = json.getJSONObject("targets").getString(key);
                        // Pairs with an empty key or an empty value are dropped instead of being
                        // stored.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            targets.putString(key, value);
                        }
                    }
                    // Extras are set only after the loop has run through every key.
                    mWallyTagsInfo.setExtras(targets);
                }
            }
        } catch (JSONException e) {
            // A JSON failure here leaves the result partly filled, with no error message set.
            ExceptionHelper.handleException(TAG, e, true);
        }

    }
}
