package com.telritec.mobile.news.helper.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads remote images into image views with Glide, bound to the lifecycle of the given context.
 */
public class GlideHelper {

    /**
     * Loads the image at url into imageView. A null url clears the view.
     */
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
