/*
 * Lists the purchased newspapers stored in the PURCHASES_EMPTY_NEWSPAPERS table of
 * DBNewspapersManager, using the store screen machinery of AbstractStoreActivity. Each onStart and
 * each refreshData restarts a loader that reads the table in the background. Its callback fills
 * mNewspapers, hands them to mStoreAdapter and updates the toolbar title with the count. Deleting
 * an item updates the list, the toolbar and the delete mode, and a successful reading workflow
 * opens ReaderActivity for the chosen newspaper.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.entity.enums.NewspaperStatus;
import com.telritec.mobile.news.entity.enums.StoreSource;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.StoreFactory;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.menu.TabBarManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;

import java.util.List;

public class PurchasesActivity extends AbstractStoreActivity {
    public static String TAG = PurchasesActivity.class.getSimpleName();

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.MENU;

    //region Initializing
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View view = findViewById(R.id.view_daily_newspaper);
        final View shelfView = findViewById(R.id.imageView_shelf);
        // Created here because onLoadFinished, started later from onStart, sets its items.
        mStoreAdapter = new StoreAdapter();

        // The initial title comes from a separate string; once data loads, drawToolbar() replaces
        // it with one that includes the count.
        drawToolbar(false, true, getString(R.string.activityTitle_purchasesActivity_temp));

        // The daily newspaper panel and the shelf image are hidden on this screen; layouts without
        // them are left unchanged.
        if (view != null && shelfView != null) {
            view.setVisibility(View.GONE);
            shelfView.setVisibility(View.GONE);
        }

        if (StoreFactory.getInstance().hasListItemLineBackground()) {
            mStoreAdapter.setLineBackground(R.drawable.shelf);
        }
    }
    //endregion

    //region Events
    @Override
    protected void onStart() {
        super.onStart();
        // restartLoader drops any existing loader with this id, so the table is read again each
        // time the screen starts instead of reusing the last result.
        getSupportLoaderManager().restartLoader(LOADER_1, null, new NewspapersPurchasedLoaderCallback());

        // Analytics
        final android.os.Bundle params = new android.os.Bundle();
        params.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__purchases__view));
        params.putString(getString(R.string.analytics__section__param__sectionContext), "/Favorites");
        params.putString(getString(R.string.analytics__section__param__url), "/journal/achat_editions");
        params.putString(getString(R.string.analytics__section__param__title), String.format("Journal %s, achat éditions", getString(R.string.app_name)));
        params.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(this));
        trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, params);
        trackGAView(R.string.analytics__purchases__view);
        trackCustom("/journal/achat_editions");
    }

    @Override
    public void onWorkflowSuccess(final REPNewspaper newspaper, final NewspaperStatus newspaperStatus) {
        final Intent intent = new Intent(this, ReaderActivity.class);

        final Bundle bundle = new Bundle();
        // The reader receives only the id under extra.newspaper_id, not the newspaper object.
        bundle.putString("extra.newspaper_id", newspaper.getId());
        intent.putExtras(bundle);

        startActivity(intent, ReaderActivity.NAVIGATION_TYPE);
    }
    //endregion

    //region Abstract methods implementation
    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected MenuContext getMenuContext() {
        return MenuContext.PURCHASES;
    }

    @Override
    protected boolean hasTabBar() {
        return TabBarManager.getInstance().isTabBarEnabled(this);
    }

    @Override
    public StoreSource getStoreSource() {
        return StoreSource.PURCHASES;
    }

    @Override
    int getLayoutResId() {
        return R.layout.activity_purchases;
    }

    @Override
    void refreshView() {
        // Emptiness is judged by counting rows in the table, not by mNewspapers, so the info view
        // follows the stored data; a null adapter also leads to the info view.
        if (DBNewspapersManager.count(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS) <= 0 || mStoreAdapter == null) {
            displayInfoView(R.string.purchasesActivity_no_result);
        } else {
            mStoreAdapter.setItems(mNewspapers);
            mStoreAdapter.checkAreDifferentEditions();
            mStoreAdapter.notifyDataSetChanged();
            drawToolbar();
        }
    }

    @Override
    void refreshData() {
        getSupportLoaderManager().restartLoader(LOADER_1, null, new NewspapersPurchasedLoaderCallback());
    }
    //endregion

    //region Overridden methods
    @Override
    protected void onNewspaperDeleted(final REPNewspaper newspaper) {
        // The item leaves the in-memory list first; refreshView then decides from the table count
        // whether to show the info view.
        mNewspapers.remove(newspaper);
        if (mNewspapers == null || mNewspapers.size() == 0) {
            // With no items left, the title shows a count of 0 and delete mode is switched off;
            // otherwise the current mode is applied again to the shorter list.
            drawToolbar(false, true, getString(R.string.activityTitle_purchasesActivity, 0));
            enableDeleteMode(false);
        } else {
            enableDeleteMode(mIsDeleteModeEnabled);
        }
        refreshView();
    }
    //endregion

    private void drawToolbar() {
        // The title is formatted with the current number of items, so three loaded newspapers give
        // the string with 3.
        drawToolbar(false, true, getString(R.string.activityTitle_purchasesActivity, mNewspapers.size()));
    }

    @Override
    protected boolean hasKioskMenuItem() {
        return true;
    }

    //region Loading data
    private static class NewspapersPurchasedLoaderAsync extends AbstractAsyncTaskLoader<List<REPNewspaper>> {
        NewspapersPurchasedLoaderAsync(final Context context) {
            super(context);
        }

        @Override
        public List<REPNewspaper> loadInBackground() {
            // Runs off the main thread; the returned list is delivered to onLoadFinished.
            return DBNewspapersManager.getAll(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS);
        }
    }

    private class NewspapersPurchasedLoaderCallback implements LoaderManager.LoaderCallbacks<List<REPNewspaper>> {
        @Override
        public Loader<List<REPNewspaper>> onCreateLoader(int id, Bundle args) {
            return new NewspapersPurchasedLoaderAsync(PurchasesActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<List<REPNewspaper>> loader, final List<REPNewspaper> newspapers) {
            // The swipe spinner stops whatever the result is.
            mSwipeRefreshLayout.setRefreshing(false);

            // A null or empty result shows the info view and leaves mNewspapers and the adapter as
            // they were.
            if (newspapers == null || newspapers.isEmpty()) {
                displayInfoView(R.string.purchasesActivity_no_result);
            } else {
                displayContentView();
                mNewspapers = newspapers;
                mStoreAdapter.setItems(mNewspapers);
                mStoreAdapter.checkAreDifferentEditions();
                // The adapter is attached again on every non-empty load, so the list redraws from
                // the new items.
                mListView.setAdapter(mStoreAdapter);
                drawToolbar();
            }
        }

        @Override
        public void onLoaderReset(Loader<List<REPNewspaper>> loader) {
            // Nothing to do.
        }
    }
    //endregion
}
