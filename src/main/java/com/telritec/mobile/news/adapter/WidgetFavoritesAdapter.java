/*
 * Keeps a favorites widget's article list in step with the user's favorites, on top of the
 * playlist widget behaviour. The constructor sets the ViewFlipper to the list or the empty state
 * and registers on the default EventBus. Each FavoritesUpdatedMessageEvent adds or removes one
 * article, rebuilds the positions and updates the visibility. The adapter unregisters when it is
 * detached from its RecyclerView, and a tap opens NewsArticlesActivity in the favorites context.
 */
package com.telritec.mobile.news.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.NewsArticlesActivity;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.eventbus.FavoritesUpdatedMessageEvent;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Adapter for favorites widgetFavorite. In addition to {@link WidgetPlaylistAdapter} behavior, its items follow the user's favorites updates.
 */
public class WidgetFavoritesAdapter extends WidgetPlaylistAdapter {

    /**
     * With a value of 1, the size check in updatePlaylistVisibility means the same as non-empty.
     */
    private static final int MIN_ARTICLES_DISPLAYED = 1;

    private AbstractSectionAdapter.ViewHolderWidgetPlaylist mViewHolder;

    public WidgetFavoritesAdapter(Activity activity, DPISection section, DPIWidget widgetFavorite, List<DPIArticle> articles, AbstractSectionAdapter.ViewHolderWidgetPlaylist holder, final int sectionPosition, int widgetPosition) {
        super(activity, section, widgetFavorite, articles, sectionPosition, widgetPosition);

        mViewHolder = holder;
        // This must run after mViewHolder is assigned, because it reaches into the holder's
        // ViewFlipper.
        updatePlaylistVisibility();

        EventBus.getDefault().register(this);
    }

    /*
     * Removes the updated article if present, adds it otherwise.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onMessageEvent(FavoritesUpdatedMessageEvent favoritesUpdatedMessageEvent) {
        if (favoritesUpdatedMessageEvent.article != null && mArticles != null) {
            // contains and remove use equals, so an event for an article already listed removes
            // it, and any other article is appended at the end.
            if (mArticles.contains(favoritesUpdatedMessageEvent.article)) {
                mArticles.remove(favoritesUpdatedMessageEvent.article);
            } else {
                mArticles.add(favoritesUpdatedMessageEvent.article);
            }
            // Rebuild item positions after the list changed.
            assignItemsPositions();
            updatePlaylistVisibility();
        }
    }

    private void updatePlaylistVisibility() {
        // Child 0 shows the list and child 1 the empty state; the list is refreshed only when it
        // will be visible.
        if (CollectionUtils.isNotEmpty(mArticles) && mArticles.size() >= MIN_ARTICLES_DISPLAYED) {
            notifyDataSetChanged();
            mViewHolder.viewFlipper.setDisplayedChild(0);
        } else {
            mViewHolder.viewFlipper.setDisplayedChild(1);
        }
    }

    /**
     * Each bind of the widget sets a new adapter on its list; the one it replaces stops following
     * the favorites.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregistering stops favorite events from reaching an adapter that has been replaced, so
        // a stale list is no longer edited.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onArticleSelected(DPIArticle article, int position) {
        Bundle b = new Bundle();
        Intent intent = new Intent(mActivity, NewsArticlesActivity.class);

        b.putString("extra.toolbar_title", mWidget.getTitle());
        // The favorites context is passed as an enum ordinal, and the toolbar title is the
        // widget's own title.
        b.putInt("extra.articles_context", NewsArticlesActivity.ArticlesNewsActivityContext.valueOf(NewsArticlesActivity.ArticlesNewsActivityContext.FAVORITES.name()).ordinal());
        b.putParcelable("extra.article", article);
        intent.putExtras(b);
        ((AbstractBaseActivity) mActivity).startActivity(intent, NavigationActivityType.PUSH);
    }
}
