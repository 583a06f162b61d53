/*
 * Keeps one static ICxenseManagerFactory, replaced by reflection each time create succeeds with a
 * class name. It starts as a CxenseDefaultManagerImpl, so getInstance never returns null, even
 * before create runs. A create that fails, for a missing class, a class without an accessible
 * no-argument constructor, or one of the wrong type, passes the exception to ExceptionHelper and
 * returns the instance already held.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.impl.cxense.CxenseDefaultManagerImpl;
import com.telritec.mobile.news.factory.interfaces.ICxenseManagerFactory;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

/**
 * Factory helper for ICxenseManagerFactory implementations
 */
public class CxenseManagerFactory {

    private static final String TAG = CxenseManagerFactory.class.getSimpleName();

    private static ICxenseManagerFactory sInstance = new CxenseDefaultManagerImpl();

    public static ICxenseManagerFactory create(String className) {
        try {
            sInstance = (ICxenseManagerFactory) Class.forName(className).newInstance();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return sInstance;
    }

    private CxenseManagerFactory() {
    }

    public static ICxenseManagerFactory getInstance() {
        return sInstance;
    }

}
