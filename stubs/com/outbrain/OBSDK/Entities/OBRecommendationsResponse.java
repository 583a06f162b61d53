// Stand-in for the Outbrain SDK, written for this project from its callers. It is not the
// vendor's code. No recommendation service is behind it: every fetch answers with no
// recommendations.
package com.outbrain.OBSDK.Entities;

import java.util.List;

public class OBRecommendationsResponse {

    private final List<OBRecommendation> mRecommendations;

    public OBRecommendationsResponse(List<OBRecommendation> recommendations) {
        mRecommendations = recommendations;
    }

    public List<OBRecommendation> getAll() {
        return mRecommendations;
    }
}
