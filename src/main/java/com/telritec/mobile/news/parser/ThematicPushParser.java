/*
 * Reads the "main" array of a JSON object into push-list entries, one per array element, each with
 * an id, a label and option flags. Each element is parsed in its own try block, so a malformed
 * element is reported and skipped while the rest are still added. A missing or invalid "main"
 * array is caught by the outer block, leaving the list with whatever was added before the failure.
 */
package com.telritec.mobile.news.parser;

import com.telritec.mobile.common.parser.AbstractJsonParser;
import com.telritec.mobile.news.entity.DPIPushsList;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThematicPushParser extends AbstractJsonParser<List<DPIPushsList>, JSONObject> {

    private static final String TAG = ThematicPushParser.class.getSimpleName();

    /**
     * Accumulates entries across parseJson calls and is never cleared, so parsing twice appends to
     * the same list.
     */
    private List<DPIPushsList> mPushLists = new ArrayList<>();

    @Override
    public void onParseError(Exception e) {
    }

    @Override
    public List<DPIPushsList> getResult() {
        // Returns the list itself, not a copy.
        return mPushLists;
    }

    @Override
    public void parseJson(JSONObject json) {
        try {
            JSONArray resultsArray = json.getJSONArray("main");
            for (int i = 0; i < resultsArray.length(); i++) {
                try {
                    JSONObject itemJsonObject = resultsArray.getJSONObject(i);
                    DPIPushsList pushList = new DPIPushsList();
                    // Without a usable id, a random UUID is assigned so that every entry has some
                    // id; a push_list_id in options overrides either value.
                    if (hasValidString(itemJsonObject, "id")) {
                        pushList.setId(itemJsonObject.getString("id"));
                    } else {
                        pushList.setId(UUID.randomUUID().toString());
                    }
                    if (itemJsonObject.has("label")) {
                        pushList.setLabel(itemJsonObject.getString("label"));
                    }
                    if (itemJsonObject.has("options")) {
                        JSONObject optionsJsonObject = itemJsonObject.getJSONObject("options");
                        if (optionsJsonObject.has("push_list_id")) {
                            // Takes priority over the top-level id or the generated UUID.
                            pushList.setId(optionsJsonObject.getString("push_list_id"));
                        }
                        if (optionsJsonObject.has("analytics_id")) {
                            // A non-numeric value raises NumberFormatException, which the inner
                            // catch takes, so only this entry is skipped and the loop goes on.
                            pushList.setAnalyticsId(Integer.parseInt(optionsJsonObject.getString("analytics_id")));
                        }
                        // Only a value that reads as "true" counts. It marks the entry both
                        // default-activated and subscribed; otherwise both flags are left
                        // untouched.
                        if (optionsJsonObject.has("default_activated") && "true".equals(optionsJsonObject.getString("default_activated"))) {
                            pushList.setDefaultActivated(true);
                            pushList.setSubscribed(true);
                        }
                    }
                    // Reached only if every step above succeeded for this element.
                    mPushLists.add(pushList);
                } catch (JSONException | NumberFormatException e) {
                    // Reports the failure and moves on to the next element.
                    ExceptionHelper.handleException(TAG, e, true);
                }
            }
        } catch (Exception e) {
            // Covers failures outside the per-element loop, such as a missing "main" key or a
            // value that is not an array.
            ExceptionHelper.handleException(TAG, e, true);
        }

    }
}
