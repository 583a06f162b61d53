/*
 * Shows a replica article by reusing the news template with a reduced set of content and no
 * extras. newInstance passes only the article, with no section or widget. displayTemplateView
 * shows pictures, link lists, videos and tags in that order. isReplica returns true and every ad,
 * wall, bottom-bar, loading and preparation hook is disabled or left empty.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIArticle;

/**
 * The article detail fragment used for replica articles.
 */
public class ArticleDetailTemplateReplicaFragment extends AbstractArticleDetailTemplateNewsFragment {

    /**
     * Only the article is put in the arguments, so code reading the section or widget key receives
     * null for this fragment.
     */
    public static ArticleDetailTemplateReplicaFragment newInstance(final DPIArticle article) {
        final ArticleDetailTemplateReplicaFragment fragment = new ArticleDetailTemplateReplicaFragment();
        final Bundle args = new Bundle();
        args.putParcelable("arg.article", article);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void displayTemplateView() {
        // These four blocks are displayed in this order.
        displayPictures();
        displayLinkLists();
        displayVideos();
        displayTags();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.include_article_detail_content_news;
    }

    /**
     * Returning true switches the shared helpers to their replica presentation.
     */
    @Override
    protected boolean isReplica() {
        return true;
    }

    /**
     * Left empty, so this template loads no extra elements.
     */
    @Override
    protected void loadTemplateElements() {
    }

    @Override
    protected void onDestroyTemplateAds() {
    }

    @Override
    protected void onPauseTemplateAds() {
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onResumeTemplateAds() {
    }

    @Override
    protected void startLoadingTemplateAds() {
    }

    @Override
    protected boolean useBottomBar() {
        return false;
    }

    @Override
    protected boolean useWall() {
        return false;
    }
}
