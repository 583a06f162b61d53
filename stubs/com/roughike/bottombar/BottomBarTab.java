// Stand-in for the BottomBar library (com.roughike:bottom-bar), written for this project from its
// callers. It is not the vendor's code.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab: an icon above a title. The icon view carries the app's id "bb_bottom_bar_icon" so that
 * callers can find it.
 */
public class BottomBarTab extends LinearLayout {

    private final ImageView mIconView;
    private final TextView mTitleView;

    BottomBarTab(Context context, int id, int iconResId, CharSequence title) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        mIconView = new ImageView(context);
        int iconViewId = getResources().getIdentifier("bb_bottom_bar_icon", "id", context.getPackageName());
        if (iconViewId != 0) {
            mIconView.setId(iconViewId);
        }
        if (iconResId != 0) {
            mIconView.setImageResource(iconResId);
        }
        addView(mIconView, new LayoutParams((int) (24 * density), (int) (24 * density)));
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitleView.setText(title);
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setColor(int color) {
        mIconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mTitleView.setTextColor(color);
    }
}
