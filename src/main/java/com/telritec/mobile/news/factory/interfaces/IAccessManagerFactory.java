package com.telritec.mobile.news.factory.interfaces;

import android.app.Activity;
import android.content.Context;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;

/**
 * Interface for access manager
 * For implementing class please add only public methods (others are for
 * internal code only)
 */
public interface IAccessManagerFactory {

    /*
     * Is there a paywall ?
     */
    boolean hasPaywall();

    /*
     * Is there a register wall ?
     */
    boolean hasRegisterWall();

    /**
     * @param newspaper
     * @return wether the newspaper can be downloaded or not
     */
    boolean canDownloadNewspaper(Context context, REPNewspaper newspaper);

    /**
     * Is an article can be read
     *
     * @param activity   the calling activity
     * @param article    the article to check access
     * @param articleFragment the calling fragment. used for the paywall access response
     */
    void canReadArticle(Activity activity, DPIArticle article, IArticleDetailFragment articleFragment);

    /**
     * Check if article access must be granted depending on the
     * <paying_article_sections> list in <config>
     *
     * @return true or false
     */
    boolean checkPaidArticleBySection();

}
