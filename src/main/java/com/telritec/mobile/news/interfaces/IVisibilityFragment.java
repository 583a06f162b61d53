package com.telritec.mobile.news.interfaces;

/**
 * Interface to trigger onFragmentDisplayed() methods despite fragment's visibility.
 *
 */
public interface IVisibilityFragment {

    /**
     * Force fragment to call onFragmentDisplayed.
     */
    void forceCallOnFragmentDisplayed();
}
