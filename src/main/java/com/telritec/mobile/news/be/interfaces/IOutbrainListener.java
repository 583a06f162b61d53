package com.telritec.mobile.news.be.interfaces;

import com.telritec.mobile.news.entity.dpi.DPILinksList;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;

/**
 * OutbrainManager calls this only for a non-empty result, never on failure.
 */
public interface IOutbrainListener {

    /**
     * Called when success to fetch links for the given request
     */
    void onGetOutbrainContent(OBRequest request, DPILinksList linksList);
}
