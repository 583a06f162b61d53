/*
 * Keeps one static IAccessManagerFactory, created by reflection from the class name passed to
 * create, which needs an accessible no-argument constructor. Each successful create replaces the
 * instance, and a failed one hands the exception to ExceptionHelper and returns the previous
 * value.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IAccessManagerFactory;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

/**
 * Factory helper for IAccessManagerFactory implementations
 */
public class AccessManagerFactory {

    private static final String TAG = AccessManagerFactory.class.getSimpleName();

    /**
     * Stays null until a create succeeds, so getInstance returns null if it is called first.
     */
    private static IAccessManagerFactory sInstance = null;

    public static IAccessManagerFactory create(String className) {
        try {
            sInstance = (IAccessManagerFactory) Class.forName(className).newInstance();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return sInstance;
    }

    private AccessManagerFactory() {
    }

    public static IAccessManagerFactory getInstance() {
        return sInstance;
    }

}
