package com.telritec.mobile.news.adapter.section;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.NewsArticlesActivity;
import com.telritec.mobile.news.entity.BookmarkEventSource;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.enums.SectionCellType;
import com.telritec.mobile.news.entity.viewholder.ViewHolderArticle;
import com.telritec.mobile.news.eventbus.FavoritesUpdatedMessageEvent;
import com.telritec.mobile.news.helper.ui.LayoutHelper;

import org.greenrobot.eventbus.Subscribe;

/**
 * A {@link DefaultBaseAdapter} extension that handles the display of the favorites.
 *
 * {@link DefaultFavoritesAdapter} overrides :
 *     <ul>
 *         <li>{@link DefaultFavoritesAdapter#onArticleSelected(DPIArticle, int)}</li>
 *         <li>{@link DefaultFavoritesAdapter#getItemViewType(int)}</li>
 *         <li>{@link DefaultFavoritesAdapter#onBindViewHolder(RecyclerView.ViewHolder, int)}</li>
 *         <li>{@link DefaultFavoritesAdapter#onMessageEvent(FavoritesUpdatedMessageEvent)}</li>
 *         <li>{@link DefaultFavoritesAdapter#isLarge(DPIArticle)}</li>
 *     </ul>
 * </p>
 */
public class DefaultFavoritesAdapter extends DefaultBaseAdapter {

    /**
     * Constructor
     *
     * @param activity       the current {@link Activity}
     * @param hasCellDivider indicates whether a divider is to be displayed at the end of the cell
     * @param recyclerView   the {@link RecyclerView} that contains the items we are displaying in
     *                       the adapter
     */
    public DefaultFavoritesAdapter(Activity activity, Boolean hasCellDivider, RecyclerView recyclerView) {
        // No section is passed, so mSection stays unset and advertising keeps the base default.
        super(activity, hasCellDivider, recyclerView);
    }

    /**
     * Called when an article has been selected by the user
     *
     * <p>
     * {@link #onArticleSelected(DPIArticle, int)} is overriden in order to display the selected
     * article in the {@link NewsArticlesActivity} within the favorites context.
     * </p>
     *
     * @param article  the selected {@link DPIArticle}
     * @param position the position of the selected <code>DPIArticle</code> in the {@link #mArticles}
     */
    @Override
    public void onArticleSelected(DPIArticle article, int position) {
        String navigationTitle = mActivity.getString(R.string.activityTitle_favoritesActivity);
        Bundle articleBundle = new Bundle();
        Intent intent = new Intent(mActivity, NewsArticlesActivity.class);
        articleBundle.putString("extra.toolbar_title", navigationTitle);
        // The position sent is the article's index in mArticles, not the adapter position
        // argument. It is -1 if the article is missing.
        articleBundle.putInt("extra.article_position", mArticles.indexOf(article));
        // valueOf(X.name()) yields X itself, so the value stored is FAVORITES.ordinal().
        // Reordering that enum changes what the receiver decodes.
        articleBundle.putInt(
                "extra.articles_context",
                NewsArticlesActivity.ArticlesNewsActivityContext.valueOf(NewsArticlesActivity.ArticlesNewsActivityContext.FAVORITES.name()).ordinal()
        );
        intent.putExtras(articleBundle);
        ((AbstractBaseActivity) mActivity).startActivity(intent, NewsArticlesActivity.NAVIGATION_TYPE);
    }

    /**
     * {@inheritDoc}
     * @param position {@inheritDoc}
     */
    @Override
    public int getItemViewType(int position) {
        // Every row uses the standard article type. The casts in onBindViewHolder rely on this.
        return SectionCellType.valueOf(SectionCellType.ARTICLE_STANDARD.name()).ordinal();
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int)} is overriden in order to :
     * <ul>
     *     <li>display the article standard</li>
     *     <li>display the favorites icon</li>
     * </ul>
     * </p>
     * @param holder {@inheritDoc}
     * @param position {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every item must be a DPIArticle and every holder a ViewHolderArticle, or these casts
        // throw ClassCastException.
        DPIArticle article = (DPIArticle) mItems.get(position);
        holder.itemView.setTag(article);

        ViewHolderArticle viewHolder = (ViewHolderArticle) holder;

        displayArticleStandard(viewHolder, article, position);
        // Each binding redraws the bookmark icon with the FAVORITES source, so icon state is
        // refreshed per row instead of by the event below.
        LayoutHelper.displayFavoriteIcon(mActivity, article, viewHolder, getBookmarkEventSource());
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * Favorites update events are ignored by this adapter.
     * </p>
     *
     * @param event {@inheritDoc}
     */
    @Subscribe
    @Override
    public void onMessageEvent(FavoritesUpdatedMessageEvent event) {
    }

    /**
     * Allows to know if the cell used to display the given {@link DPIArticle} is a large cell or
     * not.
     *
     * <p>
     * {@link #isLarge(DPIArticle)} is overriden in order to disable large cells
     * </p>
     *
     * {@inheritDoc}
     */
    @Override
    protected boolean isLarge(DPIArticle article) {
        // Every favorite is drawn as a standard cell, matching the single view type.
        return false;
    }

    /**
     * Returns the {@link BookmarkEventSource} associated with the current bookmark set up action.
     *
     * @return {@link BookmarkEventSource#FAVORITES}
     */
    public static BookmarkEventSource getBookmarkEventSource() {
        // This is static so it can be passed without an adapter instance, as in onBindViewHolder.
        return BookmarkEventSource.FAVORITES;
    }

}
