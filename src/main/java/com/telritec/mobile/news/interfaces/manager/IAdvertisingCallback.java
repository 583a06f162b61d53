package com.telritec.mobile.news.interfaces.manager;

/**
 * Interface to wait the result of advertising identifier request.
 *
 */
public interface IAdvertisingCallback {

    /**
     * Retrieve advertising Id by advertising factory.
     *
     * @param advertisingId the advertising id
     */
    void getAdvertisingId(String advertisingId);
}
