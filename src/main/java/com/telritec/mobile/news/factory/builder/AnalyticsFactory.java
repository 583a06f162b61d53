/*
 * Keeps one static IAnalyticsFactory that create builds by reflection from a class name. If that
 * class is missing, has no accessible no-argument constructor, or does not implement the
 * interface, the exception goes to ExceptionHelper and the old instance stays.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IAnalyticsFactory;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

/**
 * Factory helper for IAnalyticsFactory implementations
 */
public class AnalyticsFactory {

    private static final String TAG = AnalyticsFactory.class.getSimpleName();

    /**
     * Null until create succeeds, so create has to run before any call to getInstance.
     */
    private static IAnalyticsFactory sInstance = null;

    public static IAnalyticsFactory create(String className) {
        try {
            sInstance = (IAnalyticsFactory) Class.forName(className).newInstance();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return sInstance;
    }

    private AnalyticsFactory() {
    }

    public static IAnalyticsFactory getInstance() {
        return sInstance;
    }

}
