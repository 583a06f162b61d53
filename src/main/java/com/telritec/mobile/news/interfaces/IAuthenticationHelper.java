package com.telritec.mobile.news.interfaces;

/**
 * Callbacks for a login flow. The progress methods come as a show and hide pair around the
 * request.
 */
public interface IAuthenticationHelper {

    /**
     * Called when the user is logged.
     */
    void onLoginSuccess();

    /**
     * Display progress and disabled touched.
     */
    void showProgress(int loadingMessageResId);

    /**
     * Hide progress and enabled touched events.
     */
    void hideProgress();

}
