/*
 * Edit text that sets its typeface from app string resources: in code only when the default family
 * differs from the Roboto resource, and from XML always with the form font resource, ignoring the
 * attributes.
 */
package com.telritec.mobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.telritec.mobile.common.manager.FontManager;
import com.telritec.mobile.utils.R;

public class FontEditText extends AppCompatEditText {

	public FontEditText(Context context) {
		super(context);
		if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))){
			FontManager.setTypeFace(context, this, R.string.default__fontFamily);
		}
	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontManager.setTypeFace(context, this, R.string.form__font);
	}

}
