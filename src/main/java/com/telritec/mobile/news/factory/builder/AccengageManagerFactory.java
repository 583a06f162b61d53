/*
 * Keeps one static IAccengageManagerFactory, built by reflection from the class name passed to
 * create; that class needs an accessible no-argument constructor. Until a create succeeds,
 * getInstance returns an EmptyAccengageManagerImpl, so callers always receive an object even when
 * nothing was configured. A create that fails, for a missing class or one that does not implement
 * the interface, hands the exception to ExceptionHelper and keeps the previous instance.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.impl.accengage.EmptyAccengageManagerImpl;
import com.telritec.mobile.news.factory.interfaces.IAccengageManagerFactory;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

/**
 * Factory helper for IAccengageManagerFactory implementations
 */
public class AccengageManagerFactory {

    private static final String TAG = AccengageManagerFactory.class.getSimpleName();

    private static IAccengageManagerFactory sInstance = new EmptyAccengageManagerImpl();

    public static IAccengageManagerFactory create(String className) {
        try {
            sInstance = (IAccengageManagerFactory) Class.forName(className).newInstance();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return sInstance;
    }

    private AccengageManagerFactory() {
    }

    public static IAccengageManagerFactory getInstance() {
        return sInstance;
    }

}
