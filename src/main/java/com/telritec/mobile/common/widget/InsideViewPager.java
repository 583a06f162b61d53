/*
 * ViewPager that sizes itself to its tallest page and decides on each touch whether its parent may
 * take the gesture. On the first page a leftward drag keeps the touch in the pager, and on the
 * last page a rightward drag does; drags the other way release it to the parent. A tap with under
 * 8 pixels of travel goes to an optional delegate.
 */
package com.telritec.mobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that allows us to intercept all child touch events.
 *
 */
public class InsideViewPager extends ViewPager {

	private static final int MAX_DELTA = 8;
	private float mLastX;
	private float mLastXDown;
	private boolean mSlidingLeft;
	private boolean mSlidingRight;
	private InterfaceItemClick mDelegate;
	private int mNbrItems =1;

	public InsideViewPager(Context context) {
		super(context);
	}

	public InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View mCurrentView;

	/**
	 * Uses the height of the tallest child as the exact height of the pager.
	 */
	@Override
	public void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
		int max = 0;
		for(int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			v.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = v.getMeasuredHeight();
			if (h > max) max = h;
		}
		// Each child is first measured with unbounded height, so a pager holding pages of 200 and
		// 350 px gets exactly 350 px, whichever page is showing.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Stores the current view and requests a new layout.
	 */
	public void measureCurrentView(View view) {
		mCurrentView = view;
		requestLayout();
	}

	public int measureFragment(View view) {
		if (view == null)
			return 0;

		view.measure(0, 0);
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// Claims the gesture at once; later MOVE events may hand it back.
				getParent().requestDisallowInterceptTouchEvent(true);
				mLastX = event.getX();
				mLastXDown = event.getX();
				break;

			case MotionEvent.ACTION_MOVE:

				// With a single page there is nothing to swipe, so every move lets the parent
				// scroll.
				if (mNbrItems ==1 && getCurrentItem() == 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				if (getCurrentItem() == 0) {

					// Once a leftward drag starts, mSlidingRight keeps the gesture here even if
					// the finger turns back, until UP clears it.
					if (mLastX > event.getX() || mSlidingRight) {
						mSlidingRight = true;
						mLastX = event.getX();
						getParent().requestDisallowInterceptTouchEvent(true);

					} else {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				} else if (getCurrentItem() == getAdapter().getCount() - 1) {

					if (mLastX < event.getX() || mSlidingLeft) {
						mSlidingLeft = true;
						mLastX = event.getX();
						getParent().requestDisallowInterceptTouchEvent(true);

					} else {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}

				break;

			case MotionEvent.ACTION_UP:
				if (Math.abs(mLastXDown - event.getX()) < MAX_DELTA && mDelegate != null) {
					mDelegate.OnItemClick();
				}
				mLastX = event.getX();
				mSlidingLeft = false;
				mSlidingRight = false;
				break;
		}

		super.onTouchEvent(event);
		// Always consumes the event, so the later MOVE and UP events keep arriving here.
		return true;
	}

	public void setDelegate (InterfaceItemClick delegate){
		mDelegate = delegate;
	}

	public interface InterfaceItemClick {
		void OnItemClick();
	}

	public void setNbrItems(int nbrItems) {
		mNbrItems = nbrItems;
	}
}
