package com.telritec.mobile.news.interfaces.manager;

import com.telritec.mobile.news.entity.dpi.DPIArticle;

/**
 * Receives an article again once its item details have been loaded.
 */
public interface IArticleSingleManager {

    /**
     * Get an updated article ( with items details ).
     *
     * @param article the article *
     */
    void onGetArticle(DPIArticle article);
}
