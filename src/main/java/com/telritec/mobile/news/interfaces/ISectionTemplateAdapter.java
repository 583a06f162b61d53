/*
 * Receives article selections with a picture position, and widget selections, from click
 * listeners.
 */
package com.telritec.mobile.news.interfaces;

import com.telritec.mobile.news.entity.dpi.DPIArticle;

public interface ISectionTemplateAdapter {
    void onArticleSelected(DPIArticle article, int picturePosition);
    void onWidgetSelected(DPIArticle article);
}
