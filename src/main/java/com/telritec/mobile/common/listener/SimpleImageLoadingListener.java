/*
 * Image-loading listener that toggles one view given at construction: a failed load hides it, and
 * a completed load shows it only when the uri is non-null.
 */
package com.telritec.mobile.common.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SimpleImageLoadingListener implements ImageLoadingListener {

    /**
     * Target of every visibility change; the view argument the loader passes to each callback is
     * ignored.
     */
    private View mImageView;

    public SimpleImageLoadingListener(View imageView) {
        this.mImageView = imageView;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        // Do nothing
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // Hide the view
        mImageView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // Show the view only when an image uri is given
        if (imageUri != null) {
            mImageView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        // Do nothing
    }
}
