/*
 * Builds Universal Image Loader display options. One shared set is created lazily, with disk
 * caching, in-sample downscaling, RGB_565 bitmaps and a 500 ms fade. The other method builds a new
 * set on every call, with a slower 1500 ms fade and without those decoding settings.
 */
package com.telritec.mobile.common.helper;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageLoaderHelper {

    private static DisplayImageOptions options;

    public static DisplayImageOptions getBaseDisplayImageOptions() {

        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .build();
        }
        return options;
    }

    public static DisplayImageOptions getFadingDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(1500))
                .build();
    }
}
