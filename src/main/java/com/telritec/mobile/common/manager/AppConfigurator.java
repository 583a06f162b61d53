package com.telritec.mobile.common.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.android.AndroidResourceHelper;
import com.telritec.mobile.utils.R;

import java.util.List;
import java.util.Locale;

public class AppConfigurator {

    /**
     * Marks a configuration entry as unset. hasValidValue rejects it along with null and empty
     * strings.
     */
    public static final String NO_VALUE = "0";

    /**
     * Set by init and stays null until then.
     */
    private static Locale mLocale;

    /**
     * Init AppConfigurator values that need to be initialized at launch
     *
     * @param context Context
     */
    public static void init(Context context) {
        mLocale = AppHelper.getLocale(context);
    }

    /**
     * Check value use by {@link AppConfigurator}
     *
     * @param value value to check
     * @return true if value is valid, false otherwise
     */
    public static boolean hasValidValue(String value) {
        return !TextUtils.isEmpty(value) && !NO_VALUE.equals(value);
    }

    /***
     * Get Configuration values depending on environment used.
     *
     * @param context application context
     * @param environment environment needed
     * @param resId id of string array to get value from
     * @return value as string
     */
    protected static String getValueDependingOnEnvironment(Context context, Environment environment, int resId) {
        List<String> values = AndroidResourceHelper.getStringItemsFromTypedArray(AndroidResourceHelper.getTypedArray(context, resId));
        // The array holds the production value at index 0 and every other environment's value at
        // index 1, so STAGE reads index 1.
        return values.get((Environment.PROD == environment) ? 0 : 1);
    }

    /**
     * Get Application Locale.
     *
     * @return locale
     */
    public static Locale getLocale() {
        // Before init, this falls back to AppHelper.getLocale(null) on every call instead of
        // caching the result.
        return (mLocale == null) ? AppHelper.getLocale(null) : mLocale;
    }

    static TypedArray getGeneralDesignFonts(Context context) {
        return context.getResources().obtainTypedArray(R.array.conf__general__design__fonts);
    }

    public static boolean isGeneralDesignButtonTextLowerCaseEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.conf__general__design__buttonTextLowerCase__ENABLED);
    }

    public enum Environment {
        PROD,
        STAGE,
    }

    public enum SplashStyle {
        DEFAULT,
        CUSTOM,
        IMAGE,
        LOGO_CUSTOM,
    }

    public enum AppTheme {
        LIGHT,
        DARK,
    }
}
