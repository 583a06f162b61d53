/*
 * Displays search results as standard article rows with meta, source, a favorite icon and a read
 * overlay. A row tap and an add-favorite tap both fetch the full article through ArticlesManager,
 * with this adapter as the callback. onGetArticle uses mIsFavorite to decide whether to add the
 * article to favorites or open it in SingleArticleActivity. A progress dialog is shown before each
 * fetch and hidden when the result arrives.
 */
package com.telritec.mobile.news.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.helper.ui.DrawableHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.SingleArticleActivity;
import com.telritec.mobile.news.adapter.section.DefaultBaseAdapter;
import com.telritec.mobile.news.entity.BookmarkEventSource;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.enums.SectionCellType;
import com.telritec.mobile.news.entity.viewholder.ViewHolderArticle;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.helper.ui.UserMessageHelper;
import com.telritec.mobile.news.interfaces.manager.IArticleSingleManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.FavoritesManager;

/**
 * Adapter to display the search results.
 */
public class SearchAdapter extends DefaultBaseAdapter implements IArticleSingleManager {

    /**
     * This field is static, so all instances share it and it holds only the most recent dialog; a
     * second request overwrites the reference to the first.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Set by the add-favorite click and reset in onGetArticle. It turns the next fetch result into
     * a favorite toggle instead of navigation, and mImageViewFavoriteIcon is the icon to redraw
     * afterwards.
     */
    private boolean mIsFavorite = false;
    private ImageView mImageViewFavoriteIcon;

    public SearchAdapter(Activity context, Boolean hasAd300x250, RecyclerView recyclerView) {
        super(context, hasAd300x250, recyclerView);
    }

    @Override
    protected boolean isLarge(DPIArticle item) {
        return false;
    }

    @Override
    public void onGetArticle(DPIArticle article) {
        // The dialog is hidden before branching, so it closes on success and on failure alike.
        UserMessageHelper.hideProgressView(this.mActivity, mProgressDialog);

        if (mIsFavorite && mImageViewFavoriteIcon != null) {
            // Reset before use, so the following fetch opens the article unless the add icon is
            // tapped again.
            mIsFavorite = false;
            if (article != null) {
                FavoritesManager.toggle(article, BookmarkEventSource.SECTION);
                displayFavoriteIcon(mActivity, article, mImageViewFavoriteIcon);
            } else {
                UserMessageHelper.showSnackBarError(mActivity, R.string.message__article__favorites_add_error);
            }
        } else {
            if (article != null) {
                Intent singleArticleIntent = new Intent(mActivity, SingleArticleActivity.class);
                // The cast requires DPIArticle to implement Parcelable, otherwise it throws
                // ClassCastException.
                singleArticleIntent.putExtra("extra.article", (Parcelable) article);
                ((AbstractBaseActivity) this.mActivity).startActivity(singleArticleIntent, SingleArticleActivity.NAVIGATION_TYPE);
            } else {
                UserMessageHelper.showSnackBarError(mActivity, R.string.singleArticleActivity_loading_error);
            }
        }

    }

    @Override
    public void onArticleSelected(DPIArticle article, int position) {
        // The dialog stays up until ArticlesManager calls onGetArticle.
        mProgressDialog = UserMessageHelper.showProgressView(this.mActivity, R.string.progressBar__article__download);
        loadArticle(mActivity, article);
    }

    @Override
    public int getItemViewType(int position) {
        // Every search row uses one view type, the ordinal of ARTICLE_STANDARD.
        return SectionCellType.valueOf(SectionCellType.ARTICLE_STANDARD.name()).ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.itemView.setTag(mItems.get(position));
        displayArticleStandard((ViewHolderArticle) viewHolder, (DPIArticle) mItems.get(position), position);
    }

    @Override
    protected void displayArticleStandard(ViewHolderArticle holder, DPIArticle article, int position) {
        // The base row is drawn first, then meta, source, the favorite icon and the read overlay.
        super.displayArticleStandard(holder, article, position);
        LayoutHelper.displayMeta(article, holder, true);
        LayoutHelper.displaySource(article, holder);
        displayFavoriteIcon(mActivity, article, holder.imageViewFavorite);
        super.setTranslucentForegroundIfRead(holder, article);
    }

    private void displayFavoriteIcon(final Activity activity, final DPIArticle article, final ImageView view) {
        if (view != null && article != null) {
            view.setVisibility(View.VISIBLE);

            // An article that is already a favorite is toggled with no fetch. The redraw then
            // swaps both the icon and its click listener to the not-favorite state.
            if (FavoritesManager.contains(article.getArticleId())) {
                DrawableHelper.tintImageView(activity, view, R.drawable.ic_item_article_favorite_added, R.color.article_item__bgColor__favoriteIcon);
                view.setOnClickListener(v -> {
                    FavoritesManager.toggle(article, BookmarkEventSource.SECTION);
                    displayFavoriteIcon(activity, article, view);
                });
            } else {
                // Adding needs the full article, so the click fetches it and leaves the toggle and
                // the icon refresh to onGetArticle.
                view.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_item_article_favorite_add));
                view.setOnClickListener(v -> {
                    mIsFavorite = true;
                    mImageViewFavoriteIcon = view;
                    mProgressDialog = UserMessageHelper.showProgressView(activity, R.string.progressBar__article__addFavorites);
                    loadArticle(activity, article);
                });
            }
        }

    }

    private void loadArticle(Activity activity, DPIArticle dpiArticle) {
        // The request uses the article id and its archive flag, and the result comes back through
        // onGetArticle.
        ArticlesManager.getInstance().getArticle(activity, this, dpiArticle.getArticleId(), dpiArticle.isArchive(true));
    }

}
