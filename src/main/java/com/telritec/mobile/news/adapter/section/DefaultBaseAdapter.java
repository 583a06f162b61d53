package com.telritec.mobile.news.adapter.section;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPISection;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for the section adapters. The constructors chain into each other, so every adapter
 * registers with the default EventBus exactly once, in the two-argument constructor.
 */
public class DefaultBaseAdapter extends AbstractSectionAdapter {

    /**
     * Constructor
     *
     * @param activity       the current {@link Activity}
     * @param hasCellDivider indicates whether a divider is to be displayed at the end of the cell
     */
    public DefaultBaseAdapter(Activity activity, Boolean hasCellDivider) {
        mActivity = activity;
        mHasCellDivider = hasCellDivider;
        // This must come after mActivity is assigned, because the ad cycle is read through it.
        mAdCycle = AppConfigurator.getAdvertisingDFPHomePageCycle(mActivity);

        // Once registered, the bus holds this adapter, and through mActivity the Activity, until
        // the adapter is unregistered.
        EventBus.getDefault().register(this);
    }

    /**
     * Constructor
     *
     * @param activity       the current {@link Activity}
     * @param hasCellDivider indicates whether a divider is to be displayed at the end of the cell
     * @param recyclerView   the {@link RecyclerView} that contains the items we are displaying in
     *                       the adapter
     */
    public DefaultBaseAdapter(Activity activity, Boolean hasCellDivider, RecyclerView recyclerView) {
        this(activity, hasCellDivider);
        mRecyclerView = recyclerView;
    }

    /**
     * Constructor
     *
     * @param activity        the current {@link Activity}
     * @param hasCellDivider  indicates whether a divider is to be displayed at the end of the cell
     * @param recyclerView    the {@link RecyclerView} that contains the items we are displaying in
     *                        the adapter
     * @param section         the {@link DPISection} to be displayed in this adapter
     * @param displayWidgets  set <code>true</code> to display widgets, <code>false</code> otherwise
     */
    public DefaultBaseAdapter(Activity activity, Boolean hasCellDivider, RecyclerView recyclerView,
                              DPISection section, Boolean displayWidgets) {
        this(activity, hasCellDivider, recyclerView);
        mSection = section;
        // Advertising is switched on only by this constructor. Subclasses that chain to the
        // shorter constructors set mDisplayAdvertising themselves.
        mDisplayAdvertising = true;
        mDisplayWidgets = displayWidgets;
    }

    /**
     * Constructor
     *
     * @param activity        the current {@link Activity}
     * @param hasCellDivider  indicates whether a divider is to be displayed at the end of the cell
     * @param recyclerView    the {@link RecyclerView} that contains the items we are displaying in
     *                        the adapter
     * @param section         the {@link DPISection} to be displayed in this adapter
     * @param displayWidgets  set <code>true</code> to display widgets, <code>false</code> otherwise
     * @param hasLive         set <code>true</code> if the live section is available, <code>false</code> otherwise
     */
    public DefaultBaseAdapter(Activity activity, Boolean hasCellDivider, RecyclerView recyclerView,
                              DPISection section, Boolean displayWidgets,
                              Boolean hasLive) {
        this(activity, hasCellDivider, recyclerView, section, displayWidgets);
        // mHasLive is set only through this six-argument constructor.
        this.mHasLive = hasLive;
    }

}
