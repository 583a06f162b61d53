/*
 * Chooses the fragment that displays a section, based on the section's template.
 * getSectionFragment compares the template against each handled value in turn and creates the
 * matching fragment; any template not listed falls back to SectionTemplateBaseFragment using the
 * menu index. SPORT_RESULT is the one case built through the LookAndFeelFactory singleton instead
 * of a static newInstance.
 */
package com.telritec.mobile.news.helper.dpi;

import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.news.fragment.SectionTemplateBaseFragment;
import com.telritec.mobile.news.fragment.SectionTemplateFoldersFragment;
import com.telritec.mobile.news.fragment.SectionTemplateLiveFragment;
import com.telritec.mobile.news.fragment.SectionTemplatePlaylistSportFragment;
import com.telritec.mobile.news.fragment.SectionTemplateSearchFragment;
import com.telritec.mobile.news.fragment.SectionTemplateWebViewFragment;
import com.telritec.mobile.news.fragment.SectionTemplateWidgetFragment;

public class SectionHelper {

    /**
     * Factory returning the section fragment corresponding to the section template.
     *
     * @param section DPISection
     * @param index   Position of the section according to the menu
     * @return the section fragment
     */
    public static AbstractSectionFragment getSectionFragment(final DPISection section, final int index) {

        AbstractSectionFragment fragment;

        // section must not be null, because getTemplate is called on it. A null template matches
        // none of the == tests and reaches the default branch.
        if (DPISection.Template.SPORT_RESULT == section.getTemplate()) {
            fragment = LookAndFeelFactory.getInstance().getSectionTemplateSportsFragment(section);
        } else if (DPISection.Template.SPORT == section.getTemplate()) {
            fragment = SectionTemplatePlaylistSportFragment.newInstance(section);
        } else if (DPISection.Template.LIVE == section.getTemplate() || DPISection.Template.MENU_DIRECT  == section.getTemplate()) {
            fragment = SectionTemplateLiveFragment.newInstance(section);
        } else if (DPISection.Template.WEBVIEW == section.getTemplate()) {
            fragment = SectionTemplateWebViewFragment.newInstance(section);
        } else if (DPISection.Template.FOLDERS == section.getTemplate()) {
            fragment = SectionTemplateFoldersFragment.newInstance(section);
        } else if (DPISection.Template.COMMUNES == section.getTemplate()) {
            fragment = SectionTemplateSearchFragment.newInstance(section);
        } else if (DPISection.Template.COMMUNE == section.getTemplate()) {
            // COMMUNE ignores the menu index: it always passes 0 and true, unlike the default
            // branch, which passes index and false.
            fragment = SectionTemplateBaseFragment.newInstance(section, 0, true);
        } else if (DPISection.Template.WIDGET == section.getTemplate()) {
            // WIDGET passes the same index and false arguments as the default, but to the widget
            // fragment.
            fragment = SectionTemplateWidgetFragment.newInstance(section, index, false);
        } else {
            // Every template with no case above, including FOLDERS-like types added without a
            // branch here, gets the base fragment at its menu position.
            fragment = SectionTemplateBaseFragment.newInstance(section, index, false);
        }

        return fragment;
    }


}
