package com.telritec.mobile.news.manager.dpi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.telritec.mobile.common.datastructure.SizedLinkedList;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.android.ConnectivityHelper;
import com.telritec.mobile.common.interfaces.IVolleyCallback;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.common.util.CryptographyUtils;
import com.telritec.mobile.common.util.FileUtils;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.ArticlesResult;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.interfaces.manager.IArticleSingleManager;
import com.telritec.mobile.news.interfaces.manager.IArticlesSectionManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.webservice.dataprovider.DPIDataProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.TreeMap;

import org.apache.commons.collections4.CollectionUtils;

/**
 * This singleton manager handles the retrieval of article data for the application, and provides complete lifecycle
 * handling for the data. Ie. this is responsible for both the server operations as well as data management.
 */
public class ArticlesManager implements IVolleyCallback
{
    /**
     * Status of the section, can be idle or updating.
     */
    public enum SectionStatus
    {
        /**
         * Status section - idle.
         */
        IDLE, /**
         * Status section - updating.
         */
        UPDATING
    }

    /**
     * Class tag.
     */
    private static final String TAG = ArticlesManager.class.getSimpleName();
    /**
     * Name of the key to store the NODE_ID of an article linked to the set of Bundle extras.
     */
    public static String EXTRA__NODE_ID = "extra.node_id";
    /**
     * Name of the key to store the POSITION of an article linked to the set of Bundle extras.
     */
    public static String EXTRA__SECTION_POSITION = "extra.section_position";
    /**
     * Name of the key to store the SECTION of an article linked to the set of Bundle extras.
     */
    public static String EXTRA__SECTION = "extra.section";
    /**
     * Name of the key to store the PAGE of an article linked to the set of Bundle extras.
     */
    public static String EXTRA__PAGE = "extra.page";
    /**
     * Request callback ID to differentiate getArticle request.
     */
    private static final int REQUEST__GET_ARTICLE = 1;
    /**
     * Request callback ID to differentiate getArticles request.
     */
    private static final int REQUEST__GET_ARTICLES = 2;
    /**
     * Maximum number of section cache entries kept in memory.
     */
    private static final int CACHE__NBR_ELEMENTS = 10;
    /**
     * Cache feature while loading should has the ability to cache articles up to 30 seconds before refresh.
     */
    private static final long CACHE__NEXT_UPDATE = 30000;
    /**
     * Limits the size of the read articles list.
     */
    private static final int PREFS__READ_ARTICLES_LIST_SIZE = 5000;
    /**
     * List of read articles.
     */
    private static SizedLinkedList mReadArticlesSection;
    /**
     * Cache of the L1 articles per section and page.
     */
    private static HashMap<String, TreeMap<Integer, ArrayList<DPIArticle>>> mArticlesSectionCacheL1;
    /**
     * Map of the expiration date and status per section.
     */
    private static LruCache<String, SectionCacheEntry> mNextUpdateSection;

    /**
     * Cache of the articles, retrieved individually.
     */
    private static HashMap<String, DPIArticle> mArticlesSingle;
    /**
     * Instance of the manager. Singleton.
     */
    private static ArticlesManager sInstance = new ArticlesManager();

    /**
     * Returns singleton instance.
     */
    public static ArticlesManager getInstance()
    {
        return sInstance;
    }

    /**
     * Initialises the manager.
     * @param context context
     */
    public void init(final Context context)
    {
        // The static caches start null, so this must run before any other call. The read list is
        // loaded here and is not reset by clearCache.
        clearCache();
        getReadArticles(context);
    }

    /**
     * Gets single article from provider.
     * @param activity a context
     * @param callback IArticleSingleManager
     * @param id id of the article
     * @param useCache use cache
     */
    public void getArticle(final Activity activity, final IArticleSingleManager callback, final String id,
                           final boolean useCache)
    {
        // Verifies that article exists in memory.
        if (mArticlesSingle.containsKey(id))
        {
            // A hit answers synchronously; useCache only applies to the network request.
            callback.onGetArticle(mArticlesSingle.get(id));
        }
        // Otherwise it retrieves from datasource.
        else
        {
            final Queue<Object> queue = new LinkedList<Object>()
            {
                {
                    // The manager goes in ahead of the caller's callback; onFinished takes the
                    // next queue element and casts it to the callback type for the request ID, so
                    // the order of these two adds matters.
                    add(ArticlesManager.this);
                    add(callback);
                }
            };
            DPIDataProvider.getArticle(activity, REQUEST__GET_ARTICLE, queue, id, useCache, false);
        }
    }

    /**
     * Gets single article from provider given its DAM_ARTICLE_ID.
     * @param activity activity
     * @param callback callback
     * @param id id
     */
    public void getArticleFromDam(final Activity activity, final IArticleSingleManager callback, final String id)
    {
        final Queue<Object> queue = new LinkedList<Object>()
        {
            {
                add(ArticlesManager.this);
                add(callback);
            }
        };
        DPIDataProvider.getArticleFromDam(activity, REQUEST__GET_ARTICLE, queue, id, false);
    }

    /**
     * Gets multiple articles from provider.
     * @param activity a context
     * @param callback IArticlesSectionManager
     * @param page page
     * @param section section
     * @param section_position position
     * @param useCache use cache
     */
    public void getArticles(final Activity activity, final IArticlesSectionManager callback, final int page,
                            final DPISection section, final int section_position, final boolean useCache)
    {
        if (useCache)
        {
            // Answers synchronously with the cache lookup, which may be null, and leaves the
            // section status unchanged.
            callback.onGetArticles(section_position, section, page, true,
                    getArticlesFromCache(activity, section.getId(), page), 0);
        }
        else
        {
            // Status goes to UPDATING before the request; onFinished sets it back to IDLE.
            updateStatus(activity, callback, section, ArticlesManager.SectionStatus.UPDATING);
            final Queue<Object> queue = new LinkedList<Object>()
            {
                {
                    add(ArticlesManager.this);
                    add(callback);
                }
            };
            DPIDataProvider.getArticles(activity, REQUEST__GET_ARTICLES, queue, 
                    section_position, section, page, false);
        }
    }

    /**
     * Retrieves all the articles, no defined pages.
     * @param context the current context
     * @param section section to get.
     * @return list of articles.
     */
    public ArrayList<DPIArticle> getAll(final Context context, DPISection section)
    {
        // A section whose L1 map exists but is empty, as right after a page 0 clear, returns an
        // empty list here rather than falling back to disk.
        if (hasCacheL1(section))
        {
            return getFromCacheL1(context, section.getId());
        }
        return getFromCacheL2(context, section.getId(), 0);
    }

    /**
     * Return the last page downloadable on demand.
     * @param section section
     * @return the last page
     */
    public synchronized int getLatestDownloadedPage(final DPISection section)
    {
        int lastPage = 0;
        if (hasCacheL1(section))
        {
            // The map is a TreeMap, so the result is its highest key; 0 when the section has no L1
            // map or no pages.
            for (Map.Entry<Integer, ArrayList<DPIArticle>> entry : Objects.requireNonNull(mArticlesSectionCacheL1.get(
                    section.getId())).entrySet())
            {
                final int t = entry.getKey();
                if (lastPage < t)
                {
                    lastPage = t;
                }
            }
        }
        return lastPage;
    }

    /**
     * Gets the status of the section.
     * @param section section to retrieve.
     * @return status of the section.
     */
    public SectionStatus getStatus(DPISection section)
    {
        return getCacheEntry(section.getId()).getStatus();
    }

    /**
     * Returns section filename.
     * @param sectionId section ID to create cache filename.
     * @param page page number to create cache filename.
     * @return section filename.
     * @throws IOException error when converting String.
     * @throws NoSuchAlgorithmException error when hashing the String with the SHA-1 algorithm.
     */
    private String getArticlesFeedFilename(final String sectionId, final int page)
            throws IOException, NoSuchAlgorithmException
    {
        if (!TextUtils.isEmpty(sectionId))
        {
            // The name is the SHA-1 of the section ID followed by the page, so section "news" page
            // 3 is stored under the hash of "news3". An empty or null ID yields an empty name
            // instead of a hash.
            return CryptographyUtils.sha1ToString(String.format(AppConfigurator.getLocale(),
                    "%s%d", sectionId, page));
        }
        return "";
    }

    /**
     * Sets a timestamp for the next update.
     * @param sectionId section ID to set the timestamp.
     * @param page page number to set the timestamp.
     * @param articles articles to set the timestamp.
     */
    private void putNextUpdate(final String sectionId, final int page, final ArrayList<DPIArticle> articles)
    {
        // Only a stored page 0 moves the expiry; later pages never extend it. Example: stored at
        // 1,000,000 ms, the section expires at 1,030,000 ms.
        if (0 == page && null != articles)
        {
            final Date d = new Date();
            d.setTime(d.getTime() + CACHE__NEXT_UPDATE);
            getCacheEntry(sectionId).setNextUpdate(d.getTime());
        }
    }

    /**
     * Updates the status of the section received.
     * @param context context.
     * @param callback callback to send message.
     * @param mSection section to update.
     * @param status status of the section.
     */
    private void updateStatus(final Context context, final IArticlesSectionManager callback,
                              final DPISection mSection, final ArticlesManager.SectionStatus status)
    {
        getCacheEntry(mSection.getId()).setStatus(status);

        // The status is stored for any context, but listeners are told only when an Activity is
        // available to reach the UI thread.
        if (context instanceof Activity)
        {
            // Send a message.
            ((Activity) context).runOnUiThread(() ->
            {
                if (callback != null)
                {
                    callback.statusUpdated(mSection, status);
                }
            });
        }
    }

    /**
     * Retrieves the last list set of read articles.
     * @param context a context
     */
    private void getReadArticles(final Context context)
    {
        // At most 5000 IDs are kept in memory.
        mReadArticlesSection = new SizedLinkedList(PREFS__READ_ARTICLES_LIST_SIZE);
        final Gson gson = new Gson();

        final String articlesJsonCache = PreferencesManager.getPrefReadArticle(context);
        if (articlesJsonCache != null)
        {
            // Gson yields a raw list of strings from the stored JSON array; nothing is added when
            // no list is stored yet.
            @SuppressWarnings("unchecked") final ArrayList<String> listReadArticle
                    = gson.fromJson(articlesJsonCache, ArrayList.class);
            mReadArticlesSection.addAll(listReadArticle);
        }
    }

    /**
     * Updates the set of read articles.
     * @param context a context
     * @param article an article to add to the list of read articles.
     */
    public void addReadArticle(final Activity context, final DPIArticle article)
    {
        final Gson gson = new Gson();
        // The newest read ID goes first, and the whole list is rewritten to preferences on every
        // call.
        mReadArticlesSection.addFirst(article.getArticleId());
        PreferencesManager.setPrefReadArticle(context, gson.toJson(mReadArticlesSection.toArrayList()));
    }

    /**
     * Indicates if an article exists by parsing the list of read articles.
     * @param article the article to look up.
     */
    public boolean isArticleRead(final DPIArticle article)
    {
        return mReadArticlesSection.contains(article.getArticleId());
    }

    /**
     * Can get will verify the whole chain to getArticles articles:
     * 1st- Verify if cache expired. (performance)
     * 2nd- Verify the connection. (check data connection)
     * 3rd- verify L1 & L2 cache.
     * @param section DPI section.
     * @return true if can load from the L1 or L2 caches.
     */
    public boolean canGetFromCache(final Context context, final DPISection section)
    {
        // Verifies if the cache L1 is up-to-date.
        if (hasCacheL1(section))
        {
            // With L1 present, being offline is enough to use the cache; online, it is used only
            // until the 30 second expiry passes.
            return !AppHelper.isNetworkConnection(context) || !isCacheExpired(section);
        }
        // Verifies if L2 cache is valid.
        else if (hasCacheL2(context, section, 0) && AppHelper.isNetworkConnection(context))
        {
            // Only L2 on disk while online: it is preferred only on a slow connection, otherwise
            // the network is used.
            return !ConnectivityHelper.isConnectedFast(context);
        }
        // Verifies if connection is active. If there is no connection, article in cache should be
        // displayed even if
        // it is expired. (except for canRefresh purpose)
        else
        {
            // No cache at all: true only when offline, so callers read from cache even though it
            // may return null.
            return !AppHelper.isNetworkConnection(context);
        }
    }

    /**
     * Verifies if the cache L1, L2 has expired.
     * @param section DPI section.
     * @return true if expired, false otherwise.
     */
    public boolean isCacheExpired(final DPISection section)
    {
        final Date now = new Date();
        // An entry that was never set, or was evicted and recreated, has 0 here and so always
        // counts as expired.
        return now.getTime() >= getCacheEntry(section.getId()).getNextUpdate();
    }

    /**
     * Find articles given a section & page, first searches L1 cache then L2.
     * @param context the context
     * @param sectionId sectionId
     * @param page page
     * @return articles
     */
    private synchronized ArrayList<DPIArticle> getArticlesFromCache(final Context context, final String sectionId,
                                                                    final int page)
    {
        // Verifies L1 cache. Return if exists.
        if (mArticlesSectionCacheL1.get(sectionId) != null && mArticlesSectionCacheL1.get(sectionId).containsKey(page)
                && mArticlesSectionCacheL1.get(sectionId).get(page) != null)
        {
            // A copy is returned so callers can change the list without touching the cache.
            return new ArrayList<>(mArticlesSectionCacheL1.get(sectionId).get(page));
        }
        // Verifies L2 cache. Return if exists.
        final ArrayList<DPIArticle> articles = getFromCacheL2(context, sectionId, page);
        if (articles != null)
        {
            // An L2 hit is promoted to L1; for page 0 this also clears the section's other cached
            // pages.
            setToCacheL1(sectionId, page, articles);
            return new ArrayList<>(articles);
        }
        // Null when neither memory nor disk holds the page.
        return null;
    }

    /**
     * Cache entry containing the next update date and the status of the update.
     * @return a SectionCacheEntry
     */
    private SectionCacheEntry getCacheEntry(final String sectionId)
    {
        // Creates an entry on a miss, so callers never get null. The LruCache holds 10 sections;
        // an evicted section comes back IDLE with expiry 0.
        if ((mNextUpdateSection.get(sectionId)) == null)
        {
            mNextUpdateSection.put(sectionId, new SectionCacheEntry());
        }
        return mNextUpdateSection.get(sectionId);
    }

    /**
     * Check L1 cache.
     * @param section the DPI section.
     * @return true if exists CacheL1.
     */
    private synchronized boolean hasCacheL1(final DPISection section)
    {
        return section != null && mArticlesSectionCacheL1.get(section.getId()) != null;
    }

    /**
     * Checks L2 cache.
     * @param context CTX.
     * @return true if exists CacheL2.
     */
    private boolean hasCacheL2(final Context context, final DPISection section, final int page)
    {
        if (section != null)
        {
            try
            {
                final File file = new File(getL2CacheDir(context), getArticlesFeedFilename(section.getId(), page));
                return file.exists();
            }
            catch (IOException | NoSuchAlgorithmException e)
            {
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
        return false;
    }

    /**
     * Updates the L1 cache with given articles. Clears the L1 cache if page is 0.
     * @param sectionId sectionId
     * @param page page
     * @param articles articles
     */
    private synchronized void setToCacheL1(final String sectionId, final int page,
                                           final ArrayList<DPIArticle> articles)
    {
        if (sectionId == null)
        {
            return;
        }

        // Storing page 0, or a section with no map yet, starts a fresh TreeMap, so every other
        // cached page of that section is discarded. Example: pages 0, 1 and 2 cached, page 0
        // stored again, only page 0 remains.
        if (mArticlesSectionCacheL1.get(sectionId) == null || 0 == page)
        {
            clearCacheL1(sectionId);
        }
        try
        {
            // Always true after the block above, which guarantees a map for this section.
            if (mArticlesSectionCacheL1.get(sectionId) != null)
            {
                mArticlesSectionCacheL1.get(sectionId).put(page, articles);
            }
        }
        catch (Exception e)
        {
            try
            {
                final StringBuilder sb = new StringBuilder();
                sb.append("Error when access to cache L1:");
                sb.append(String.format("key = %s", sectionId));
                sb.append(String.format(Locale.getDefault(), "\npage = %d", page));
                sb.append(String.format("\nmArticlesSectionCacheL1 == null ? %b", null == mArticlesSectionCacheL1));
                if (mArticlesSectionCacheL1 != null)
                {
                    sb.append(String.format("\nmArticlesSectionCacheL1.get(sectionId) == null ? %b",
                            null == mArticlesSectionCacheL1.get(sectionId)));
                }
                sb.append(String.format(Locale.getDefault(), "\nsize of articles = %d", articles.size()));
            }
            catch (Exception ignored)
            {
            }
        }
        LogsManager.log(LogsManager.LogEvent.ARTICLES_MANAGER, String.format(AppConfigurator.getLocale(),
                "==> setToCacheL1() [section: %s] [page: %d] [articles size: %d]", sectionId, page, articles.size()));
    }

    /**
     * Updates the L2 cache with given articles.
     * @param sectionId sectionId
     * @param page page
     * @param articles articles
     */
    private void setToCacheL2(final Context context, final String sectionId, final int page,
                              final ArrayList<DPIArticle> articles)
    {
        try
        {
            // Empty or null lists are never written, so an older file for the same page stays on
            // disk.
            if (CollectionUtils.isNotEmpty(articles))
            {
                final String filename = getArticlesFeedFilename(sectionId, page);
                final File file = new File(getL2CacheDir(context), filename);
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
                // createNewFile's result is ignored; this check covers both a newly created and an
                // existing file.
                if (file.exists() && file.canWrite())
                {
                    final Gson gson = new Gson();
                    final String gsonString = gson.toJson(articles);
                    FileUtils.writeToFile(file, gsonString);
                }
            }
        }
        catch (OutOfMemoryError | IOException | NoSuchAlgorithmException | SecurityException e)
        {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Retrieves the set of articles related to a given section.
     * @param context a context
     * @param sectionId a sectionId
     * @return list of articles
     */
    private synchronized ArrayList<DPIArticle> getFromCacheL1(final Context context, final String sectionId)
    {
        final ArrayList<DPIArticle> articles = new ArrayList<>();

        // TreeMap keys iterate in ascending order, so pages are concatenated in page order. The
        // section must already have an L1 map.
        for (final Integer page : mArticlesSectionCacheL1.get(sectionId).keySet())
        {
            final ArrayList<DPIArticle> currentPage = getArticlesFromCache(context, sectionId, page);
            if (currentPage != null)
            {
                articles.addAll(currentPage);
            }
        }
        return articles;
    }

    /**
     * Retrieves the matching item of the L2 cache (store on disk).
     * @param context a context
     * @param sectionId a sectionId
     * @param page a page
     * @return cached articles.
     */
    private ArrayList<DPIArticle> getFromCacheL2(final Context context, final String sectionId, final int page)
    {
        try
        {
            // load from L2
            final File file = new File(getL2CacheDir(context), getArticlesFeedFilename(sectionId, page));
            final String rawJson = FileUtils.readFile(file);
            if (null != rawJson)
            {
                final Gson gson = new Gson();
                return gson.fromJson(rawJson, new TypeToken<List<DPIArticle>>()
                {
                }.getType());
            }
        }
        catch (Exception e)
        {
            // Any read or parse failure is reported and turns into a null result, the same as a
            // missing entry.
            ExceptionHelper.handleException(TAG, e, true, "Could not retrieve articles from Gson.");
        }
        return null;
    }

    /**
     * Returns the cache directory from the context received.
     * @param context context.
     * @return a File
     */
    private File getL2CacheDir(final Context context)
    {
        // This lives under the app cache directory, which the system may clear, so every L2 read
        // must cope with a missing file.
        final File dir = new File(String.format("%s/articles", context.getCacheDir()));
        if (!dir.exists())
        {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdir();
        }
        return dir;
    }

    // Local cache...
    // ==========================================================================
    /**
     * Clears the cache.
     */
    public void clearCache()
    {
        // Replaces the maps instead of clearing them; any section status and expiry are lost, so
        // all sections count as expired.
        mArticlesSingle = new HashMap<>();
        mArticlesSectionCacheL1 = new HashMap<>();
        mNextUpdateSection = new LruCache<>(CACHE__NBR_ELEMENTS);
    }

    /**
     * Removes articles for a given section.
     * @param sectionId section id to get clear cache L1.
     */
    private synchronized void clearCacheL1(final String sectionId)
    {
        // Leaves an empty map rather than removing the key, so hasCacheL1 stays true for the
        // section.
        mArticlesSectionCacheL1.put(sectionId, new TreeMap<>());
    }

    // Useful for debug...
    // ==========================================================================
    /**
     * Tools for debug features.
     * @param sectionNumber section number
     * @param articles list of articles
     */
    private static void displayArticlesOrigin(final int sectionNumber, final ArrayList<DPIArticle> articles)
    {
        for (int i = 0; i < articles.size(); i++)
        {
            final DPIArticle a = articles.get(i);
            a.setTitle(String.format(Locale.getDefault(), "<b><font color=#FF0000>[%d.%d]</color></b> %s",
                    sectionNumber, i, a.getTitle()));
        }
    }

    @Override
    public void onFinished(final VolleyResult result)
    {
        // The callback queued for each request is cast to the type matching the request ID.

        // Services returns in background thread. Manipulate in background thread.
        new Thread(() ->
                {
                    final Context context = result.getContext();
                    if (REQUEST__GET_ARTICLE == result.getRequestId())
                    {
                        final IArticleSingleManager callback
                                = (IArticleSingleManager) result.getCallbacks().remove();
                        if (VolleyResult.Status.SUCCESS == result.getStatus()
                                && result.get() instanceof DPIArticle && result.get() != null)
                        {
                            final DPIArticle article = (DPIArticle) result.get();
                            synchronized (mArticlesSingle)
                            {
                                // Keyed by the node ID carried in the request extras, the key
                                // getArticle looks up.
                                mArticlesSingle.put(result.getExtras().getString(EXTRA__NODE_ID), article);
                            }
                            // Failures and non-article results both answer with null.
                            new Handler(context.getMainLooper()).post(() -> callback.onGetArticle(article));
                        }
                        else
                        {
                            new Handler(context.getMainLooper()).post(() -> callback.onGetArticle(null));
                        }
                    }
                    else if (REQUEST__GET_ARTICLES == result.getRequestId())
                    {
                        final IArticlesSectionManager callback
                                = (IArticlesSectionManager) result.getCallbacks().remove();
                        if (VolleyResult.Status.SUCCESS == result.getStatus()
                                && result.get() instanceof ArticlesResult
                                && ((ArticlesResult) result.get()).getArticles() != null)
                        {
                            final ArticlesResult articleResult = (ArticlesResult) result.get();
                            if (articleResult == null)
                            {
                                return;
                            }
                            final ArrayList<DPIArticle> articles = articleResult.getArticles();
                            final int nbResultsForSection = articleResult.getCountArticles();
                            final int sectionPosition = result.getExtras().getInt(EXTRA__SECTION_POSITION);
                            final DPISection section = result.getExtras().getParcelable(EXTRA__SECTION);
                            final int page = result.getExtras().getInt(EXTRA__PAGE);

                            final String sectionId = section.getId();
                            // Clears local cache if it is a fresh page=0.
                            if (0 == page)
                            {
                                clearCacheL1(sectionId);
                            }
                            // Removes articles already cache to always have the latest value from
                            // cache first.
                            final ArrayList<DPIArticle> listArticles = new ArrayList<>(articles.size());
                            // Page 0 has just cleared this section's L1 map, so getAll returns an
                            // empty list and nothing is filtered on a refresh; on later pages,
                            // articles already held for earlier pages are dropped, matched by
                            // DPIArticle equality.
                            final ArrayList<DPIArticle> listArticleCached = getAll(context, section);
                            for (final DPIArticle article : articles)
                            {
                                if (!listArticleCached.contains(article))
                                {
                                    listArticles.add(article);
                                }
                            }
                            // Update cache first.
                            setToCacheL2(context, sectionId, page, listArticles);
                            setToCacheL1(sectionId, page, listArticles);
                            // Disk first, then memory, then expiry, so the time stamp only moves
                            // once the page is stored.
                            putNextUpdate(sectionId, page, listArticles);

                            // Marks the section as idle.
                            updateStatus(context, callback, section, ArticlesManager.SectionStatus.IDLE);

                            // Returns the new articles of the section.
                            new Handler(context.getMainLooper()).post(() ->
                                    callback.onGetArticles(sectionPosition, section, page, false,
                                            listArticles, nbResultsForSection));
                        }
                        else
                        {
                            int nbResultsForSection = 0;
                            final int sectionPosition = result.getExtras().getInt(EXTRA__SECTION_POSITION);
                            final DPISection section = result.getExtras().getParcelable(EXTRA__SECTION);
                            final int page = result.getExtras().getInt(EXTRA__PAGE);
                            if (result.get() instanceof ArticlesResult)
                            {
                                final ArticlesResult articleResult = (ArticlesResult) result.get();
                                if (articleResult != null)
                                {
                                    nbResultsForSection = articleResult.getCountArticles();
                                }
                            }
                            // The section from the extras may be null here; the callback is still
                            // called, with a null list and the count when one was returned.
                            if (null != section)
                            {
                                updateStatus(context, callback, section, ArticlesManager.SectionStatus.IDLE);
                            }
                            int finalNbResultsForSection = nbResultsForSection;
                            new Handler(context.getMainLooper()).post(() ->
                                    callback.onGetArticles(sectionPosition, section, page, false,
                                        null, finalNbResultsForSection));
                        }
                    }
                })
                .start();
    }

    /**
     * Cache entry for covering the lifecycle and the status of the cache entry.
     */
    private static class SectionCacheEntry
    {
        /**
         * next update time period.
         */
        private long mNextUpdate = 0;
        /**
         * Status of the section.
         */
        private ArticlesManager.SectionStatus mSectionStatus = ArticlesManager.SectionStatus.IDLE;

        /**
         * Constructor.
         */
        SectionCacheEntry()
        {
        }

        /**
         * Returns next_update value.
         * @return the next update
         */
        long getNextUpdate()
        {
            // Zero until page 0 of the section is stored.
            return mNextUpdate;
        }

        /**
         * Sets the next update value.
         * @param nextUpdate the next update
         */
        void setNextUpdate(final long nextUpdate)
        {
            mNextUpdate = nextUpdate;
        }

        /**
         * Returns status.
         * @return the status
         */
        public ArticlesManager.SectionStatus getStatus()
        {
            return mSectionStatus;
        }

        /**
         * Sets the status.
         * @param status the status
         */
        public void setStatus(final ArticlesManager.SectionStatus status)
        {
            mSectionStatus = status;
        }
    }
}
