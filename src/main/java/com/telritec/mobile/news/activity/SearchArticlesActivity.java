package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.util.KeyboardUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.SearchAdapter;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.adapter.section.DefaultBaseAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.factory.impl.accengage.AccengageManagerImpl;
import com.telritec.mobile.news.helper.dpi.DPIHelper;
import com.telritec.mobile.news.interfaces.manager.IArticlesSectionManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.menu.TabBarManager;
import com.telritec.mobile.news.webservice.urlbuilder.ArticlesUrlBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Activity which provide the search functionality
 */
public class SearchArticlesActivity extends AbstractMenuActivity implements IArticlesSectionManager {

  /** Filter at the beginning of query to explicitly search an article by its id */
  public static final String FILTER_SEARCH_ARTICLE_BY_ID = "#";

  /** Number of article by query */
  private static final int ARTICLES_BY_PAGE = 10;

  /** Enum for indexing views in view flipper. Waiting view is the first displayed view. */
  private static final int VIEW_FLIPPER__WAITING = 0;

  /** Enum for indexing views in view flipper. Loading view displays during search. */
  private static final int VIEW_FLIPPER__LOADING = 1;

  /** Enum for indexing views in view flipper. Result view displays when the search results are retrieved. */
  private static final int VIEW_FLIPPER__RESULT = 2;

  private ViewFlipper mViewFlipper;

  private EditText mEditText;

  private RecyclerView mRecyclerView;

  private TextView mTextViewResult;

  /** List which stores result of search */
  private DefaultBaseAdapter mAdapter;

  /** Search parameter: the page number */
  private int mPage;

  /** Search parameter: the search query */
  private String mQuery;

  /** Search parameter: the section */
  private DPISection mSection;

  /** Search parameter: the total number of result */
  private int mTotalResults;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Activity layout
    setMainView(R.layout.activity_search);

    // Accengage last search date
    AccengageManagerFactory.getInstance()
      .updateSingleDeviceInformationWithDate(this, AccengageManagerImpl.DEVICE_INFO_KEY_LAST_SEARCH, new Date());

    // Init views
    mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
    mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    mEditText = (EditText) findViewById(R.id.editText_search);
    mTextViewResult = (TextView) findViewById(R.id.textView_result);
    ImageView reset = (ImageView) findViewById(R.id.imageView_reset);

    setUpListView();

    // Binds widgets
    mEditText.setOnKeyListener(new OnSearchListener());
    mEditText.requestFocus();
    reset.setOnClickListener(new OnResetClickListener());
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Firebase tracking
    Bundle params = new Bundle();
    params.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__search__view));
    params.putString(getString(R.string.analytics__search__param__title), "Recherche");
    params.putString(getString(R.string.analytics__search__param__url), "/archives/recherche");
    params.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(this));
    trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, params);

    // GA tracking
    trackGAView(R.string.analytics__search__view);

    // Custom tracking
    trackCustom("/archives/recherche");
  }

  @Override
  protected NavigationActivityType getNavigationActivityType() {

    // If the navigation type is given in the intent extras
    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra.navigation_activity_type")) {
      // The extra is an ordinal into NavigationActivityType.values(). Reordering the enum changes
      // its meaning, and an out-of-range value throws.
      return NavigationActivityType.values()[getIntent().getExtras().getInt("extra.navigation_activity_type")];
    }

    return NavigationActivityType.MENU;
  }

  @Override
  protected MenuContext getMenuContext() {
    return MenuContext.SEARCH;
  }

  @Override
  protected boolean hasKioskMenuItem() {
    return true;
  }

  @Override
  protected boolean hasMenuDrawer() {
    return true;
  }

  @Override
  protected boolean hasTabBar() {
    return TabBarManager.getInstance().isTabBarEnabled(this);
  }

  @Override
  protected void onPrepare() {
    // no-op
  }

  @Override
  protected void onWillLoadMenuNews() {
    // no-op
  }

  @Override
  protected void onDidLoadMenuNews(int statusCode, List<DPISection> feeds) {
    // no-op
  }

  @Override
  protected void onCreateForNewsChild() {
    // no-op
  }

  @Override
  public void onGetArticles(int id, DPISection dpiSection, int initializeArticleId, boolean useCacheForLists,
                            ArrayList<DPIArticle> articles, int totalArticles) {

    // The spinner is hidden before the check below, so a pagination spinner also clears for a
    // response that is then dropped. A response is used only when its section id equals the hash
    // of the current query. So a reply to an earlier search, or one that arrives after reset set
    // mQuery to null, never reaches the list.
    showToolbarProgressBar(false);

    // could not perform any operation without latest search parameters
    if (!TextUtils.isEmpty(dpiSection.getTitle()) && !TextUtils.isEmpty(mQuery) && dpiSection.getId()
      .equals(Integer.toString(mQuery.hashCode()))) {

      mTotalResults = totalArticles;

      // The count label is written only when initializeArticleId is 0.
      if (initializeArticleId == 0) {

        // Display result count
        String countLabel = getResources()
          .getQuantityString(R.plurals.searchActivity_count_other, totalArticles, totalArticles);

        // The plural string is the default. A count of 0, or any count above 100, uses a fixed
        // string instead: 100 shows the plural, 101 shows the "hundred more" label.
        if (totalArticles == 0) {
          countLabel = getResources().getString(R.string.searchActivity_count_zero);
        }
        else if (totalArticles > 100) {
          countLabel = getResources().getString(R.string.searchActivity_count_hundredMore);
        }

        mTextViewResult.setText(countLabel);
        mTextViewResult.setVisibility(View.VISIBLE);
      }

      // This is also reached with zero results, so the result view appears with the zero-count
      // label.
      switchToResultView(articles);
    }
  }

  /**
   * Left empty because pagination reads the section status directly in the scroll listener.
   */
  @Override
  public void statusUpdated(DPISection dpiSection, ArticlesManager.SectionStatus sectionStatus) {}

  /**
   * Method which displays waitingView
   */
  private void switchToWaitingView() {
    mViewFlipper.setDisplayedChild(VIEW_FLIPPER__WAITING);
  }

  /**
   * Method which displays loadingView
   */
  private void switchToLoadingView() {
    mViewFlipper.setDisplayedChild(VIEW_FLIPPER__LOADING);
  }

  /**
   * Method which displays resultView
   */
  private void switchToResultView(List<DPIArticle> articles) {

    // Tracking fires for every page received, including later pages, and the URL uses the query
    // that was searched, whatever the edit text reads by then.
    mViewFlipper.setDisplayedChild(VIEW_FLIPPER__RESULT);

    // Analytics tracking
    Bundle params = new Bundle();
    params.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__search__view));
    params.putString(getString(R.string.analytics__search__param__title), "Recherche");
    String url = String.format("/archives/recherche?word=%s", mQuery);
    params.putString(getString(R.string.analytics__search__param__url), url);
    params.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(this));
    trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, params);

    // GA tracking
    trackGAView(R.string.analytics__search__view);

    // Custom tracking
    trackCustom(url);

    // A null or empty page leaves the list untouched. The first page replaces the adapter content
    // and later pages append to it.
    if (CollectionUtils.isNotEmpty(articles)) {
      if(mPage == 0 || CollectionUtils.isEmpty(mAdapter.getArticles())) {
        mAdapter.setArticles(articles);
      } else {
        mAdapter.addArticles(articles);
      }
    }
  }

  /**
   * Method which load new page of articles
   */
  private void loadNextPage() {

    // Load only if there is article are to load
    if (mAdapter.getArticles().size() != mTotalResults) {
      // Loading stops only when the adapter count equals the total exactly.
      loadArticles(mPage + 1, mQuery);
    }
  }

  /**
   * Method which creates the recycler view.
   */
  private void setUpListView() {
    // New adapter for the list
    mAdapter = new SearchAdapter(this, true, mRecyclerView);

    // reset calls this method again, so every new search starts with a fresh, empty adapter.
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.addOnScrollListener(new OnLoadMoreArticlesScrollListener(mAdapter.getLayoutManager(), mAdapter));
  }

  /**
   * Method which load the list representing the query result
   *
   * @param pageNumber the number of the page to load
   * @param query the query which is used to load the list to display.
   */
  private void loadArticles(int pageNumber, String query) {

    // This checks the query argument, not the edit text. When a node id is extracted, the article
    // opens and no search state changes. A null id falls through to a text search that keeps the
    // leading "#".
    if (StringUtils.startsWith(query, FILTER_SEARCH_ARTICLE_BY_ID)) {
      String nodeIdFromSearchValue = DPIHelper.extractNodeIdFromSearch(query);
      if (nodeIdFromSearchValue != null) {
        Bundle extras = new Bundle();
        Intent nodeIdIntent = new Intent(this, SingleArticleActivity.class);
        extras.putString("extra.id", nodeIdFromSearchValue);
        nodeIdIntent.putExtras(extras);
        startActivity(nodeIdIntent, SingleArticleActivity.NAVIGATION_TYPE);
        return;
      }
    }

    // Display loading view
    if(pageNumber == 0) {
      // Page 0 swaps the whole flipper to the loading view, or to the waiting view for an empty
      // query. Later pages keep the list visible and show the toolbar bar instead, which
      // onGetArticles hides.
      runOnUiThread(StringUtils.isEmpty(query) ? this::switchToWaitingView : this::switchToLoadingView);
    } else { // Loading view is displayed at the toolbar bottom for pagination, if we are not loading the first page
      showToolbarProgressBar(true);
    }

    // Save search parameters
    mPage = pageNumber;
    mQuery = query;
    mSection = new DPISection();
    // The section id is the query hash that onGetArticles compares against. query must be
    // non-null, because hashCode is taken before the empty check.
    mSection.setId(Integer.toString(query.hashCode()));
    mSection.setTitle(query);
    mSection.setFeed(ArticlesUrlBuilder.getSearchArticlesUrl(this, query));

    // Do request
    if (!StringUtils.isEmpty(mQuery)) {
      // An empty query sends no request. mSection, set just above, is what the scroll listener
      // polls for IDLE status.
      ArticlesManager.getInstance().getArticles(this, this, pageNumber, mSection, 0, false);
    }
  }

  /**
   * Method which resets adapter, to prepare a research.
   */
  private void reset(boolean displayWaitingView) {

    // Delete data
    mPage = 0;
    // Clearing mQuery makes any response still in flight fail the check in onGetArticles.
    mQuery = null;
    mSection = null;

    // Reset views
    mTextViewResult.setVisibility(View.GONE);
    setUpListView();

    if (displayWaitingView) {
      // Only the reset button passes true; the enter key keeps the typed text.
      mEditText.setText(null);
      switchToWaitingView();
      KeyboardUtils.showKeyboard(this, mEditText);
    }
  }


  /**
   * OnSearchListener class which provides the functionality of searching. Here we catch the search button.
   */
  private class OnSearchListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      // Only ACTION_DOWN triggers, so one enter press runs one search, not two. reset runs before
      // loading so that page 0 lands in an empty adapter through setArticles.
      if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_ENTER == keyCode) {

        // Reset the activity ui but not edit text
        reset(false);

        // Hide keyboard
        KeyboardUtils.hideKeyboard(SearchArticlesActivity.this);

        // Try to do search
        loadArticles(0, mEditText.getText().toString());

        // Consumes the enter event
        return true;
      }
      else {
        return false;
      }
    }
  }

  /**
   * OnResetClickListener class which provides the functionality of resetting activity state. Here we catch the
   * reset button.
   */
  private class OnResetClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

      // Reset the activity ui and the edit text
      reset(true);
    }
  }

  /**
   * ScrollListener class which provides the functionality of loadArticles more articles. Here we catch the scroll of
   * the list.
   */
  private class OnLoadMoreArticlesScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager mLayoutManager;

    /**
     * This shadows the activity field and keeps the adapter this listener was built with.
     */
    private AbstractSectionAdapter mAdapter;

    /**
     * Define scroll behavior.
     *
     * @param layoutManager the layout manager
     * @param adapter the adapter
     */
    OnLoadMoreArticlesScrollListener(LinearLayoutManager layoutManager, AbstractSectionAdapter adapter) {
      mLayoutManager = layoutManager;
      mAdapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

      super.onScrolled(recyclerView, dx, dy);

      int totalItemCount = mLayoutManager.getItemCount();

      // Lists shorter than one page never trigger pagination.
      if (totalItemCount < ARTICLES_BY_PAGE) {
        return;
      }

      // Despite the name, this is the first visible position. With 20 items and 5 children laid
      // out, the check below fires once it reaches 15.
      int lastVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

      // Ask to load article if :
      // - The end of the list is reached
      // - The current section status is IDLE ie not in laoding mode
      // - The adapter has more articles to load
      if (totalItemCount - recyclerView.getChildCount() < lastVisibleItem + 1) {
        // mSection here is the activity field. The IDLE check stops a second page request from
        // starting while one is still loading.
        if (ArticlesManager.SectionStatus.IDLE == ArticlesManager.getInstance().getStatus(mSection)) {
          if (mAdapter != null && mAdapter.hasLoadMore()) {
            // Load more articles
            loadNextPage();
          }
        }
      }
    }
  }
}
