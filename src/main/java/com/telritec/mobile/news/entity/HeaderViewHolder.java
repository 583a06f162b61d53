/*
 * Holds public view references for a header or list item. The constructor fills every field except
 * imageViewBackground with a new, detached view built from the given Context. Right after
 * construction, only imageViewBackground is null, and the mask and thumbnail have zero-by-zero
 * layout params. Because the fields are public, callers can replace any of these placeholders with
 * real views later.
 */
package com.telritec.mobile.news.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HeaderViewHolder {

    public TextView textViewNewspaperTitle;
    public TextView textViewListTitle;
    public TextView textViewDate;
    public TextView textViewNewspaperEdition;

    // Headers
    public Button buttonHeader;

    // Background
    public ImageView imageViewBackground;

    // Item
    public View viewItemMask;
    public View viewItemPending;
    public View viewItemDownloading;
    public View viewSeparatorHeader;
    public TextView textViewItemNbrSupplements;
    public ImageView imageViewItemThumbnail;
    public Button buttonItemCancel;
    public Button buttonItemDelete;

    public HeaderViewHolder(Context context){

        textViewNewspaperTitle = new TextView(context);
        textViewNewspaperEdition = new TextView(context);
        textViewListTitle = new TextView(context);
        textViewDate = new TextView(context);
        buttonHeader = new Button(context);
        // The only field left null, so code reading it must check for null even on a freshly built
        // holder.
        imageViewBackground = null;

        viewItemMask = new View(context);
        // Zero width and height give the placeholder mask no size until real layout params replace
        // these.
        viewItemMask.setLayoutParams(new ViewGroup.LayoutParams(0,0));
        viewItemPending = new View(context);
        viewItemDownloading = new View(context);
        viewSeparatorHeader = new View(context);
        textViewItemNbrSupplements = new TextView(context);
        imageViewItemThumbnail = new ImageView(context);
        // Same zero-size layout params as the mask, so the placeholder thumbnail takes no space.
        imageViewItemThumbnail.setLayoutParams(new ViewGroup.LayoutParams(0,0));
        buttonItemCancel = new Button(context);
        buttonItemDelete = new Button(context);
    }

    @Override
    public String toString() {
        // Each view is printed through its own toString, and a null imageViewBackground prints as
        // "null".
        return "HeaderViewHolder{" +
                "textViewNewspaperTitle=" + textViewNewspaperTitle +
                ", textViewListTitle=" + textViewListTitle +
                ", textViewDate=" + textViewDate +
                ", textViewNewspaperEdition=" + textViewNewspaperEdition +
                ", buttonHeader=" + buttonHeader +
                ", imageViewBackground=" + imageViewBackground +
                ", viewItemMask=" + viewItemMask +
                ", viewItemPending=" + viewItemPending +
                ", viewItemDownloading=" + viewItemDownloading +
                ", textViewItemNbrSupplements=" + textViewItemNbrSupplements +
                ", imageViewItemThumbnail=" + imageViewItemThumbnail +
                ", buttonItemCancel=" + buttonItemCancel +
                ", buttonItemDelete=" + buttonItemDelete +
                '}';
    }
}
