package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.fragment.OnboardingFragment;
import com.telritec.mobile.news.manager.SSOManager;

/**
 * Shows the onboarding pages in a pager, without toolbar. The pages have their own buttons to go
 * on and to close.
 */
public class OnboardingActivity extends AbstractBaseActivity {

    public static String TAG = OnboardingActivity.class.getSimpleName();

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PRESENT;

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideToolbar(false);

        mViewPager = new ViewPager(this);
        mViewPager.setId(R.id.viewPager);
        mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setMainView(mViewPager);

        mViewPager.setAdapter(new OnboardingVisibilityFragmentPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected boolean canHideToolbar() {
        return true;
    }

    /**
     * Shows the page at the given position
     */
    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * One onboarding fragment per page. The menu page is the last one for the users with news
     * access, which it lets close the onboarding. The others also get the welcome page. The count
     * is fixed when the pager is built, as a pager adapter must not change it silently.
     */
    private class OnboardingVisibilityFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private int mCount;

        OnboardingVisibilityFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            mCount = SSOManager.hasNewsAccess(OnboardingActivity.this) ? OnboardingFragment.VIEW_MENU + 1 : OnboardingFragment.VIEW_MENU + 2;
        }

        @Override
        public Fragment getItem(int position) {
            return OnboardingFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return mCount;
        }
    }
}
