/*
 * Section article callback: onGetArticles delivers one page with its call type, more-pages flag
 * and total, while statusUpdated reports the section's ArticlesManager status.
 */
package com.telritec.mobile.news.interfaces.manager;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;

import java.util.ArrayList;

public interface IArticlesSectionManager {

    void onGetArticles(int callType, DPISection section, int page, boolean hasMore, ArrayList<DPIArticle> articles, int total);

    void statusUpdated(DPISection section, ArticlesManager.SectionStatus status);
}
