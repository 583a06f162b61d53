/*
 * Shows a widget's articles in a RecyclerView, capped at the widget's maximum and preceded by one
 * empty spacer row. The constructor stores the section, widget, articles and title font settings,
 * then builds the item list in which a null entry marks the spacer. onCreateViewHolder inflates
 * either the spacer layout or a big or small article layout, and sizes article rows from the
 * screen width and two ratio resources chosen by widget type. onBindViewHolder fills each article
 * row with its title, font, picture and icons. Row clicks come back through onArticleSelected or
 * onWidgetSelected, which hand off to LayoutHelper.
 */
package com.telritec.mobile.news.adapter;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.WindowHelper;
import com.telritec.mobile.common.manager.FontManager;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.entity.viewholder.ViewHolderArticle;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.interfaces.ISectionTemplateAdapter;
import com.telritec.mobile.news.listener.OnArticleTemplateClickListener;
import com.telritec.mobile.news.listener.PictureLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WidgetPlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ISectionTemplateAdapter {

    /**
     * View types are told apart only by whether the item is null: the null spacer at index 0 is
     * TYPE_SPACE and every other entry is TYPE_ARTICLE.
     */
    private static final int TYPE_SPACE = 0;
    private static final int TYPE_ARTICLE = 1;

    protected Activity mActivity;
    protected DPISection mSection;
    protected DPIWidget mWidget;
    protected int mFontTitle;
    protected int mSizeTitle;

    protected List<DPIArticle> mArticles;

    /**
     * Row size in pixels, computed on the first article row and reused afterwards; 0 means it has
     * not been computed yet.
     */
    private int mItemWidth = 0;
    private int mItemHeight = 0;

    /**
     * Index 0 holds the null spacer, so the article at adapter position p is mArticles.get(p - 1).
     */
    private ArrayList<Object> mItems = new ArrayList<>();

    public WidgetPlaylistAdapter(final Activity activity, final DPISection section, final DPIWidget widget,
                                 final List<DPIArticle> articles, final int fontTitle, final int sizeTitle) {
        mActivity = activity;
        mSection = section;
        mWidget = widget;
        mArticles = articles;
        mFontTitle = fontTitle;
        mSizeTitle = sizeTitle;
        // Must run before the adapter is used, because getItemCount and getItemViewType read
        // mItems.
        assignItemsPositions();
    }

    /**
     * Trims mArticles to a subList view of its first getNbMaxArticles entries. For example, 8
     * articles with a maximum of 5 give mItems = [null, a0..a4] and an item count of 6. If
     * mArticles is null, mItems stays the empty list from the field initializer.
     */
    void assignItemsPositions() {
        if (null != mArticles && mArticles.size() > mWidget.getNbMaxArticles()) {
            mArticles = mArticles.subList(0, mWidget.getNbMaxArticles());
        }
        if (null != mArticles) {
            mItems = new ArrayList<>(mArticles);
            // Puts the spacer in front of the first article.
            mItems.add(0, null);
        }
    }

    @Override
    public int getItemCount() {
        return null != mItems ? mItems.size() : 0;
    }

    @Override
    public long getItemId(final int position) {
        return null != mItems ? mItems.get(position).hashCode() : 0;
    }

    @Override
    public int getItemViewType(final int position) {
        return null == mItems.get(position) ? TYPE_SPACE : TYPE_ARTICLE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Spacer rows get a holder with no sizing and no binding.
        if (viewType == TYPE_SPACE) {
            return new ViewHolderArticle(
                    APIUpgradeHelper.inflate(mActivity.getLayoutInflater(), R.layout.item_section_playlist_space, parent), null);
        }
        View view;
        // Only PLAYLIST_BIG uses the big layout; every other widget type gets the small one.
        if (mWidget.getWidgetType() == DPIWidget.WidgetType.PLAYLIST_BIG) {
            view = APIUpgradeHelper.inflate(mActivity.getLayoutInflater(), R.layout.item_section_widget_playlist_article_big, parent);
        } else {
            view = APIUpgradeHelper.inflate(mActivity.getLayoutInflater(), R.layout.item_section_widget_playlist_article_small, parent);
        }
        ViewHolderArticle viewHolder = new ViewHolderArticle(view, null);
        // Gives the row's container_main view the cached width and height.
        setLayoutParamsItem(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Si c'est une vue espace on fait rien
        int type = getItemViewType(position);
        // Spacer rows are left as inflated.
        if (TYPE_ARTICLE == type) {
            final DPIArticle article = (DPIArticle) mItems.get(position);
            ViewHolderArticle viewHolderArticle = (ViewHolderArticle) viewHolder;
            // Stores the article as the row's tag. The listener is given this adapter, whose
            // onArticleSelected and onWidgetSelected receive the click.
            viewHolder.itemView.setTag(article);
            viewHolder.itemView.setOnClickListener(new OnArticleTemplateClickListener(WidgetPlaylistAdapter.this));
            LayoutHelper.displayTitle(mActivity, article, viewHolderArticle);
            if (mWidget.getWidgetType() == DPIWidget.WidgetType.PLAYLIST_BIG) {
                viewHolderArticle.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mActivity.getResources().getDimension(R.dimen.section_widget_playlist_small_sport__textSize__article_title_big));
            }
            FontManager.setTypeFace(mActivity, viewHolderArticle.textViewTitle, mFontTitle);
            // mSizeTitle acts only as a switch: any nonzero value applies the fixed dimension.
            // Because this runs after the big-widget size, it replaces that size.
            if (mSizeTitle != 0) {
                viewHolderArticle.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mActivity.getResources().getDimension(R.dimen.section_widget_playlist_small_sport__textSize__article_title));
            }

            // Picture
            DPIPicture.PicturePreset picturePreset = DPIPicture.PicturePreset.MEDIUM;
            // Loads the first picture's MEDIUM preset only when LayoutHelper accepts it; otherwise
            // the image view is put into its failed-loading state.
            if (LayoutHelper.isValidPicture(article, picturePreset)) {
                PictureLoadingListener pictureLoadingListener = new PictureLoadingListener(viewHolderArticle.imageViewPicture, false, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // View.setClipToOutline exists only from API 21, so older devices skip the
                    // clipping.
                    viewHolderArticle.imageViewPicture.setClipToOutline(true);
                }
                ImageLoader.getInstance().displayImage(article.getPictures().get(0).getPreset(picturePreset), viewHolderArticle.imageViewPicture, null, pictureLoadingListener);
            } else {
                LayoutHelper.onPictureLoadingFailed(viewHolderArticle.imageViewPicture, null, false, false);
            }
            // Icon
            LayoutHelper.displaySubscriberOnly(mActivity, article, viewHolderArticle);
            LayoutHelper.displayPlayIcon(mActivity, article, viewHolderArticle);
        }
    }

    @Override
    public void onArticleSelected(DPIArticle article, int position) {
        // Passes the article's index in the capped list, which is one less than its adapter
        // position because of the leading spacer, together with the received position.
        LayoutHelper.onArticleTemplateSectionClicked(mActivity, mSection, mWidget, article, mArticles.indexOf(article), position);
    }

    @Override
    public void onWidgetSelected(DPIArticle article) {
        LayoutHelper.onWidgetTemplateSectionClicked(mActivity, article);
    }

    /**
     * Returns the capped list, not necessarily the list given to the constructor.
     */
    List<DPIArticle> getArticles() {
        return mArticles;
    }

    /**
     * Defines the size need for each item in the adapter
     */
    private void setLayoutParamsItem(final View itemView) {
        // Sizes are computed once, since the widget type and screen width are fixed for this
        // adapter.
        if (mItemWidth == 0 || mItemHeight == 0) {
            // Pourcentage de la taille de l'écran
            double maxPositionWidth = WindowHelper.getDeviceWidthInDp(mActivity) * getRatioScreen();
            double maxPositionHeight = maxPositionWidth * getRatioCell();
            mItemWidth = WindowHelper.convertDpToPixel(mActivity, (int) Math.round(maxPositionWidth));
            mItemHeight = WindowHelper.convertDpToPixel(mActivity, (int) Math.round(maxPositionHeight));
        }

        // New params are built on each call, with the cached size replacing WRAP_CONTENT.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = mItemWidth;
        layoutParams.height = mItemHeight;
        itemView.findViewById(R.id.container_main).setLayoutParams(layoutParams);
    }

    /**
     * Get the ratio from the screen depend on the playlist type
     *
     * @return : the ratio
     */
    private float getRatioScreen() {
        TypedValue typedValue = new TypedValue();
        // PLAYLIST_SMALL, FAVORITES and PLAYLIST_LOCALE share the small screen ratio, and
        // PLAYLIST_BIG reads the big one. The ratio is read as a float resource through
        // TypedValue.
        if (mWidget.getWidgetType() == DPIWidget.WidgetType.PLAYLIST_SMALL || DPIWidget.WidgetType.FAVORITES == mWidget.getWidgetType() || DPIWidget.WidgetType.PLAYLIST_LOCALE == mWidget.getWidgetType()) {
            mActivity.getResources().getValue(R.dimen.section_widget_playlist_small__dimen__ratioScreen, typedValue, true);
        } else if (mWidget.getWidgetType() == DPIWidget.WidgetType.PLAYLIST_BIG) {
            mActivity.getResources().getValue(R.dimen.section_widget_playlist_big__dimen__ratioScreen, typedValue, true);
        }
        return typedValue.getFloat();
    }

    /**
     * Get the ratio from the cell depend on the playlist type
     *
     * @return : the ratio
     */
    private float getRatioCell() {
        TypedValue typedValue = new TypedValue();
        // Uses the same widget-type grouping as getRatioScreen, so that width and height come from
        // matching resource sets.
        if (DPIWidget.WidgetType.PLAYLIST_SMALL == mWidget.getWidgetType() || DPIWidget.WidgetType.FAVORITES == mWidget.getWidgetType() || DPIWidget.WidgetType.PLAYLIST_LOCALE == mWidget.getWidgetType()) {
            mActivity.getResources().getValue(R.dimen.section_widget_playlist_small__dimen__ratioCell, typedValue, true);
        } else if (DPIWidget.WidgetType.PLAYLIST_BIG == mWidget.getWidgetType()) {
            // For PLAYLIST_BIG the cell ratio comes from this separately named resource.
            mActivity.getResources().getValue(R.dimen.section_widget_playlist_small_sport_big__dimen__ratioCell, typedValue, true);
        }
        return typedValue.getFloat();
    }
}
