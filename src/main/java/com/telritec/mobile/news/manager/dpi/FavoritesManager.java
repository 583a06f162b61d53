package com.telritec.mobile.news.manager.dpi;

import android.content.Context;
import android.content.SharedPreferences;

import com.telritec.mobile.news.entity.BookmarkEventSource;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.eventbus.FavoritesUpdatedMessageEvent;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Manager to handle the data of favorites.
 */
public class FavoritesManager
{
    /**
     * Name of the shared preferences file.
     */
    private static final String PREF_ARTICLES__FAVORITES = "articlesFavorites.dat";
    /**
     * Key of the JSON array of favorite article IDs.
     */
    private static final String PREF_ARTICLES__FAVORITES_ARRAY = "FAVORITES_ID_ARRAY";
    /**
     * Class tag.
     */
    public static String TAG = FavoritesManager.class.getSimpleName();
    /**
     * Shared preferences storing the favorite articles.
     */
    private static SharedPreferences mSharedPreferencesFavorites;

    /**
     * Initialises local data and setup JSON array.
     * @param context CTX
     */
    public static void init(final Context context)
    {
        mSharedPreferencesFavorites = context.getSharedPreferences(PREF_ARTICLES__FAVORITES, Context.MODE_PRIVATE);

        // Init JSON array of articles id if it does not exist yet
        if (mSharedPreferencesFavorites.getString(PREF_ARTICLES__FAVORITES_ARRAY, null) == null)
        {
            mSharedPreferencesFavorites.edit().putString(PREF_ARTICLES__FAVORITES_ARRAY, new JSONArray()
                    .toString()).commit();
        }
    }

    /**
     * Retrieves all the cached articles in reverse order (last saved on top of the list).
     * @return list of articles
     */
    public static List<DPIArticle> getAll()
    {
        final List<DPIArticle> articleFavoritesList = new ArrayList<>();
        try
        {
            final Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy HH:mm:ss").create();
            final JSONArray jsonArrayArticles = new JSONArray(mSharedPreferencesFavorites
                    .getString(PREF_ARTICLES__FAVORITES_ARRAY, new JSONArray().toString()));

            for (int i = 0; i < jsonArrayArticles.length(); ++i)
            {
                // An ID whose article entry is missing reads as an empty string.
                articleFavoritesList.add(gson.fromJson(mSharedPreferencesFavorites.getString(jsonArrayArticles.get(i)
                        .toString(), ""), DPIArticle.class));
            }
        }
        catch (JSONException e)
        {
            ExceptionHelper.handleException(TAG, e, true);
        }
        // IDs are stored in insertion order; reversing puts the newest favorite first.
        Collections.reverse(articleFavoritesList);
        return articleFavoritesList;
    }

    /**
     * Adds article to cache.
     * @param article article
     */
    public static void add(final DPIArticle article, final BookmarkEventSource eventSource)
    {
        if (article != null)
        {
            try
            {
                final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setDateFormat("MMM dd, yyyy HH:mm:ss").create();
                final JSONArray array = new JSONArray(mSharedPreferencesFavorites.getString
                        (PREF_ARTICLES__FAVORITES_ARRAY, new JSONArray()
                .toString()));
                array.put(article.getArticleId());
                // The ID is appended to the local copy first, but the array is saved only when the
                // article is not yet a favorite, so IDs never repeat.
                if (!contains(article.getArticleId()))
                {
                    // Add the id in the JSON list of favorite articles
                    mSharedPreferencesFavorites.edit().putString(PREF_ARTICLES__FAVORITES_ARRAY, array.toString())
                            // The array and the article entry are committed together in one edit.
                            .putString(article.getArticleId(), gson.toJson(article))
                            .commit();
                }
                // Send event to the current screen to notify the change
                EventBus.getDefault().post(new FavoritesUpdatedMessageEvent(article, eventSource));
            }
            catch (JSONException e)
            {
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
    }

    /**
     * Removes article from cache and sends an event.
     *  @param article article
     *
     */
    public static void remove(final DPIArticle article, final BookmarkEventSource eventSource)
    {
        if (article != null)
        {
            try
            {
                // Remove from json list
                final JSONArray array = new JSONArray(mSharedPreferencesFavorites.getString
                        (PREF_ARTICLES__FAVORITES_ARRAY, new JSONArray().toString()));
                final ArrayList<String> arrayList = convertArrayToList(array);
                // Removes only the first matching ID.
                arrayList.remove(article.getArticleId());

                // Update JSON array id with new value
                mSharedPreferencesFavorites.edit().putString(PREF_ARTICLES__FAVORITES_ARRAY, new JSONArray(arrayList)
                        .toString())
                        // Remove article, in the same edit as the array
                        .remove(article.getArticleId()).commit();

                // Send event to the current screen to notify the change
                EventBus.getDefault().post(new FavoritesUpdatedMessageEvent(article, eventSource));
            }
            catch (JSONException e)
            {
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
    }

    /**
     * Add or remove the article.
     *
     * @param article article
     * @param source The source of the event of bookmark
     */
    public static void toggle(final DPIArticle article, final BookmarkEventSource source)
    {
        // The article must not be null here, unlike in add and remove.
        if (contains(article.getArticleId()))
        {
            remove(article, source);
        }
        else
        {
            add(article, source);
        }
    }

    /**
     * Check if the article is a favorite checking in the list.
     * @param id id uid of the article.
     * @return true or false.
     */
    public static boolean contains(final String id)
    {
        // Membership is the presence of the article's own entry, not of its ID in the array.
        return mSharedPreferencesFavorites.contains(id);
    }

    /**
     * Convert an array of items into a list.
     * @param array array of items
     * @return list
     */
    private static ArrayList<String> convertArrayToList(final JSONArray array)
    {
        final ArrayList<String> arrayList = new ArrayList<>();
        try
        {
            for (int i = 0; i < array.length(); i++)
            {
                arrayList.add(array.get(i).toString());
            }
        }
        catch (JSONException e)
        {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return arrayList;
    }
}
