package com.telritec.mobile.news.adapter.section;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.SectionCellType;
import com.telritec.mobile.news.entity.viewholder.ViewHolderArticle;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.listener.OnArticleTemplateClickListener;

import java.text.SimpleDateFormat;

/**
 * A {@link DefaultBaseAdapter} extension that handles the display of the live moments and live
 * home page.
 *
 * {@link #DefaultLiveAdapter} overrides :
 *     <ul>
 *         <li>{@link DefaultLiveAdapter#getItemViewType(int)}</li>
 *         <li>{@link DefaultLiveAdapter#onCreateViewHolder(ViewGroup, int)}</li>
 *         <li>{@link DefaultLiveAdapter#onBindViewHolder(RecyclerView.ViewHolder, int)}</li>
 *         <li>{@link DefaultLiveAdapter#getColumnCount()}</li>
 *     </ul>
 * </p>
 */
public class DefaultLiveAdapter extends DefaultBaseAdapter {

    /**
     * Constructor
     *
     * @param activity       the current {@link Activity}
     * @param hasCellDivider indicates whether a divider is to be displayed at the end of the cell
     * @param recyclerView   the {@link RecyclerView} that contains the items we are displaying in
     *                       the adapter
     * @param section        the {@link DPISection} to be displayed in this adapter
     */
    public DefaultLiveAdapter(Activity activity, Boolean hasCellDivider, RecyclerView recyclerView, DPISection section) {
        super(activity, hasCellDivider, recyclerView);
        // Set the current section that contains the current live home page information
        mSection = section;
        // do not display advertising on this screen
        mDisplayAdvertising = false;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * {@link #getItemViewType(int)} is overriden in order to display live articles with a specific
     * type depending on the current article type.
     * </p>
     */
    @Override
    public int getItemViewType(int position) {
        // Non-article items fall back to the standard live type. onBindViewHolder still casts
        // every item to DPIArticle.
        if (mItems.get(position) instanceof DPIArticle) {
            DPIArticle article = (DPIArticle) mItems.get(position);
            if (DPIArticle.CellType.LIVE_STICKY == article.getCellType()) {
                return SectionCellType.valueOf(SectionCellType.ARTICLE_LIVE_STICKY.name()).ordinal();
            }
        }
        return SectionCellType.valueOf(SectionCellType.ARTICLE_LIVE_STANDARD.name()).ordinal();
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * {@link #onCreateViewHolder(ViewGroup, int)} is overriden in order to display live article
     * item.
     * </p>
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so sticky and standard items share one layout. The difference is
        // drawn in commonDisplay.
        return new ViewHolderArticle(inflateLayout(parent, R.layout.item_section_article_live),
                new OnArticleTemplateClickListener(this)
        );
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int)} is overriden in order to render a
     * live article item.
     * </p>
     *
     * @param holder   {@inheritDoc}
     * @param position {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        DPIArticle article = (DPIArticle) mItems.get(position);
        // Stickiness is recomputed from the view type. values()[ordinal] reverses the ordinal
        // returned by getItemViewType.
        boolean isSticky = SectionCellType.ARTICLE_LIVE_STICKY == SectionCellType.values()[getItemViewType(position)];
        holder.itemView.setTag(article);
        displayArticleLive((ViewHolderArticle) holder, position, article, isSticky);
    }

    /**
     * Displays an article as a live article.
     *
     * @param viewHolder the {@link RecyclerView.ViewHolder} to use in order to display the article
     * @param position   the position of the {@link DPIArticle} in the {@link #mItems} list
     * @param article    the {@link DPIArticle} to display
     * @param isSticky   set <code>true</code> if the article is sticky at the top of the list,
     *                   <code>false</code> otherwise
     */
    protected void displayArticleLive(final ViewHolderArticle viewHolder, final int position, final DPIArticle article, boolean isSticky) {
        // A null article is skipped, leaving the holder's views as they were.
        if (article != null) {
            commonDisplay(viewHolder, article, isSticky);

            // Only LIVE_ILLUSTRATED items show a picture. The else branch hides the view so a
            // recycled holder never shows a previous item's picture.
            if (DPIArticle.CellType.LIVE_ILLUSTRATED == article.getCellType()) {
                displayArticlePicture(viewHolder, article, DPIPicture.PicturePreset.MEDIUM, false);
                viewHolder.imageViewPicture.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageViewPicture.setVisibility(View.GONE);
            }

            //// DESTINATION
            LayoutHelper.displayDestination(article, viewHolder);

        }
    }

    /**
     * Processes the common information associated with the display of a live article on the live
     * moment.
     *
     * @param viewHolderTemplateArticle the {@link RecyclerView.ViewHolder} to use in order to
     *                                  display the article
     * @param article                   the {@link DPIArticle} to display
     * @param isSticky                  set <code>true</code> if the article is sticky at the top
     *                                  of the list, <code>false</code> otherwise
     */
    protected void commonDisplay(final ViewHolderArticle viewHolderTemplateArticle, final DPIArticle article, boolean isSticky) {

        // The tag is set here as well, so any caller of commonDisplay gets a tagged item view.
        viewHolderTemplateArticle.itemView.setTag(article);
        //// TITLE
        LayoutHelper.displayTitle(mActivity, article, viewHolderTemplateArticle);

        //// DATE
        if (null != article.getEditorialUpdateDate() && null != viewHolderTemplateArticle.textViewDate) {
            // The quoted colon is a literal, giving 24-hour time such as 14:05. A new formatter
            // per bind avoids sharing a SimpleDateFormat, which is not thread-safe.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH':'mm", AppConfigurator.getLocale());
            viewHolderTemplateArticle.textViewDate.setText(simpleDateFormat.format(article.getEditorialUpdateDate()));
        } else if (null != viewHolderTemplateArticle.textViewDate) {
            viewHolderTemplateArticle.textViewDate.setText(null);
        }

        //// PACKAGE
        LayoutHelper.displayPackageLayout(mActivity, article, viewHolderTemplateArticle, 10.0F, 0, 2);

        //// STICKY
        if (null != viewHolderTemplateArticle.imageViewStickyPin) {
            // Both branches set the pin visibility and the background, so recycled holders never
            // keep the sticky look. Without a pin view, neither is changed.
            if (isSticky) {
                viewHolderTemplateArticle.imageViewStickyPin.setVisibility(View.VISIBLE);
                viewHolderTemplateArticle.itemView.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_item_article_live_sticky));
            } else {
                viewHolderTemplateArticle.imageViewStickyPin.setVisibility(View.GONE);
                viewHolderTemplateArticle.itemView.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_item_article));
            }
        }

    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * {@link #getColumnCount()} is overriden in order to display <b>1</b> column for all items
     * displayed on the live moment.
     * </p>
     *
     * @return {@inheritDoc}
     */
    @Override
    protected int getColumnCount() {
        // The live list is always a single column.
        return 1;
    }
}
