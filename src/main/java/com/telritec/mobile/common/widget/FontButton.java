/*
 * Button that sets its typeface and its capitalisation from app resources and configuration when
 * it is constructed.
 */
package com.telritec.mobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.telritec.mobile.common.manager.AppConfigurator;
import com.telritec.mobile.common.manager.FontManager;
import com.telritec.mobile.utils.R;

public class FontButton extends AppCompatButton {

	public FontButton(Context context) {
		super(context);
		// Roboto is skipped here, so the typeface is only replaced when the default family
		// resource names another font.
		if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))){
			FontManager.setTypeFace(context, this, R.string.default__fontFamily);
		}
		// Caps are on unless lowercase button text is enabled in the configuration.
		setAllCaps(!AppConfigurator.isGeneralDesignButtonTextLowerCaseEnabled(context));
	}

	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAllCaps(!AppConfigurator.isGeneralDesignButtonTextLowerCaseEnabled(context));
		FontManager.applyFontToWidget(context, this, attrs, context.getString(R.string.button__font__default));
	}
}
