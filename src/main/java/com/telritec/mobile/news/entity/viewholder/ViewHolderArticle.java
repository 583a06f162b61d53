/*
 * Caches the child views of one article row in a RecyclerView list, so binding code can fill them
 * without looking them up again. The constructor resolves every view by its layout id once, when
 * the holder is created, and attaches the given click listener to the whole row. The fields are
 * public and set only in the constructor, so binding code reads and writes the views through them
 * directly.
 */
package com.telritec.mobile.news.entity.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;

/**
 * Holds view references only and no article data, so binding code must set or reset each view it
 * uses, because RecyclerView reuses a holder for other rows.
 */
public class ViewHolderArticle extends RecyclerView.ViewHolder {

    public TextView textViewHeader;
    public TextView textViewTitle;
    public TextView textViewForeTitle;
    public TextView textViewDate;
    public TextView textViewChapo;
    public TextView textViewDestination;
    public TextView textViewMeta;
    public TextView textViewSource;
    public TextView textViewRanking;
    public TextView textViewPackageLayoutPrefix;
    public TextView textViewPackageLayoutLabel;
    public TextView textViewMainDestination;
    public ImageView imageViewPicture;
    public ImageView imageViewFavorite;
    public ImageView imageViewStickyPin;
    public ImageView imageViewFrontIcon;
    public RatingBar ratingBar;
    public LinearLayoutCompat linearLayoutSubscribers;
    public LinearLayoutCompat linearLayoutPlayIcon;

    /**
     * findViewById returns null when the inflated layout has no view with that id, so a layout
     * that omits some of these ids leaves the matching fields null, and binding code has to check
     * them before use.
     */
    public ViewHolderArticle(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        this.textViewHeader = (TextView) itemView.findViewById(R.id.textView_header);
        this.textViewTitle = (TextView) itemView.findViewById(R.id.textView_title);
        this.textViewForeTitle = (TextView) itemView.findViewById(R.id.textView_foretitle);
        this.textViewDate = (TextView) itemView.findViewById(R.id.textView_date);
        this.textViewChapo = (TextView) itemView.findViewById(R.id.textView_chapo);
        this.textViewDestination = (TextView) itemView.findViewById(R.id.textView_destination);
        this.textViewMeta = (TextView) itemView.findViewById(R.id.textView_meta);
        this.textViewSource = (TextView) itemView.findViewById(R.id.textView_source);
        this.textViewRanking = (TextView) itemView.findViewById(R.id.textView_ranking);
        this.textViewPackageLayoutPrefix = (TextView) itemView.findViewById(R.id.textView_packageLayout_prefix);
        this.textViewPackageLayoutLabel = (TextView) itemView.findViewById(R.id.textView_packageLayout_label);
        this.textViewMainDestination = (TextView) itemView.findViewById(R.id.textView_mainDestination);
        this.imageViewPicture = (ImageView) itemView.findViewById(R.id.imageView_picture);
        this.imageViewFavorite = (ImageView) itemView.findViewById(R.id.imageView_favorite);
        this.imageViewStickyPin = (ImageView) itemView.findViewById(R.id.imageView_sticky_pin);
        this.imageViewFrontIcon = (ImageView) itemView.findViewById(R.id.imageView_front_icon);
        // These three lines have no cast because the target type is inferred from the generic
        // return type of findViewById; a view of the wrong type fails here with a
        // ClassCastException.
        this.ratingBar = itemView.findViewById(R.id.ratingBar);
        this.linearLayoutSubscribers = itemView.findViewById(R.id.linearLayout_subscribers_only);
        this.linearLayoutPlayIcon = itemView.findViewById(R.id.linearLayout_play_icon);
        // The listener goes on the row root rather than on child views, so a tap anywhere in the
        // row reaches it and one listener can serve every row.
        itemView.setOnClickListener(onClickListener);
    }
}
