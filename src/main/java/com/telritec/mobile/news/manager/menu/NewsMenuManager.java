package com.telritec.mobile.news.manager.menu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.interfaces.IVolleyCallback;
import com.telritec.mobile.news.adapter.menu.AbstractMenuNewsAdapter;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.interfaces.INewsMenuManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.webservice.dataprovider.DPIDataProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * Menu manager for DPI
 */
public class NewsMenuManager implements IVolleyCallback {

    private static NewsMenuManager sInstance = new NewsMenuManager();
    /**
     * Cache lifetime in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
     */
    private final AtomicLong CACHE = new AtomicLong(5 * 60 * 1000);

    /**
     * Additional data for filtering menu
     */
    public static String               EXTRA__FEED = "extra.feed";
    protected AbstractMenuNewsAdapter  mAdapter;

    /**
     * This methods returns the NewsManager instance.
     *
     * @return The NewsManager instance.
     */
    public static NewsMenuManager getInstance() {
        return sInstance;
    }

    /**
     * This method gets the main menu.
     *
     * @param activity        The activity.
     * @param request         the request id indicating which menu is requested
     * @param callback        the callback to invoke with the menu
     * @param forceRefreshing says if the list must be refreshed even if not expired
     */
    public void getMenuMain(final Activity activity, final int request, final INewsMenuManager callback, boolean forceRefreshing) {
        final String feed = PreferencesManager.getPrefConfigMenuPrimaryFeedProd(activity);
        getMenu(activity, request, callback, feed, forceRefreshing);
    }

    /**
     * This method gets the menu of an alternative feed.
     *
     * @param activity        The activity.
     * @param request         the request id indicating which menu is requested
     * @param callback        the callback to invoke with the menu
     * @param feed            the feed for filtering the menu
     * @param forceRefreshing says if the list must be refreshed even if not expired
     */
    public void getMenuAlternative(final Activity activity, final int request, final INewsMenuManager callback, final String feed, boolean forceRefreshing) {
        getMenu(activity, request, callback, feed, forceRefreshing);
    }

    /**
     * This method gets the menu of a feed, from the cache or the web service.
     *
     * @param activity        The activity.
     * @param request         the request id indicating which menu is requested
     * @param callback        the callback to invoke with the menu
     * @param feed            the feed for filtering the menu
     * @param forceRefreshing says if the list must be refreshed even if not expired
     */
    private void getMenu(final Activity activity, final int request, final INewsMenuManager callback, final String feed,
                         boolean forceRefreshing) {
        // With network, and with either a forced refresh or an expired feed, the menu is fetched
        // with direct=false. Otherwise a non-empty cached list is served. Failing both, including
        // offline with nothing cached, the fetch uses direct=true.
        if (// Network connected
            AppHelper.isNetworkConnection(activity)
                // Force refreshing OR cache expired
                && (forceRefreshing || isCacheExpired(feed))) {
            getMenuFromWebService(activity, request, callback, feed, false);
        }
        // In cache and not empty
        else if (mSections.containsKey(feed) && CollectionUtils.isNotEmpty(mSections.get(feed))) {
            // Served from memory with cache=true. The callback runs before getMenu returns.
            callback.onGetMenu(request, /*response*/ getMenuFromCacheL1(feed), /*cache*/ true);
        } else// Fetch from server
        {
            getMenuFromWebService(activity, request, callback, feed, true);
        }
    }

    /**
     * Get menu from web service and update cache
     *
     * @param request  the request id indicating which menu is requested
     * @param callback the callback to invoke with the menu
     * @param feed     the feed for filtering the menu
     * @param direct   the direct flag passed to the data provider
     */
    private void getMenuFromWebService(final Activity activity, int request, final INewsMenuManager callback, final String feed,
                                       final boolean direct) {
        // This manager is queued ahead of the caller's callback so that it can update the cache.
        // onFinished removes an element from this queue and calls it as an INewsMenuManager.
        final Queue<Object> callbacks = new LinkedList<Object>() {

        };
        callbacks.add(this);
        callbacks.add(callback);
        DPIDataProvider.getMenu(activity, request, callbacks, feed,/*parser*/ callback.getMenuParser(request), direct);
    }

    /**
     * Get main menu from L1 cache
     *
     * @return menu sections from cache, <code>null</code> if not in the layer 1 cache
     */
    public List<DPISection> getMainMenuFromCacheL1(final Context context) {
        final String feed = PreferencesManager.getPrefConfigMenuPrimaryFeedProd(context);
        return mSections.get(feed);
    }

    /**
     * Get menu from L1 cache
     *
     * @return menu sections from cache, <code>null</code> if not in the layer 1 cache
     */
    public List<DPISection> getMenuFromCacheL1(final String feed) {
        return mSections.get(feed);
    }

    private Map<String, Long> mNextUpdate = new HashMap<>();

    /**
     * A feed counts as expired when it was never stored or when the current time has reached its
     * deadline.
     */
    private boolean isCacheExpired(final String feed) {
        return !mNextUpdate.containsKey(feed) || new Date().getTime() >= mNextUpdate.get(feed);
    }

    /**
     * Only the sections are dropped. With them gone, getMenu fetches from the web service even
     * while a deadline in mNextUpdate has not passed.
     */
    public void clearCache() {
        mSections.clear();
    }

    private Map<String, List<DPISection>> mSections   = new HashMap<>();

    /**
     * Returns the list of sections of the level containing the given section.
     *
     * @param originSection The search origin section.
     * @return The sections of that level.
     */
    public List<DPISection> getSectionsFromLevel(final String feed, final DPISection originSection) {
        final List<DPISection> items = mSections.get(feed);
        return items == null ? null : getSectionsFromLevel(items, originSection);
    }

    /**
     * Returns the list of sections of the level containing the given section.
     *
     * @param items         The search cache into the sections.
     * @param originSection The search origin section.
     * @return The sections of that level.
     */
    private List<DPISection> getSectionsFromLevel(final List<DPISection> items, final DPISection originSection) {
        // Depth-first search that returns the first list, checking the top level first, that
        // contains originSection by equals. Returns null for a null origin or no match. The list
        // itself must not be null.
        if (originSection != null) {
            if (items.contains(originSection)) {
                return items;
            }
            for (DPISection section : items) {
                final List<DPISection> subResult = getSectionsFromLevel(section.getChildren(), originSection);
                if (subResult != null) {
                    return subResult;
                }
            }
        }
        return null;
    }

    /**
     * @param sectionId
     *
     * @return DPISection
     */
    DPISection getSectionFromId(final Context context, final String sectionId, final List<DPISection> menu) {
        final List<DPISection> subMenu;

        // A null menu starts the search at the cached sections of the primary feed.
        if (menu == null && MapUtils.isNotEmpty(mSections)) {
            final String feed = PreferencesManager.getPrefConfigMenuPrimaryFeedProd(context);
            subMenu = mSections.get(feed);
        } else {
            subMenu = menu;
        }

        if (CollectionUtils.isNotEmpty(subMenu)) {
            // Pre-order depth-first search in which the first section with an equal id wins.
            for (final DPISection section : subMenu) {
                if (sectionId.equals(section.getSectionId())) {
                    return section;
                } else {
                    final DPISection subsection = getSectionFromId(context, sectionId, section.getChildren());
                    if (subsection != null) {
                        return subsection;
                    }
                }
            }
        }

        return null;
    }

    /**
     * @return DPISection
     */
    private DPISection getSectionFromTemplate(final DPISection.Template template, final List<DPISection> subMenu) {
        // Same depth-first order as getSectionFromId, matching templates by identity.
        if (CollectionUtils.isNotEmpty(subMenu)) {
            for (final DPISection section : subMenu) {
                if (template == section.getTemplate()) {
                    return section;
                } else {
                    final DPISection subsection = getSectionFromTemplate(template, section.getChildren());
                    if (subsection != null) {
                        return subsection;
                    }
                }
            }
        }

        return null;
    }

    /**
     * This method returns the position of the section and his subsection depending on sectionId.
     *
     * @param feed      The feed.
     * @param sectionId The section Id.
     * @return The position of the section and his subsection are sectionId.
     */
    public Map<String, Integer> getBundleNewsActivityForId(final String feed, final String sectionId) {
        // Only direct children of top-level sections are checked. The stored value is the index of
        // the parent, and a later match overwrites an earlier one. The map is empty for an empty
        // id, an uncached feed or no match.
        final Map<String, Integer> bundle = new HashMap<>(2);
        if (!TextUtils.isEmpty(sectionId)) {
            final List<DPISection> items = mSections.get(feed);
            if (items != null) {
                for (DPISection section : items) {
                    for (DPISection subSection : section.getChildren()) {
                        if (subSection.getId().equals(sectionId)) {
                            bundle.put("extra.section", items.indexOf(section));
                        }
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * @return DPISection
     */
    public DPISection getMainSection(final Context context, final AbstractMenuNewsAdapter mAdapter) {
        final DPISection mSection;
        final List<DPISection> menuL1 = getMainMenuFromCacheL1(context);
        if (CollectionUtils.isNotEmpty(menuL1)) {
            // When the first level cannot be clicked, the first child of the first top-level
            // section is used instead.
            if (mAdapter.isFirstLevelClickable()) {
                mSection = menuL1.get(0);
            } else {
                mSection = menuL1.get(0).getChildren().get(0);
            }
        } else {
            mSection = null;
        }
        return mSection;
    }

    /**
     * @return DPISection
     */
    public DPISection getHomeSection(final Context context) {
        final List<DPISection> menuL1 = getMainMenuFromCacheL1(context);
        if (CollectionUtils.isNotEmpty(menuL1) && AppConfigurator.isNewsSectionSelectiveHomePageEnabled(context)) {
            // The index comes from the stored user preference and is applied to the top-level
            // sections.
            final int position = PreferencesManager.getPrefUserSelectiveHomePagePosition(context);
            if (position < menuL1.size()) {
                return menuL1.get(position);
            }
        }
        return null;
    }

    /**
     * @return DPISection
     */
    public DPISection getLaUne(final Context context) {
        final List<DPISection> menuL1 = getMainMenuFromCacheL1(context);
        if (CollectionUtils.isNotEmpty(menuL1)) {
            return menuL1.get(0);
        }
        return null;
    }

    /**
     * @return true if la une
     */
    public boolean isLaUne(final Context context, final DPISection section) {
        final List<DPISection> menuL1 = getMainMenuFromCacheL1(context);
        // Sections are compared by id rather than identity, so another instance of the first
        // section still counts.
        return (CollectionUtils.isNotEmpty(menuL1) && menuL1.get(0).getId().equals(section.getId()));
    }

    @Override
    public void onFinished(final VolleyResult result) {
        // Stays null on failure, so the callback then receives null with cache=false.
        List<DPISection> sections = null;
        // get data
        if (VolleyResult.Status.SUCCESS == result.getStatus()) {
            sections = result.getList();
            // A null or empty result is passed on but not cached, which leaves the previous
            // sections and deadline in place.
            if (CollectionUtils.isNotEmpty(sections)) {
                final String feed = result.getExtras().getString(EXTRA__FEED);
                final Date next = new Date();
                // The deadline is now + 300000 ms, for example 1000000 becomes 1300000.
                next.setTime(next.getTime() + CACHE.get());
                mNextUpdate.put(feed, next.getTime());
                mSections.put(feed, sections);
            }
        }

        // callback
        ((INewsMenuManager) result.getCallbacks().remove()).onGetMenu(result.getRequestId(), sections,/*cache*/ false);
    }
}
