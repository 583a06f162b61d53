/*
 * Supplies the default look and feel. Most methods build a default menu or section adapter,
 * article detail fragment, date format or ad placement list, passing their arguments straight
 * through to those constructors. setArticleDetailMeta carries the real logic: it joins authors,
 * main destination and publication date into one upper-cased line under the article. The class
 * keeps no fields, so calls share no state through it.
 */
package com.telritec.mobile.news.factory.impl.lookandfeel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.widget.TabBar;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.menu.AbstractMenuNewsAdapter;
import com.telritec.mobile.news.adapter.menu.DefaultMenuNewsAdapter;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.adapter.section.DefaultBaseAdapter;
import com.telritec.mobile.news.adapter.section.DefaultCommuneDetailAdapter;
import com.telritec.mobile.news.adapter.section.DefaultFolderDetailAdapter;
import com.telritec.mobile.news.adapter.section.DefaultFoldersAdapter;
import com.telritec.mobile.news.adapter.section.DefaultLiveAdapter;
import com.telritec.mobile.news.adapter.section.DefaultPlaylistAdapter;
import com.telritec.mobile.news.adapter.section.DefaultPlaylistSportAdapter;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.advertising.AdEntry;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.entity.advertising.AdType;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.factory.interfaces.ILookAndFeelFactory;
import com.telritec.mobile.news.fragment.AbstractArticleDetailFragment;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;
import com.telritec.mobile.news.fragment.DefaultArticleDetailTemplateNewsFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implemented look and feel factory for resources usage.
 * 
 */
public class DefaultLookAndFeelImpl implements ILookAndFeelFactory {

	@Override
	public AbstractMenuNewsAdapter getMenuNewsAdapter(Context context, ExpandableListView expandableListView, TabBar tabBar) {
		return new DefaultMenuNewsAdapter(context, expandableListView, tabBar);
	}

	@Override
	public String getSectionTemplateBaseAdapter(Context context) {
		// Returns the adapter's class name rather than an instance, which leaves construction to
		// the caller.
		return DefaultBaseAdapter.class.getName();
	}

	@Override
	public AbstractSectionAdapter getSectionTemplateFoldersAdapter(Activity activity, RecyclerView recyclerView, DPISection section) {
		return new DefaultFoldersAdapter(activity, recyclerView, section);
	}

	@Override
	public AbstractSectionAdapter getSectionTemplateFolderDetailAdapter(Activity activity, DPISection section) {
		return new DefaultFolderDetailAdapter(activity, section);
	}

	@Override
	public AbstractSectionAdapter getSectionTemplatePlaylistAdapter(Activity activity, RecyclerView recyclerView, boolean showArticlePicto, DPISection section) {
		// The argument order differs from the interface: the constructor takes the picto flag
		// before the recycler view.
		return new DefaultPlaylistAdapter(activity, showArticlePicto, recyclerView, section);
	}

	@Override
	public AbstractSectionAdapter getSectionTemplatePlaylistSportAdapter(Activity activity, RecyclerView recyclerView, DPISection section) {
		return new DefaultPlaylistSportAdapter(activity, recyclerView, section);
	}

	@Override
	public AbstractSectionAdapter getSectionTemplateLiveAdapter(Activity activity, RecyclerView recyclerView, boolean addToEnd, DPISection section) {
		return new DefaultLiveAdapter(activity, addToEnd, recyclerView, section);
	}

	@Override
	public AbstractSectionAdapter getSectionTemplateCommuneDetailAdapter(Activity activity, DPISection section) {
		return new DefaultCommuneDetailAdapter(activity, section);
	}

	
	@Override
	public AbstractSectionFragment getSectionTemplateSportsFragment(DPISection section) {
		// The default look has no sports fragment, so callers get null.
		return null;
	}

	@Override
	public String getSectionMetaLabel(DPIArticle article) {
		return article.getMainDestinationName();
	}

	@Override
	public DateFormat getWidgetNewspaperDateFormat(Context context) {
		final DateFormat newspaperDateFormat;
		// Portrait tablets get the weekday and date on one line. Phones and landscape tablets get
		// a line break after the weekday: the full weekday name, a newline, then the two-digit day
		// and full month name in the app locale.
		if(AppHelper.isTablet(context) && !AppHelper.isLandscape(context)){
			newspaperDateFormat = new SimpleDateFormat("EEEE dd MMMM", AppConfigurator.getLocale());
		}
		else
		{
			newspaperDateFormat = new SimpleDateFormat("EEEE'\n'dd MMMM", AppConfigurator.getLocale());
		}
		return newspaperDateFormat;
	}

	@Override
	public AbstractArticleDetailFragment getArticleDetailTemplateNewsFragment(DPISection section, DPIWidget selectedWidget, DPIArticle article, boolean showPicto) {
		// The default detail fragment does not use selectedWidget.
		return DefaultArticleDetailTemplateNewsFragment.newInstance(section, article, showPicto); 
	}

	@Override
	public void setArticleDetailMeta(Context context, TextView articleDateText, DPIArticle article, boolean isHeaderVideo)
	{
		StringBuilder builder = new StringBuilder();

		// Each part that is present is appended with a five-character separator, in the order
		// authors, destination, date. The pen view must exist in the text view's parent, and it is
		// only ever shown here, never hidden.
		if(!TextUtils.isEmpty(article.getAuthors()))
		{
			builder.append(String.format("%s  |  ", article.getAuthors()));
			ViewGroup viewGroup = (ViewGroup)articleDateText.getParent();
			View imageView = viewGroup.findViewById(R.id.imageView_pen);
			imageView.setVisibility(View.VISIBLE);
		}
		
		if(!TextUtils.isEmpty(article.getMainDestinationName()))
		{
			builder.append(String.format("%s  |  ", article.getMainDestinationName()));
		}

		if(article.getPublicationDate() != null && !isHeaderVideo)
		{
			Calendar currentDate = new GregorianCalendar();
			Calendar articleDate = new GregorianCalendar();
			currentDate.setTime( new Date());
			articleDate.setTime( article.getPublicationDate());
			SimpleDateFormat sdf;
			// The same calendar year and day-of-year as now means the article was published today,
			// so it shows the time only, such as 09:05. Any other day shows dd/MM/yyyy. The year
			// check stops two dates a year apart from matching on day-of-year alone.
			if(currentDate.get(Calendar.YEAR) == articleDate.get(Calendar.YEAR)
					&& currentDate.get(Calendar.DAY_OF_YEAR) == articleDate.get(Calendar.DAY_OF_YEAR)){
				sdf = new SimpleDateFormat("HH:mm",AppConfigurator.getLocale());
			}else{
				sdf = new SimpleDateFormat("dd/MM/yyyy",AppConfigurator.getLocale());
			}
			builder.append(String.format("%s  |  ", sdf.format(article.getPublicationDate())));
		}

		String meta = builder.toString();
		// With no authors, no destination and no shown date, the text view keeps whatever text it
		// had before.
		if(!TextUtils.isEmpty(meta))
		{
			// Drops the whole trailing separator. "X  |  " ends as "X",
			// and "...  12:30  |  " ends as "...  12:30". toUpperCase uses the default locale.
			articleDateText.setText(meta.substring(0, meta.length() - 5).toUpperCase());
		}
	}

	@Override
	public List<AdEntry> getAdvertisingHomePagePlacementCycle() {
		// Each call builds a new four-entry list that alternates IMU and native ads: an IMU and a
		// native ad for section 1, then the same pair for section 2.
		List<AdEntry> placements = new ArrayList<AdEntry>();
		placements.add(new AdEntry(AdType.IMU,AdPlacement.IMU_SECTION_1));
		placements.add(new AdEntry(AdType.NATIVE_AD,AdPlacement.NATIVE_AD__SECTION_1));
		placements.add(new AdEntry(AdType.IMU,AdPlacement.IMU_SECTION_2));
		placements.add(new AdEntry(AdType.NATIVE_AD,AdPlacement.NATIVE_AD__SECTION_2));
		return placements;
	}
}
