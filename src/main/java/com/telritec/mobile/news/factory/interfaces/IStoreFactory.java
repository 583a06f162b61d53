package com.telritec.mobile.news.factory.interfaces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telritec.mobile.news.entity.HeaderViewHolder;
import com.telritec.mobile.news.entity.replica.REPNewspaper;

import java.util.Date;

/**
 * This sets the store screen look. The list item getters and the header getters mirror each other.
 */
public interface IStoreFactory {

    /***
     * for the list item view holder
     *
     * @return the resId (R.layout) of the layout of an item (listview)
     */
    int getListItemResId();

    boolean hasListItemLineBackground();

    boolean isListItemThumbnailFull();

    int getListItemThumbnailWidth(Context context);

    String getListItemDateFormatted(Date date);

    /***
     * In the widget, the newspaper should be displayed as a single newspaper,
     * Not as a group (or the the first of group). No need to display "Pays"
     *
     * @return Should be set to true for Tablet
     */
    boolean hideEditionIfOnlyOne();

    /***
     * In the widget list control, the title of the current group
     * ==> app_name
     *
     * @param context
     * @return the string to display
     */
    String getNewspaperTitle(Context context, REPNewspaper newspaper);

    /***
     * In the widget list control, the edition of the current group
     * ==> REPNewspaper.getEditionName()
     *
     * @return the string to display
     */
    String getNewspaperEdition(Context context, REPNewspaper newspaper);

    /**
     * Call this before getHeaderViewHolder. The default implementation builds the holder from the
     * header view inflated here.
     */
    View inflateHeaderView(LayoutInflater inflater);

    HeaderViewHolder getHeaderViewHolder(Context context);

    /**
     * This flag goes with the width getter that follows it. The default returns false for both the
     * header and the list item.
     */
    boolean isHeaderItemThumbnailFull();

    int getHeaderItemThumbnailWidth(Context context);

    String getHeaderViewDateFormatted(Date date);
}
