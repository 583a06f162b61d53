/*
 * Shows a playlist section through the shared SectionTemplateBaseFragment flow, supplying the
 * playlist adapter and then redrawing the host toolbar. The toolbar gets its full form only when
 * the section has both an image URL and a description.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;

/**
 * Fragment to display the playlist template
 */
public class SectionTemplatePlaylistFragment extends SectionTemplateBaseFragment {


    public static SectionTemplatePlaylistFragment newInstance(@NonNull DPISection sectionArgument) {
        SectionTemplatePlaylistFragment fragment = new SectionTemplatePlaylistFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg.section", sectionArgument);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void configureTemplateView() {
        // The base configuration runs first, so the toolbar is drawn only after the base has set
        // up its views.
        super.configureTemplateView();

        boolean isPlaylistFull = canDisplayPlaylistFull();

        // Assumes the host activity is an AbstractBaseActivity; any other host makes this cast
        // throw.
        AbstractBaseActivity abstractBaseActivity = (AbstractBaseActivity) getLifecycleActivity();
        abstractBaseActivity.drawToolbar(isPlaylistFull, true, mMainSection.getTitle(), mMainSection.getColor());
    }

    @Override
    protected AbstractSectionAdapter getAdapter(DPISection mainSection, boolean fromCacheOnly) {
        // fromCacheOnly is not passed on, so the adapter is built the same way for cached and
        // fresh loads.
        return LookAndFeelFactory.getInstance().getSectionTemplatePlaylistAdapter(getLifecycleActivity(), mRecyclerViewMain, true, mainSection);
    }


    @Override
    protected void onPrepare() {
        // Nothing to do here
    }

    // Tools

    private boolean canDisplayPlaylistFull() {
        // Both values must be non-empty: an image URL with a null or empty description gives false
        // and the toolbar is drawn in its reduced form.
        return !TextUtils.isEmpty(mMainSection.getImageUrl()) && !TextUtils.isEmpty(mMainSection.getDescription());
    }


}
