/*
 * Turns a byte stream or an already built JSONObject into the subclass's model by handing the
 * decoded JSON root to parseJson, typed as V. Stream failures, JSON syntax errors and a root of
 * the wrong type all end in onParseError. The formatted flag decides whether the failure and the
 * raw text are also passed to ExceptionHelper.
 */
package com.telritec.mobile.common.parser;

import com.telritec.mobile.common.helper.ExceptionHelper;
import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.common.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AbstractJsonParser<T, V> implements IParser<T> {
    private static final String TAG = AbstractJsonParser.class.getSimpleName();

    @Override
    public void parse(InputStream stream, boolean formatted) {
        String content = null;
        try {
            // content stays null if reading fails, so handleException may then receive null text.
            // The stream is not closed here; the caller owns it.
            content = IOUtils.toString(stream, "UTF-8");
            Object value = new JSONTokener(content).nextValue();
            if (value != null) {
                // The cast is unchecked. A root that is not a V can surface as ClassCastException
                // once the subclass's parseJson receives it, and is caught below along with
                // JSONException thrown by parseJson itself.
                this.parseJson((V) value);
            }
        } catch (JSONException | ClassCastException | IOException e) {
            onParseError(e);
            if (formatted){
                ExceptionHelper.handleException(TAG, e, content);
            }
        }
    }

    @Override
    public void parse(JSONObject jo) {
        // Nothing is caught here, so JSONException or ClassCastException from parseJson reaches
        // the caller, unlike the stream overload.
        this.parseJson((V) jo);
    }

    // ****************************************************************************************
    //          HELPERS
    // ****************************************************************************************

    protected boolean hasValidObject(JSONObject json, String key) {
        return JsonUtils.hasValidObject(json, key);
    }

    protected boolean hasValidString(JSONObject json, String key) {
        return JsonUtils.hasValidString(json, key);
    }

    // ****************************************************************************************
    //          ABSTRACT
    // ****************************************************************************************

    public abstract void parseJson(V obj);
    public abstract void onParseError(Exception e);
}
