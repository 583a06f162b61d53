package com.telritec.mobile.news.interfaces.manager;

/**
 * Interface for retrieving data from PCGManager.
 *
 */
public interface IPCGManager {

    /**
     * Call when the PCG verify is done
     *
     * @param isVerified true if it's verified
     */
    void onOfferVerified(boolean isVerified);

    /**
     * On offer requested.
     *
     * @param isOfferRequested true if it's requested
     */
    void onOfferRequested(boolean isOfferRequested);

}
