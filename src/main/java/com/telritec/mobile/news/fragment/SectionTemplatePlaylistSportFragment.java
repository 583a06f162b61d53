/*
 * Shows a sports playlist section with the shared SectionTemplateBaseFragment behaviour; the only
 * change is the adapter it returns, and newInstance stores the section under "arg.section" like
 * the other templates.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;

/**
 * Fragment to display the sport playlist template
 */
public class SectionTemplatePlaylistSportFragment extends SectionTemplateBaseFragment {


    public static SectionTemplatePlaylistSportFragment newInstance(@NonNull DPISection sectionArgument) {
        SectionTemplatePlaylistSportFragment fragment = new SectionTemplatePlaylistSportFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg.section", sectionArgument);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected AbstractSectionAdapter getAdapter(DPISection mainSection, boolean fromCacheOnly) {
        // fromCacheOnly is ignored, so cached and fresh loads get the same adapter.
        return LookAndFeelFactory.getInstance().getSectionTemplatePlaylistSportAdapter(getLifecycleActivity(), mRecyclerViewMain, mainSection);
    }


}
