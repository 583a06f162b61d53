/*
 * Fades each page by its distance from the centre, with alpha 1 - |position|, and scrolls its
 * content by width times position. At width 1000 and position -0.5, alpha is 0.5 and scrollX is
 * -500.
 */
package com.telritec.mobile.common.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaPageTransformer implements ViewPager.PageTransformer {

    public static String TAG = AlphaPageTransformer.class.getSimpleName();

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1 - Math.abs(position));

        if (position < 0) {
            page.setScrollX((int) (page.getWidth() * position));
        } else if (position > 0) {
            page.setScrollX(-(int) (page.getWidth() * -position));
        } else {
            page.setScrollX(0);
        }
    }
}
