/*
 * Default navigation hooks. The splash screen goes to the news activity or to a deep-linked
 * screen, and a section opened from a non-news menu context is reopened in the main news activity.
 * The remaining hooks answer with false, null or nothing. The class keeps no state, and
 * onOpenSection finds the main news activity through the NavigationFactory singleton rather than
 * through this object.
 */
package com.telritec.mobile.news.factory.impl.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.Preference;

import com.telritec.mobile.common.helper.ui.ActivityHelper;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.NewsActivity;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.entity.menu.MenuItem;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.factory.interfaces.INavigationFactory;
import com.telritec.mobile.news.strategy.ScreenStrategy;

/**
 * Implemented navigation factory for resources usage.
 * 
 */
public class DefaultNavigationFactoryImpl implements INavigationFactory
{
	@Override
	public MenuContext getMainMenuContext() 
	{
		return MenuContext.NEWS;
	}

	@Override
	public Class getMainNewsActivity() 
	{
		return NewsActivity.class;
	}

	@Override
	public void onSplashDisappear(Activity _activity) 
	{
		// Without launch data the news activity opens. With data, the view, sectionId and
		// editionCode query parameters choose the screen, and each is null when absent from the
		// URI.
		Uri data = _activity.getIntent().getData();
		Intent intent = new Intent(_activity, NewsActivity.class);
		if (data != null)
		{
			intent = ScreenStrategy.resolveScreen(_activity, data.getQueryParameter("view"), data.getQueryParameter("sectionId"), data.getQueryParameter("editionCode"));
		}
		ActivityHelper.startActivityFromRight(_activity, intent);
	}

	@Override
	public boolean onKioskEditionSelected(Activity _activity)
	{
		return false;
	}

	@Override
	public boolean onSettingsEditionSelected(Activity _activity, Preference _preference) 
	{
		return false;
	}

	@Override
	public boolean onMenuNewsClicked(Activity _activity) 
	{
		return false;
	}

	@Override
	public void onOpenSection(Activity _activity, MenuContext _menuContext, DPISection _section) 
	{
		// Sections opened from the news or homepage news contexts stay with the current activity;
		// any other context hands the section to the main news activity.
		if (MenuContext.NEWS != _menuContext && MenuContext.HOMEPAGE_NEWS != _menuContext)
		{
			Intent intent = new Intent(_activity, NavigationFactory.getInstance().getMainNewsActivity());
			// The section is passed as a Parcelable under extra.section, so the cast fails if the
			// given DPISection is not Parcelable. The activity must also be an
			// AbstractBaseActivity.
			intent.putExtra("extra.section", (Parcelable) _section);
			AbstractBaseActivity abstractBaseActivity = (AbstractBaseActivity) _activity;
			abstractBaseActivity.startActivity(intent, NewsActivity.NAVIGATION_TYPE);
			// Finishing here means Back does not return to the screen that opened the section.
			_activity.finish();
		}
	}

	@Override
	public boolean onArticleBackPressedWithNoCredentials(Activity _activity) 
	{
		return false;
	}

	@Override
	public boolean onLogin(Activity _activity, AuthenticationActivity.AuthenticationContext _authenticationContext) {
		return false;
	}

	@Override
	public boolean onRegistered(Activity _activity) {
		return false;
	}

	@Override
	public boolean onLogout(Activity _activity, AuthenticationActivity.AuthenticationContext _authenticationContext) {
		return false;
	}

	@Override
	public MenuItem getMenuItem(Context _context, String _idType) {
		return null;
	}

	@Override
	public void onPCGAOfferAccepted(Activity _activity) {
	}

	@Override
	public void onPCGOfferVerified(Activity _activity, boolean _isReady) {
	}
}
