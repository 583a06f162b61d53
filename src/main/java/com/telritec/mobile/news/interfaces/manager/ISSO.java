package com.telritec.mobile.news.interfaces.manager;

import com.telritec.mobile.common.entity.VolleyResult;

/**
 * Interface to make able to handle web service result.
 *
 */
public interface ISSO {

    /**
     * Called when web service call is finished.
     *
     * @param volleyResult VolleyResult.
     */
    void onFinished(VolleyResult volleyResult);
}
