package com.telritec.mobile.news.interfaces;

/**
 * The interface IOnEditionSelected.
 */
public interface IOnEditionSelected {

    /**
     * on edition selected.
     *
     * @param which position of the selected edition in the editions list
     */
    void onEditionSelected(int which);
}
