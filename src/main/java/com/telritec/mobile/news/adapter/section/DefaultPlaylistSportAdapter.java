package com.telritec.mobile.news.adapter.section;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;

/**
 * Sport playlist: one section, widgets on, advertising off, no large cells.
 */
public class DefaultPlaylistSportAdapter extends DefaultBaseAdapter {

    /**
     * Constructor
     *
     * @param activity     the current {@link Activity}
     * @param recyclerView the {@link RecyclerView} that contains the items we are displaying in
     *                     the adapter
     * @param section      the {@link DPISection} to be displayed in this adapter
     */
    public DefaultPlaylistSportAdapter(Activity activity, RecyclerView recyclerView, DPISection section) {
        // This chains to the three-argument constructor, so section and display flags are all set
        // below.
        super(activity, true, recyclerView);
        // Set the current section that contains the current sport playlist information
        mSection = section;
        // do not display advertising on this screen
        mDisplayAdvertising = false;
        // display widgets on this screen
        mDisplayWidgets = true;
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
        // Every sport playlist item is a standard-size cell.
        return false;
    }
}
