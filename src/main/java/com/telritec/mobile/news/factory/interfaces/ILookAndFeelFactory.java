/*
 * Declares the app-specific presentation. It provides the homepage ad placement cycle, section
 * meta labels, adapters and fragments for each section template, the news menu adapter, the
 * article detail fragment, article meta written onto a given TextView, and the widget newspaper
 * date format.
 */
package com.telritec.mobile.news.factory.interfaces;

import android.app.Activity;
import android.content.Context;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.widget.TabBar;
import com.telritec.mobile.news.adapter.menu.AbstractMenuNewsAdapter;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.entity.advertising.AdEntry;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.fragment.AbstractArticleDetailFragment;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;

import java.text.DateFormat;
import java.util.List;

public interface ILookAndFeelFactory {

    /**
     * Return placement ad for homepage
     *
     * @return
     */
    List<AdEntry> getAdvertisingHomePagePlacementCycle();

    String getSectionMetaLabel(DPIArticle article);

    String getSectionTemplateBaseAdapter(Context context);

    /**
     * The live and playlist adapters take a backDate flag and the sport playlist one does not; the
     * folder detail and commune detail adapters take no RecyclerView.
     */
    AbstractSectionAdapter getSectionTemplateLiveAdapter(Activity activity, RecyclerView aRecyclerView, boolean backDate, DPISection section);

    AbstractSectionAdapter getSectionTemplatePlaylistSportAdapter(Activity activity, RecyclerView aRecyclerView, DPISection section);

    AbstractSectionAdapter getSectionTemplatePlaylistAdapter(Activity activity, RecyclerView aRecyclerView, boolean backDate, DPISection section);

    AbstractSectionAdapter getSectionTemplateFolderDetailAdapter(Activity activity, DPISection section);

    AbstractSectionAdapter getSectionTemplateCommuneDetailAdapter(Activity activity, DPISection section);

    AbstractSectionAdapter getSectionTemplateFoldersAdapter(Activity activity, RecyclerView aRecyclerView, DPISection section);

    /**
     * Sports is the only section template here that gets a fragment instead of an adapter.
     */
    AbstractSectionFragment getSectionTemplateSportsFragment(DPISection section);

    AbstractMenuNewsAdapter getMenuNewsAdapter(Context aContext, ExpandableListView aExpandableListView, TabBar aTabBar);

    /**
     * The same isFromPreferentialSlot flag is also taken by setArticleDetailMeta.
     */
    AbstractArticleDetailFragment getArticleDetailTemplateNewsFragment(DPISection section, DPIWidget newspaperWidget, DPIArticle article, boolean isFromPreferentialSlot);

    /**
     * Writes into the given TextView instead of returning text, unlike getSectionMetaLabel.
     */
    void setArticleDetailMeta(Context context, TextView textViewTitle, DPIArticle article, boolean isFromPreferentialSlot);

    DateFormat getWidgetNewspaperDateFormat(Context context);
}
