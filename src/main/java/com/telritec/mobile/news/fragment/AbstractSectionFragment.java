/*
 * Drives a section screen of articles. Arguments give the section, its position and the cache
 * flags. Views are built through a fixed sequence of abstract steps, then pages are requested from
 * ArticlesManager, whose results come back through onGetArticles. Index-keyed maps of container,
 * loading, no-content and swipe views, filled by subclasses, decide which state each index shows;
 * index 0 is the main section and any other index its embedded section. The interstitial and the
 * page-0 analytics view wait until the first page with content has arrived and the fragment is
 * visible, whichever happens last.
 */
package com.telritec.mobile.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telritec.mobile.common.helper.android.ConnectivityHelper;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.ExternalSectionActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.advertising.AdParams;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.entity.advertising.AdType;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.eventbus.NewspapersUpdatedMessageEvent;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.CxenseManagerFactory;
import com.telritec.mobile.news.helper.dpi.DPIHelper;
import com.telritec.mobile.news.interfaces.manager.IArticlesSectionManager;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.ThemeManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.webservice.urlbuilder.AbstractUrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class AbstractSectionFragment extends AbstractVisibleFragment implements IArticlesSectionManager {

    public static String TAG = AbstractSectionFragment.class.getSimpleName();

    /**
     * Argument keys read in onCreate, which calls getArguments without a null check, so the
     * fragment needs an arguments bundle. A missing position defaults to 0 and a missing flag to
     * false.
     */
    protected static final String ARG__SECTION = "arg.section";

    protected static final String ARG__POSITION = "arg.position";

    protected static final String ARG__ONLY_FROM_CACHE = "arg.only_from_cache";

    protected static final String ARG__IS_LONELY_SECTION = "arg.is_lonely_section";

    /**
     * Set only when the host is a NewsActivity. Otherwise it stays null and statusUpdated does
     * nothing.
     */
    protected NewsActivity mNewsActivity;

    protected View mMainView;

    protected DPISection mMainSection;

    protected int mMainSectionPosition;

    /**
     * The view maps are keyed by section index. displayLoadingView and displayArticlesView
     * tolerate an empty container map, but the loading and no-content views are fetched without
     * checks, so they must exist for every index used.
     */
    protected HashMap<Integer, View> mViewsArticlesContainer = new HashMap<>();

    protected HashMap<Integer, View> mViewsArticlesLoading = new HashMap<>();

    protected HashMap<Integer, View> mViewsArticlesNoContent = new HashMap<>();

    /**
     * Loops over it count from 0 to size-1 and look up each count as a key, so only keys
     * contiguous from 0 are reached. For example, keys {0,1} are both wired, but a lone key {1}
     * gives size 1 and only key 0 is tried.
     */
    protected HashMap<Integer, SwipeRefreshLayout> mSwipeRefreshLayouts = new HashMap<>();

    /**
     * Tag context sent with ads and analytics. It starts as "/" and is replaced by the section's
     * value when a page 0 with content arrives.
     */
    protected String mWallyTagsContext = "/";

    /**
     * Makes loadAd start the template ads and the interstitial at most once per fragment instance.
     */
    private boolean mIsAdLoaded = false;

    /**
     * True once a page 0 with articles or widgets has been shown. Visibility loads the ad
     * immediately only after that.
     */
    private boolean mIsArticlesLoaded = false;

    /**
     * Set when visibility or a swipe refresh comes before content. The next page 0 with content
     * consumes it.
     */
    private boolean mNeedLoadAdvertising = false;

    protected int mMainSectionColor;

    /**
     * When true, an expired cache on page 0 does not trigger a network reload.
     */
    private boolean mOnlyFromCache = false;

    /**
     * When true, onStart reports the fragment as visible itself rather than waiting for a
     * user-visible hint.
     */
    protected boolean mIsLonelySection = false;

    /**
     * When true, every index shares the views at key 0, and loading uses getChildSectionPosition
     * to choose the section.
     */
    protected boolean mIsTheViewSameForAllArticles = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);

        if (context instanceof NewsActivity) {
            mNewsActivity = (NewsActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainSection = getArguments().getParcelable(ARG__SECTION);
        mMainSectionPosition = getArguments().getInt(ARG__POSITION);
        mOnlyFromCache = getArguments().getBoolean(ARG__ONLY_FROM_CACHE);
        mIsLonelySection = getArguments().getBoolean(ARG__IS_LONELY_SECTION);

        if (mMainSection != null) {
            mMainSectionColor = ThemeManager.getToolbarBackgroundColor(getLifecycleActivity(),
                    mMainSection.getColor());
        } else {
            mMainSectionColor = ContextCompat.getColor(getLifecycleActivity(),
                    R.color.app_color);
        }

        // Cxense gets the base URL and the feed joined with no separator added: base B and feed F
        // give BF.
        if (getCurrentSection() != null) {
            CxenseManagerFactory.getInstance()
                    .loadCXenseAnalyse(getLifecycleActivity(), String.format(getLocale(),
                            "%s%s", AbstractUrlBuilder.getBaseUrl(getContext()),
                            getCurrentSection().getFeed()),
                            getCurrentSection());
            CxenseManagerFactory.getInstance().getCXenseSegments(getLifecycleActivity());
        }
    }

    protected abstract void onPrepare();

    protected abstract void inflateMainView(ViewGroup container);

    protected abstract void initRequiredViews();

    protected abstract void initTemplateViews(ViewGroup container, Bundle savedInstanceState);

    protected abstract void configureTemplateView();

    protected abstract void loadView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the main view must be inflated before views on it are initialised,
        // configured and loaded. The swipe layouts are wired only after loadView, so the map must
        // be filled by then.
        onPrepare();
        inflateMainView(container);
        initRequiredViews();
        initTemplateViews(container, savedInstanceState);
        configureTemplateView();
        loadView();

        for (int i = 0; i < mSwipeRefreshLayouts.size(); i++) {
            if (mSwipeRefreshLayouts.get(i) != null) {
                String colorCode = null;
                // The section colour is used only when the toolbar-takes-section-colour option is
                // on; otherwise null is passed to ThemeManager.
                if (AppConfigurator.isGeneralDesignToolbarTakeSectionColorEnabled(getLifecycleActivity())) {
                    colorCode = mMainSection.getColor();
                }
                mSwipeRefreshLayouts.get(i).setColorSchemeColors(ThemeManager.getSwipeRefreshLayoutColor(getLifecycleActivity(), colorCode));
                // Each layout gets a listener holding its own key, so a pull reloads only that
                // index.
                mSwipeRefreshLayouts.get(i).setOnRefreshListener(new SectionRefreshListener(i));
            }
        }

        return mMainView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mIsLonelySection) {
            onFragmentVisibleToUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppConfigurator.isAdvertisingEnabled(getLifecycleActivity())) {
            onResumeTemplateAds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (AppConfigurator.isAdvertisingEnabled(getLifecycleActivity())) {
            onPauseTemplateAds();
        }
    }

    @Override
    public void onDestroy() {
        // Template ads are destroyed before super.onDestroy, while the activity is still available
        // for the config check.
        if (AppConfigurator.isAdvertisingEnabled(getLifecycleActivity())) {
            onDestroyTemplateAds();
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread. Both events just redraw
     * the daily newspaper view.
     */
    @Subscribe
    public void onMessageEvent(NewspapersUpdatedMessageEvent event) {
        refreshDailyNewspaperView();
    }

    @Subscribe
    public void onMessageEvent(UserInfoUpdatedMessageEvent event) {
        refreshDailyNewspaperView();
    }

    protected abstract void refreshDailyNewspaperView();

    protected abstract void startLoadingTemplateAds();

    protected abstract void onResumeTemplateAds();

    protected abstract void onPauseTemplateAds();

    protected abstract void onDestroyTemplateAds();

    @Override
    public void statusUpdated(DPISection section, ArticlesManager.SectionStatus status) {
        if (mNewsActivity != null) {
            // Forwards the current section rather than the one passed in, so with shared views the
            // child section is reported.
            mNewsActivity.statusUpdated(getCurrentSection(), status);
        }
    }

    @Override
    public void onGetArticles(int index, DPISection section, int currentPage,
                              boolean isLoadedFromCache, ArrayList<DPIArticle> articles,
                              int sectionPosition) {

        // Results that arrive after the fragment has left its activity are ignored.
        if (getLifecycleActivity() == null) {
            return;
        }

        // Only an ExternalSectionActivity host redraws its toolbar with the section title.
        if (!TextUtils.isEmpty(section.getTitle())) {
            if (getLifecycleActivity() instanceof ExternalSectionActivity) {
                ((ExternalSectionActivity) getLifecycleActivity()).drawToolbar(false, true,
                        section.getTitle());
            }
        }

        onGetArticles(articles, index, currentPage, isLoadedFromCache);
    }

    protected abstract void onLoadMoreArticlesFailed(int index);

    private void onGetArticles(ArrayList<DPIArticle> articles, int index, int currentPage,
                               boolean isLoadedFromCache) {
        // Stops the spinner for this index and re-enables swipe on all layouts, undoing the
        // disable in loadArticles.
        hideSwipeToRefreshView(index);
        enableSwipeToRefreshView(true);

        if (currentPage == 0) {
            // An empty page 0 means no articles and no widgets on the main section. Online with a
            // cached result, the loading view is shown. Otherwise the no-articles view appears
            // only if getCountItems reports zero, so items already on screen stay.
            if (!CollectionUtils.isNotEmpty(articles) && !CollectionUtils.isNotEmpty(mMainSection.getWidgets())) {
                if (isNetworkConnection() && isLoadedFromCache) {
                    displayLoadingView(index);
                } else if (getCountItems(index) == 0) {
                    displayNoArticlesView(index);
                }
            } else {
                // Captured before the flag is set, so the deferred block can tell a first load
                // from a refresh.
                boolean isFirstLoad = !mIsArticlesLoaded;
                mIsArticlesLoaded = true;
                // Taken from the section at this index, so index 1 uses the embedded section's
                // context.
                mWallyTagsContext = getSection(index).getWallyTagsContext();
                displayArticlesView(index);
                loadTemplateElements(articles, index, currentPage, isLoadedFromCache);

                // Advertising and page-0 tracking requested before the articles were loaded
                if (mNeedLoadAdvertising) {
                    mNeedLoadAdvertising = false;
                    loadAd();
                    // A refresh also defers the ad, but its page 0 was tracked already.
                    if (isFirstLoad) {
                        trackView(mWallyTagsContext, 0);
                    }
                }
            }
        } else {
            // Later pages are tracked here. Page 0 is tracked on visibility or when deferred.
            trackView(mWallyTagsContext, currentPage);
            // A later page with neither articles nor widgets reports a failed load-more. Its view
            // hit has already been sent above.
            if (!CollectionUtils.isNotEmpty(articles) && !CollectionUtils.isNotEmpty(mMainSection.getWidgets())) {
                onLoadMoreArticlesFailed(index);
            } else {
                loadTemplateElements(articles, index, currentPage, isLoadedFromCache);
            }
        }

        // Refresh from network when the first page came from an expired cache
        if (isNetworkConnection() && isLoadedFromCache && currentPage == 0 && !mOnlyFromCache
                && ArticlesManager.getInstance().isCacheExpired(getSection(index))) {
            // Example: online, page 0 read from an expired cache, and cache-only off. The same
            // index then reloads page 0 from the network without forcing, and the result re-enters
            // this method.
            loadArticles(index, 0, false);
        }
    }

    @Override
    public void onFragmentVisibleToUser() {
        // Before the first page arrives, the ad and the page-0 view are deferred until it does.
        if (!mIsArticlesLoaded) {
            mNeedLoadAdvertising = true;
        } else {
            // Once content is loaded, every visibility notice calls loadAd, which returns early
            // after the first time, and sends another page-0 view hit.
            loadAd();
            trackView(mWallyTagsContext, 0);
        }
    }

    protected abstract int getChildSectionPosition();

    protected abstract int getCountItems(int index);

    protected abstract void loadTemplateElements(ArrayList<DPIArticle> articles, int index,
                                                 int currentPage, boolean forCache);


    protected boolean canGetFromCache(DPISection section) {
        return ArticlesManager.getInstance().canGetFromCache(getLifecycleActivity(), section);
    }

    protected void loadArticles(int index, int page, boolean needForceRefresh) {
        // Only page 0 swaps the content for the loading view; later pages keep what is shown.
        if (page == 0) {
            displayLoadingView(index);
        }

        // The loading view uses the original index (mapped to 0 for shared views) before index is
        // replaced by the child position that chooses the section.
        if (mIsTheViewSameForAllArticles) {
            index = getChildSectionPosition();
        }

        // Swipe stays disabled on all layouts until onGetArticles re-enables it.
        enableSwipeToRefreshView(false);

        ArticlesManager.getInstance().getArticles(getLifecycleActivity(), this, page,
                getSection(index), index, needForceRefresh);
    }

    private void loadAd() {
        if (!AppConfigurator.isAdvertisingEnabled(getLifecycleActivity())) {
            return;
        }

        if (mIsAdLoaded) {
            return;
        }

        // A missing title is logged as Unknown.
        String sectionTitle = (mMainSection.getTitle() != null) ? mMainSection.getTitle() : "Unknown";

        LogsManager.log(
                LogsManager.LogEvent.ADVERTISING,
                String.format(
                        AppConfigurator.getLocale(),
                        "Load advertising on AbstractSectionFragment for \"%s\".",
                        sectionTitle
                )
        );

        // Set before loading starts, so any call made while the ads load returns early.
        mIsAdLoaded = true;

        startLoadingTemplateAds();

        // loadAd runs only after a page 0 with content, so the interstitial always carries the
        // section's tag context, not the initial "/".
        AdParams params = new AdParams(getLifecycleActivity(), AdType.INTERSTITIAL, AdPlacement.INTERSTITIAL_HP);
        params.setContext(mWallyTagsContext);
        DFPManager.loadAd(params);
    }

    protected DPISection getSection(int position) {
        // Any non-zero position maps to the embedded section; positions 1 and 2 both return it.
        if (position == 0) {
            return mMainSection;
        } else {
            return mMainSection.getEmbedSection();
        }
    }

    public DPISection getCurrentSection() {
        return getSection(mIsTheViewSameForAllArticles ? getChildSectionPosition() : 0);
    }

    public void displayLoadingView(int index) {
        // With shared views, every index is redirected to the views at key 0.
        if (mIsTheViewSameForAllArticles) {
            index = 0;
        }

        if (!mViewsArticlesContainer.isEmpty()) {
            mViewsArticlesContainer.get(index).setVisibility(View.GONE);
        }

        mViewsArticlesNoContent.get(index).setVisibility(View.GONE);
        mViewsArticlesLoading.get(index).setVisibility(View.VISIBLE);
    }

    public void displayNoArticlesView(int index) {
        if (mIsTheViewSameForAllArticles) {
            index = 0;
        }

        // Offline, the no-content text becomes a no-connection message. requireNonNull throws if
        // the index has no no-content view.
        if (!isNetworkConnection()) {
            TextView textView = Objects.requireNonNull(mViewsArticlesNoContent.get(index)).findViewById(R.id.textView_error);
            if (textView != null) {
                textView.setText(R.string.abstractSection__no_connection);
            }
        }

        mViewsArticlesContainer.get(index).setVisibility(View.GONE);
        mViewsArticlesLoading.get(index).setVisibility(View.GONE);
        mViewsArticlesNoContent.get(index).setVisibility(View.VISIBLE);
    }

    public void displayArticlesView(int index) {
        if (mIsTheViewSameForAllArticles) {
            index = 0;
        }

        if (!mViewsArticlesContainer.isEmpty()) {
            mViewsArticlesContainer.get(index).setVisibility(View.VISIBLE);
        }

        mViewsArticlesLoading.get(index).setVisibility(View.GONE);
        mViewsArticlesNoContent.get(index).setVisibility(View.GONE);
    }

    private void hideSwipeToRefreshView(int index) {
        if (mIsTheViewSameForAllArticles) {
            index = 0;
        }

        // Stops the spinner only on this index's layout, whereas enableSwipeToRefreshView touches
        // every layout.
        mSwipeRefreshLayouts.get(index).setRefreshing(false);
    }

    private void enableSwipeToRefreshView(boolean enable) {
        for (int i = 0; i < mSwipeRefreshLayouts.size(); i++) {
            if (mSwipeRefreshLayouts.get(i) != null) {
                mSwipeRefreshLayouts.get(i).setEnabled(enable);
            }
        }
    }

    /**
     * Reruns the subclass's loadView when clicked. It is public so subclasses can attach it to
     * their own views.
     */
    public class OnNetworkAvailable implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            loadView();
        }
    }

    private class SectionRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        private int mSectionPosition;

        SectionRefreshListener(int position) {
            mSectionPosition = position;
        }

        @Override
        public void onRefresh() {
            // Offline, the pull shows the network dialog and stops the spinner without loading.
            if (!isNetworkConnection()) {
                ConnectivityHelper.showNetworkDialog(getLifecycleActivity());
                hideSwipeToRefreshView(mSectionPosition);
                return;
            }

            // Requests the ad again for the refreshed page 0. loadAd then returns early if an ad
            // already loaded, and the page-0 view is resent only if no page 0 with content had
            // arrived before.
            mNeedLoadAdvertising = true;
            loadArticles(mSectionPosition, 0, false);
        }
    }

    public String getWallyTagsContext() {
        return mWallyTagsContext;
    }

    private void trackView(String wallyTagsContext, int page) {
        // Sections without a title send no analytics at all.
        if (mMainSection == null || TextUtils.isEmpty(mMainSection.getTitle())) {
            return;
        }

        Bundle params = new Bundle();

        // Feeds containing "taxonomy" are reported as tag views; all others, including a null
        // feed, as section views.
        if (mMainSection.getFeed() == null || !mMainSection.getFeed().contains("taxonomy")) {
            params.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__section__view));
        } else {
            params.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__tag__view));
        }
        params.putString(getLifecycleActivity().getString(R.string.analytics__section__param__sectionContext), wallyTagsContext);
        params.putString(getLifecycleActivity().getString(R.string.analytics__section__param__title), mMainSection.getTitle());
        String feed = mMainSection.getFeed();
        // Normalises the feed to start with a slash: news/world becomes /news/world, and a null
        // feed stays null.
        if (feed != null && !feed.startsWith("/")) {
            feed = String.format("/%s", feed);
        }
        params.putString(getLifecycleActivity().getString(R.string.analytics__section__param__url), feed);
        params.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(getContext()));

        String id = DPIHelper.extractSectionOrTaxonomyId(mMainSection.getFeed());
        // The content-grouping parameter is added only when an id can be extracted from the feed.
        if (id != null) {
            params.putString(getLifecycleActivity().getString(R.string.analytics__section__param__content_grouping_level_1), id);
        }

        // The page parameter is sent only for later pages, so page 0 carries none.
        if (page > 0) {
            params.putString(getLifecycleActivity().getString(R.string.analytics__section__param__page), Integer.toString(page));
        }

        // Sends three hits: Firebase with the bundle, a GA view with the tag context, and the
        // custom tracker with the normalised feed. Each is dropped if the fragment is no longer
        // added.
        trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, params);
        trackGAView(getString(R.string.analytics__section__view), mWallyTagsContext);
        trackCustom(feed);
    }
}
