/*
 * Shows a section's articles as one unpaged list in a RecyclerView, with a retry button inside the
 * no-content view. The overrides need a fixed order: inflateMainView sets mMainView, which
 * initRequiredViews and initTemplateViews search. configureTemplateView then uses the views they
 * found to build mAdapter, and loadTemplateElements needs that adapter. loadView always asks for
 * page 0, and each result replaces the adapter's whole list, while the ad and newspaper hooks do
 * nothing here.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;

import java.util.ArrayList;

/**
 * This fragments display the live template
 */
public class SectionTemplateLiveFragment extends AbstractSectionFragment {

    /**
     * TAG for the fragment
     */
    public static String TAG = SectionTemplateLiveFragment.class.getSimpleName();

    // GUI
    private RecyclerView mRecyclerView;
    /**
     * Built in configureTemplateView; it stays null until then, which is why getCountItems checks
     * it before use.
     */
    private AbstractSectionAdapter mAdapter;
    /**
     * Retry button found inside the no-content view; it is made visible and given its click
     * listener when the template is configured.
     */
    private Button mButtonNetworkError;

    /**
     * Create a new instance of the template with "arg.section"
     *
     * @param sectionArgument the main section to display
     * @return the ready to use fragment
     */
    public static SectionTemplateLiveFragment newInstance(@NonNull DPISection sectionArgument) {
        SectionTemplateLiveFragment fragment = new SectionTemplateLiveFragment();
        Bundle arguments = new Bundle();
        // Same "arg.section" key that every template factory shown here uses for its section.
        arguments.putParcelable("arg.section", sectionArgument);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void inflateMainView(@Nullable ViewGroup container) {
        mMainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.fragment_section_template_live, container);
    }

    @Override
    protected void initRequiredViews() {
        // Views for all the pages
        mViewsArticlesContainer.put(0, mMainView.findViewById(R.id.frameLayout));
        // All required views go in slot 0, the only page this template ever loads.
        mViewsArticlesLoading.put(0, mMainView.findViewById(R.id.progress_view));
        mViewsArticlesNoContent.put(0, mMainView.findViewById(R.id.view_no_internet_main));
        mSwipeRefreshLayouts.put(0, (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout_main));
    }

    @Override
    protected void initTemplateViews(@Nullable ViewGroup container, Bundle savedInstanceState) {

        // Recyclerview
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerView);

        // Buttons
        mButtonNetworkError = (Button) mMainView.findViewById(R.id.view_no_internet_main).findViewById(R.id.button_error);
    }

    @Override
    protected void configureTemplateView() {

        // The separator flag is read from AppConfigurator at configure time, so a later change to
        // that setting only affects adapters built afterwards.
        mAdapter = LookAndFeelFactory.getInstance().getSectionTemplateLiveAdapter(getLifecycleActivity(), mRecyclerView, AppConfigurator.isNewsSectionItemLiveSeparatorDisplayed(getLifecycleActivity()), mMainSection);
        mRecyclerView.setAdapter(mAdapter);
        mButtonNetworkError.setVisibility(View.VISIBLE);
        mButtonNetworkError.setOnClickListener(new OnNetworkAvailable());
    }

    @Override
    protected void startLoadingTemplateAds() {
    }

    @Override
    protected void onPauseTemplateAds() {
    }

    @Override
    protected void onResumeTemplateAds() {
    }

    @Override
    protected void onDestroyTemplateAds() {
    }

    /**
     * Page 0 with load state 0; whether the cache may be used is decided by canGetFromCache for
     * the main section.
     */
    @Override
    protected void loadView() {
        // for this template, always load the page 0.
        loadArticles(0, 0, canGetFromCache(mMainSection));
    }

    @Override
    protected void loadTemplateElements(@NonNull ArrayList<DPIArticle> articles, int page, int loadState, boolean fromCache) {
        // page, loadState and fromCache are ignored: every delivery, cached or fresh, replaces the
        // whole list shown.
        mAdapter.setArticles(articles);
    }

    @Override
    protected void onLoadMoreArticlesFailed(int page) {
        // Nothing to do here
    }

    @Override
    protected void refreshDailyNewspaperView() {
    }

    @Override
    protected void onPrepare() {

    }


    @Override
    protected int getCountItems(int position) {
        // Reports 0 until configureTemplateView has built the adapter, whatever position is asked
        // for.
        return mAdapter != null ? mAdapter.getItemCount() : 0;
    }

    @Override
    protected int getChildSectionPosition() {
        // A single child section, always at position 0.
        return 0;
    }

}
