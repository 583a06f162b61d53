/*
 * Lists the articles saved as favorites and, on smartphones, lets the user swipe one left to
 * unsave it. onCreate places a RecyclerView with a DefaultFavoritesAdapter in the main view and
 * restarts a loader whose FavoritesLoaderAsync supplies the saved articles. The first load result
 * fills the adapter and sets mArticlesLoaded. After that, each FavoritesUpdatedMessageEvent goes
 * to refreshView, which adds or removes the changed article to match FavoritesManager. refreshView
 * also chooses between the loading view, the empty-state instructions and the content view. A
 * swipe removes the article through FavoritesManager.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.adapter.section.DefaultFavoritesAdapter;
import com.telritec.mobile.news.entity.BookmarkEventSource;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.eventbus.FavoritesUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.factory.impl.accengage.AccengageManagerImpl;
import com.telritec.mobile.news.loader.async.FavoritesLoaderAsync;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.dpi.FavoritesManager;
import com.telritec.mobile.news.manager.menu.TabBarManager;
import com.google.android.gms.common.util.CollectionUtils;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * This class manage the display of the favorites articles. It contains also all the swipe logic that allows deleting an article from the favorites.
 *
 */

public class FavoritesActivity extends AbstractMenuActivity {

    /** The TAG of the class. */
    public static String TAG = FavoritesActivity.class.getSimpleName();

    /** The type of navigation made to this activity. */
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.MENU;

    /** The Adapter of the List View containing the articles. */
    private AbstractSectionAdapter mAdapter;
    /** Indicates if the articles has been loaded. */
    private boolean mArticlesLoaded;

    /** The list displaying the favorite articles. */
    protected RecyclerView recyclerView;

    /**
     * Created by setItemCallback and attached only on smartphones; on other devices it stays null.
     */
    private ItemTouchHelper.SimpleCallback swipeCallback;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView = new RecyclerView(this);
        setMainView(recyclerView);

        // Each creation of this screen records the current time under the last-saved-article
        // device information key.
        AccengageManagerFactory.getInstance().updateSingleDeviceInformationWithDate(this, AccengageManagerImpl.DEVICE_INFO_KEY_LAST_SAVE_ARTICLE, new Date());

        mAdapter = new DefaultFavoritesAdapter(this, true, recyclerView);

        drawToolbar(false, true, getString(R.string.activityTitle_favoritesActivity));
        recyclerView.setAdapter(mAdapter);

        // restartLoader discards any loader already registered under LOADER_1, so each onCreate
        // starts a fresh favorites load.
        getSupportLoaderManager().restartLoader(LOADER_1, null, new FavoritesLoaderCallback(this));

        // setItemCallback must run first, because the ItemTouchHelper is built from swipeCallback.
        if (isSmartphone()) {
            setItemCallback();
            new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Sent every time the screen becomes visible: a Firebase screen view with a fixed context,
        // path and title, plus a GA view and a custom tag.
        final Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__favorites__view));
        bundle.putString(getString(R.string.analytics__section__param__sectionContext), "/Favorites");
        bundle.putString(getString(R.string.analytics__section__param__url), "/favoris");
        bundle.putString(getString(R.string.analytics__section__param__title), "Articles Favoris");
        bundle.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(this));
        trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, bundle);
        trackGAView(R.string.analytics__favorites__view);
        trackCustom("/favoris");
    }

    @Override
    protected void onPrepare() {

    }

    /**
     * Event Bus event : when a favorites is removed or added it refresh the activity.
     * @param event : {@link FavoritesUpdatedMessageEvent}
     */
    @Subscribe
    public void onMessageEvent(final FavoritesUpdatedMessageEvent event) {
        // The article carried by the event is what refreshView compares against FavoritesManager.
        refreshView(event.article);
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected boolean hasTabBar() {
        TabBarManager tbManager = TabBarManager.getInstance();
        return tbManager.isTabBarEnabled(this);
    }

    @Override
    protected boolean hasKioskMenuItem() {
        return true;
    }

    @Override
    protected MenuContext getMenuContext() {
        return MenuContext.FAVORITES;
    }

    @Override
    protected boolean hasMenuDrawer() {
        return true;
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

    /**
     * The callback that manages the loading of the favorites articles
     */
    private class FavoritesLoaderCallback implements LoaderManager.LoaderCallbacks<List<DPIArticle>> {

        /** The {@link Context} */
        private Context mContext;

        /**
         * Creates the callback
         * @param context {@link Context}
         */
        FavoritesLoaderCallback(final Context context) {
            mContext = context;
        }

        @Override
        public Loader<List<DPIArticle>> onCreateLoader(final int id, final Bundle args) {
            return new FavoritesLoaderAsync(mContext);
        }

        @Override
        public void onLoadFinished(final Loader<List<DPIArticle>> loader, final List<DPIArticle> data) {


            // Only the first result is applied. Later changes reach the list through refreshView
            // with an article, not through this loader.
            if (!mArticlesLoaded) {
                mArticlesLoaded = true;
                mAdapter.setArticles(data);
                // A null article makes refreshView only choose between the empty view and the
                // content view.
                refreshView(null);
            }
        }

        @Override
        public void onLoaderReset(final Loader<List<DPIArticle>> loader) {

        }
    }

    /**
     * When an article is unsaved or saved it will refresh the view.
     * @param article the article whose favorite state changed, or null to only refresh the display
     */
    private void refreshView(final DPIArticle article) {

        boolean isArticleNull = true;

        if (article != null) {
            isArticleNull = false;
        }

        final List<DPIArticle> articles = mAdapter.getArticles();

        // Until the first load has finished, any refresh just shows the loading view, and an
        // article change arriving then is not applied.
        if (!mArticlesLoaded) {
            displayLoadingView();
            return;
        } else if (!isArticleNull) {

            displayContentView();

            // The adapter changes only when it disagrees with FavoritesManager: a saved article
            // that is not listed is added, and an unsaved article that is still listed is removed.
            // A repeated event for an already listed saved article changes nothing.
            if (FavoritesManager.contains(article.getArticleId()) && !articles.contains(article)) {
                // adding article to data set and update UI
                mAdapter.addArticle(article);
            } else if (!FavoritesManager.contains(article.getArticleId()) && articles.contains(article)) {
                // removing article from data set and update UI
                mAdapter.removeArticle(article);
            }
        }

        if (CollectionUtils.isEmpty(articles) && articles.size() == 0) {
            // With no favorites, the instructions text replaces the empty list.
            displayInfoView(R.string.favoritesActivity_instructions);
        } else {
            displayContentView();
        }

    }

    private void setItemCallback() {

        // Only left swipes are enabled and no drag directions, so onMove returning false keeps
        // items from being reordered.
        swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The holder's adapter position is used as the index into the adapter's article
                // list.
                int position = viewHolder.getAdapterPosition();
                // The favorite is removed through FavoritesManager with FAVORITES as the source,
                // rather than from the adapter directly.
                FavoritesManager.remove(mAdapter.getArticles().get(position), BookmarkEventSource.FAVORITES);
                // The whole list is rebound so the swiped row is redrawn.
                mAdapter.notifyDataSetChanged();
                showUserInfo(R.string.message__favorites__removed);

            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Paints the remove icon, the removal background colour and the white label behind
                // the row as it slides left.
                new RecyclerViewSwipeDecorator.Builder(FavoritesActivity.this, c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                        .addSwipeLeftActionIcon(R.drawable.ic_remove_favorite)
                        .addSwipeLeftBackgroundColor(ContextCompat.getColor(FavoritesActivity.this, R.color.article_item_standard__bgColor__removeFavorite))
                        .addSwipeLeftLabel(getActivity().getString(R.string.favoritesActivity__deleteFavorite__text))
                        .setSwipeLeftLabelColor(Color.WHITE)
                        .create()
                        .decorate();

                // The base call then moves the row itself by dX over the painted background.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

    }
}
