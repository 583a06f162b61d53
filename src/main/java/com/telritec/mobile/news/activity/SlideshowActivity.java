/*
 * Shows a list of parcelled pictures full screen in a ViewPager, one SlideshowFragment per page,
 * with a circle indicator and a swipe-back layout. onCreate reads the pictures, the replica flag
 * and the starting index from the extras, lets a saved index take precedence over the extra, and
 * points both the pager and the indicator at that index. The inner adapter reads mIsReplica from
 * the activity each time it builds a page, so the flag is set before the adapter is attached.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.common.animation.AlphaPageTransformer;
import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.ui.ActivityHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.fragment.SlideshowFragment;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.gw.swipeback.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

import viewpagerindicator.CirclePageIndicator;

/***
 * Displays the pictures in a swipeable slideshow.
 */

public class SlideshowActivity extends AppCompatActivity {

    public static String TAG = SlideshowActivity.class.getSimpleName();

    public static final String EXTRA__PICTURES = "extra.pictures";
    public static final String EXTRA__IS_REPLICA = "extra.is_replica";

    /**
     * Key under which the page index is saved on recreation and read back in onCreate.
     */
    private static final String STATE__SELECTED_PICTURE_ID = "state.selected_picture_id";

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PRESENT;

    /**
     * Index of the starting page, taken from extra.selected_picture; getInt gives 0 when that key
     * is absent.
     */
    private int mSelectedPicture;
    /**
     * Overwritten from the extras, where getBoolean gives false for a missing key, so the true
     * default only holds when there are no extras at all.
     */
    private boolean mIsReplica = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);

        CirclePageIndicator linePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        Bundle extras = getIntent().getExtras();
        // Without extras nothing is bound, and the layout is left with no adapter.
        if (extras == null)
            return;

        ArrayList<DPIPicture> pictures = extras.getParcelableArrayList(EXTRA__PICTURES);
        mIsReplica = extras.getBoolean(EXTRA__IS_REPLICA);
        mSelectedPicture = extras.getInt("extra.selected_picture");

        PictureVisibilityFragmentPagerAdapter pagerAdapter = new PictureVisibilityFragmentPagerAdapter(getSupportFragmentManager(), pictures);

        // A saved index takes precedence over the intent's: a saved 3 with an extra of 0 opens
        // page 3.
        if (null != savedInstanceState && savedInstanceState.containsKey(STATE__SELECTED_PICTURE_ID)) {
            mSelectedPicture = savedInstanceState.getInt(STATE__SELECTED_PICTURE_ID);
        }

        viewPager.setAdapter(pagerAdapter);
        // setAdapter comes first because ViewPager ignores setCurrentItem while it has no adapter.
        viewPager.setCurrentItem(mSelectedPicture);
        viewPager.setPageTransformer(true, new AlphaPageTransformer());

        // The indicator is bound after the pager has its adapter and current page, then set to the
        // same index so that both start in step.
        linePageIndicator.setViewPager(viewPager);
        linePageIndicator.setCurrentItem(mSelectedPicture);
        LayoutHelper.displayPicturesIndicator(findViewById(R.id.layout_indicator), linePageIndicator, pictures, viewPager);

        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.attachToActivity(this);
        swipeBackLayout.setDirectionMode(4);
        swipeBackLayout.setMaskAlpha(0xFF);
        swipeBackLayout.setSwipeBackFactor(0.5f);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade exit animation is applied after the default back handling has finished the
        // activity.
        ActivityHelper.animExitFromFading(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is kept, because the pictures come back from the intent extras on
        // recreation.
        outState.putInt(STATE__SELECTED_PICTURE_ID, mSelectedPicture);
    }

    /**
     * Builds a new SlideshowFragment for each position; FragmentStatePagerAdapter saves and drops
     * the fragments of pages that go off screen.
     */
    private class PictureVisibilityFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<DPIPicture> mPictures;

        PictureVisibilityFragmentPagerAdapter(FragmentManager fragmentManager, List<DPIPicture> pictures) {
            super(fragmentManager);
            mPictures = pictures;
        }

        @Override
        public Fragment getItem(int position) {
            return SlideshowFragment.newInstance(mPictures.get(position), mIsReplica);
        }

        @Override
        public int getCount() {
            // A missing picture list gives zero pages instead of failing.
            return mPictures != null ? mPictures.size() : 0;
        }

    }
}
