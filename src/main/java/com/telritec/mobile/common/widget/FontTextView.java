/*
 * Text view whose typeface comes from app resources: in code only when the default family differs
 * from the Roboto resource; from XML, FontManager reads the attributes along with the regular
 * style string.
 */
package com.telritec.mobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.telritec.mobile.common.manager.FontManager;
import com.telritec.mobile.utils.R;

public class FontTextView extends AppCompatTextView {

	public FontTextView(Context context) {
		super(context);
		if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))) {
			FontManager.setTypeFace(context, this, R.string.default__fontFamily);
		}
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontManager.applyFontToWidget(context, this, attrs, context.getString(R.string.fontStyle__REGULAR));
	}

}
