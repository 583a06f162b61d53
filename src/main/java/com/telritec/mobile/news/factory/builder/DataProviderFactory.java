/*
 * Keeps one static IDataProviderFactory, instantiated by reflection from the class name given to
 * create, so the implementation is chosen at runtime. A failed create passes the exception to
 * ExceptionHelper and returns whatever was held before.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IDataProviderFactory;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

/**
 * Factory helper for IDataProviderFactory implementations
 */
public class DataProviderFactory {

    private static final String TAG = DataProviderFactory.class.getSimpleName();

    /**
     * Remains null until create succeeds, so getInstance returns null if it is called earlier.
     */
    private static IDataProviderFactory sInstance = null;

    public static IDataProviderFactory create(String className) {
        try {
            sInstance = (IDataProviderFactory) Class.forName(className).newInstance();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return sInstance;
    }

    private DataProviderFactory() {
    }

    public static IDataProviderFactory getInstance() {
        return sInstance;
    }

}
