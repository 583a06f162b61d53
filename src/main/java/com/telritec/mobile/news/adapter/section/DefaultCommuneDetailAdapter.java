package com.telritec.mobile.news.adapter.section;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.ElectionButtonsActivity;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;

/**
 * A {@link DefaultBaseAdapter} extension that handles the display of the commune detail page.
 *
 * {@link #DefaultCommuneDetailAdapter} overrides :
 *     <ul>
 *         <li>{@link #onArticleSelected(DPIArticle, int)}</li>
 *         <li>{@link #adjustItemsPositionsDependsOnNumberColumns()}</li>
 *         <li>{@link #isLarge(DPIArticle)}</li>
 *         <li>{@link #displayWidgetElections(ViewHolderWidgetElections, DPIWidget)}</li>
 *     </ul>
 * </p>
 */
public class DefaultCommuneDetailAdapter extends DefaultBaseAdapter {

    /**
     * Constructor
     *
     * @param activity the current {@link Activity}
     * @param section  the current {@link DPISection} that contains the current commune home page
     *                 information
     */
    public DefaultCommuneDetailAdapter(Activity activity, DPISection section) {
        // This chains to the two-argument constructor, so mRecyclerView is never set here and the
        // display flags are assigned below.
        super(activity, true);
        mSection = section;
        mDisplayAdvertising = false;
        mDisplayWidgets = true;
        // Load-more is enabled for the commune page only.
        mHasLoadMore = true;
    }

    /**
     * Called when an article has been selected by the user
     *
     * <p>
     * {@link #onArticleSelected(DPIArticle, int)} is overriden in order to only handle articles
     * that belong to the {@link #mArticles} list.
     * </p>
     *
     * @param article  the selected {@link DPIArticle}
     * @param position the position of the selected <code>DPIArticle</code> in the {@link #mArticles}
     *                 list. The first element has index 0.
     */
    @Override
    public void onArticleSelected(DPIArticle article, int position) {

        // Items outside mArticles (for example widgets) are ignored on selection. Membership goes
        // through contains, so it uses the article's equals.
        if (mArticles.contains(article)) {
            super.onArticleSelected(article, position);
        }

    }

    /**
     * Adjusts the items positions depending on the number of columns of the
     * {@link GridLayoutManager} and depending on the current {@link DPISection}.
     */
    @Override
    protected void adjustItemsPositionsDependsOnNumberColumns() {
        // Add a new item at the top of the list items in order to display
        // the header of the current commune
        DPIPicture picture = new DPIPicture();
        picture.addPreset(DPIPicture.PicturePreset.MEDIUM, mSection.getImageUrl());
        DPIArticle headerArticle = new DPIArticle();
        headerArticle.addPicture(picture);
        headerArticle.setChapo(mSection.getDescription());
        headerArticle.setCellType(DPIArticle.CellType.HEADER_COMMUNE);

        // Only add the header if the list does not already start with one; it goes above the
        // commune's widgets too
        if (mItems != null && !(mItems.size() > 0 && mItems.get(0) instanceof DPIArticle
                && ((DPIArticle) mItems.get(0)).getCellType() == DPIArticle.CellType.HEADER_COMMUNE)) {
            mItems.add(0, headerArticle);
        }

        super.adjustItemsPositionsDependsOnNumberColumns();
    }

    /**
     * Allows to know if the cell used to display the given {@link DPIArticle} is a large cell or
     * not.
     *
     * <p>
     * {@link #isLarge(DPIArticle)} is overriden in order to know whether a tablet or a smartphone
     * is used :
     * <ul>
     *     <li>
     *         for tablets, only the first article is displayed as a large cell
     *     </li>
     *     <li>
     *         for smartphones, one article out of four is displayed as a large cell
     *     </li>
     * </ul>
     * </p>
     *
     * {@inheritDoc}
     */
    @Override
    public boolean isLarge(DPIArticle article) {
        boolean isLarge = true;

        if (isTablet()) {
            // indexOf returns -1 for an article missing from mArticles, so such an article is
            // never large.
            if (mArticles.indexOf(article) != 0) {
                isLarge = false;
            }
        } else {
            // On phones indices 0, 4, 8 and so on are large. In Java -1 % 4 is -1, so a missing
            // article stays small.
            if ((mArticles.indexOf(article) % 4) != 0) {
                isLarge = false;
            }
        }

        return isLarge;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * {@link #displayWidgetElections(ViewHolderWidgetElections, DPIWidget)} is overriden in order to
     * set the button title and open the {@link ElectionButtonsActivity} when the button is clicked.
     * </p>
     *
     * @param viewHolderWidgetElections {@inheritDoc}
     * @param widget                    {@inheritDoc}
     */
    @Override
    protected void displayWidgetElections(ViewHolderWidgetElections viewHolderWidgetElections, DPIWidget widget) {
        viewHolderWidgetElections.button.setText(widget.getTitle());
        // The listener is replaced on every bind, so a recycled holder opens the widget it
        // currently shows.
        viewHolderWidgetElections.button.setOnClickListener((View v) -> {
            Intent intent = new Intent(mActivity, ElectionButtonsActivity.class);
            Bundle bundle = new Bundle();
            // The key "extra.widget" has to match the one ElectionButtonsActivity reads the
            // parcelable widget from.
            bundle.putParcelable("extra.widget", widget);
            intent.putExtras(bundle);
            ((AbstractBaseActivity) mActivity).startActivity(intent, ElectionButtonsActivity.NAVIGATION_TYPE);
        });
    }

}
