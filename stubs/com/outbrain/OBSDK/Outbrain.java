// Stand-in for the Outbrain SDK, written for this project from its callers. It is not the
// vendor's code. No recommendation service is behind it: every fetch answers with no
// recommendations.
package com.outbrain.OBSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Viewability.OBTextView;

import java.util.Collections;

public class Outbrain {

    private static final String TAG = "Outbrain";
    /** The page explaining the recommendations, served by the local web stand-in. */
    private static final String ABOUT_URL = "http://127.0.0.1:18080/web/outbrain/about";
    private static String sAppKey;

    public static void register(Context context, String appKey) {
        sAppKey = appKey;
    }

    public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
        Log.d(TAG, "fetch " + request + " for app key " + sAppKey);
        new Handler(Looper.getMainLooper()).post(() -> listener.onOutbrainRecommendationsSuccess(
                new OBRecommendationsResponse(Collections.<OBRecommendation>emptyList())));
    }

    public static String getOutbrainAboutURL() {
        return ABOUT_URL;
    }

    public static void registerOBTextView(OBTextView textView, OBRequest request) {
    }

    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }
}
