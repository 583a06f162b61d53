/*
 * Base for section screens. It runs the parent's menu setup, sets its own layout and takes the
 * section from the intent. On every start it adds the subclass's fragment to the container once,
 * or shows the network error view when offline. The tab bar is always off.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.fragment.AbstractSectionFragment;

/**
 * Super class for the SDK (section)
 */
public abstract class AbstractSectionActivity extends AbstractMenuActivity {
	public static String TAG = AbstractSectionActivity.class.getSimpleName();

	public static final String EXTRA__SECTION = "extra.section";

	public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

	/**
	 * Empty section until the intent supplies one; if extras exist without this key, getParcelable
	 * leaves the field null.
	 */
	protected DPISection mSection = new DPISection();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMainView(R.layout.activity_abstract_section);

		if(getIntent().getExtras() != null) {
			mSection = getIntent().getExtras().getParcelable(EXTRA__SECTION);
		}

		drawToolbar(true, true, null);
	}

	@Override
	protected void onPrepare() {}

	@Override
	protected void onStart() {
		super.onStart();
		displaySection();
	}

	protected abstract AbstractSectionFragment getSectionFragment();

	@Override
	public NavigationActivityType getNavigationActivityType() {
		return NAVIGATION_TYPE;
	}

	void displaySection() {
		if(AppHelper.isNetworkConnection(this)) {
			// Adds the fragment only once
			AbstractSectionFragment fragment = getSectionFragment();
			ViewGroup viewGroup = findViewById(R.id.container);
			// An occupied container means the fragment was already added on an earlier start.
			if(viewGroup.getChildCount() == 0 && fragment != null) {
				getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
			}
		}
		else {
			displayNetworkErrorView();
		}
	}

	@Override
	protected boolean hasTabBar() {
		return false;
	}
}
