/*
 * Applies a font, a text color and a text size from resource ids to a TextView, with fonts going
 * through FontManager. A resource id of 0 means no resource, so the view keeps its current value.
 */
package com.telritec.mobile.common.helper.ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.manager.FontManager;

public class ViewHelper {

    /**
     * Set text font to textView using a resource id
     *
     * @param context    Context
     * @param textView   TextView
     * @param fontResId  Font Resource Id
     */
    public static void setTextFont(Context context, TextView textView, int fontResId) {
        if (fontResId != 0) {
            FontManager.setTypeFace(context, textView, fontResId);
        }
    }

    public static void setTextColor(Context context, TextView textView, int colorResId) {
        if (colorResId != 0) {
            textView.setTextColor(ContextCompat.getColor(context, colorResId));
        }
    }

    public static void setTextSize(Context context, TextView textView, int dimenResId) {
        if (dimenResId != 0) {
            // getDimension already returns pixels, so the size is set in px to avoid scaling it
            // twice; e.g. a 14sp dimension at density 2 with font scale 1 becomes 28px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(dimenResId));
        }
    }
}
