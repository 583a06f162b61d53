package com.telritec.mobile.common.listener;

import android.app.Activity;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telritec.mobile.common.helper.ui.WindowHelper;

public class OnWebViewFullScreenTouchListener implements View.OnTouchListener {

    public static final int FINGER_RELEASED = 0;
    public static final int FINGER_DRAGGING = 2;
    private static final String TAG = OnWebViewFullScreenTouchListener.class.getSimpleName();
    private Activity mActivity;
    private int mFingerState;
    private float mDownX;
    private float mDownY;

    public OnWebViewFullScreenTouchListener(Activity pActivity) {
        this.mFingerState = FINGER_RELEASED;
        this.mActivity = pActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mFingerState = FINGER_RELEASED;
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A tap moves a little too; only a move past the touch slop is a drag.
            int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - mDownX) > touchSlop || Math.abs(event.getY() - mDownY) > touchSlop) {
                mFingerState = FINGER_DRAGGING;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a finger lift that does not end a drag toggles full screen. A move past the
            // touch slop sets FINGER_DRAGGING and ACTION_DOWN clears it.
            if (mFingerState != FINGER_DRAGGING) {
                mFingerState = FINGER_RELEASED;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // A visible action bar means the screen is not yet full screen, so enter it;
                    // otherwise leave it.
                    if (WindowHelper.isActionBarVisible(mActivity.getActionBar())) {
                        WindowHelper.setFullScreen(mActivity);
                    } else {
                        WindowHelper.unsetFullScreen(mActivity);
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }
}
