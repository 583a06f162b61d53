package com.telritec.mobile.common.helper.ui;

import java.util.regex.Pattern;

/**
 * Checks colours written the way {@link android.graphics.Color#parseColor(String)} reads them:
 * #RRGGBB or #AARRGGBB.
 */
public class HexadecimalColorValidator {

    private static final Pattern HEXADECIMAL_COLOR_PATTERN = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");

    public static boolean isValid(String color) {
        return color != null && HEXADECIMAL_COLOR_PATTERN.matcher(color).matches();
    }
}
