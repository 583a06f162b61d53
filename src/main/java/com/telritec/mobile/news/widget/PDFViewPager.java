/*
 * A ViewPager in which an OnPagerListener decides whether swipes may change page. Every
 * intercepted touch event is first passed to the optional touch listener and gesture detector,
 * even when paging is refused. setCurrentItem does nothing when the target is already the current
 * page.
 */
package com.telritec.mobile.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.news.helper.util.ExceptionHelper;

public class PDFViewPager extends ViewPager {

    private static final String TAG = PDFViewPager.class.getSimpleName();

    private GestureDetector mGestureDetector;
    private OnPagerListener mOnPagerListener;
    private OnTouchListener mOnTouchListener;

    public interface OnPagerListener {
        boolean canChangePage();
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {

        if(getCurrentItem() != item) {
            super.setCurrentItem(item);
        }

    }

    /**
     * Set gesture detector
     * @param gestureDetector Gesture detector
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    /**
     * Set OnPagerListener
     * @param listener {@link OnPagerListener}
     */
    public void setOnPagerListener(OnPagerListener listener) {
        mOnPagerListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        // Stores the listener instead of registering it with View, so it is called only from
        // onInterceptTouchEvent, with a null view argument.
        mOnTouchListener = onTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(null, ev);
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        // Swipe paging needs a listener that allows it and exactly one pointer. Without a
        // listener, or during multi-finger gestures, the pager never intercepts.
        if (mOnPagerListener == null || !mOnPagerListener.canChangePage() || ev.getPointerCount() != 1) {
            return false;
        }

        try {
            // An IllegalArgumentException from the base intercept is reported and treated as no
            // interception.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            ExceptionHelper.handleException(TAG, e, false);
        }
        return false;
    }

}
