// Stand-in for Venmo's TooltipView library (com.venmo.view:tooltipview), written for this project
// from its callers. It is not the vendor's code.
package com.venmo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text in a rounded bubble with a small arrow under it, pointing at what it explains. */
public class TooltipView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mBubble = new RectF();
    private final float mArrowSize;
    private final float mCornerRadius;

    public TooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mArrowSize = 8 * density;
        mCornerRadius = 4 * density;
        mPaint.setColor(0xFF333333);
        setTextColor(0xFFFFFFFF);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) mArrowSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - mArrowSize;
        mBubble.set(0, 0, getWidth(), bottom);
        canvas.drawRoundRect(mBubble, mCornerRadius, mCornerRadius, mPaint);
        float middle = getWidth() / 2f;
        mPath.reset();
        mPath.moveTo(middle - mArrowSize, bottom);
        mPath.lineTo(middle, getHeight());
        mPath.lineTo(middle + mArrowSize, bottom);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
