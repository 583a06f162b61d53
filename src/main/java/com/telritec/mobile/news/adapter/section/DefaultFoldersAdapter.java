package com.telritec.mobile.news.adapter.section;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.activity.FoldersActivity;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.SectionCellType;

/**
 * A {@link DefaultBaseAdapter} extension that handles the display of the folders home page
 *
 * {@link #DefaultFoldersAdapter} overrides :
 *     <ul>
 *         <li>{@link DefaultFoldersAdapter#onArticleSelected(DPIArticle, int)}</li>
 *         <li>{@link DefaultFoldersAdapter#getItemViewType(int)}</li>
 *         <li>{@link DefaultFoldersAdapter#getColumnCount()}</li>
 *     </ul>
 * </p>
 */
public class DefaultFoldersAdapter extends DefaultBaseAdapter {

    /**
     * Constructor
     * @param activity      the current {@link Activity}
     * @param recyclerView  the {@link RecyclerView} that contains the items we are displaying in
     *                      the adapter
     * @param section       the {@link DPISection} to be displayed in this adapter
     */
    public DefaultFoldersAdapter(Activity activity, RecyclerView recyclerView, DPISection section) {
        // This chains to the three-argument constructor, so mDisplayWidgets keeps the base
        // default.
        super(activity, true, recyclerView);
        // Set the current section that contains the current folders home page information
        mSection = section;
        // do not display advertising on this screen
        mDisplayAdvertising = false;
    }

    /**
     * Called when an article has been selected by the user
     *
     * <p>
     * {@link #onArticleSelected(DPIArticle, int)} is overriden in order to open the selected
     * article in the {@link FoldersActivity}.
     * </p>
     *
     * @param article  the selected {@link DPIArticle}
     * @param position the position of the selected <code>DPIArticle</code>
     */
    @Override
    public void onArticleSelected(DPIArticle article, int position) {
        // open the selected folder
        Intent intent = new Intent(mActivity, FoldersActivity.class);
        // The Parcelable cast selects the putExtra(String, Parcelable) overload. The key
        // "extra.article" must match what FoldersActivity reads.
        intent.putExtra("extra.article", (Parcelable) article);
        // This uses the plain Activity.startActivity, without the navigation type used by the
        // other adapters.
        mActivity.startActivity(intent);
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * {@link #getItemViewType(int)} is overriden in order to return the folder header type
     * <b>SectionCellType</b> for every item.
     * </p>
     */
    @Override
    public int getItemViewType(int position) {
        // Every item, whatever its cell type, is rendered with the folder header view type.
        return SectionCellType.valueOf(SectionCellType.HEADER_FOLDER.name()).ordinal();
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * {@link #getColumnCount()} is overriden in order to display <b>1</b> column for all items displayed
     * on the folder home page.
     * </p>
     *
     * @return {@inheritDoc}
     */
    @Override
    protected int getColumnCount() {
        // This is a single column regardless of device or the base column logic.
        return 1;
    }

}
