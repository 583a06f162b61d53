package com.telritec.mobile.news.adapter.section;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;

/**
 * A {@link DefaultBaseAdapter} extension that handles the display of the playlist page
 *
 * {@link #DefaultPlaylistAdapter} overrides :
 *     <ul>
 *         <li>{@link DefaultPlaylistAdapter#isLarge(DPIArticle)}</li>
 *     </ul>
 * </p>
 */
public class DefaultPlaylistAdapter extends DefaultBaseAdapter {

    /**
     * Constructor
     *
     * @param activity       the current {@link Activity}
     * @param hasCellDivider indicates whether a divider is to be displayed at the end of the cell
     * @param recyclerView   the {@link RecyclerView} that contains the items we are displaying in
     *                       the adapter
     * @param section        the {@link DPISection} to be displayed in this adapter
     */
    public DefaultPlaylistAdapter(Activity activity, Boolean hasCellDivider, RecyclerView recyclerView, DPISection section) {
        // The section constructor switches advertising on, and widgets are off through the false
        // argument.
        super(activity, hasCellDivider, recyclerView, section, false);
        mDisplayWidgets = false;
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
        // Playlist items are all standard-size cells.
        return false;
    }

}
