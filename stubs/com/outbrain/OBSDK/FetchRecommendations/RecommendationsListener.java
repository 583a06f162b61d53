// Stand-in for the Outbrain SDK, written for this project from its callers. It is not the
// vendor's code. No recommendation service is behind it: every fetch answers with no
// recommendations.
package com.outbrain.OBSDK.FetchRecommendations;

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;

public interface RecommendationsListener {

    void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response);

    void onOutbrainRecommendationsFailure(Exception e);
}
