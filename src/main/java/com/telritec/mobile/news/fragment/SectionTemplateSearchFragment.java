/*
 * Lists the sections of a menu feed and lets the user filter them by title, opening a tapped one
 * in CommuneActivity. loadView shows the loading child, then loadSections(null) asks
 * NewsMenuManager for the menu with this fragment as the callback. onGetMenu keeps the full list
 * in mSections, gives each section a widget built from the main section's elections widget and
 * builds SectionAdapter. Typing or pressing Enter filters mSections into a new list shown through
 * reloadData, and the reset button clears the text. Filtering needs both mSections and mAdapter,
 * so before the menu arrives a non-empty filter changes nothing.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.parser.AbstractJsonParser;
import com.telritec.mobile.common.util.KeyboardUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.CommuneActivity;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.interfaces.INewsMenuManager;
import com.telritec.mobile.news.manager.menu.NewsMenuManager;
import com.telritec.mobile.news.parser.dpi.DPIMenuParser;
import com.telritec.mobile.news.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Search service template.
 */
public class SectionTemplateSearchFragment extends AbstractSectionFragment implements INewsMenuManager {

    // Views
    private ViewFlipper mViewFlipper;
    private RecyclerView mRecyclerView;
    /**
     * Created in initTemplateViews and attached to mRecyclerView in configureTemplateView, so the
     * two calls must run in that order.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Its text drives filtering through the text watcher and the Enter key listener.
     */
    private EditText mEditText;
    private ImageView mImageViewReset;

    // Adapters
    private SectionAdapter mAdapter;

    // Others
    private List<DPISection> mSections;

    /**
     * View flipper: inside the flipper is the loading view
     */
    private static final int VIEW_FLIPPER__LOADING = 0;

    /**
     * View flipper: inside the flipper are the search input view and the list of result.
     */
    private static final int VIEW_FLIPPER__RESULT = 1;


    /**
     * Create a new instance of the fragment with a given section
     *
     * @param sectionArgument an arbitrary section
     * @return an instance of the fragment with all mandatory arguments set.
     */
    public static SectionTemplateSearchFragment newInstance(@NonNull DPISection sectionArgument) {
        SectionTemplateSearchFragment fragment = new SectionTemplateSearchFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg.section", sectionArgument);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void inflateMainView(@Nullable ViewGroup container) {
        mMainView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.fragment_section_communes, container);
    }

    @Override
    protected void initRequiredViews() {

        // Search
        mViewsArticlesLoading.put(0, mMainView.findViewById(R.id.progress_view));
    }

    @Override
    protected void initTemplateViews(@Nullable ViewGroup container, Bundle savedInstanceState) {
        mLayoutManager = new LinearLayoutManager(getLifecycleActivity());

        mViewFlipper = (ViewFlipper) mMainView.findViewById(R.id.viewFlipper);
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerView);
        mEditText = (EditText) mMainView.findViewById(R.id.editText_search);
        mImageViewReset = (ImageView) mMainView.findViewById(R.id.imageView_reset);
    }

    @Override
    protected void configureTemplateView() {
        // Flag inherited from the base fragment, set here before the list and listeners are wired.
        mIsTheViewSameForAllArticles = true;
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getLifecycleActivity()));
        // Every edit filters again, so the list follows the text without pressing Enter.
        mEditText.addTextChangedListener(new OnTextChangeListener());
        mEditText.setOnKeyListener(new OnSearchListener());
        mImageViewReset.setOnClickListener(new OnResetClickListener());
    }

    @Override
    protected void startLoadingTemplateAds() {
        // Nothing... for now
    }

    @Override
    protected void onPauseTemplateAds() {
        // Nothing... for now
    }

    @Override
    protected void onResumeTemplateAds() {
        // Nothing... for now
    }

    @Override
    protected void onDestroyTemplateAds() {
        // Nothing... for now
    }

    @Override
    protected void loadView() {
        // Shows the loading child (index 0) before the menu request is made.
        switchToLoadingView();

        // Get the sections
        loadSections(null);
    }

    @Override
    protected void onPrepare() {
        // Nothing to do here
    }

    /**
     * Left empty, so any article load requested for this fragment does nothing; its content
     * arrives only through onGetMenu.
     */
    @Override
    protected void loadArticles(int page, int loadState, boolean fromCache) {
        // Nothing needed here
    }

    @Override
    protected void loadTemplateElements(@NonNull ArrayList<DPIArticle> articles, int page, int loadState, boolean fromCache) {
        // nothing for now
    }

    @Override
    protected void onLoadMoreArticlesFailed(int page) {
        // Nothing to do here
    }

    @Override
    protected void refreshDailyNewspaperView() {
        // Nothing to do here
    }

    @Override
    protected int getCountItems(int position) {
        // Always 1, whatever the position and however many sections are listed.
        return 1;
    }

    @Override
    protected int getChildSectionPosition() {
        return 0;
    }

    @Override
    public AbstractJsonParser getMenuParser(int menuID) {
        // A new parser is made for each request; menuID does not change which parser is returned.
        return new DPIMenuParser(getLifecycleActivity());
    }

    @Override
    public void onGetMenu(int menuID, List<DPISection> sections, boolean fromCache) {
        // Stored even when null or empty, but the list is only rebuilt for a non-empty result, so
        // an empty response leaves the previous adapter, if any, in place.
        this.mSections = sections;
        if (CollectionUtils.isNotEmpty(sections)) {

            // look for a widget election.
            DPIWidget markerWidget = null;
            // Takes the first ELECTIONS widget of the main section; the break stops the search
            // there, so any later one is not used.
            for (DPIWidget widget : mMainSection.getWidgets()) {
                if (DPIWidget.WidgetType.ELECTIONS == widget.getWidgetType()) {
                    markerWidget = widget;
                    break;
                }
            }

            // Add it to the corresponding sections
            if (markerWidget != null) {
                for (DPISection section : mSections) {
                    // Each section gets its own new widget built from the marker, with that
                    // section's options set on it, so sections do not share one widget.
                    DPIWidget newWidget = new DPIWidget(markerWidget);
                    newWidget.setOptions(section.getOptions());
                    section.addWidget(newWidget);
                }
            }
            // A new adapter replaces any filtered list with the full result.
            setUpListView(sections);
        }
    }


    // Internal
    //


    private void switchToLoadingView() {
        mViewFlipper.setDisplayedChild(VIEW_FLIPPER__LOADING);
    }

    private void switchToResultView() {
        mViewFlipper.setDisplayedChild(VIEW_FLIPPER__RESULT);
    }

    private void setUpListView(List<DPISection> sections) {
        mAdapter = new SectionAdapter(sections);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Does nothing until onGetMenu has built an adapter, so filtering before the menu arrives is
     * dropped.
     */
    private void reloadData(List<DPISection> sections) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setSections(sections);
        // The whole list is swapped, so the full data set is refreshed rather than single items.
        mAdapter.notifyDataSetChanged();
    }

    // Business methods
    //

    private void loadSections(String filterKey) {
        // An empty or null filter, including the one produced when all text is deleted, requests
        // the menu again instead of filtering.
        if (StringUtils.isEmpty(filterKey)) {
            String menuURLFeed = mMainSection.getFeed();
            NewsMenuManager.getInstance().getMenuAlternative(getLifecycleActivity(), 11, this, menuURLFeed, true);
            // The result child is shown as soon as the request is issued, not when onGetMenu
            // delivers the sections.
            switchToResultView();
        } else if (mSections != null) {
            List<DPISection> filteredSections = new ArrayList<>();
            for (DPISection section : mSections) {
                // Both sides are lowercased, so a filter "par" matches a title "Paris".
                if (section.getTitle().toLowerCase().contains(filterKey.toLowerCase())) {
                    filteredSections.add(section);
                }
            }
            // mSections keeps the full list, so each new filter starts from all sections: typing
            // "pa" then "par" filters the full list both times.
            reloadData(filteredSections);
        }
    }

    private void reset(boolean resetText) {
        if (resetText) {
            // Setting the text fires the text watcher with an empty string, which requests the
            // menu again through loadSections.
            mEditText.setText(null);
            // Restores the full list at once, before any new menu result arrives.
            reloadData(mSections);
        }
    }

    // Inner classes
    //


    private class OnTextChangeListener implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            loadSections(text);
        }
    }

    private class OnSearchListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is handled; the matching key-up and all other keys fall
            // through and return false.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && KeyEvent.KEYCODE_ENTER == keyCode) {
                reset(false);
                // Hides the soft keyboard before the filter is applied.
                KeyboardUtils.hideKeyboard(getLifecycleActivity());
                String text = mEditText.getText().toString();
                loadSections(text);
                // Returning true consumes Enter, so the edit text does not handle the key itself.
                return true;
            }
            return false;
        }
    }

    private class OnResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            reset(true);
        }
    }

    // Adapter for the section list
    private class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // the data
        private List<DPISection> mSections;

        // Constructors
        SectionAdapter(List<DPISection> sections) {
            // The adapter keeps its own reference, which setSections swaps for a filtered list
            // while the fragment's mSections stays the full list.
            this.mSections = sections;
        }


        public void setSections(List<DPISection> sections) {
            this.mSections = sections;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = APIUpgradeHelper.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_commune, parent);

            return new SectionViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Captured in a final local so the click lambda opens the section bound at this
            // moment, even after the holder is reused.
            final DPISection section = mSections.get(position);
            holder.itemView.setTag(section);
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getLifecycleActivity(), CommuneActivity.class);
                Bundle bundle = new Bundle();
                // The tapped section is passed to CommuneActivity under "extra.section".
                bundle.putParcelable("extra.section", section);
                intent.putExtras(bundle);
                startActivity(intent, CommuneActivity.NAVIGATION_TYPE);
            });

            // Fill the views
            SectionViewHolder secViewHolder = (SectionViewHolder) holder;
            secViewHolder.getTextViewTitle().setText(section.getTitle());
        }

        @Override
        public int getItemCount() {
            // Counts the list currently set, which after filtering is the filtered one.
            return mSections.size();
        }
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextViewTitle;

        SectionViewHolder(View itemView) {
            super(itemView);

            // The title view is looked up once per holder and reused on every bind.
            mTextViewTitle = (TextView) itemView.findViewById(R.id.textView_title);

        }

        public TextView getTextViewTitle() {
            return mTextViewTitle;
        }
    }

}
