/*
 * Checks form input: whether two fields hold the same text, and whether a string has an acceptable
 * length.
 */
package com.telritec.mobile.common.util;

import android.text.TextUtils;
import android.widget.EditText;

public class FormUtils {

    public static boolean validateFieldConfirmation(EditText field1, EditText field2) {
        // Exact, case-sensitive comparison; two empty fields count as matching.
        return field1.getText().toString().equals(field2.getText().toString());
    }

    public static boolean validateString(String value, int minSize) {
        // Accepts lengths from minSize to 100 inclusive. Null or empty is always rejected, even
        // when minSize is 0.
        return !TextUtils.isEmpty(value) && value.length() >= minSize && value.length() <= 100;
    }

    public static boolean validateString(String value) {
        // Uses a default minimum of 2, so "a" fails and "ab" passes.
        return validateString(value, 2);
    }
}
