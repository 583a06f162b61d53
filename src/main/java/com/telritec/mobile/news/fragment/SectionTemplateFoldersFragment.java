/*
 * Shows a section as folders in a single list whose adapter comes from LookAndFeelFactory. Only
 * slot 0 is registered with the base class, every response replaces the whole list, and no paging,
 * ads or daily newspaper are handled. Widgets are looked up in initTemplateViews and then wired in
 * configureTemplateView.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;

import java.util.ArrayList;

/**
 * The {@link SectionTemplateFoldersFragment#TAG} fragment class.
 */
public class SectionTemplateFoldersFragment extends AbstractSectionFragment {

  public static String TAG = SectionTemplateFoldersFragment.class.getSimpleName();

  // UI widgets
  private RecyclerView mRecyclerView;
  private Button mButtonNetworkError;

  private AbstractSectionAdapter mAdapter;

  public static SectionTemplateFoldersFragment newInstance(final DPISection section) {
    SectionTemplateFoldersFragment fragment = new SectionTemplateFoldersFragment();
    Bundle args = new Bundle();
    args.putParcelable("arg.section", section);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getChildSectionPosition() {
    return 0;
  }

  @Override
  protected void onPrepare() {
    // Nothing to do
  }

  @Override
  protected void inflateMainView(final ViewGroup container) {
    mMainView = APIUpgradeHelper
        .inflate(getLayoutInflater(), R.layout.fragment_section_template_folders, container);
  }

  @Override
  protected void initRequiredViews() {
    // The container for slot 0 is the layout's frame layout, and the base class toggles it against
    // the loading and no-content views.
    mViewsArticlesContainer.put(0, mMainView.findViewById(R.id.frameLayout));
    mViewsArticlesLoading.put(0, mMainView.findViewById(R.id.progress_view));
    mViewsArticlesNoContent.put(0, mMainView.findViewById(R.id.view_no_internet_main));
    mSwipeRefreshLayouts.put(0, (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout_main));
  }

  @Override
  protected void initTemplateViews(final ViewGroup container, final Bundle savedInstanceState) {
    mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerView);
    // The retry button is nested in the no-content view of slot 0.
    mButtonNetworkError = (Button) mMainView.findViewById(R.id.view_no_internet_main).findViewById(R.id.button_error);
  }

  @Override
  protected void configureTemplateView() {
    mAdapter = LookAndFeelFactory.getInstance()
        .getSectionTemplateFoldersAdapter(getLifecycleActivity(), mRecyclerView, mMainSection);
    mRecyclerView.setAdapter(mAdapter);
    // The retry button is made visible here, so it shows whenever the no-content view does.
    mButtonNetworkError.setVisibility(View.VISIBLE);
    mButtonNetworkError.setOnClickListener(new OnNetworkAvailable());
  }

  @Override
  protected void loadView() {
    // Loads only page 0 of slot 0, taking the cache when canGetFromCache allows it.
    loadArticles(0, 0, canGetFromCache(mMainSection));
  }

  @Override
  protected void loadTemplateElements(final ArrayList<DPIArticle> response, final int writeToUIFromListIndex,
      final int page, final boolean fromCache) {
    // The page and cache flags are ignored, so each response replaces the folder list in full.
    mAdapter.setArticles(response);
  }

  @Override
  protected void onLoadMoreArticlesFailed(final int index) {
    // Do nothing
  }

  @Override
  protected int getCountItems(final int index) {
    // Reports 0 for every index, whatever the adapter holds.
    return 0;
  }

  @Override
  protected void refreshDailyNewspaperView() {
    // Not implemented
  }

  @Override
  protected void startLoadingTemplateAds() {
    // Not implemented
  }

  @Override
  protected void onPauseTemplateAds() {
    // Not implemented
  }

  @Override
  protected void onResumeTemplateAds() {
    // Not implemented
  }

  @Override
  protected void onDestroyTemplateAds() {
    // Not implemented
  }

}
