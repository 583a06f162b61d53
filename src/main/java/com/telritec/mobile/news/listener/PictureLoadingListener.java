/*
 * Ties an image load to its ImageView and optional caption. The picture is hidden while loading,
 * shown with its parent and caption on success, and handed to LayoutHelper on failure. A
 * successful load also posts the bitmap height on the default EventBus. The caption fields are set
 * only by the longer constructor, so listeners built with the short one skip caption handling.
 */
package com.telritec.mobile.news.listener;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.news.eventbus.ImageLoadedMessageEvent;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Universal Image loading listener.
 */
public class PictureLoadingListener implements ImageLoadingListener {

    private ImageView mImageViewPicture;
    private TextView mTextViewPictureTitle;
    private String mPictureTitle;
    /**
     * This flag and the next are only passed on to LayoutHelper on failure and are never read here
     * otherwise.
     */
    private boolean mHidePictureOnFailed;
    private boolean mHasContainerPicture;

    /**
     * Instantiates a new picture loading listener.
     *
     * @param imageViewPicture ImageView *
     * @param hideOnFailed     *
     */
    public PictureLoadingListener(ImageView imageViewPicture, boolean hideOnFailed, boolean hasContainerPicture) {
        mImageViewPicture = imageViewPicture;
        mHidePictureOnFailed = hideOnFailed;
        mHasContainerPicture = hasContainerPicture;
    }

    /**
     * Instantiates a new picture loading listener.
     *
     * @param imageViewPicture    ImageView *
     * @param textViewPictureTitle *
     * @param hideOnFailed         *
     */
    public PictureLoadingListener(ImageView imageViewPicture, TextView textViewPictureTitle, String pictureTitle, boolean hideOnFailed, boolean hasContainerPicture) {
        this(imageViewPicture, hideOnFailed, hasContainerPicture);
        mTextViewPictureTitle = textViewPictureTitle;
        mPictureTitle = pictureTitle;
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // INVISIBLE rather than GONE keeps the view's layout space while the image loads.
        mImageViewPicture.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        // With the short constructor, the caption view passed here is null.
        LayoutHelper.onPictureLoadingFailed(mImageViewPicture, mTextViewPictureTitle, mHidePictureOnFailed, mHasContainerPicture);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        // Control that imageUri is not null.
        if (imageUri != null) {
            mImageViewPicture.setVisibility(View.VISIBLE);

            // The parent is made visible as well, and a detached view with a null parent is
            // skipped.
            if (mImageViewPicture.getParent() != null) {
                ((View) mImageViewPicture.getParent()).setVisibility(View.VISIBLE);
            }


            // Display picture title if exists
            if (mTextViewPictureTitle != null) {
                // An empty or null title hides the caption with GONE so it takes no space.
                if (!TextUtils.isEmpty(mPictureTitle)) {
                    mTextViewPictureTitle.setText(mPictureTitle);
                    mTextViewPictureTitle.setVisibility(View.VISIBLE);
                } else {
                    mTextViewPictureTitle.setVisibility(View.GONE);
                }
            }

            // Publish the height of the loaded image.
            EventBus.getDefault().post(new ImageLoadedMessageEvent(loadedImage.getHeight()));
        } else {
            // A missing image URI is handled as a loading failure.
            onLoadingFailed(null, view, null);
        }
    }

    /**
     * Cancellation leaves the view as it stands, which is INVISIBLE if loading had started.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

}
