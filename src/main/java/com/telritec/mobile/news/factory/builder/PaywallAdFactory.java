/*
 * Keeps one static IPaywallAdFactory, which create instantiates by reflection from a class name.
 * If instantiation or the cast fails, the exception goes to ExceptionHelper and the previous
 * instance stays in place.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IPaywallAdFactory;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

/**
 * Factory helper for IPaywallAdFactory implementations
 */
public class PaywallAdFactory {

    private static final String TAG = PaywallAdFactory.class.getSimpleName();

    /**
     * Null until create succeeds, so getInstance returns null if it is called earlier.
     */
    private static IPaywallAdFactory sInstance = null;

    public static IPaywallAdFactory create(String className) {
        try {
            sInstance = (IPaywallAdFactory) Class.forName(className).newInstance();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return sInstance;
    }

    private PaywallAdFactory() {
    }

    public static IPaywallAdFactory getInstance() {
        return sInstance;
    }

}
