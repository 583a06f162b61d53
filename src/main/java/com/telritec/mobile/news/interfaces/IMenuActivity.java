package com.telritec.mobile.news.interfaces;

import com.telritec.mobile.news.adapter.menu.AbstractMenuNewsAdapter;
import com.telritec.mobile.news.entity.dpi.DPISection;

/**
 * Interface to implement by activities using menu.
 *
 */
public interface IMenuActivity extends INewsMenuManager {

    /**
     * Get menu adapter.
     *
     * @return the adapter for the menu
     */
    AbstractMenuNewsAdapter getMenuAdapter();


    /**
     * Call when a new section is selected
     *
     * @param section th selected section
     */
    void onSectionSelected(DPISection section);

}
