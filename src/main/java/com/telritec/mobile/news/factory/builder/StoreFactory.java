/*
 * Keeps one static IStoreFactory, built by reflection from the class name given to create, and
 * each success replaces it. A failure passes the exception to ExceptionHelper and keeps the old
 * instance.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.IStoreFactory;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

/**
 * Factory helper for IStoreFactory implementations
 */
public class StoreFactory {

    private static final String TAG = StoreFactory.class.getSimpleName();

    /**
     * Stays null until create succeeds, so create has to run before getInstance.
     */
    private static IStoreFactory sInstance = null;

    public static IStoreFactory create(String className) {
        try {
            sInstance = (IStoreFactory) Class.forName(className).newInstance();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return sInstance;
    }

    private StoreFactory() {
    }

    public static IStoreFactory getInstance() {
        return sInstance;
    }

}
