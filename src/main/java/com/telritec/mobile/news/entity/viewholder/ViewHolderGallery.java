/*
 * Adds a picture count label and a picture container to the article row holder. It looks them up
 * in the same row view after the parent constructor has resolved the shared views.
 */
package com.telritec.mobile.news.entity.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telritec.mobile.news.R;

public class ViewHolderGallery extends ViewHolderArticle {

    public TextView textViewNbrPictures;
    public ViewGroup viewGroupPictures;

    public ViewHolderGallery(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        this.textViewNbrPictures = (TextView) itemView.findViewById(R.id.textView_nbr_pictures);
        // Typed as ViewGroup so that child views can be added to it, and null if the layout has no
        // container_pictures id.
        this.viewGroupPictures = (ViewGroup) itemView.findViewById(R.id.container_pictures);
        itemView.setOnClickListener(onClickListener);
    }
}
