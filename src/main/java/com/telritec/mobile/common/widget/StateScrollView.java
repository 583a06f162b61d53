package com.telritec.mobile.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view that give to user the possibility to set a listener
 * containing scrolling information (new position and new scrolling state).
 */
public class StateScrollView extends NestedScrollView {

    public enum ScrollState {
        UP,
        DOWN
    }

    public interface OnScrollViewListener {
        void onScrollChanged(
                StateScrollView scrollView,
                int x,
                int y,
                int oldx,
                int oldy);
    }

    // Listener manager.
    private OnScrollViewListener mOnScrollViewListener;

    // State of the scroll view.
    private ScrollState mPreviousScrollState = ScrollState.UP;

    // Manages the scroll state throttling.
    private Handler mHandler;
    /**
     * True while no throttle window is open. It is cleared when a direction change is reported and
     * set again 100 ms later.
     */
    private boolean mIsTimerFinished = true;

    private boolean mEnableScrolling = true;

    public StateScrollView(final Context context) {
        super(context);
    }

    public StateScrollView(final Context context,
                           final AttributeSet attrs) {
        super(context, attrs);
    }

    public StateScrollView(final Context context,
                           final AttributeSet attrs,
                           final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set the listener. Then it ensures that the {@link Handler} is
     * instantiated.
     *
     * @param onScrollViewListener the listener
     */
    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        mOnScrollViewListener = onScrollViewListener;
        // A new Handler is bound to the calling thread's Looper, so call this from a thread that
        // has one, normally the UI thread. onScrollChanged uses the Handler only when a listener
        // is set, and this setter always creates it.
        mHandler = new Handler();
    }

    /**
     * @return true if the scrolling of this view is enable, false otherwise.
     */
    public boolean isEnableScrolling() {
        return mEnableScrolling;
    }

    /**
     * Set the value to enable or disable the view scrolling.
     *
     * @param enableScrolling true to enable scrolling, false otherwise
     */
    public void setScrollingEnabled(boolean enableScrolling) {
        this.mEnableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is disabled, touches are neither intercepted nor consumed, so children
        // still receive them and the view does not scroll.
        return isEnableScrolling() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnableScrolling() && super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        if (mOnScrollViewListener != null) {

            // A growing vertical offset means DOWN; an unchanged offset counts as UP.
            final ScrollState scrollState = (t > oldt) ? ScrollState.DOWN : ScrollState.UP;

            // Send event after throttle control
            if (mPreviousScrollState != scrollState && mIsTimerFinished) {
                // The listener fires only on a direction change, and at most once per 100 ms.
                // Changes inside the window are dropped, not replayed. Because the initial state
                // is UP, a first upward scroll is not reported.
                mIsTimerFinished = false;
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mIsTimerFinished = true;
                    }
                }, 100);
                mPreviousScrollState = scrollState;
                mOnScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
            }
        }

        // The parent is notified on every scroll, whether or not the listener fired.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * This method is called when a child of this View wants to be given a more prominent view
     * within the hierarchy. This is usually due to clicking within a {@link WebView},
     * which happens to not focus its internal components until you click on them (as they won't
     * be displayed from the start of this View).
     * We override it in order to avoid scrolling back to the top of the ScrollView.
     *
     * @param child The child of this ViewParent that wants focus. This view will
     *              contain the focused view. It is not necessarily the view that
     *              actually has focus.
     * @param focused The view that is a descendant of child that actually has
     *                focus
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // Focus coming from inside a WebView skips the parent handling, so the scroll position is
        // not moved to that child.
        if (!(focused instanceof WebView)) {
            super.requestChildFocus(child, focused);
        }
    }
}
