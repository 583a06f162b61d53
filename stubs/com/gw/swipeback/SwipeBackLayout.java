// Stand-in for the SwipeBackLayout library (com.github.gongwen:swipeback), written for this project
// from its callers. It is not the vendor's code.
package com.gw.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that dragging it away in the chosen direction closes the
 * activity: released past the swipe-back factor of its size, the activity finishes; otherwise the
 * content goes back in place. Behind the dragged content, a black mask fades out as it moves.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int FROM_LEFT = 1;
    public static final int FROM_RIGHT = 1 << 1;
    public static final int FROM_TOP = 1 << 2;
    public static final int FROM_BOTTOM = 1 << 3;

    private final int mTouchSlop;
    private Activity mActivity;
    private View mContent;
    private int mDirectionMode = FROM_LEFT;
    private int mMaskAlpha = 125;
    private float mSwipeBackFactor = 0.5f;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public SwipeBackLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /** Moves the activity's content into this layout, which takes its place. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View content = decorView.getChildAt(0);
        decorView.removeView(content);
        addView(content);
        mContent = content;
        decorView.addView(this);
    }

    public void setDirectionMode(int directionMode) {
        mDirectionMode = directionMode;
    }

    public void setMaskAlpha(int maskAlpha) {
        mMaskAlpha = Math.max(0, Math.min(255, maskAlpha));
        invalidate();
    }

    public void setSwipeBackFactor(float swipeBackFactor) {
        mSwipeBackFactor = Math.max(0f, Math.min(1f, swipeBackFactor));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = isSwipeInDirection(event.getX() - mDownX, event.getY() - mDownY);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mContent == null) {
            return false;
        }
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    mDragging = isSwipeInDirection(dx, dy);
                }
                if (mDragging) {
                    moveContent(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && event.getActionMasked() == MotionEvent.ACTION_UP && getDragFraction() >= mSwipeBackFactor) {
                    mActivity.finish();
                } else {
                    moveContent(0, 0);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    /** True when the move, past the touch slop, mainly goes in one of the chosen directions. */
    private boolean isSwipeInDirection(float dx, float dy) {
        boolean horizontal = Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
        boolean vertical = Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx);
        return (horizontal && dx > 0 && (mDirectionMode & FROM_LEFT) != 0)
                || (horizontal && dx < 0 && (mDirectionMode & FROM_RIGHT) != 0)
                || (vertical && dy > 0 && (mDirectionMode & FROM_TOP) != 0)
                || (vertical && dy < 0 && (mDirectionMode & FROM_BOTTOM) != 0);
    }

    /** Moves the content with the finger, only along the chosen directions. */
    private void moveContent(float dx, float dy) {
        mContent.setTranslationX((dx > 0 && (mDirectionMode & FROM_LEFT) != 0) || (dx < 0 && (mDirectionMode & FROM_RIGHT) != 0) ? dx : 0);
        mContent.setTranslationY((dy > 0 && (mDirectionMode & FROM_TOP) != 0) || (dy < 0 && (mDirectionMode & FROM_BOTTOM) != 0) ? dy : 0);
        invalidate();
    }

    private float getDragFraction() {
        if (mContent == null || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        return Math.max(Math.abs(mContent.getTranslationX()) / getWidth(), Math.abs(mContent.getTranslationY()) / getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fraction = getDragFraction();
        if (fraction > 0) {
            canvas.drawARGB((int) (mMaskAlpha * (1f - Math.min(1f, fraction))), 0, 0, 0);
        }
    }
}
