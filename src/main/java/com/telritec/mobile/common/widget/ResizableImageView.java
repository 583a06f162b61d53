package com.telritec.mobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Custom view used for fitting an {@link android.widget.ImageView} with its bitmap
 * while scrolling inside a list. You need declare your ImageView with a specific layout
 * to work. <p/>
 * <code> 
 * <br/>
 * &lt;LinearLayout <br/>
 * android:id="@+id/relativelayout_article_content_image_item" <br/>
 * android:layout_width="match_parent" <br/>
 * android:layout_height="wrap_content" <br/>
 * android:layout_marginBottom="@dimen/padding_small" <br/>
 * android:gravity="center" <br/>
 * android:orientation="vertical" &gt; <br/>
 * <p/> <br/>
 * &lt;com.telritec.mobile.common.widget.ResizableImageView <br/>
 * android:id="@+id/imageview_article_content_image_item" <br/>
 * android:layout_width="match_parent" <br/>
 * android:layout_height="wrap_content" <br/>
 * android:adjustViewBounds="true" <br/>
 * android:background="@color/primary_grey_light" <br/>
 * android:cropToPadding="true" <br/>
 * android:scaleType="fitCenter" /&gt; <br/>
 * <p/> <br/>
 * &lt;TextView <br/>
 * android:id="@+id/textview_article_content_image_caption" <br/>
 * android:layout_width="match_parent" <br/>
 * android:layout_height="wrap_content" <br/>
 * android:background="@color/primary_grey_light" <br/>
 * android:fontFamily="sans-serif-light" <br/>
 * android:padding="@dimen/padding_small" <br/>
 * android:singleLine="false" <br/>
 * android:textColor="@android:color/black" <br/>
 * android:textStyle="italic" /&gt; <br/>
 * <p/> <br/>
 * &lt;/LinearLayout&gt; <br/>
 * </code>
 */
public class ResizableImageView extends AppCompatImageView {

    @SuppressWarnings("unused")
    private static final String TAG = ResizableImageView.class.getSimpleName();

    public ResizableImageView(final Context context) {
        super(context);
    }

    public ResizableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        /*
         * The drawable may be null (e.g. after the view has been cleaned),
         * in which case its intrinsic size cannot be used and the default
         * measuring is applied instead.
         */
        if (getDrawable() != null) {
            // Only the size part of each spec is read, so the width is the offered width whatever
            // the spec mode. The height spec is kept only as a fallback.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);

            // Height keeps the drawable's aspect ratio at the measured width. For example, a
            // 400x300 drawable at width 1080 gives 300 * 1080 / 400 = 810. Multiplying before
            // dividing avoids truncating the ratio. A zero intrinsic width would divide by zero,
            // so the spec height is used instead.
            height = getDrawable().getIntrinsicWidth() != 0
                    ? getDrawable().getIntrinsicHeight() * width / getDrawable().getIntrinsicWidth()
                    : height;
            // onMeasure must store a size through setMeasuredDimension, otherwise the framework
            // throws.
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
