/*
 * Spaces grid items evenly. Every item gets mSpace on all four sides, and the RecyclerView gets
 * mSpace padding with clipping off. With a space of 8, the gap between items (8+8) matches the gap
 * at the edges (padding 8 plus offset 8).
 */
package com.telritec.mobile.common.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerGridViewItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public RecyclerGridViewItemDecoration(int SPACE) {
        mSpace = SPACE;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {

        // padding for grid recycler view
        if (parent.getPaddingLeft() != mSpace) {
            parent.setPadding(mSpace, mSpace, mSpace, mSpace);
            parent.setClipToPadding(false);
        }

        outRect.top = mSpace;
        outRect.bottom = mSpace;
        outRect.left = mSpace;
        outRect.right = mSpace;
    }
}
