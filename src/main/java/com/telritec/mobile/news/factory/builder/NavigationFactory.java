/*
 * Keeps one static INavigationFactory, built by reflection from a class name in create, and each
 * success replaces it. A failed create passes the exception to ExceptionHelper and returns the
 * value held before.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.INavigationFactory;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

/**
 * Factory helper for INavigationFactory implementations
 */
public class NavigationFactory {

    private static final String TAG = NavigationFactory.class.getSimpleName();

    /**
     * getInstance returns null until create has succeeded at least once.
     */
    private static INavigationFactory sInstance = null;

    public static INavigationFactory create(String className) {
        try {
            sInstance = (INavigationFactory) Class.forName(className).newInstance();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return sInstance;
    }

    private NavigationFactory() {
    }

    public static INavigationFactory getInstance() {
        return sInstance;
    }

}
