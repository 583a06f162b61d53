package com.telritec.mobile.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.android.ConnectivityHelper;
import com.telritec.mobile.common.helper.ui.MaterialDialogHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.NewspaperIdLabel;
import com.telritec.mobile.news.entity.advertising.AdParams;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.entity.advertising.AdType;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.entity.enums.StoreSource;
import com.telritec.mobile.news.entity.menu.NewsEdition;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.factory.builder.StoreFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.dpi.DPIHelper;
import com.telritec.mobile.news.helper.replica.ReplicaEditionsHelper;
import com.telritec.mobile.news.interfaces.IOnEditionSelected;
import com.telritec.mobile.news.interfaces.manager.IReplicaManager;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.OSManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.menu.TabBarManager;
import com.telritec.mobile.news.manager.replica.NewspaperDownloadManager;
import com.telritec.mobile.news.manager.replica.ReaderManager;
import com.telritec.mobile.news.manager.replica.ReplicaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.greenrobot.eventbus.Subscribe;

/**
 * The Kiosk activity which displays all newspaper supplements.
 */
public class KioskActivity
        extends AbstractStoreActivity
        implements IReplicaManager, IOnEditionSelected
{
	/**
	 * The tag of this activity.
	 */
	public static             String TAG                  = KioskActivity.class.getSimpleName();
	/**
	 * The extra key to know if data is loaded from cache.
	 */
	private static final      String EXTRA__FROM_CACHE    = "extra.from_cache";

	/**
	 * The navigation mode for this activity
	 */
	public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.MENU;

	/**
	 * The menu option to show the list of editions
	 */
	private MenuItem          mMenuItemEditions;

	/**
	 * The list of editions for the current labelId
	 */
	private List<NewspaperIdLabel> mEditions;

	/**
	 * The advertising banner view
	 */
	private View mViewAdvertisingBanner;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		drawToolbar(true, true, null);

		// Add listHeaderView only the first time
		mListView.addHeaderView(mViewHeader);

		// If not connected with a fast connection, display cache data
		boolean cacheIsForced = !ConnectivityHelper.isConnectedFast(this);
		// A slow or missing connection forces cached data instead of a network fetch.
		getNewspapers(cacheIsForced);

		ViewGroup containerAdvertisingBanner = (ViewGroup) findViewById(R.id.container_advertising_banner);

		if (AppConfigurator.isAdvertisingEnabled(this))
		{
			// The banner is built once per activity instance; the field keeps later calls from
			// loading a second ad.
			if (mViewAdvertisingBanner == null)
			{
				AdParams adParams = new AdParams(getActivity(), AdType.BANNER, AdPlacement.BANNER_KIOSK);
				adParams.setAdContainer(containerAdvertisingBanner);
				adParams.setContext("/");
				adParams.setImpressionEnabled(true);
				adParams.setHasFullScreenWidth(true);
				mViewAdvertisingBanner = (View) DFPManager.loadAd(adParams);
			}
		}
		else
		{
			containerAdvertisingBanner.setVisibility(View.GONE);
		}

		// The paywall view is tracked only for users without full access.
		if (!SSOManager.hasFullAccess(this))
		{
			trackView();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		int titleResId = R.string.analytics__events__rossel_screen_view;
		Bundle bundle = getAnalyticsProperties(null);
		trackFirebaseEvent(titleResId, bundle);

		int nameResId = R.string.analytics__kiosk__view;
		trackGAView(nameResId);

		// Bundle.getString returns null when the analytics bundle has no "url" key.
		String customURL = bundle.getString("url");
		trackCustom(customURL);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// Resume advertising banner
		DFPManager.resumeAd(mViewAdvertisingBanner);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		// Pause advertising banner
		DFPManager.pauseAd(mViewAdvertisingBanner);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy()
	{
		// Destroy advertising banner
		DFPManager.destroyAd(mViewAdvertisingBanner);

		// The banner is released before the superclass tears the activity down.
		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_kiosk, menu);

		// News menu item
		MenuItem menuItemNews = menu.findItem(R.id.actionNews);
		if (AppConfigurator.isGeneralDesignMenuItemKioskDisplayed(this))
		{
			tintMenuItem(menuItemNews, R.drawable.ic_toolbar_news);
			menuItemNews.setVisible(true);
		}
		else
		{
			menuItemNews.setVisible(false);
		}

		// Editions menu item
		mMenuItemEditions = menu.findItem(R.id.actionEditions);
		// Editions appear only when there are at least two to choose from. onGetNewspapers repeats
		// this check once data arrives, because the menu can exist before the editions are loaded.
		mMenuItemEditions.setVisible(ReplicaEditionsHelper.getCountEditions() > 1);

		return true;
	}

	/**
	 * The selected menu item in the toolbar can be either :
	 * <ul>
	 * <li>editions selection</li>
	 * <li>go to the main app</li>
	 * </ul>
	 *
	 * {@inheritDoc}
	 *
	 * @see #menuEditions()
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();

		// Editions
		if (R.id.actionEditions == itemId)
		{
			return menuEditions();
		}

		// News
		else if (R.id.actionNews == itemId)
		{
			return menuNews();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Selects the main design item in the toolbar. Launches the home activity.
	 */
	private boolean menuNews()
	{
		AppHelper.displayMainNewsActivity(this);
		return true;
	}

	/**
	 * Selects the editions menu item in the toolbar. Displays the dialog as a list of editions.
	 *
	 * @return true to continue with the menu process.
	 */
	private boolean menuEditions()
	{
		// The navigation factory gets first chance at the click; the local dialog opens only if it
		// declines. The click always counts as handled.
		boolean eventConsumed = NavigationFactory.getInstance().onKioskEditionSelected(this);
		if (!eventConsumed)
		{
			// Apply the edition picked in the dialog
			MaterialDialog.ListCallbackSingleChoice listCallback = (dialog, view, which, text) -> {
                onEditionSelected(which);
                return true;
            };

			// With no editions loaded yet, the click does nothing.
			if (CollectionUtils.isNotEmpty(mEditions))
			{
				// The stored edition id is wrapped in a NewspaperIdLabel so indexOf can match by
				// equals. The result is -1 when the stored id is not in the list.
				int index = mEditions.indexOf(new NewspaperIdLabel(PreferencesManager.getPrefSSOEditionId(this)));
				MaterialDialogHelper.showChoiceDialog(this, getString(R.string.kioskActivity_choose_edition), null, NewspaperIdLabel.toArray(mEditions), index, listCallback);
			}
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		refreshData();
		closeMenu();
	}

	/**
	 * {@inheritDoc}
	 */
	@Subscribe
	@Override
	public void onMessageEvent(UserInfoUpdatedMessageEvent event)
	{
		if (mStoreAdapter != null)
		{
			displayLoadingView();

			// Clearing the items before reloading keeps content from the previous user state off
			// screen.
			mStoreAdapter.setItems(null);
			refreshView();
		}
		getNewspapers(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onGetNewspapers(final Activity activity, final Map<String, List<REPNewspaper>> sections, final Bundle bundle)
	{
		mSwipeRefreshLayout.setRefreshing(false);
		showToolbarProgressBar(false);

		// A null or empty result leaves the current view in place. The network error view appears
		// only when offline, and deep linking runs either way.
		if (MapUtils.isNotEmpty(sections))
		{
			displayContentView();

			// A fresh adapter is created on every successful load and is attached to the list by
			// populate.
			mStoreAdapter = new StoreAdapter();

			if (StoreFactory.getInstance().hasListItemLineBackground())
			{
				mStoreAdapter.setLineBackground(R.drawable.shelf);
			}

			// For editions menu item
			mEditions = ReplicaEditionsHelper.getEditions();
			if (mMenuItemEditions != null)
			{
				mMenuItemEditions.setVisible(ReplicaEditionsHelper.getCountEditions() > 1);
			}

			populate(PreferencesManager.getPrefSSOEditionId(getActivity()));

			mIsStoreCreated = true;
			// Download queued newspapers
			REPNewspaper queuedNewspaper = NewspaperDownloadManager.checkForNextNewspaperInQueue();
			// A download still waiting in the queue is restarted without opening the reader.
			if(queuedNewspaper != null)
			{
				ReaderManager.setOpenReader(false);
				NewspaperDownloadManager.restartDownload(this, this, mDownloadReceiver, queuedNewspaper);
				refreshView();
			}
		}
		else if (!isNetworkConnection())
		{
			displayNetworkErrorView();
		}

		// Runs after populate, so a deep link is resolved against the newspapers just loaded.
		deepLinking();
	}

	/**
	 * Called when a new edition is selected.
	 *
	 * @param which position item selected in the  labelId list
	 */
	@Override
	public void onEditionSelected(int which)
	{
		// which is a position in mEditions, as passed by the choice dialog; it must be in range.
		NewspaperIdLabel selectedEdition = mEditions.get(which);
		String selectedEditionId = selectedEdition.getId();

		PreferencesManager.setPrefSSOEditionId(this, selectedEditionId);
		populate(selectedEditionId);

		// Add all the active newspapers corresponding to the editions to the cache
		ReplicaManager.updateDailyNewspaperInfoCache(this);

		showUserInfo(R.string.message__store__change_edition);

		Bundle bundle = getAnalyticsProperties(null);
		int titleResId = R.string.analytics__kiosk__event__changeEdition;
		trackFirebaseEvent(titleResId, bundle);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected NavigationActivityType getNavigationActivityType()
	{
		return NAVIGATION_TYPE;
	}

	/**
	 * Refresh data when the network is available.
	 * {@inheritDoc}
	 */
	@Override
	protected void onNetworkAvailable()
	{
		// Refresh the Kiosk of the selected edition
		getNewspapers(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MenuContext getMenuContext()
	{
		return MenuContext.KIOSK;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean hasKioskMenuItem()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean hasTabBar()
	{
		return TabBarManager.getInstance().isTabBarEnabled(this);
	}

	@Override
	public StoreSource getStoreSource()
	{
		return StoreSource.KIOSK;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	int getLayoutResId()
	{
		return R.layout.activity_kiosk;
	}

	/**
	 * Refresh the list view of the daily newspaper and the supplements
	 */
	@Override
	void refreshView()
	{
		refreshMainNewspaperView();

		if (mStoreAdapter != null)
		{
			mStoreAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Refresh the newspapers.
	 */
	@Override
	void refreshData()
	{
		getNewspapers(false);
	}

	/**
	 * Gets all elements to display in the list.
	 *
	 * @param isFromCache is data loaded from cache.
	 */
	private void getNewspapers(boolean isFromCache)
	{
		// The toolbar spinner shows for a network fetch, or for a cache read that still has to
		// refresh.
		if (!isFromCache || ReplicaManager.needToForceRefreshCache(getActivity()))
		{
			showToolbarProgressBar(true);
		}

		// The full loading view replaces the screen only when no items are displayed yet.
		if (mStoreAdapter == null || mStoreAdapter.mItems == null)
		{
			displayLoadingView();
		}

		// Bundle to keep the information of the 'from cache' parameter that will then be returned in onGetNewspapers
		Bundle extras = new Bundle();
		extras.putBoolean(EXTRA__FROM_CACHE, isFromCache);

		ReplicaManager.getNewspapers(this, this, extras, isFromCache);
	}

	/**
	 * Gets all newspapers related to the editionId
	 *
	 * @param editionId the edition Id
	 */
	private void populate(String editionId)
	{
		mNewspapers = ReplicaEditionsHelper.getNewspapersForEditionId(editionId);

		// An edition with no newspapers leaves the current header and list unchanged.
		if (!mNewspapers.isEmpty())
		{
			List<REPNewspaper> listNewspaper = new ArrayList<>(mNewspapers);
			// The first newspaper becomes the daily header and the rest fill the list. With 4
			// newspapers, index 0 is the header and subList(1, 4) gives 3 list items.
			mNewspaperDaily = listNewspaper.get(0);
			createMainNewspaperView();
			// Requires mStoreAdapter to be set. subList is a view over the local copy, not over
			// mNewspapers.
			mStoreAdapter.setItems(listNewspaper.subList(1, listNewspaper.size()));
			mListView.setAdapter(mStoreAdapter);
		}
	}

	private void checkEditionId()
	{
		// Put the first edition of the menu if there is no edition id registered.
		NewsEdition newsEdition = AppConfigurator.getNewsMenu(getActivity()).get(0);
		PreferencesManager.setPrefSSOEditionId(getActivity(), newsEdition.getEditionId());
		AppHelper.updateNewsEdition(getActivity(), newsEdition);
	}


	/**
	 * Tracks the paywall view
	 */
	private void trackView()
	{
		AnalyticsFactory.getInstance().trackFirebaseEvent(getActivity(), OSManager.getInstance().getEventViewItem(), getTrackingBundle());
	}

	/**
	 * Tracks the paywall content selection
	 */
	private void trackEvent()
	{
		AnalyticsFactory.getInstance().trackFirebaseEvent(getActivity(), OSManager.getInstance().getEventSelectContent(), getTrackingBundle());
	}

	private Bundle getTrackingBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("item_name", "Premium");
		bundle.putString("creative_name", "Paywall Liseuse");
		bundle.putString("creative_slot", "/kiosk");
		return bundle;
	}

	/**
	 * Deep linking method
	 */
	private void deepLinking()
	{
		Intent intent = getIntent();
		Uri path = intent.getData();
		REPNewspaper newspaper = null;
		// Clearing the data before parsing means a later onGetNewspapers call (for example a
		// refresh) will not handle the same link again.
		intent.setData(null);
		String editionId = PreferencesManager.getPrefSSOEditionId(this);
		// Deep links are ignored until an edition id has been stored.
		if (path != null && editionId != null)
		{
			String query = Uri.decode(path.toString());
			String newspaperId = DPIHelper.extractNewspaperId(query);
			// The decoded link is split on '|'. Part 1 is the source newspaper id and part 2 is
			// the number passed to openNewspaperDetailView. For "x|P|5" these are "P" and 5.
			String[] deeplinkParts = query.split("\\|");
			if (deeplinkParts.length >= 3)
			{
				String newspaperIdSrc = deeplinkParts[1];
				String dateNewspaper = deeplinkParts[2];
				// The stored edition id is comma-separated; when it has a second entry, that entry
				// replaces the extracted id inside the source id. With editionId "a,b", source
				// "p_a" and extracted id "a", the destination is "p_b".
				String[] selectedEditions = editionId.split(",");
				String newspaperIdDest;
				if (selectedEditions.length >= 2)
				{
					newspaperIdDest = newspaperIdSrc.replace(newspaperId, selectedEditions[1]);
				}
				else
				{
					newspaperIdDest = newspaperIdSrc;
				}

				try
				{
					newspaper = ReplicaEditionsHelper.getNewspapersOrSupplementForId(newspaperIdDest);
					if (newspaper != null)
					{
						openNewspaperDetailView(newspaper, Integer.parseInt(dateNewspaper));
					}
				}
				catch (NumberFormatException e)
				{
					// parseInt is the only call here that throws NumberFormatException, and it
					// runs only after a non-null lookup, so newspaper is set when this fallback
					// opens it with 1.
					openNewspaperDetailView(newspaper, 1);
				}
			}
		}
	}
}
