/*
 * Opens the section that a folder article points to. onCreate reads the DPIArticle from
 * EXTRA__ARTICLE and uses its title for the toolbar. getSectionFragment builds a new DPISection
 * from that article's URL, title, lead text and first picture. It returns a
 * SectionTemplateCustomAdapterFragment with this activity as the ITemplateCustomAdapter.
 * getAdapter supplies the folder detail adapter for mSection.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.news.fragment.SectionTemplateCustomAdapterFragment;
import com.telritec.mobile.news.helper.dpi.DPIHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.interfaces.ITemplateCustomAdapter;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Displays the section referenced by a folder article.
 *
 */
public class FoldersActivity extends AbstractSectionActivity implements ITemplateCustomAdapter {

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    private DPIArticle mArticle;

    public static final String EXTRA__ARTICLE = "extra.article";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle b = getIntent().getExtras();
        // The extras must contain EXTRA__ARTICLE, since the article's title is read immediately.
        mArticle = b.getParcelable(EXTRA__ARTICLE);
        drawToolbar(false, true, mArticle.getTitle());
    }

    @Override
    public AbstractSectionAdapter getAdapter() {
        // Reads mSection at call time, so it sees the section built in getSectionFragment once
        // that method has run.
        return LookAndFeelFactory.getInstance().getSectionTemplateFolderDetailAdapter(this, mSection);
    }

    @Override
    public NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected MenuContext getMenuContext() {
        return MenuContext.NONE;
    }

    @Override
    protected AbstractSectionFragment getSectionFragment() {
        // the article url carries the id of the section to display
        if (!StringUtils.isEmpty(mArticle.getUrl())) {
            try {
                String id = DPIHelper.extractSectionId(mArticle.getUrl());
                if (!TextUtils.isEmpty(id)) {
                    // Replaces the section held by the base class with one built solely from the
                    // article.
                    mSection = new DPISection();
                    mSection.setTitle(mArticle.getTitle());
                    mSection.setDescription(mArticle.getChapo());
                    // The feed uses the main target. For example, section id 42 gives
                    // "api/section/apps/42/cible_principale.json".
                    mSection.setFeed(String.format("api/section/apps/%s/cible_principale.json", id));
                    // The image is set only when the first picture has a MEDIUM preset; otherwise
                    // the section has no image.
                    if (CollectionUtils.isNotEmpty(mArticle.getPictures()) && mArticle.getPictures().get(0).getPreset(DPIPicture.PicturePreset.MEDIUM) != null) {
                        mSection.setImageUrl(mArticle.getPictures().get(0).getPreset(DPIPicture.PicturePreset.MEDIUM));
                    }
                    return SectionTemplateCustomAdapterFragment.newInstance(mSection, this);
                }
            } catch (Exception e) {
                // Any exception while building the section is passed to ExceptionHelper, and the
                // method falls through to return null.
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
        // An empty article URL, an empty extracted id or an exception all lead to no fragment.
        return null;
    }

    @Override
    protected boolean hasKioskMenuItem() {
        return true;
    }

    @Override
    protected boolean hasMenuDrawer() {
        return false;
    }

    @Override
    protected void onDidLoadMenuNews(final int indexSectionSelected, final List<DPISection> sections) {

    }

    @Override
    protected void onWillLoadMenuNews() {

    }

    @Override
    protected void onCreateForNewsChild() {

    }
}
