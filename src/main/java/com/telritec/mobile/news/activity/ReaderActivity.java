/*
 * Shows a downloaded replica newspaper as a swipeable pager of page fragments, with a side drawer
 * listing the pages grouped by theme. onCreate loads the newspaper by the id passed in the intent
 * and wires the pager, the drawer list and the ad and analytics hooks. Each page selection,
 * whether from a swipe, a drawer tap or the start page, runs through onPageSelected, which may
 * request an interstitial ad and logs analytics. A saved instance state flag makes the first ad
 * request after a rotation be skipped.
 */
package com.telritec.mobile.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.common.animation.DepthPageTransformer;
import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.widget.RegisteredFragmentVisibilityStatePagerAdapter;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.advertising.AdParams;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.entity.advertising.AdType;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.entity.replica.REPPage;
import com.telritec.mobile.news.fragment.ReaderPageFragment;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.replica.ReaderManager;
import com.telritec.mobile.news.widget.PDFViewPager;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ReaderActivity extends AbstractBaseActivity {

    public static String TAG = ReaderActivity.class.getSimpleName();

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    /**
     * Intent key for the newspaper id; without it the extras lookup in onCreate cannot find the
     * newspaper.
     */
    public static final String EXTRA__NEWSPAPER_ID = "extra.newspaper_id";

    /**
     * Intent key for the start page, 1-based; 0 or a missing value keeps the first page.
     */
    public static final String EXTRA__NEWSPAPER_PAGE = "extra.newspaper_page";

    /**
     * Whether if the user has rotated the screen of the phone or not
     */
    private boolean mHasRotated = false;

    /**
     * Whether if the first ad page has been displayed or not
     */
    private boolean mIsAdFirstPageDisplayed = false;

    /**
     * Output instance state. Has the user rotated the device?
     */
    private static final String STATE__ROTATED = "state.rotated";

    /**
     * Output instance state. Has the ad first page been displayed?
     */
    private static final String STATE__AD_FIRST_PAGE_DISPLAYED = "state.ad_first_page_displayed";

    private DrawerLayout mDrawerLayout;

    private View mViewNavigationDrawer;

    /**
     * Set in onCreate and cleared in onDestroy; the pager callback checks it for null before using
     * it.
     */
    private REPNewspaper mNewspaper;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_reader);

        // ids
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mViewNavigationDrawer = findViewById(R.id.linearLayout_right_drawer);
        ExpandableListView lvExp = (ExpandableListView) findViewById(R.id.expandableListView);

        // intent
        final String newspaperId = getIntent().getExtras().getString(EXTRA__NEWSPAPER_ID);
        final int pageDisplayed = getIntent().getExtras().getInt(EXTRA__NEWSPAPER_PAGE, 0);

        // A null result leaves the screen showing only the error and toolbar, since setup stops
        // just below.
        mNewspaper = ReaderManager.getNewspaperToRead(newspaperId);

        // The rotated key is only written by onSaveInstanceState, so its presence marks a
        // re-creation rather than a first launch.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE__ROTATED)) {
            mIsAdFirstPageDisplayed = savedInstanceState.getBoolean(STATE__AD_FIRST_PAGE_DISPLAYED);
            mHasRotated = savedInstanceState.getBoolean(STATE__ROTATED);
        }

        // The toolbar is drawn before the null check so it is present even on the error path.
        drawToolbar(false, true, null);

        if (mNewspaper == null) {
            showUserError(R.string.readerActivity_error);
            return;
        }

        NewspaperPageVisibilityFragmentAdapter adapter = new NewspaperPageVisibilityFragmentAdapter(
                getSupportFragmentManager(), new File(mNewspaper.getUnzippedFilesFolderAbsolutePath()));

        // Pages must be set before the pager gets the adapter, otherwise getCount is still 0.
        adapter.setItems(mNewspaper);

        ReaderManager.startReader(this);

        final PDFViewPager viewPager = (PDFViewPager) findViewById(R.id.pdfViewPager);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for every selection, including the jump to the start page and drawer taps,
                // so ads are tied to the page index and not to how it was reached.
                loadAd(position);

                if (mNewspaper != null) {
                    int name = R.string.analytics__reader__view;
                    // Analytics pages are 1-based: selecting position 4 reports page 5.
                    Bundle extras = mNewspaper.getAnalyticsProperties(getApplicationContext(), position + 1);

                    String url = null;
                    trackFirebaseEvent(name, extras);
                    trackGAView(name);
                    url = extras.getString("url");


                    trackCustom(url);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // nothing
            }
        });

        // allow swiping only when the current page is not zoomed
        viewPager.setOnPagerListener(() -> {
            // Swiping stays blocked when there are no pages or the current fragment has not been
            // registered yet, not only when it is zoomed.
            boolean allow = false;
            int count = adapter.getCount();
            if (count > 0) {
                ReaderPageFragment fragment =
                        (ReaderPageFragment) adapter.getRegisteredFragment(viewPager.getCurrentItem());
                if (fragment != null) {
                    allow = !fragment.isZoomed();
                }
            }
            return allow;
        });

        final SummaryAdapter summaryAdapter = new SummaryAdapter(this);
        summaryAdapter.setNewspaper(mNewspaper);
        lvExp.setAdapter(summaryAdapter);
        lvExp.setDivider(null);
        lvExp.setChildDivider(null);
        // Posted so the groups are expanded after the list has taken its adapter and finished the
        // current layout work.
        lvExp.post(new Runnable() {
            @Override
            public void run() {
                final int groupCount = summaryAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    lvExp.expandGroup(i);
                }
            }
        });
        lvExp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (mDrawerLayout.isDrawerOpen(mViewNavigationDrawer)) {
                    mDrawerLayout.closeDrawer(mViewNavigationDrawer);
                }

                // The tapped page is mapped back to its index in the full page list, because the
                // drawer orders pages by theme and not by pager position.
                REPPage page = (REPPage) summaryAdapter.getChild(groupPosition, childPosition);
                int indexPage = mNewspaper.getPages().indexOf(page);
                viewPager.setCurrentItem(indexPage);
                return true;
            }
        });

        // After a rotation the restored flag is true, so page 0 is not asked for an ad a second
        // time.
        if (!mIsAdFirstPageDisplayed) {
            mIsAdFirstPageDisplayed = true;
            loadAd(0);
        }

        // The extra is 1-based: a value of 3 selects pager index 2, which fires onPageSelected(2).
        if (pageDisplayed > 0) {
            viewPager.setCurrentItem(pageDisplayed - 1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mNewspaper != null) {
            int name = R.string.analytics__events__rossel_screen_view;
            // Position 0 is passed here, unlike the 1-based page numbers sent on each page
            // selection.
            Bundle extras = mNewspaper.getAnalyticsProperties(this, 0);
            trackFirebaseEvent(name, extras);
            trackGAView(R.string.analytics__reader__view);

            String url = extras.getString("url");

            trackCustom(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so a late pager callback does not report analytics for a destroyed screen.
        mNewspaper = null;
    }
    // Menu

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater blowUp = new MenuInflater(this);
        blowUp.inflate(R.menu.menu_reader, menu);

        MenuItem item = menu.findItem(R.id.actionSummary);
        tintMenuItem(item, R.drawable.ic_toolbar_summary);

        // display articles button only if enabled and at least one page has articles
        if (AppConfigurator.isGeneralDesignMenuItemArticlesReaderDisplayed(this)) {
            boolean enabled = false;

            if (mNewspaper != null) {
                for (REPPage page : mNewspaper.getPages()) {
                    if (CollectionUtils.isNotEmpty(page.getArticles())) {
                        enabled = true;
                        break;
                    }
                }
            }

            if (!enabled) {
                menu.findItem(R.id.actionArticles).setVisible(false);
            } else {
                item = menu.findItem(R.id.actionArticles);
                tintMenuItem(item, R.drawable.ic_toolbar_articles);
            }
        } else {
            menu.findItem(R.id.actionArticles).setVisible(false);
        }

        return true;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionArticles) {
            return menuArticles();
        }
        if (item.getItemId() == R.id.actionSummary) {
            return menuSummary();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Articles menu item
     *
     * @return
     * true if action has been consumed
     */
    private boolean menuArticles() {
        // Only the newspaper id is passed; the next screen is expected to look the newspaper up
        // again by that id.
        Intent intent = new Intent(ReaderActivity.this, ReaderNotebookActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA__NEWSPAPER_ID, mNewspaper.getId());

        intent.putExtras(bundle);
        startActivity(intent, ReaderNotebookActivity.NAVIGATION_TYPE);

        return true;
    }

    /**
     * Summary menu item
     *
     * @return
     * true if action has been consumed
     */
    private boolean menuSummary() {
        // Toggles the theme drawer, which is also closed when a page is picked in it.
        if (mDrawerLayout.isDrawerOpen(mViewNavigationDrawer)) {
            mDrawerLayout.closeDrawer(mViewNavigationDrawer);
        } else {
            mDrawerLayout.openDrawer(mViewNavigationDrawer);
        }

        return true;
    }

    // Advertisement

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // we save that the user rotated the device
        outState.putBoolean(STATE__ROTATED, true);
        outState.putBoolean(STATE__AD_FIRST_PAGE_DISPLAYED, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    /**
     * Should we display an ad?
     *
     * @param position The position of the current page
     */
    private void loadAd(int position) {
        // if advertising is disabled then do not do anything
        if (!AppConfigurator.isAdvertisingEnabled(this)) {
            return;
        }

        // we do not display an ad if the user rotated the device
        if (mHasRotated) {
            mHasRotated = false;
            return;
        }

        // Ads are only shown for page indexes that are keys in the reader's interstitial map.
        if (ReaderManager.getAdvertisingInterstitial(this).containsKey(position)) {
            AdParams params = new AdParams(this, AdType.INTERSTITIAL, AdPlacement.INTERSTITIAL_READER);
            // The ad context uses the 1-based page number: position 4 gives "/Newspaper/Page/5".
            params.setContext(String.format(AppConfigurator.getLocale(), "/Newspaper/Page/%d", position + 1));
            DFPManager.loadAd(params);
        }
    }

    /**
     * Feeds the pager with one ReaderPageFragment per page, each given the folder holding the
     * unzipped page files; fragments are looked up again through getRegisteredFragment for the
     * zoom check.
     */
    private class NewspaperPageVisibilityFragmentAdapter extends RegisteredFragmentVisibilityStatePagerAdapter {

        private File mUnzipDirectory;

        private List<REPPage> mPages;

        NewspaperPageVisibilityFragmentAdapter(FragmentManager fm, File unzipDirectory) {
            super(fm);
            mUnzipDirectory = unzipDirectory;
        }

        @Override
        public Fragment getItem(int position) {
            return ReaderPageFragment.newInstance(mPages.get(position), mUnzipDirectory);
        }

        @Override
        public int getCount() {
            // Stays 0 until setItems runs, so the pager shows nothing before then.
            return mPages == null ? 0 : mPages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPages.get(position).getEditionName();
        }

        public void setItems(REPNewspaper newspaper) {
            mPages = newspaper.getPages();
            notifyDataSetChanged();
        }
    }

    /**
     * Drawer list with one group per theme and, under it, that theme's pages as thumbnails with
     * page numbers.
     */
    private static class SummaryAdapter extends BaseExpandableListAdapter {

        private List<REPNewspaper.REPNewspaperTheme> mThemes;

        private REPNewspaper mNewspaper;

        private Activity mActivity;

        SummaryAdapter(Activity activity) {
            super();
            mActivity = activity;
        }

        public void setNewspaper(REPNewspaper newspaper) {
            mNewspaper = newspaper;
            if (newspaper != null) {
                // When the newspaper is null the previous themes are kept, and the list is still
                // refreshed.
                mThemes = newspaper.getPageByThemes();
            }
            notifyDataSetChanged();
        }

        // Groups

        private class GroupViewHolder {
            private TextView label;
        }

        @Override
        public String getGroup(int groupPosition) {
            String theme = null;
            if (mThemes != null) {
                theme = mThemes.get(groupPosition).getTheme();
            }
            return theme;
        }

        @Override
        public int getGroupCount() {
            return mThemes != null ? mThemes.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            long id = -1;
            if (mThemes != null) {
                // Group ids come from the theme object's hash; hasStableIds reports them as
                // stable.
                id = mThemes.get(groupPosition).hashCode();
            }
            return id;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
            GroupViewHolder holder;

            if (v == null) {
                final LayoutInflater inflater = mActivity.getLayoutInflater();
                v = APIUpgradeHelper.inflate(inflater, R.layout.item_reader_summary_book, parent);

                holder = new GroupViewHolder();
                v.setTag(holder);
                holder.label = (TextView) v.findViewById(R.id.textView_book_label);
            } else {
                holder = (GroupViewHolder) v.getTag();
            }

            String text = getGroup(groupPosition);
            holder.label.setText(text);

            return v;
        }

        // Childs

        @Override
        public REPPage getChild(int groupPosition, int childPosition) {
            return mThemes.get(groupPosition).getPages().get(childPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mThemes.get(groupPosition).getPages().size();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            REPPage page = getChild(groupPosition, childPosition);
            long id = -1;
            if (page != null) {
                // Child ids come from the hash of the page id, so the same page keeps its id
                // across refreshes.
                id = page.getId().hashCode();
            }
            return id;
        }

        private class ChildViewHolder {
            private ImageView thumb;
            private TextView pageNumber;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
            ChildViewHolder holder;
            REPPage page = getChild(groupPosition, childPosition);

            if (v == null) {
                final LayoutInflater inflater = mActivity.getLayoutInflater();
                v = APIUpgradeHelper.inflate(inflater, R.layout.item_reader_summary_page, parent);

                holder = new ChildViewHolder();
                holder.thumb = (ImageView) v.findViewById(R.id.imageView);
                holder.pageNumber = (TextView) v.findViewById(R.id.textView_page_number);

                v.setTag(holder);
            } else {
                holder = (ChildViewHolder) v.getTag();
            }

            // Shows the page's absolute number, formatted with the app locale.
            holder.pageNumber.setText(String.format(AppHelper.getLocale(mActivity), "%d", page.getAbsoluteIndex()));

            // Thumbnails are read from the same unzipped folder the pager uses, joined with the
            // page's jpg name.
            if (page.getJpgFileName() != null) {
                File unzipFilesDirectory = new File(mNewspaper.getUnzippedFilesFolderAbsolutePath());
                File file = new File(unzipFilesDirectory, page.getJpgFileName());

                // a recycled view may have had its thumb hidden
                holder.thumb.setVisibility(View.VISIBLE);
                //Load an image from a file
                Glide.with(mActivity).load(file.getPath()).into(holder.thumb);
            } else {
                // A page with no jpg clears and hides the image so a recycled row does not keep
                // another page's thumbnail.
                holder.thumb.setImageURI(null);
                holder.thumb.setVisibility(View.GONE);
            }

            return v;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
