package com.telritec.mobile.news.listener;

import android.view.View;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.interfaces.ISectionTemplateAdapter;

/**
 * Listener used to launch article detail activity.
 *
 */
public class OnArticleTemplateClickListener implements View.OnClickListener {

    private ISectionTemplateAdapter mCallback;

    /**
     * -1 means no particular picture. The two-argument constructor overrides it.
     */
    private int mPicturePosition = -1;

    /**
     * Constructor of OnArticleTemplateClickListener.
     *
     * @param callback ISectionTemplateAdapter
     */
    public OnArticleTemplateClickListener(ISectionTemplateAdapter callback) {
        mCallback = callback;
    }

    /**
     * Constructor of OnArticleTemplateClickListener.
     *
     * @param callback        ISectionTemplateAdapter *
     * @param picturePosition the position of the clicked picture
     */
    public OnArticleTemplateClickListener(ISectionTemplateAdapter callback, int picturePosition) {
        this(callback);
        mPicturePosition = picturePosition;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must hold a DPIArticle or be null. Any other type throws
        // ClassCastException.
        DPIArticle article = (DPIArticle) v.getTag();

        // A click on a view without an article tag is ignored.
        if (article != null) {
            // mCallback must be non-null by now. No constructor checks it.
            mCallback.onArticleSelected(article, mPicturePosition);
        }
    }

}
