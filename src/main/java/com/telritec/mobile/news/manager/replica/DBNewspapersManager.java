package com.telritec.mobile.news.manager.replica;

import android.content.Context;
import android.content.SharedPreferences;

import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Manages newspapers databases in whatever state (empty_newspaper, full_newspaper)
 */
public class DBNewspapersManager {

    /**
     * Each DB is its own SharedPreferences file, keyed by newspaper id, with the newspaper as
     * JSON.
     */
    public enum DB {
        PURCHASES_EMPTY_NEWSPAPERS,
        PURCHASES_FULL_NEWSPAPERS
    }
    private static final String PREF_PURCHASE__EMPTY_NEWSPAPERS = "db_purchases__empty_newspaper";
    private static final String PREF_PURCHASE__FULL_NEWSPAPERS = "db_purchases__full_newspaper";

    private static SharedPreferences mSharedPreferencesPurchasesEmptyNewspapers;
    private static SharedPreferences mSharedPreferencesPurchasesFullNewspapers;

    /**
     * Must run before any other method. Until then getPrefs returns null.
     */
    public static void init(Context context){
        mSharedPreferencesPurchasesEmptyNewspapers = context.getSharedPreferences(PREF_PURCHASE__EMPTY_NEWSPAPERS, Context.MODE_PRIVATE);
        mSharedPreferencesPurchasesFullNewspapers = context.getSharedPreferences(PREF_PURCHASE__FULL_NEWSPAPERS, Context.MODE_PRIVATE);
    }

    /**
     * Get all the REPNewspapers of desired DB
     * @param db DB.PURCHASES_EMPTY_NEWSPAPERS or DB.PURCHASES_FULL_NEWSPAPERS
     * @return the newspapers, sorted for DB.PURCHASES_EMPTY_NEWSPAPERS
     */
    public static List<REPNewspaper> getAll(DB db){
        Map<String, ?> entries = getPrefs(db).getAll();
        List<REPNewspaper> newspapers = new ArrayList<>();
        // Every entry is read back as a String, so only JSON strings may be stored in these files.
        for (String key : entries.keySet()) {
            String jsonOrg = getPrefs(db).getString(key, "");
            REPNewspaper newspaper = new Gson().fromJson(jsonOrg,REPNewspaper.class);
            newspapers.add(newspaper);
        }

        if(DB.PURCHASES_EMPTY_NEWSPAPERS == db){
            // Only the empty DB is sorted, using REPNewspaper's natural order. The full DB comes
            // back in map iteration order.
            Collections.sort(newspapers);
        }

        return  newspapers;
    }

    /**
     * Returns the REPNewspaper of ID in desired DB
     * @param db DB.PURCHASES_EMPTY_NEWSPAPERS or DB.PURCHASES_FULL_NEWSPAPERS
     * @param newspaperId the newspaper ID
     */
    public static REPNewspaper get(DB db, String newspaperId){
        // For an unknown id getString returns null, and Gson turns null into a null result.
        return new Gson().fromJson(getPrefs(db).getString(newspaperId,null),REPNewspaper.class);
    }
    /**
     * Add a REPNewspaper in desired db
     * @param db DB.PURCHASES_EMPTY_NEWSPAPERS or DB.PURCHASES_FULL_NEWSPAPERS
     * @param newspaper the REPNewspaper to add
     */
    public static void add(DB db, REPNewspaper newspaper) {
        if(newspaper != null){
            // The id is the key, so adding the same id again overwrites the entry. apply() updates
            // memory at once and writes to disk asynchronously.
            getPrefs(db).edit().putString(newspaper.getId(),new Gson().toJson(newspaper)).apply();
        }
    }

    /**
     * Removes a REPNewspaper in desired db
     * @param db DB.PURCHASES_EMPTY_NEWSPAPERS or DB.PURCHASES_FULL_NEWSPAPERS
     * @param newspaper  the REPNewspaper to remove
     */
    public static void remove(DB db, REPNewspaper newspaper) {
        if(newspaper != null){
            getPrefs(db).edit().remove(newspaper.getId()).apply();
        }
    }

    /**
     * Checks existence in one of the DBs
     */
    public static boolean contains(DB db, String newspaperId){
        return getPrefs(db).contains(newspaperId);
    }

    /**
     * Count of DB
     * @return the number of newspapers stored in the DB
     */
    public static int count(DB db){
        return getPrefs(db).getAll().size();
    }

    /**
     * Return corresponding preferences
     * @param db DB.PURCHASES_EMPTY_NEWSPAPERS or DB.PURCHASES_FULL_NEWSPAPERS
     * @return the preferences backing the DB
     */
    private static SharedPreferences getPrefs(DB db){
        // Any value other than PURCHASES_EMPTY_NEWSPAPERS, null included, maps to the full DB.
        return DB.PURCHASES_EMPTY_NEWSPAPERS == db ? mSharedPreferencesPurchasesEmptyNewspapers : mSharedPreferencesPurchasesFullNewspapers;
    }
}
