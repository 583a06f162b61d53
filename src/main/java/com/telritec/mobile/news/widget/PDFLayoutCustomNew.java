package com.telritec.mobile.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;

/**
 * View that holds the opened PDF document of one newspaper page and reports single taps as
 * positions on the page. It renders no page content and never zooms.
 */
public class PDFLayoutCustomNew extends View {

    private Document mDocument;
    private OnAbsolutePDFPositionClickListener mOnAbsolutePDFPositionClickListener;
    private GestureDetector mGestureDetector;

    /**
     * Receives a tap with the size of the page area and the tap position in it, both in pixels.
     */
    public interface OnAbsolutePDFPositionClickListener {
        void onClick(float width, float height, float absoluteX, float absoluteY);
    }

    public PDFLayoutCustomNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With no document open or no size yet, the tap has no page position.
                if (mDocument == null || mOnAbsolutePDFPositionClickListener == null || getWidth() == 0 || getHeight() == 0) {
                    return false;
                }
                mOnAbsolutePDFPositionClickListener.onClick(getWidth(), getHeight(), e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnAbsolutePDFPositionClickListener(OnAbsolutePDFPositionClickListener listener) {
        mOnAbsolutePDFPositionClickListener = listener;
    }

    /**
     * Shows the opened document. The second argument would receive page rendering events, which
     * this view does not produce.
     */
    public void PDFOpen(Document document, Object listener) {
        mDocument = document;
        invalidate();
    }

    /**
     * Lets go of the document; closing it stays with its owner.
     */
    public void PDFClose() {
        mDocument = null;
    }

    public boolean isZoomed() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
