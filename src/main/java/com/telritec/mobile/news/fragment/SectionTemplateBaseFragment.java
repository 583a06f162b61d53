/*
 * Shows a section's articles in a main list and, on tablets whose section embeds a live section,
 * in a second live list beside it. The base class drives the screen through the overridden hooks.
 * onPrepare sets the embed flags that initTemplateViews and configureTemplateView then read, so it
 * must run before them. Adapters are stored in mAdapters at the same index the loaders use, 0 for
 * the main list and 1 for the live list. On smartphones the adapters handle ads and the daily
 * newspaper; on tablets a banner container and layout views handle them.
 */
package com.telritec.mobile.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.LiveActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.adapter.section.DefaultBaseAdapter;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.advertising.AdParams;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.entity.advertising.AdType;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.viewholder.ViewHolderWidgetNewspaper;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The {@link SectionTemplateBaseFragment#TAG} fragment class.
 */
public class SectionTemplateBaseFragment extends AbstractSectionFragment {

  /**
   * Used as the log tag when getAdapter reports a failed reflective adapter creation.
   */
  public static String TAG = SectionTemplateBaseFragment.class.getSimpleName();

  /**
   * The list for slot 0; getAdapter passes it to every adapter it builds, so it must be looked up
   * before configureTemplateView runs.
   */
  protected RecyclerView mRecyclerViewMain;

  /**
   * Looked up only on tablets with a live embed section and stays null in every other case.
   */
  private RecyclerView mRecyclerViewSecondary;

  // UI widgets
  private Button mButtonNetworkError;

  /**
   * Set only on smartphones, while the banner container below is set only on tablets; the field
   * for the other device type stays null.
   */
  private FloatingActionButton mSmartphoneFloatingActionButton;
  private FrameLayout mTabletContainerAdvertisingBanner;

  /**
   * The position in this list must match the loader index: the main adapter is added first, so it
   * sits at 0, and the tablet live adapter sits at 1, because loadTemplateElements and
   * getCountItems look adapters up by that index.
   */
  private List<AbstractSectionAdapter> mAdapters = new ArrayList<>();

  private boolean mHasEmbedSection = false;
  private boolean mHasLiveEmbedSection = false;

  /**
   * Packs the section, its position and the special-section flag (stored under
   * "arg.is_lonely_section") into the arguments, with cache-only loading turned off.
   */
  public static SectionTemplateBaseFragment newInstance(final DPISection section, final int position,
      final boolean isSpecialSection) {
    final SectionTemplateBaseFragment fragment = new SectionTemplateBaseFragment();

    final Bundle arguments = new Bundle();
    arguments.putParcelable("arg.section", section);
    arguments.putInt("arg.position", position);
    arguments.putBoolean("arg.only_from_cache", false);
    arguments.putBoolean("arg.is_lonely_section", isSpecialSection);

    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected int getChildSectionPosition() {
    return 0;
  }

  @Override
  protected void onPrepare() {
    mHasEmbedSection = mMainSection.getEmbedSection() != null;
    // The null check runs first, so getTemplate is called only when an embed section exists; a
    // non-live embed gets the web view button instead.
    mHasLiveEmbedSection = mHasEmbedSection && DPISection.Template.LIVE == mMainSection.getEmbedSection()
        .getTemplate();
  }

  @Override
  protected void inflateMainView(final ViewGroup container) {
    mMainView = APIUpgradeHelper
        .inflate(getLayoutInflater(), R.layout.fragment_section_template_default, container);
  }

  @Override
  protected void initRequiredViews() {
    // Slot 0 is registered on every device; the base class reads these maps to switch between the
    // articles, loading, no-content and refresh views.
    mViewsArticlesContainer.put(0, mMainView.findViewById(R.id.view_articles_main));
    mViewsArticlesLoading.put(0, mMainView.findViewById(R.id.progress_view));
    mViewsArticlesNoContent.put(0, mMainView.findViewById(R.id.view_no_internet_main));
    mSwipeRefreshLayouts.put(0, (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout_main));

    // Slot 1 is registered only on tablets, because only the tablet layout has a second column.
    if (isTablet()) {
      mViewsArticlesContainer.put(1, mMainView.findViewById(R.id.view_articles_secondary));
      mViewsArticlesLoading.put(1, mMainView.findViewById(R.id.progress_view_secondary));
      mViewsArticlesNoContent.put(1, mMainView.findViewById(R.id.view_no_internet_secondary));
      mSwipeRefreshLayouts.put(1, (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout_secondary));
    }
  }

  @Override
  protected void initTemplateViews(final ViewGroup container, final Bundle savedInstanceState) {
    mRecyclerViewMain = (RecyclerView) mMainView.findViewById(R.id.recyclerView_main);
    // The retry button is looked up inside the main no-content view, so it belongs to slot 0 only.
    mButtonNetworkError = (Button) mMainView.findViewById(R.id.view_no_internet_main).findViewById(R.id.button_error);

    if (isSmartphone()) {
      mSmartphoneFloatingActionButton = (FloatingActionButton) mMainView.findViewById(R.id.floatingActionButton);
    } else {
      mTabletContainerAdvertisingBanner = (FrameLayout) mMainView.findViewById(R.id.container_advertising_banner);

      if (mHasLiveEmbedSection) {
        mRecyclerViewSecondary = (RecyclerView) mMainView.findViewById(R.id.recyclerView_secondary);
      }
    }
  }

  @Override
  protected void configureTemplateView() {
    // The main adapter is always built with load-more enabled.
    final AbstractSectionAdapter adapter = getAdapter(mMainSection, true);

    // Keeps a RecyclerView the adapter already holds, as an adapter supplied by a subclass may
    // arrive with one, and attaches the main list only when it has none.
    if (adapter.getRecyclerView() == null) {
      adapter.setRecyclerView(mRecyclerViewMain);
    }

    mAdapters.add(adapter);

    mRecyclerViewMain.setAdapter(adapter);

    if (isSmartphone()) {
      // Sets the floating action button for webview and live template if section embed is set
      if (mHasEmbedSection) {
        mSmartphoneFloatingActionButton.setVisibility(View.VISIBLE);

        // An empty or null color leaves the default tint; a non-empty value must be a format
        // Color.parseColor accepts, such as "#RRGGBB", or it throws.
        if (!TextUtils.isEmpty(mMainSection.getEmbedSection().getColor())) {
          mSmartphoneFloatingActionButton
              .setBackgroundTintList(
                  ColorStateList.valueOf(Color.parseColor(mMainSection.getEmbedSection().getColor())));
        }
      }

      // A live embed takes precedence: it opens LiveActivity, and any other embed opens the embed
      // feed in a web view.
      if (mHasLiveEmbedSection) {
        mSmartphoneFloatingActionButton.setOnClickListener(new OnActionButtonLiveClickListener());
      } else if (mHasEmbedSection) {
        mSmartphoneFloatingActionButton.setOnClickListener(new OnActionButtonWebviewClickListener());
      }
    } else if (mHasLiveEmbedSection) {
      // On tablets the live section is shown in the secondary column instead of behind a button,
      // and its adapter is added second so it lands at index 1.
      final DefaultBaseAdapter sectionTemplateLiveAdapter = (DefaultBaseAdapter) LookAndFeelFactory.getInstance()
          .getSectionTemplateLiveAdapter(getLifecycleActivity(), mRecyclerViewSecondary, true,
              getSection(1));
      mAdapters.add(sectionTemplateLiveAdapter);
      // Shows the live container
      mViewsArticlesContainer.get(1).setVisibility(View.VISIBLE);
      mRecyclerViewSecondary.setAdapter(sectionTemplateLiveAdapter);

      if (AppConfigurator.isGeneralDesignSectionTitleBottomDecorationEnabled(getLifecycleActivity())) {
        // Displays the liseret section
        LayoutHelper.displayLiseretSection(getLifecycleActivity(), mMainView,
            getSection(1).getTitle());
      }
      if (AppHelper.hasKiosk(getLifecycleActivity())) {
        // Refreshes daily newspaper
        refreshDailyNewspaperView();
      }
    } else {
      // On tablets without a live embed the secondary column stays unused, so the main container
      // is widened to the full parent width.
      final ViewGroup.LayoutParams layoutParams = mViewsArticlesContainer.get(0).getLayoutParams();
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      mViewsArticlesContainer.get(0).setLayoutParams(layoutParams);
    }

    // The load-more listener uses the main adapter's layout manager, so infinite scroll only ever
    // pages slot 0.
    if (AppConfigurator.isNewsSectionInfiniteScrollEnabled(getLifecycleActivity())) {
      mRecyclerViewMain.addOnScrollListener(
          new OnLoadMoreArticlesScrollListener(mAdapters.get(0).getLayoutManager(),
              mAdapters.get(0)));
    }

    mButtonNetworkError.setOnClickListener(new OnNetworkAvailable());
  }

  /**
   * Passes the embedded section itself as a parcelable, so LiveActivity receives the whole section
   * object.
   */
  private class OnActionButtonLiveClickListener implements View.OnClickListener {

    public OnActionButtonLiveClickListener() {
      super();
    }

    @Override
    public void onClick(final View v) {
      final Intent intent = new Intent(getLifecycleActivity(), LiveActivity.class);
      Bundle bundle = new Bundle();
      bundle.putParcelable("extra.section", mMainSection.getEmbedSection());
      intent.putExtras(bundle);
      startActivity(intent, LiveActivity.NAVIGATION_TYPE);
    }

  }

  private class OnActionButtonWebviewClickListener implements View.OnClickListener {

    public OnActionButtonWebviewClickListener() {
      super();
    }

    @Override
    public void onClick(final View v) {
      final Intent intent = new Intent(v.getContext(), WebViewActivity.class);
      Bundle bundle = new Bundle();
      // The URL is the embed section's feed, and the extra holds the ordinal of PUSH, the same
      // navigation type given to startActivity.
      bundle.putString("extra.url", mMainSection.getEmbedSection().getFeed());
      bundle.putInt("extra.navigation_activity_type", NavigationActivityType.valueOf(
          NavigationActivityType.PUSH.name()).ordinal());
      intent.putExtras(bundle);
      startActivity(intent, NavigationActivityType.PUSH);
    }

  }

  private class OnLoadMoreArticlesScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager mLayoutManager;
    private AbstractSectionAdapter mAdapter;
    /**
     * Number of items before the end of the list at which the next page is requested.
     */
    private static final int DOWNLOAD_TRESHOLD = 2;

    OnLoadMoreArticlesScrollListener(final LinearLayoutManager layoutManager, final AbstractSectionAdapter adapter) {
      mLayoutManager = layoutManager;
      mAdapter = adapter;
    }

    @Override
    public void onScrolled(@Nullable final RecyclerView recyclerView, final int dx, final int dy) {
      super.onScrolled(recyclerView, dx, dy);

      // Fires when the unseen items past the visible window come within the threshold. Example: 20
      // items, 6 children and first visible 12 give 20 - 6 = 14 <= 12 + 2, so it loads. Requiring
      // the IDLE status keeps a load from being requested while another is running.
      if (mLayoutManager.getItemCount() - recyclerView.getChildCount()
          <= mLayoutManager.findFirstVisibleItemPosition() + DOWNLOAD_TRESHOLD
          && ArticlesManager.SectionStatus.IDLE == ArticlesManager.getInstance().getStatus(getSection(0))) {
        if (mAdapter != null && mAdapter.hasLoadMore()) {
          mAdapter.hasLoadMore();

          // Requests the page after the latest one downloaded; if page 2 was the last loaded, page
          // 3 is requested into slot 0.
          final int pageToLoad = ArticlesManager.getInstance().getLatestDownloadedPage(getSection(0)) + 1;
          loadArticles(0, pageToLoad, false);
        }
      }
    }

  }

  @Override
  protected void loadView() {
    // The first load always starts at page 0, and the cache may be used when canGetFromCache
    // allows it for the section.
    loadArticles(0, 0, canGetFromCache(mMainSection));

    // The live list is loaded only where configureTemplateView created its adapter, using the
    // embed section's own cache rule.
    if (isTablet() && mHasLiveEmbedSection) {
      loadArticles(1, 0, canGetFromCache(mMainSection.getEmbedSection()));
    }
  }

  @Override
  protected void loadTemplateElements(final ArrayList<DPIArticle> response, final int writeToUIFromListIndex,
      final int page, final boolean fromCache) {
    final AbstractSectionAdapter adapter = mAdapters.get(writeToUIFromListIndex);

    // Page 0 replaces the list and enables ad impressions only for network results, so cached
    // content counts no impressions; later pages are appended.
    if (page == 0) {
      adapter.setArticles(response);
      adapter.setIsAdvertisingImpressionEnabled(!fromCache);
    } else {
      adapter.addArticles(response);
    }
  }

  @Override
  protected void onLoadMoreArticlesFailed(final int index) {
    // Nothing to do
  }

  @Override
  protected int getCountItems(final int index) {
    // Reports 0 when the adapter slot holds null.
    int count = 0;

    final AbstractSectionAdapter adapter = mAdapters.get(index);

    if (adapter != null) {
      count = adapter.getItemCount();
    }

    return count;
  }

  @Override
  protected void refreshDailyNewspaperView() {
    // On smartphones the newspaper widget is a row inside the adapters; on tablets it is built
    // from views in the fragment layout.
    if (isSmartphone()) {
      handleSmartphoneAdapter(AdapterHandling.REFRESH_NEWSPAPER);
    } else {
      final ImageView imageView = (ImageView) mMainView.findViewById(R.id.imageView_newspaper);
      final TextView textView = (TextView) mMainView.findViewById(R.id.textView_newspaper_date);
      final Button button = (Button) mMainView.findViewById(R.id.button_newspaper);

      final ViewHolderWidgetNewspaper holder = new ViewHolderWidgetNewspaper(imageView, textView, button);

      // The activity is null while the fragment is detached, so the widget is only shown while
      // attached.
      if (getLifecycleActivity() != null) {
        LayoutHelper.displayWidgetNewspaper(getLifecycleActivity(), holder);
      }
    }
  }

  @Override
  protected void startLoadingTemplateAds() {
    if (isSmartphone()) {
      handleSmartphoneAdapter(AdapterHandling.LOAD_AD);
    } else {
      // The tablet banner fills the full width of its container and counts impressions.
      final AdParams parameters = new AdParams(getLifecycleActivity(), AdType.BANNER, AdPlacement.BANNER_1);
      parameters.setAdContainer(mTabletContainerAdvertisingBanner);
      parameters.setContext(mWallyTagsContext);
      parameters.setImpressionEnabled(true);
      parameters.setHasFullScreenWidth(true);

      DFPManager.loadAd(parameters);
    }
  }

  /**
   * Pauses the loading of advertising.
   */
  @Override
  protected void onPauseTemplateAds() {
    if (isSmartphone()) {
      handleSmartphoneAdapter(AdapterHandling.PAUSE_AD);
    } else if (mTabletContainerAdvertisingBanner != null) {
      // The ad view is taken as the first child of the banner container; pause, resume and destroy
      // all act on that same child.
      DFPManager.pauseAd(mTabletContainerAdvertisingBanner.getChildAt(0));
    }
  }

  /**
   * Resumes the loading of advertising.
   */
  @Override
  protected void onResumeTemplateAds() {
    if (isSmartphone()) {
      handleSmartphoneAdapter(AdapterHandling.RESUME_AD);
    } else if (mTabletContainerAdvertisingBanner != null) {
      DFPManager.resumeAd(mTabletContainerAdvertisingBanner.getChildAt(0));
    }
  }

  /**
   * Destroys the loading of advertising.
   */
  @Override
  protected void onDestroyTemplateAds() {
    if (isSmartphone()) {
      handleSmartphoneAdapter(AdapterHandling.DESTROY_AD);
    } else if (mTabletContainerAdvertisingBanner != null) {
      DFPManager.destroyAd(mTabletContainerAdvertisingBanner.getChildAt(0));
    }
  }

  /**
   * Applies the action to each non-null adapter in mAdapters order, so the main list is handled
   * before the live list.
   */
  private void handleSmartphoneAdapter(final AdapterHandling adapterHandling) {
    for (final AbstractSectionAdapter adapter : mAdapters) {
      if (adapter != null) {
        switch (adapterHandling) {
          case REFRESH_NEWSPAPER:
            adapter.refreshWidgetNewspaper();
            break;
          case LOAD_AD:
            adapter.startLoadingAds();
            break;
          case PAUSE_AD:
            adapter.pauseAds();
            break;
          case RESUME_AD:
            adapter.resumeAds();
            break;
          case DESTROY_AD:
            adapter.destroyAds();
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Used to handle the daily newspaper and the advertising on the smartphone. As these components are displayed in the adapters in the case of the templates for smartphones,
   * they are handled in the adapters in the {@link SectionTemplateBaseFragment} fragment.
   */
  private enum AdapterHandling {
    REFRESH_NEWSPAPER,
    LOAD_AD,
    PAUSE_AD,
    RESUME_AD,
    DESTROY_AD,
  }

  /**
   * Returns the article adapter.
   *
   * @param section the section of the adapter
   * @return the adapter
   */
  protected AbstractSectionAdapter getAdapter(final DPISection section, final boolean loadMore) {
    // The adapter class is named by LookAndFeelFactory and built by reflection. The tablet
    // constructor takes one more Boolean, the live embed flag. getConstructor matches exact types,
    // so the class must declare Boolean rather than boolean parameters. Any failure, such as a
    // missing class or constructor or a throwing constructor, is reported and replaced by a
    // DefaultBaseAdapter built from the same arguments without the live flag.
    try {
      final String className = LookAndFeelFactory.getInstance().getSectionTemplateBaseAdapter(getLifecycleActivity());

      Constructor<?> constructor;
      AbstractSectionAdapter adapter;

      if (isTablet()) {
        constructor = Class.forName(className).getConstructor(Activity.class, Boolean.class, RecyclerView.class,
            DPISection.class, Boolean.class, Boolean.class);
        adapter = (AbstractSectionAdapter) constructor.newInstance(getLifecycleActivity(), true, mRecyclerViewMain,
            section, loadMore, mHasLiveEmbedSection);
      } else {
        constructor = Class.forName(className).getConstructor(Activity.class, Boolean.class, RecyclerView.class,
            DPISection.class, Boolean.class);
        adapter = (AbstractSectionAdapter) constructor.newInstance(getLifecycleActivity(), true, mRecyclerViewMain,
            section, loadMore);
      }

      return adapter;
    } catch (Exception e) {
      ExceptionHelper.handleException(TAG, e, true);
      return new DefaultBaseAdapter(getLifecycleActivity(), true, mRecyclerViewMain, section, loadMore);
    }
  }

}
