/*
 * An edit text that reports the register-wall drawable as its background.
 */
package com.telritec.mobile.news.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.widget.FontEditText;
import com.telritec.mobile.news.R;

public class RWEditText extends FontEditText {

    public RWEditText(Context context) {
        super(context);
    }

    public RWEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Drawable getBackground() {
        // Returns a newly fetched drawable on each call. The background the view actually draws is
        // not changed by this override.
        return ContextCompat.getDrawable(getContext(), R.drawable.bg_edittext_registerwall);
    }

}
