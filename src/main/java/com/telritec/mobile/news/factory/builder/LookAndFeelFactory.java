/*
 * Keeps one static ILookAndFeelFactory, instantiated by reflection from the class name passed to
 * create. The class needs an accessible no-argument constructor. On any failure the exception goes
 * to ExceptionHelper and the previous instance is returned.
 */
package com.telritec.mobile.news.factory.builder;

import com.telritec.mobile.news.factory.interfaces.ILookAndFeelFactory;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

/**
 * Factory helper for ILookAndFeelFactory implementations
 */
public class LookAndFeelFactory {

    private static final String TAG = LookAndFeelFactory.class.getSimpleName();

    /**
     * Stays null until create succeeds, so create must be called before getInstance is used.
     */
    private static ILookAndFeelFactory sInstance = null;

    public static ILookAndFeelFactory create(String className) {
        try {
            sInstance = (ILookAndFeelFactory) Class.forName(className).newInstance();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return sInstance;
    }

    private LookAndFeelFactory() {
    }

    public static ILookAndFeelFactory getInstance() {
        return sInstance;
    }

}
