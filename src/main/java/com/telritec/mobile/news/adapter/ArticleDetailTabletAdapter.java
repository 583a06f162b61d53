/*
 * Lists articles in a single column on tablets, each row showing only a title and a small picture
 * in one shared standard layout. A row tap is forwarded to the hosting activity, which must
 * implement IArticlesActivity, together with the article's index in mArticles.
 */
package com.telritec.mobile.news.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.section.DefaultBaseAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.enums.SectionCellType;
import com.telritec.mobile.news.entity.viewholder.ViewHolderArticle;
import com.telritec.mobile.news.interfaces.activity.IArticlesActivity;
import com.telritec.mobile.news.listener.OnArticleTemplateClickListener;

/**
 * Tablet adapter for {@link com.telritec.mobile.news.entity.dpi.DPIArticle} items.
 */
public class ArticleDetailTabletAdapter extends DefaultBaseAdapter {

    private IArticlesActivity mIArticlesActivity;

    public ArticleDetailTabletAdapter(Activity context, Boolean hasAd300x250, RecyclerView recyclerView) {
        super(context, hasAd300x250, recyclerView);
        // The cast throws ClassCastException when the activity does not implement
        // IArticlesActivity.
        mIArticlesActivity = (IArticlesActivity) context;
    }

    @Override
    protected boolean isLarge(DPIArticle item) {
        return false;
    }

    @Override
    public void onArticleSelected(DPIArticle article, int position) {
        if (mIArticlesActivity != null) {
            // The index comes from mArticles through equals, not from the adapter position, and is
            // -1 when the article is not in that list.
            mIArticlesActivity.onItemClicked(mArticles.indexOf(article));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one view type; the valueOf/name round trip yields ARTICLE_STANDARD
        // itself, so the result is its ordinal.
        return SectionCellType.valueOf(SectionCellType.ARTICLE_STANDARD.name()).ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        View view = inflateLayout(parent, R.layout.item_article_detail_tablet);
        return new ViewHolderArticle(view, new OnArticleTemplateClickListener(this));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolderArticle holder = (ViewHolderArticle) viewHolder;
        // The cast assumes that mItems holds only DPIArticle objects at this position.
        DPIArticle currentItem = (DPIArticle) mItems.get(position);
        displayArticleStandard(holder, currentItem, position);
    }

    @Override
    protected void displayArticleStandard(ViewHolderArticle holder, DPIArticle article, int position) {
        holder.itemView.setTag(article);

        // The title view collapses when the article is null or its title is empty, so the row
        // keeps no blank gap.
        if (article != null && !TextUtils.isEmpty(article.getTitle())) {
            holder.textViewTitle.setVisibility(View.VISIBLE);
            holder.textViewTitle.setText(article.getTitle());
        } else {
            holder.textViewTitle.setVisibility(View.GONE);
        }

        displayArticlePicture(holder, article, DPIPicture.PicturePreset.SMALL, true);
    }

    @Override
    protected int getColumnCount() {
        return 1;
    }
}
