package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.fragment.WebViewFragment;

/**
 * The activity which displays an info page from a web view.
 */
public class InfoActivity
        extends AbstractBaseActivity
{
	public static String     TAG                              = InfoActivity.class.getSimpleName();

	public static final String     FRAGMENT__WEBVIEW         = "fragment.webview";

	/**
	 * Extra key for the URL parameter.
	 */
	public static final String     EXTRA__URL                = "extra.url";
	/**
	 * Extra key for the label parameter.
	 */
	public static final String     EXTRA__LABEL              = "extra.label";
	/**
	 * The navigation mode for this activity
	 */
	public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

	private WebViewFragment mWebViewFragment;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setMainView(R.layout.activity_info);

		// Callers must supply extras with EXTRA__URL; getExtras() is dereferenced without a null
		// check.
		String url = getIntent().getExtras().getString(EXTRA__URL);

		// Display the back button and the label of the web page
		drawToolbar(false, true, getIntent().getExtras().getString(EXTRA__LABEL));

		mWebViewFragment = WebViewFragment.newInstance(url, null, false);
		// The fragment is tagged FRAGMENT__WEBVIEW so it can be found later.
		// commitAllowingStateLoss lets the transaction go through even after state has been saved.
		getFragmentManager().beginTransaction().replace(R.id.container, mWebViewFragment, FRAGMENT__WEBVIEW).addToBackStack(null).commitAllowingStateLoss();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBackPressed()
	{
		// Back walks the web view's history first. The activity only closes once there is no page
		// to go back to.
		if (mWebViewFragment.canGoBack())
		{
			mWebViewFragment.goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public NavigationActivityType getNavigationActivityType()
	{
		return NAVIGATION_TYPE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onNetworkAvailable()
	{
		// Reloads only after onCreate has created the fragment.
		if (mWebViewFragment != null)
		{
			mWebViewFragment.loadWebView();
		}
	}
}
