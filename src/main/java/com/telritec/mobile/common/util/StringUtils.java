package com.telritec.mobile.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.util.Locale;

public class StringUtils {

    private static final String TAG = StringUtils.class.getSimpleName();
    private static final String VOWELS = "aeiouy";

    /**
     * Upper-case the first character and keep the rest as it is, e.g. "lundi 3 mars" gives
     * "Lundi 3 mars".
     */
    public static String capitalize(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1);
    }

    /**
     * Upper-case the first character and lower-case the rest, e.g. "DUPONT" gives "Dupont".
     */
    public static String firstLetterToUppercase(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return value.substring(0, 1).toUpperCase(Locale.getDefault()) + value.substring(1).toLowerCase(Locale.getDefault());
    }

    /**
     * True when the value contains one of the non-empty items.
     */
    public static boolean containsFromArrayList(String value, String[] items) {
        if (value == null || items == null) {
            return false;
        }
        for (String item : items) {
            if (!TextUtils.isEmpty(item) && value.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * URL-decode a value (UTF-8). A value that cannot be decoded is returned as it is.
     */
    public static String decodedString(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e(TAG, "Cannot decode " + value, e);
            return value;
        }
    }

    /**
     * Last segment of a URL or path: what follows the last '/', e.g. the file name.
     */
    public static String getLastBitFromUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * True when the first letter is a vowel, accented or not (a, e, i, o, u, y), e.g. for the
     * French elision "d'Anvers".
     */
    public static boolean startsWithVowel(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String first = Normalizer.normalize(value.substring(0, 1), Normalizer.Form.NFD).substring(0, 1);
        return VOWELS.contains(first.toLowerCase(Locale.ROOT));
    }
}
