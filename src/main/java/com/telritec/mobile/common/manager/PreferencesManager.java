package com.telritec.mobile.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrapper over private SharedPreferences files, one file per preferenceKey, reached through
 * protected methods.
 */
public class PreferencesManager {

    private static final String PREFERENCES__VOLLEY = "prefs_volley";
    // Store Preferences
    private static Map<String, SharedPreferences> sPreferences = new HashMap<>();

    /**
     * This method returns SharedPreferences
     *
     * @param context
     * @param preferenceKey
     * @return SharedPreferences
     */
    private static SharedPreferences getPreferences(Context context, String preferenceKey) {
        return getPreferences(context, preferenceKey, false);
    }

    /**
     * With isCached, the instance is kept in a static map per key, taken from the first context
     * given. Without it, each call asks the context again.
     */
    private static SharedPreferences getPreferences(Context context, String preferenceKey, boolean isCached) {
        if (isCached) {
            if (!sPreferences.containsKey(preferenceKey)) {
                sPreferences.put(preferenceKey, context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE));
            }
            return sPreferences.get(preferenceKey);
        } else {
            return context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        }
    }

    /**
     * This method removes all preferences
     *
     * @param key
     */
    @SuppressWarnings("WeakerAccess")
    protected static void clear(Context context, String key) {
        // clear and remove always use the uncached path. apply() updates memory at once and writes
        // to disk asynchronously.
        getPreferences(context, key).edit().clear().apply();
    }

    /**
     * This method returns true if an attribute exists from SharedPreferences
     *
     * @param context
     * @param preferenceKey
     * @param resId
     * @return true if an attribute exists, false otherwise
     */
    protected static boolean contains(Context context, String preferenceKey, String resId) {
        // Checks presence only. A key set to null through putValue is absent.
        return getPreferences(context, preferenceKey).contains(resId);
    }

    /**
     * This method save value related to its type.
     *
     * @param context
     * @param preferenceKey
     * @param resId
     * @param value
     */
    protected static void putValue(Context context, String preferenceKey, String resId, Object value) {
        // Writes go to an uncached instance unless isCached is given.
        putValue(context, preferenceKey, resId, false, value);
    }

    protected static void putValue(Context context, String preferenceKey, String resId, boolean isCached, Object value) {
        if (value == null) {
            // Storing a null string removes the key.
            getPreferences(context, preferenceKey, isCached).edit().putString(resId, null).apply();
        } else if (value instanceof Boolean) {
            getPreferences(context, preferenceKey, isCached).edit().putBoolean(resId, (Boolean)value).apply();
        } else if (value instanceof Integer) {
            getPreferences(context, preferenceKey, isCached).edit().putInt(resId, (Integer)value).apply();
        } else if (value instanceof Long) {
            getPreferences(context, preferenceKey, isCached).edit().putLong(resId, (Long)value).apply();
        } else if (value instanceof Float) {
            getPreferences(context, preferenceKey, isCached).edit().putFloat(resId, (Float)value).apply();
        } else if (value instanceof String) {
            getPreferences(context, preferenceKey, isCached).edit().putString(resId, (String)value).apply();
        }
    }

    /**
     * This method removes an attribute from SharedPreferences
     *
     * @param context
     * @param preferenceKey
     * @param resId id of the resource to remove
     */
    protected static void remove(Context context, String preferenceKey, String resId) {
        getPreferences(context, preferenceKey).edit().remove(resId).apply();
    }

    /**
     * This method returns all SharedPreferences attributes and their values
     *
     * @param context
     * @param preferenceKey
     * @return all SharedPreferences
     */
    protected static Map<String, ?> getAll(Context context, String preferenceKey) {
        // Returns the whole file as a map of key to stored value.
        return getPreferences(context, preferenceKey).getAll();
    }

    /**
     * This method returns a Boolean value related to an attribute in SharedPreferences
     *
     * @param context
     * @param preferenceKey
     * @param resId id of SharedPreferences attribute that's need to be returned
     * @return attribute as Boolean
     */
    protected static Boolean getBoolean(Context context, String preferenceKey, String resId) {
        // Missing keys read as false.
        return getBoolean(context, preferenceKey, resId, false, false);
    }

    protected static Boolean getBoolean(Context context, String preferenceKey, String resId, boolean defVal) {
        return getBoolean(context, preferenceKey, resId, false, defVal);
    }

    protected static Boolean getBoolean(Context context, String preferenceKey, String resId, boolean isCached, boolean defVal) {
        // Reading a key stored under another type throws ClassCastException.
        return getPreferences(context, preferenceKey, isCached).getBoolean(resId, defVal);
    }

    /**
     * This method returns an Integer value related to an attribute in SharedPreferences
     *
     * @param context
     * @param preferenceKey
     * @param resId id of SharedPreferences attribute that's need to be returned
     * @return attribute as Integer
     */
    protected static int getInt(Context context, String preferenceKey, String resId) {
        // Missing keys read as 0.
        return getInt(context, preferenceKey, resId, false, 0);
    }

    protected static int getInt(Context context, String preferenceKey, String resId, int defVal) {
        return getInt(context, preferenceKey, resId, false, defVal);
    }

    protected static int getInt(Context context, String preferenceKey, String resId, boolean isCached, int defVal) {
        return getPreferences(context, preferenceKey, isCached).getInt(resId, defVal);
    }

    /**
     * This method returns an Long value related to an attribute in SharedPreferences
     *
     * @param context
     * @param preferenceKey
     * @param resId id of SharedPreferences attribute that's need to be returned
     * @return attribute as Long
     */
    protected static long getLong(Context context, String preferenceKey, String resId) {
        return getLong(context, preferenceKey, resId, false, 0);
    }

    protected static long getLong(Context context, String preferenceKey, String resId, long defVal) {
        return getLong(context, preferenceKey, resId, false, defVal);
    }

    protected static long getLong(Context context, String preferenceKey, String resId, boolean isCached, long defVal) {
        return getPreferences(context, preferenceKey, isCached).getLong(resId, defVal);
    }

    /**
     * This method returns an Float value related to an attribute in SharedPreferences
     *
     * @param context
     * @param preferenceKey
     * @param resId id of SharedPreferences attribute that's need to be returned
     * @return attribute as Float
     */
    protected static float getFloat(Context context, String preferenceKey, String resId) {
        return getFloat(context, preferenceKey, resId, false, 0);
    }

    /**
     * The int default widens to float, so 3 becomes 3.0f.
     */
    protected static float getFloat(Context context, String preferenceKey, String resId, int defVal) {
        return getFloat(context, preferenceKey, resId, false, defVal);
    }

    protected static float getFloat(Context context, String preferenceKey, String resId, boolean isCached, float defVal) {
        return getPreferences(context, preferenceKey, isCached).getFloat(resId, defVal);
    }

    /**
     * This method returns an String value related to an attribute in SharedPreferences
     *
     * @param context
     * @param preferenceKey
     * @param resId id of SharedPreferences attribute that's need to be returned
     * @return attribute as String
     */
    protected static String getString(Context context, String preferenceKey, String resId) {
        // Missing keys read as null.
        return getString(context, preferenceKey, resId, false, null);
    }

    protected static String getString(Context context, String preferenceKey, String resId, String defVal) {
        return getString(context, preferenceKey, resId, false, defVal);
    }

    protected static String getString(Context context, String preferenceKey, String resId, boolean isCached, String defVal) {
        return getPreferences(context, preferenceKey, isCached).getString(resId, defVal);
    }

}
