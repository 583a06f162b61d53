/*
 * Base screen that can host a left navigation drawer and a bottom tab bar; subclasses switch each
 * on through hasMenuDrawer and hasTabBar. onCreate wires the drawer header (a flipper with login
 * and user views), the footer (logout) and the marketing banner. It then gets the news menu
 * adapter from the factory and requests the section list. The result comes back in onGetMenu,
 * which fills the adapter and hands off to onDidLoadMenuNews. onResume rebuilds the first-level
 * menu and refreshes the authentication and banner views, and EventBus messages refresh them too.
 * Logout goes through a confirmation dialog and SSOManager, then back into onFinished.
 */
package com.telritec.mobile.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.MaterialDialogHelper;
import com.telritec.mobile.common.parser.AbstractJsonParser;
import com.telritec.mobile.common.util.KeyboardUtils;
import com.telritec.mobile.common.widget.TabBar;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.menu.AbstractMenuNewsAdapter;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.eventbus.MenuNewsUpdatedMessageEvent;
import com.telritec.mobile.news.eventbus.PricesUpdatedMessageEvent;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.interfaces.IMenuActivity;
import com.telritec.mobile.news.interfaces.manager.ISSO;
import com.telritec.mobile.news.manager.OSManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;
import com.telritec.mobile.news.manager.menu.MenuManager;
import com.telritec.mobile.news.manager.menu.MenuSynchronizerManager;
import com.telritec.mobile.news.manager.menu.NewsMenuManager;
import com.telritec.mobile.news.manager.menu.TabBarManager;
import com.telritec.mobile.news.parser.dpi.DPIMenuParser;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity with a menu on the left side. </br>
 * Use abstract method {@link #hasMenuDrawer()} to have menu or not. </br>
 * Use abstract method {@link #hasTabBar()} & {@link #getMenuContext()} to configure
 * Example an default/news activity
 */
public abstract class AbstractMenuActivity extends AbstractBaseActivity implements IMenuActivity, ISSO {
	public static String TAG = AbstractMenuActivity.class.getSimpleName();

	/**
	 * Holds a MenuContext ordinal as an int. The main-menu click handler reads it with getInt, so
	 * a missing key yields 0 and thus the first enum constant.
	 */
	public static final String EXTRA__MENU_CONTEXT = "extra.menu_context";
	public static final String EXTRA__SECTION = "extra.section";

	/**
	 * Request id for the drawer's own menu load; onGetMenu fills the adapter only for results that
	 * carry this id.
	 */
	protected static final int REQUEST_ID__MENU_DEFAULT = 1;

	/**
	 * Static, so it is shared by every instance of every subclass; within this class it is written
	 * only when a main or homepage menu item that has extras is clicked.
	 */
	protected static MenuContext mMenuContext;

	protected DrawerLayout mDrawerLayout;
	protected View mViewDrawer;
	protected ExpandableListView mExpandableListView; // menu
	protected ActionBarDrawerToggle mActionBarDrawerToggle;

	protected TabBar mTabBar;

	/**
	 * Adapter of the news menu
	 */
	protected AbstractMenuNewsAdapter mMenuNewsAdapter;

	/**
	 * Child indexes of the header ViewFlipper, chosen in refreshAuthenticationViews for the states
	 * SSO disabled, logged out and logged in.
	 */
	private static final int VIEW_FLIPPER__EMPTY = 0;
	private static final int VIEW_FLIPPER__LOGIN = 1;
	private static final int VIEW_FLIPPER__LOGOUT = 2;

	private TextView mTextViewBannerSubscription;
	private ViewFlipper mViewFlipperHeader;
	private TextView mTextViewUsername;
	private View mViewFooterLogout;
	private ViewGroup mViewGroupMarketingBanner;

	/**
	 * Container inside the header into which displayMenuMain re-adds the first-level items on
	 * every resume.
	 */
	private ViewGroup mViewMenuMain;

	/* Lifecycle */

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mViewDrawer = findViewById(R.id.view_drawer);

		// Drawer header
		View viewHeader = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.menu_header, false);
		View viewLogin = viewHeader.findViewById(R.id.view_login);
		View viewLogout = viewHeader.findViewById(R.id.view_logout);
		mViewFlipperHeader = viewHeader.findViewById(R.id.viewFlipper);
		mTextViewUsername = viewHeader.findViewById(R.id.textView_username);

		// Drawer footer
		View footerView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.menu_footer, false);
		mViewFooterLogout = footerView.findViewById(R.id.view_logout);

		// Marketing banner
		mViewGroupMarketingBanner = (ViewGroup) mViewDrawer.findViewById(R.id.include_marketingBanner);
		mTextViewBannerSubscription = (TextView) mViewDrawer.findViewById(R.id.textView);

		// Menu
		mViewMenuMain = (ViewGroup) viewHeader.findViewById(R.id.view_menu_main);
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView_menu_sections);

		// Allows to set some things before user interactions
		onPrepare();

		// onPrepare has already run at this point. hasMenuDrawer must answer the same way for the
		// activity's whole life, because the drawer toggle used in onPostCreate and
		// onConfigurationChanged is created only inside this branch.
		if(hasMenuDrawer()) {
			showMenu(true);
			displayToolbarToggleIcon();

			if(this.hasTabBar()) {
				ViewGroup viewGroupTabbar = (ViewGroup) findViewById(R.id.container_tabBar);
				viewGroupTabbar.setVisibility(View.VISIBLE);
				mTabBar = TabBarManager.getInstance().init(this, viewGroupTabbar);

				// The bottom margin equals the tab bar height, so the main content is not hidden
				// under the bar.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewMainContent.getLayoutParams();
				params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.tabBar__height));
				mViewMainContent.setLayoutParams(params);
			}

			refreshMarketingBanner();

			// Authentication
			viewLogin.setOnClickListener(new OnLoginClickListener());
			// Both the login view and the logged-in user view open the authentication screen on
			// click; only a long press on the user view offers logout.
			viewLogout.setOnClickListener(new OnLoginClickListener());
			viewLogout.setOnLongClickListener(new OnLongClickUsernameListener());
			mViewFooterLogout.setOnClickListener(new OnLogoutClickListener());
			tintImageView((ImageView) viewHeader.findViewById(R.id.imageView_login), R.drawable.ic_menu_header_login, R.color.menu_header_login__textColor);
			tintImageView((ImageView) viewHeader.findViewById(R.id.imageView_user), R.drawable.ic_menu_header_logout, R.color.menu_header_logout__textColor);
			tintImageView((ImageView) footerView.findViewById(R.id.imageView_shutdown), R.drawable.ic_logout, R.color.menu_header_logout__textColor);

			// Menu Adapter
			mExpandableListView.addHeaderView(viewHeader);
			mExpandableListView.addFooterView(footerView);
			// Header and footer are attached before the adapter is obtained, since on older
			// Android versions a ListView rejects header views added after setAdapter.
			mMenuNewsAdapter = LookAndFeelFactory.getInstance().getMenuNewsAdapter(this, mExpandableListView, mTabBar);
			// The subclass hook runs after the adapter exists and before the initial menu request.
			// That request passes false as isFromCache, while the update event later passes true.
			onCreateForNewsChild();

			// Async load
			loadMenuNews(false);
			if(this.hasTabBar()) {
				TabBarManager.getInstance().notifyMenuItemSelected(this, mTabBar, this.getMenuContext());
			}
		}
		else {
			showMenu(false);
			// Without a drawer the toolbar shows an up arrow instead of the menu toggle.
			setHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(hasMenuDrawer()) {
			// Rebuilt on every resume so the selected item matches this screen, even when the item
			// views were last shown by another activity.
			displayMenuMain();

			refreshAuthenticationViews();
			refreshMarketingBanner();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Only the screen whose context is the app's main menu context closes its drawer when
		// paused.
		if(NavigationFactory.getInstance().getMainMenuContext() == getMenuContext()) {
			closeMenu();
		}
	}

	/* Navigation */

	/**
	 * @return the menu context of this screen.
	 */
	protected abstract MenuContext getMenuContext();

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		if(hasKioskMenuItem()) {
			displayMenuItemKiosk(menu);
		}
		return true;
	}

	/**
	 * Allows to add a menu item (newspaper) in some context screen.
	 * @return a boolean true if the current view can display a @{@link android.view.MenuItem} of "newspaper" type
	 */
	protected abstract boolean hasKioskMenuItem();

	/**
	 * Displays icon/text of the kiosk menu item
	 * @param menu instance of menu
	 */
	protected void displayMenuItemKiosk(Menu menu) {
		// The kiosk item is shown only when the menu configuration contains a KIOSK entry. In
		// text-only mode the icon is cleared after tinting, so only the title remains.
		if(MenuManager.getInstance().hasMenuContext(this, MenuContext.KIOSK)) {
			tintMenuItem(menu.findItem(R.id.actionNewspaper), R.drawable.ic_toolbar_kiosk);
			menu.findItem(R.id.actionNewspaper).setVisible(true);

			if(AppConfigurator.isGeneralDesignMenuItemKioskOnlyTextEnabled(this)) {
				menu.findItem(R.id.actionNewspaper).setIcon(null);
			}
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if(R.id.actionNewspaper == item.getItemId()) {
			return menuNewspaper();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts {@link KioskActivity}
	 * @return true
	 */
	private boolean menuNewspaper() {
		// The tab bar is notified before the kiosk screen is started.
		if(hasTabBar()) {
			TabBarManager.getInstance().notifyActivityOpened(mTabBar);
		}

		startActivity(new Intent(this, KioskActivity.class), KioskActivity.NAVIGATION_TYPE);
		return true;
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The toggle exists only if the drawer branch ran in onCreate, so hasMenuDrawer must
		// return the same value here.
		if(hasMenuDrawer()) {
			// Sync the toggle state after onRestoreInstanceState has occurred.
			mActionBarDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(hasMenuDrawer()) {
			// Pass any configuration change to the drawer toggles
			mActionBarDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer only on the NEWS screen; on other screens back goes to the
		// default handling even while the drawer is open.
		if(MenuContext.NEWS == getMenuContext() && mDrawerLayout.isDrawerOpen(mViewDrawer)) {
			closeMenu();
		}
		else {
			super.onBackPressed();
		}
	}

	/* Events */

	/**
	 * Receives a new list of sections (from back)
	 * @param messageEvent
	 */
	@Subscribe
	public void onMessageEvent(MenuNewsUpdatedMessageEvent messageEvent) {
		// A pushed menu update reloads with true as isFromCache, unlike the initial load in
		// onCreate.
		loadMenuNews(true);
	}

	/**
	 * Receives a new list of prices (from back)
	 * @param messageEvent
	 */
	@Subscribe
	public void onMessageEvent(PricesUpdatedMessageEvent messageEvent) {
		refreshMarketingBanner();
	}

	/**
	 * Receives updated user info
	 * @param messageEvent
	 */
	@Subscribe
	public void onMessageEvent(UserInfoUpdatedMessageEvent messageEvent) {
		refreshAuthenticationViews();
		refreshMarketingBanner();
	}

	@Override
	public void onGetMenu(int requestId, List<DPISection> sections, boolean isFromCache) {
		// CollectionUtils treats null and empty alike, so both fall to the else branch.
		if(CollectionUtils.isNotEmpty(sections)) {
			// Other request ids, and screens without a drawer, skip the adapter and go straight to
			// onDidLoadMenuNews.
			if(REQUEST_ID__MENU_DEFAULT == requestId && hasMenuDrawer()) {
				mMenuNewsAdapter.setSections(sections);

				// Some design doesn't allow to collapse item on 1st level
				if(mMenuNewsAdapter.isFirstLevelClickable()) {
					mMenuNewsAdapter.collapseItems();
				}
				else {
					mMenuNewsAdapter.expandItems();
				}
			}

			// Called for every request id once the list is non-empty.
			onDidLoadMenuNews(requestId, sections);
		}
		else if(MenuContext.NEWS == getMenuContext()) {
			// An empty or null result shows the network error view only on the NEWS screen; other
			// screens ignore it.
			displayNetworkErrorView();
		}
	}

	/**
	 * Callback method called before the list of sections is requested
	 */
	protected abstract void onWillLoadMenuNews();
	/**
	 * Callback method when the list of sections is retrieved from back
	 */
	protected abstract void onDidLoadMenuNews(int requestId, List<DPISection> sections);

	@Override
	public AbstractJsonParser getMenuParser(final int requestId) {
		// A new parser is built for each request; requestId is not consulted.
		return new DPIMenuParser(this);
	}

	@Override
	public AbstractMenuNewsAdapter getMenuAdapter() {
		return mMenuNewsAdapter;
	}

	@Override
	public void onSectionSelected(DPISection section) {
		// Opening a section is delegated to the navigation factory, together with this screen's
		// context.
		NavigationFactory.getInstance().onOpenSection(this, getMenuContext(), section);
	}

	/**
	 * Receives the result of the SSO logout started in showLogoutDialog. Only results with request
	 * id 2 are handled: progress is hidden and the header is refreshed before the factory
	 * navigates away. Any other id is ignored.
	 */
	public void onFinished(VolleyResult volleyResult) {
		// Logout request
		if(2 == volleyResult.getRequestId()) {
			hideProgressDialog();
			refreshAuthenticationViews();
			NavigationFactory.getInstance().onLogout(this, AuthenticationActivity.AuthenticationContext.MENU);
		}
	}

	protected NavigationActivityType getNavigationActivityType() {
		return NavigationActivityType.MENU;
	}

	protected abstract boolean hasMenuDrawer();

	protected abstract boolean hasTabBar();

	/**
	 * Callback method called before the menu is displayed
	 */
	protected abstract void onPrepare();

	/**
	 * Callback method called before the news menu is loaded
	 */
	protected abstract void onCreateForNewsChild();

	/**
	 * Requests the news menu
	 * @param isFromCache boolean passed on to the menu request
	 */
	protected void loadMenuNews(boolean isFromCache) {
		// Without news enabled nothing happens, so neither onWillLoadMenuNews nor onGetMenu is
		// called.
		if(AppHelper.hasNews(this)) {
			onWillLoadMenuNews();
			// This activity is both the context and the callback; the answer arrives in onGetMenu
			// with REQUEST_ID__MENU_DEFAULT.
			NewsMenuManager.getInstance().getMenuMain(this, REQUEST_ID__MENU_DEFAULT, this, isFromCache);
		}
	}

	/**
	 * First level of the "news" section (home, settings, ...)
	 */
	protected void displayMenuMain() {
		// Clearing first keeps repeated resumes from stacking duplicate items.
		mViewMenuMain.removeAllViews();

		List<com.telritec.mobile.news.entity.menu.MenuItem> menuItems = MenuManager.getInstance().getMenu(this);

		for(int i = 0; i < menuItems.size(); i++) {
			com.telritec.mobile.news.entity.menu.MenuItem menuItem = menuItems.get(i);

			// Item views come from MenuManager and may still sit in a parent from an earlier
			// build. A View can have only one parent, so addView below would throw
			// IllegalStateException without this detach.
			if(menuItem.getView().getParent() != null) {
				((ViewGroup) menuItem.getView().getParent()).removeView(menuItem.getView());
			}

			// Selection follows this screen's context; for example, on the NEWS screen only items
			// whose context is NEWS are marked selected.
			menuItem.setSelected(menuItem.getMenuContext() == getMenuContext());
			menuItem.getView().setOnClickListener(new OnItemMenuMainClickListener(this, menuItem));

			mViewMenuMain.addView(menuItem.getView());
		}
	}

	protected void closeMenu() {
		// Nothing is done when the drawer is already closed.
		if(mDrawerLayout.isDrawerOpen(mViewDrawer)) {
			mDrawerLayout.closeDrawer(mViewDrawer);
		}
	}

	/**
	 * Allows to send a menu item click.
	 */
	private class OnItemMenuMainClickListener implements View.OnClickListener {
		private Activity mActivity;
		private com.telritec.mobile.news.entity.menu.MenuItem mMenuItem;

		OnItemMenuMainClickListener(Activity activity, com.telritec.mobile.news.entity.menu.MenuItem menuItem) {
			mActivity = activity;
			mMenuItem = menuItem;
		}

		@Override
		public void onClick(View view) {
			// Main-context and homepage items open a news section, unless onMenuNewsClicked
			// returns true, in which case nothing more happens here.
			boolean isMainMenuContext = NavigationFactory.getInstance().getMainMenuContext() == mMenuItem.getMenuContext();
			boolean isHomepage = MenuContext.HOMEPAGE_NEWS == mMenuItem.getMenuContext();
			if(isMainMenuContext || isHomepage) {
				if(!NavigationFactory.getInstance().onMenuNewsClicked(mActivity)) {
					if(mMenuItem.getExtras() != null) {
						// The extra holds an ordinal: an absent key reads as 0, and an
						// out-of-range value throws ArrayIndexOutOfBoundsException. The result
						// goes to the static field shared by all menu activities.
						mMenuContext = MenuContext.values()[mMenuItem.getExtras().getInt(AbstractMenuActivity.EXTRA__MENU_CONTEXT)];
					}

					DPISection mainSection = NewsMenuManager.getInstance().getMainSection(mActivity, mMenuNewsAdapter);
					DPISection homeSection = NewsMenuManager.getInstance().getHomeSection(mActivity);
					// Both sections are looked up, but a main-context item opens the main section
					// and a homepage item opens the home section. An item matching both counts as
					// main.
					DPISection section = isMainMenuContext ? mainSection : homeSection;
					onSectionSelected(section);

					// Only the main section is synchronised with the tab bar; homepage clicks
					// leave the tab bar as it is.
					if(hasTabBar() && isMainMenuContext) {
						MenuSynchronizerManager.getInstance().onSectionChanged(view.getContext(), null, mTabBar, mainSection);
					}
				}
			}
			else {
				// Clicking the item for the screen already shown does nothing.
				if(mMenuItem.getMenuContext() != AbstractMenuActivity.this.getMenuContext()) {
					MenuManager.getInstance().executeItem(mActivity, mMenuItem);
				}
			}
		}
	}

	/* Marketing Banner */

	/**
	 * Verifies if the user should see the marketing banner
	 * @return A boolean
	 */
	private boolean shouldDisplayMarketingBanner() {
		// True only when SSO and the menu banner are both enabled and the user has neither full
		// nor light access; for example, a light-access subscriber never sees the banner.
		boolean result = false;

		if(AppConfigurator.isGeneralAccountSSOEnabled(getActivity()) && AppConfigurator.isBillingSubscriptionMenuMarketingBannerEnabled(getActivity())) {
			if(!SSOManager.hasFullAccess(this) && !SSOManager.hasLightAccess(this)) {
				result = true;
			}
		}

		return result;
	}

	private void refreshMarketingBanner() {
		if(hasMenuDrawer()) {
			if(shouldDisplayMarketingBanner()) {
				mViewGroupMarketingBanner.setVisibility(View.VISIBLE);
				// The banner's button may be absent from the layout, hence the null check. Each
				// refresh sets new listeners, which replace the earlier ones.
				final Button button = (Button) mViewDrawer.findViewById(R.id.button);
				if (button != null) {
					button.setOnClickListener(new OnMarketingBannerClickListener());
				}
				mViewGroupMarketingBanner.setOnClickListener(new OnMarketingBannerClickListener());
			}
			else {
				mViewGroupMarketingBanner.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Listener for click on the marketing bottom banner
	 */
	private class OnMarketingBannerClickListener implements View.OnClickListener {

		public OnMarketingBannerClickListener() {
			super();
		}

		@Override
		public void onClick(View view) {
			// The select-content event is tracked before the marketing screen starts.
			trackEventBanner();
			startActivity(AppHelper.getMarketingActivity(view.getContext(), false), MarketingMultipleSubscriptionsActivity.NAVIGATION_TYPE);
		}
	}

	/* Authentication */

	/**
	 * Updates display of a user and activates the option to log in/out
	 */
	private void refreshAuthenticationViews() {
		// SSO disabled shows the empty flipper child and hides the footer logout. Logged in shows
		// the user child with the displayed name and the footer logout. Logged out shows the login
		// child and hides the footer logout.
		if(!AppConfigurator.isGeneralAccountSSOEnabled(this)) {
			mViewFlipperHeader.setDisplayedChild(VIEW_FLIPPER__EMPTY);
			mViewFooterLogout.setVisibility(View.GONE);
		}
		else if(SSOManager.isAuthenticated(this)) {
			mViewFlipperHeader.setDisplayedChild(VIEW_FLIPPER__LOGOUT);
			mViewFooterLogout.setVisibility(View.VISIBLE);
			mTextViewUsername.setText(UserManager.getDisplayedUserName(this));
		}
		else {
			mViewFlipperHeader.setDisplayedChild(VIEW_FLIPPER__LOGIN);
			mViewFooterLogout.setVisibility(View.GONE);
		}
	}

	protected void drawToolbar(DPISection section) {
		// With a section, the logo flag depends on the configuration and on whether the adapter
		// reports it as the first section. Without one, the three-argument overload is used with
		// the logo on.
		boolean displayLogo = AppConfigurator.isNewsSectionLogoFirstSectionEnabled(this) && mMenuNewsAdapter.isFirstSectionDisplayed(section);
		if(section != null) {
			drawToolbar(displayLogo, true, section.getTitle(), section.getColor());
		}
		else {
			drawToolbar(true, true, null);
		}
	}

	/**
	 * Displays a toggle icon at the top of the page
	 */
	protected void displayToolbarToggleIcon() {
		// Creates the main menu toggle
		mActionBarDrawerToggle = new AppActionBarDrawerToggle(this, mDrawerLayout, getToolbar(), R.string.drawer_open, R.string.drawer_close);
		// Created only from onCreate when the drawer is on. Registering it as a drawer listener
		// makes the open and close callbacks below fire.
		mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
		mActionBarDrawerToggle.syncState();
	}

	private class AppActionBarDrawerToggle extends ActionBarDrawerToggle {
		AppActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
			super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		}

		/** Called when a drawer has settled in a completely closed state. */
		@Override
		public void onDrawerClosed(View view) {
			super.onDrawerClosed(view);
			// Triggers onPrepareOptionsMenu()
			invalidateOptionsMenu();
			trackFirebaseEvent(R.string.analytics__menu__event__close, null);
		}

		/** Called when a drawer has settled in a completely open state. */
		@Override
		public void onDrawerOpened(View drawerView) {
			super.onDrawerOpened(drawerView);
			// Triggers onPrepareOptionsMenu()
			invalidateOptionsMenu();

			// The toggle icon state is resynced on open only for the NEWS and homepage screens.
			if(MenuContext.NEWS == getMenuContext() || MenuContext.HOMEPAGE_NEWS == getMenuContext()) {
				syncState();
			}

			// The keyboard is hidden so it does not stay over the opened drawer.
			KeyboardUtils.hideKeyboard(getActivity());

			trackFirebaseEvent(R.string.analytics__menu__event__open, null);

			// A banner view is tracked each time the drawer opens while the banner is eligible.
			if(shouldDisplayMarketingBanner()) {
				trackViewBanner();
			}
		}
	}

	/**
	 * Callback method: listener for logout button
	 */
	public void showLogoutDialog() {
		final String title = getString(R.string.abstractMenuActivity_navigationDrawer_popup_auth_title);
		final String message = getString(R.string.abstractMenuActivity_navigationDrawer_popup_auth_message);
		// Confirming shows a progress dialog and starts the logout with this activity as callback;
		// onFinished hides the dialog when the result arrives. No cancel action is set.
		MaterialDialogHelper.showAcceptDialog(this, title, message, (dialog, which) -> {
			showProgressDialog(R.string.progressBar__authentication__logout);
			SSOManager.logout(AbstractMenuActivity.this, AbstractMenuActivity.this);
		}, null);
	}

	/**
	 * Adds the attribute "onClick" on the button login/signup
	 */
	private class OnLoginClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Phones push the authentication screen; other devices present it.
			startActivity(new Intent(view.getContext(), AuthenticationActivity.class), isSmartphone() ? NavigationActivityType.PUSH : NavigationActivityType.PRESENT);
		}
	}

	/**
	 * Adds the attribute "onLongClick" on some view
	 */
	private class OnLongClickUsernameListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View view) {
			showLogoutDialog();
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	}

	/**
	 * Adds the attribute "onClick" on the view logout
	 */
	private class OnLogoutClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			showLogoutDialog();
		}
	}

	/* Analytics */

	private void trackViewBanner() {
		AnalyticsFactory.getInstance().trackFirebaseEvent(getActivity(), OSManager.getInstance().getEventViewItem(), getTrackingBundle());
	}

	private void trackEventBanner() {
		AnalyticsFactory.getInstance().trackFirebaseEvent(getActivity(), OSManager.getInstance().getEventSelectContent(), getTrackingBundle());
	}

	private Bundle getTrackingBundle() {
		Bundle bundle = new Bundle();
		// Fixed parameters shared by the banner view event and the banner select event.
		bundle.putString("item_name", "premium");
		bundle.putString("creative_name", "menu");
		bundle.putString("creative_slot", "banner");
		return bundle;
	}
}
