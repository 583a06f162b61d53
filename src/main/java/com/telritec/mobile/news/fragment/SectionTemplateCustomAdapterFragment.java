/*
 * Reuses the base section screen but takes the main adapter from an ITemplateCustomAdapter
 * serialized into the arguments instead of creating one by reflection. Only the main list is
 * loaded, always from page 0 and never from cache.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;

import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.interfaces.ITemplateCustomAdapter;

/**
 * The {@link SectionTemplateCustomAdapterFragment#TAG} fragment class.
 */
public class SectionTemplateCustomAdapterFragment extends SectionTemplateBaseFragment {

  protected static final String ARG__INTERFACE = "arg.interface";

  public static SectionTemplateCustomAdapterFragment newInstance(final DPISection section,
      final ITemplateCustomAdapter templateCustomAdapter) {
    SectionTemplateCustomAdapterFragment fragment = new SectionTemplateCustomAdapterFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable("arg.section", section);
    arguments.putSerializable(ARG__INTERFACE, templateCustomAdapter);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected void loadView() {
    loadArticles(0, 0, false);
  }

  /**
   * Returns the adapter of the ITemplateCustomAdapter set in the fragment arguments.
   * 
   * @param section the section
   */
  @Override
  protected AbstractSectionAdapter getAdapter(final DPISection section, final boolean loadMore) {
    // The arguments must hold the interface under ARG__INTERFACE; if the returned adapter already
    // holds a RecyclerView, the base class keeps it.
    Bundle arguments = getArguments();
    ITemplateCustomAdapter templateAdapter = (ITemplateCustomAdapter) arguments.getSerializable(ARG__INTERFACE);
    return templateAdapter.getAdapter();
  }

}
