package com.telritec.mobile.common.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorUtils {

    /**
     * Darken a colour by multiplying its red, green and blue by factor (0 gives black, 1 the same
     * colour). Alpha is kept.
     */
    @ColorInt
    public static int darkerColor(@ColorInt int color, float factor) {
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * factor),
                Math.round(Color.green(color) * factor),
                Math.round(Color.blue(color) * factor));
    }
}
