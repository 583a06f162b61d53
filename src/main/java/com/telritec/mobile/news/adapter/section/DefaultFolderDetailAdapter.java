package com.telritec.mobile.news.adapter.section;

import android.app.Activity;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;

/**
 * A {@link DefaultBaseAdapter} extension that handles the display of the folder detail page.
 *
 * {@link #DefaultFolderDetailAdapter} overrides :
 *     <ul>
 *         <li>{@link DefaultFolderDetailAdapter#onArticleSelected(DPIArticle, int)}</li>
 *         <li>{@link DefaultFolderDetailAdapter#adjustItemsPositionsDependsOnNumberColumns()}</li>
 *         <li>{@link DefaultFolderDetailAdapter#isLarge(DPIArticle)}</li>
 *     </ul>
 * </p>
 */
public class DefaultFolderDetailAdapter extends DefaultBaseAdapter {

    /**
     * Constructor
     *
     * @param activity the current {@link Activity}
     * @param section  the current {@link DPISection} that contains the current folder home page
     *                 information
     */
    public DefaultFolderDetailAdapter(Activity activity, DPISection section) {
        // advertising and widgets are both off for folder detail.
        super(activity, true);
        mSection = section;
        mDisplayAdvertising = false;
        mDisplayWidgets = false;
    }

    /**
     * Called when an article has been selected by the user
     *
     * <p>
     * {@link #onArticleSelected(DPIArticle, int)} is overriden in order to only handle articles
     * that belong to the {@link DefaultFolderDetailAdapter#mArticles} list.
     * </p>
     *
     * @param article  the selected {@link DPIArticle}
     * @param position the position of the selected <code>DPIArticle</code> in the {@link DefaultFolderDetailAdapter#mArticles}
     *                 list. The first element has index 0.
     */
    @Override
    public void onArticleSelected(DPIArticle article, int position) {

        // Only articles in mArticles are forwarded. The header row inserted below is not among
        // them, so clicking it does nothing.
        if (mArticles.contains(article)) {
            super.onArticleSelected(article, position);
        }
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * {@link #adjustItemsPositionsDependsOnNumberColumns()} is overriden in order to display the title
     * and the description of the folder with an <b>HEADER_FOLDER</b>.
     */
    @Override
    protected void adjustItemsPositionsDependsOnNumberColumns() {
        // Add a new item at the top of the list items in order to display
        // the header of the current folder
        DPIPicture picture = new DPIPicture();
        picture.addPreset(DPIPicture.PicturePreset.MEDIUM, mSection.getImageUrl());
        DPIArticle headerArticle = new DPIArticle();
        headerArticle.addPicture(picture);
        headerArticle.setTitle(mSection.getTitle());
        headerArticle.setChapo(mSection.getDescription());
        headerArticle.setCellType(DPIArticle.CellType.HEADER_FOLDER);

        // Only add the header if the list does not already start with one
        if (mItems != null && mItems.size() > 0 && mItems.get(0) instanceof DPIArticle) {
            // A null or empty list, or one starting with a non-article, gets no header. The type
            // check keeps repeated calls from stacking headers.
            if (((DPIArticle) mItems.get(0)).getCellType() != DPIArticle.CellType.HEADER_FOLDER) {
                // Inserting at index 0 shifts every other mItems index by one before the base
                // class positions the items.
                mItems.add(0, headerArticle);
            }
        }

        super.adjustItemsPositionsDependsOnNumberColumns();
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
        // Every row, including the header, is treated as a standard-size cell.
        return false;
    }

}
