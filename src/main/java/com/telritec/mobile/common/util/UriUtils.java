package com.telritec.mobile.common.util;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UriUtils {

    /**
     * Characters a URL keeps as they are; everything else (spaces, accents...) is percent-encoded.
     */
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%;$[]";

    /**
     * Percent-encode the characters a URL may not hold, keeping its structure.
     *
     * @param context Context
     * @param url     URL to encode.
     * @return the encoded URL, or null for a null URL.
     */
    public static String encodeUri(@NonNull Context context, @Nullable String url) {
        if (url == null) {
            return null;
        }
        return Uri.encode(url, ALLOWED_URI_CHARS);
    }

    /**
     * Path of a URL, e.g. "/section/article.html" for "https://host/section/article.html?x=1".
     * Null when the URL is null or has no path.
     */
    public static String getPathFromUrl(@Nullable String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getPath();
    }
}
