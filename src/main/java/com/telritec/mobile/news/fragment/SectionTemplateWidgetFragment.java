package com.telritec.mobile.news.fragment;

import android.os.Bundle;

import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;

/**
 * Fragments which aims to display a section in the form of a widget
 * This class works as regular section. The unique operation is done during configureTemplateView:
 * when the main section is itself a widget, it is added to its own widgets
 * in order to reuse the logic of the sections.
 */
public class SectionTemplateWidgetFragment extends SectionTemplateBaseFragment   {


    //// Methods
    ////

    /**
     * Create a new instance of the shared fragment with the given arguments
     *
     * @param sectionArgument the section to display
     * @param positionArgument the position within the other sections
     * @param isLonelySectionArgument true if alone
     * @return the proper fragment
     */
    public static SectionTemplateWidgetFragment newInstance(DPISection sectionArgument, int positionArgument, boolean isLonelySectionArgument) {
        // Stores the same "arg.section" key as the other templates plus position, lonely-section
        // and cache flags.
        SectionTemplateWidgetFragment fragment = new SectionTemplateWidgetFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("arg.section", sectionArgument);
        arguments.putInt("arg.position", positionArgument);
        // Always stores false here, whatever the caller wants.
        arguments.putBoolean("arg.only_from_cache", false);
        arguments.putBoolean("arg.is_lonely_section", isLonelySectionArgument);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void configureTemplateView() {
        // This runs before super so the widget is already in the section's widget list when the
        // base template sets itself up.
        if (mMainSection instanceof DPIWidget) {
            DPIWidget widget = (DPIWidget) mMainSection;
            mMainSection.addWidget(widget);
        }
        super.configureTemplateView();
    }
}
