/*
 * Radio button that sets its typeface and capitalisation when constructed; unlike FontButton, the
 * XML constructor uses the fixed form font resource and does not read the font from the
 * attributes.
 */
package com.telritec.mobile.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.telritec.mobile.common.manager.AppConfigurator;
import com.telritec.mobile.common.manager.FontManager;
import com.telritec.mobile.utils.R;

public class FontRadioButton extends AppCompatRadioButton {

	public FontRadioButton(Context context) {
		super(context);
		if (!context.getString(R.string.default__fontFamily).equals(context.getString(R.string.fontFamily__ROBOTO))){
			FontManager.setTypeFace(context, this, R.string.default__fontFamily);
		}
		// Caps are on unless lowercase button text is enabled, the same setting FontButton reads.
		setAllCaps(!AppConfigurator.isGeneralDesignButtonTextLowerCaseEnabled(context));
	}

	public FontRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAllCaps(!AppConfigurator.isGeneralDesignButtonTextLowerCaseEnabled(context));
		FontManager.setTypeFace(context, this, R.string.form__font);
	}

}
