/*
 * Switch that sets its typeface from app resources: in code only when the default family resource
 * differs from the Roboto one, and from XML always with the switch font resource; capitalisation
 * is left alone.
 */
package com.telritec.mobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.telritec.mobile.common.manager.FontManager;
import com.telritec.mobile.utils.R;

public class FontSwitch extends SwitchCompat {

	public FontSwitch(Context context) {
		super(context);
		if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))){
			FontManager.setTypeFace(context, this, R.string.default__fontFamily);
		}
	}

	public FontSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontManager.setTypeFace(context, this, R.string.switch__font);
	}

}
