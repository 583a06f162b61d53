package com.telritec.mobile.news.interfaces.activity;

/**
 * Implemented by the activities that show a list of articles, to open the clicked one.
 */
public interface IArticlesActivity {

    /**
     * on item clicked.
     *
     * @param position position of the clicked article in the articles list
     */
    void onItemClicked(int position);
}
