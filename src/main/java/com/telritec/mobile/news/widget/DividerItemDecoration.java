/*
 * Paints a divider below each visible RecyclerView row. In selective mode, rows that do not
 * contain the view with the configured id get the list_divider_empty drawable instead. Drawing
 * happens in onDrawOver, after the rows, and getItemOffsets is not overridden, so the divider
 * overlaps row content instead of getting space of its own.
 */
package com.telritec.mobile.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.news.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;
    private boolean mHasSelectiveDivider;
    /**
     * Stays -1 with the single-argument constructor, where selective mode is off, so it is never
     * looked up.
     */
    private int mCheckHasDividerResId = -1;

    public DividerItemDecoration(Context context) {
        mContext = context;
        mHasSelectiveDivider = false;
    }

    public DividerItemDecoration(Context context, boolean showDivider, int resId) {
        mContext = context;
        mCheckHasDividerResId = resId;
        mHasSelectiveDivider = showDivider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int drawableId = R.drawable.list_divider;
            // findViewById searches the whole child subtree, including the child itself, so any
            // descendant carrying the id keeps the normal divider.
            if (mHasSelectiveDivider && child.findViewById(mCheckHasDividerResId) == null) {
                drawableId = R.drawable.list_divider_empty;
            }
            final Drawable dividerItem = ContextCompat.getDrawable(mContext, drawableId);
            // The divider starts just below the child's bottom margin, and its thickness is the
            // drawable's intrinsic height.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerItem.getIntrinsicHeight();
            // The 50-pixel inset is raw pixels, not dp. For example, a 1080-wide parent with no
            // padding draws from x=50 to x=1030.
            dividerItem.setBounds(left + 50, top, right - 50, bottom);
            dividerItem.draw(c);
        }
    }
}
