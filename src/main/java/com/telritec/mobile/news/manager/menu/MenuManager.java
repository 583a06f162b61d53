package com.telritec.mobile.news.manager.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.FavoritesActivity;
import com.telritec.mobile.news.activity.GalleryActivity;
import com.telritec.mobile.news.activity.KioskActivity;
import com.telritec.mobile.news.activity.MarketingMultipleSubscriptionsActivity;
import com.telritec.mobile.news.activity.MarketingSingleSubscriptionActivity;
import com.telritec.mobile.news.activity.PurchasesActivity;
import com.telritec.mobile.news.activity.SearchArticlesActivity;
import com.telritec.mobile.news.activity.SettingsActivity;
import com.telritec.mobile.news.activity.ThematicsPushsActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.entity.inapp.IInAppProduct;
import com.telritec.mobile.news.entity.menu.MenuItem;
import com.telritec.mobile.news.entity.menu.MenuItemCustom;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.manager.SSOManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Menu manager with all the user menu functionalities.
 *
 */
public class MenuManager {

    /**
     * Created eagerly. Every caller of getInstance shares this instance and its mMenu list.
     */
    private static MenuManager sInstance = new MenuManager();
    private List<MenuItem> mMenu = new ArrayList<>();

    /**
     * Return the MenuManager instance.
     *
     * @return The MenuManager instance.
     */
    public static MenuManager getInstance() {
        return sInstance;
    }

    /**
     * This method returns an ordered list of {@link MenuItem} to build the menu.
     *
     * @param context The application context.
     * @return An ordered list of {@link MenuItem}.
     */
    public List<MenuItem> getMenu(final Context context) {
        // A new list is built on each call, in the order of the configured labels. Labels that map
        // to no item are skipped in the general branch.
        final List<MenuItem> menu = new ArrayList<>();

        final String[] labels = AppConfigurator.getGeneralMenuStandardItems(context);
        for (final String label : labels) {
            // The marketing entry is built only for users without news access according to
            // SSOManager. For users with access it is left out of the list entirely.
            if (context.getString(R.string.conf__menu__MARKETING).equals(label)) {
                if (!SSOManager.hasNewsAccess(context)) {
                    menu.add(getMenuItem(context, label));
                }
            } else {
                final MenuItem menuItem = getMenuItem(context, label);
                if (menuItem != null) {
                    menu.add(menuItem);
                }
            }
        }
        if (CollectionUtils.isEmpty(menu)) {
            mMenu.addAll(menu);
        }
        return menu;
    }

    /**
     * Method which create a {@link MenuItem} corresponding to the {@link MenuContext} using the menu label data.
     *
     * @param context   The context.
     * @param menuLabel The menu label.
     * @return The corresponding {@link MenuItem}.
     */
    MenuItem getMenuItem(final Context context, final String menuLabel) {
        // An item supplied by NavigationFactory takes precedence over every built-in label below,
        // so the factory can replace any standard entry.
        final MenuItem menuItemCustom = NavigationFactory.getInstance().getMenuItem(context, menuLabel);
        if (menuItemCustom != null) {
            return menuItemCustom;
        } else if (context.getString(R.string.conf__menu__FAVORITES).equals(menuLabel)) {
            return createMenuFavorites(context);
        } else if (context.getString(R.string.conf__menu__KIOSK).equals(menuLabel)) {
            return createMenuKiosk(context);
        } else if (context.getString(R.string.conf__menu__MARKETING).equals(menuLabel)) {
            // The extra carries the ordinal of MENU, so reordering the NavigationActivityType
            // constants changes the value the target screen reads back.
            final Bundle extras = new Bundle();
            extras.putInt("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.MENU.name()).ordinal());
            return createMenuMarketing(context, extras);
        } else if (context.getString(R.string.conf__menu__NEWS).equals(menuLabel)) {
            return createMenuNews(context);
        } else if (context.getString(R.string.conf__menu__HOME).equals(menuLabel)) {
            return createMenuHome(context);
        } else if (context.getString(R.string.conf__menu__PURCHASES).equals(menuLabel)) {
            return createMenuPurchases(context);
        } else if (context.getString(R.string.conf__menu__SEARCH).equals(menuLabel)) {
            return createMenuSearch(context);
        } else if (context.getString(R.string.conf__menu__SETTINGS).equals(menuLabel)) {
            return createMenuSettings(context);
        } else if (context.getString(R.string.conf__menu__THEMATICS_PUSHS).equals(menuLabel)) {
            return createMenuThematicsPushs(context);
        } else if (context.getString(R.string.conf__menu__CUSTOM_1).equals(menuLabel)) {
            return createMenuCustom1(context);
        } else if (context.getString(R.string.conf__menu__CUSTOM_2).equals(menuLabel)) {
            return createMenuCustom2(context);
        } else if (context.getString(R.string.conf__menu__CUSTOM_3).equals(menuLabel)) {
            return createMenuCustom3(context);
        }
        // Labels matching none of the configured strings yield null.
        return null;
    }

    /**
     * Creates the menu "Favorites" item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuFavorites(final Context context) {
        return new MenuItem(context, MenuContext.FAVORITES, FavoritesActivity.class, R.string.menu_favorites,
            R.string.push__screen__favorites, R.drawable.ic_menu_favorites, true, null);
    }

    /**
     * Creates the menu "Gallery" item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuGallery(final Context context, final Bundle extras) {
        // No label in getMenuItem leads here, so this class never builds a gallery item. It passes
        // 0 instead of a push screen resource.
        return new MenuItem(context, MenuContext.GALLERY, GalleryActivity.class, R.string.menu_gallery, 0,
            R.drawable.ic_menu_gallery, true, extras);
    }

    /**
     * Creates the menu "Kiosk" item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuKiosk(final Context context) {
        return new MenuItem(context, MenuContext.KIOSK, KioskActivity.class, R.string.menu_kiosk, R.string.push__screen__kiosk,
            R.drawable.ic_menu_kiosk, true, null);
    }

    /**
     * Creates the menu "Marketing" item.
     *
     * @param context The application context.
     * @param extras  The bundle with the extras.
     * @return The menu item.
     */
    private MenuItem createMenuMarketing(final Context context, final Bundle extras) {
        // Exactly one configured subscription opens the single-subscription screen. A null, empty
        // or larger list opens the multiple-subscriptions screen.
        final List<IInAppProduct> products = AppConfigurator.getInAppSubscriptionList(context);
        if (CollectionUtils.isNotEmpty(products) && products.size() == 1) {
            return new MenuItem(context, MenuContext.MARKETING, MarketingSingleSubscriptionActivity.class, R.string.menu_marketing,
                R.string.push__screen__marketing, R.drawable.ic_menu_marketing, true, extras);
        }
        return new MenuItem(context, MenuContext.MARKETING, MarketingMultipleSubscriptionsActivity.class, R.string.menu_marketing,
            R.string.push__screen__marketing, R.drawable.ic_menu_marketing, true, extras);
    }

    /**
     * Creates the menu "News" item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuNews(final Context context) {
        final Bundle extras = new Bundle();
        // News and Home start the same main activity. Only this MenuContext ordinal tells them
        // apart, and it depends on the declaration order of MenuContext.
        extras.putInt("extra.menu_context", MenuContext.valueOf(MenuContext.NEWS.name()).ordinal());
        return new MenuItem(context, MenuContext.NEWS, NavigationFactory.getInstance().getMainNewsActivity(), R.string.menu_news,
            R.string.push__screen__news, R.drawable.ic_menu_news, true, extras);
    }

    /**
     * Creates the menu "Home" item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuHome(final Context context) {
        final Bundle extras = new Bundle();
        extras.putInt("extra.menu_context", MenuContext.valueOf(MenuContext.HOMEPAGE_NEWS.name()).ordinal());
        return new MenuItem(context, MenuContext.HOMEPAGE_NEWS, NavigationFactory.getInstance().getMainNewsActivity(), R.string.menu_home,
            R.string.push__screen__home, R.drawable.ic_menu_home, true, extras);
    }

    /**
     * Creates the menu "Purchases" item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuPurchases(final Context context) {
        return new MenuItem(context, MenuContext.PURCHASES, PurchasesActivity.class, R.string.menu_purchases, R.string.push__screen__purchases,
            R.drawable.ic_menu_purchases, true, null);
    }

    /**
     * Creates the menu "Search" item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuSearch(final Context context) {
        return new MenuItem(context, MenuContext.SEARCH, SearchArticlesActivity.class, R.string.menu_search, R.string.push__screen__search,
            R.drawable.ic_menu_search, true, null);
    }

    /**
     * Creates the menu "Settings" item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuSettings(final Context context) {
        return new MenuItem(context, MenuContext.SETTINGS, SettingsActivity.class, R.string.menu_settings, R.string.push__screen__settings,
            R.drawable.ic_menu_settings, true, null);
    }

    /**
     * Creates the menu "Thematics Pushs" item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuThematicsPushs(final Context context) {
        return new MenuItem(context, MenuContext.THEMATICS_PUSHS, ThematicsPushsActivity.class, R.string.menu_thematics_pushs,
            R.string.push__screen__thematicPushs, R.drawable.ic_menu_thematics_pushs, true, null);
    }

    /**
     * Creates the menu first custom item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuCustom1(final Context context) {
        // The configured label string for the slot is also the id looked up among the custom
        // items.
        return createMenuCustomElement(context, MenuContext.CUSTOM_1,
            findMenuCustomElement(context, context.getString(R.string.conf__menu__CUSTOM_1)));
    }

    /**
     * Creates the menu second custom item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuCustom2(final Context context) {
        return createMenuCustomElement(context, MenuContext.CUSTOM_2,
            findMenuCustomElement(context, context.getString(R.string.conf__menu__CUSTOM_2)));
    }

    /**
     * Creates the menu third custom item.
     *
     * @param context The application context.
     * @return The menu item.
     */
    private MenuItem createMenuCustom3(final Context context) {
        return createMenuCustomElement(context, MenuContext.CUSTOM_3,
            findMenuCustomElement(context, context.getString(R.string.conf__menu__CUSTOM_3)));
    }

    /**
     * Method which get the menu to loop.
     *
     * @param context The context.
     * @return The menu to loop.
     */
    private List<MenuItem> getMenuToLoop(final Context context) {
        // Falls back to a freshly built menu whenever mMenu is empty. The built list is not stored
        // by this method.
        if (CollectionUtils.isEmpty(mMenu)) {
            return getMenu(context);
        }
        return mMenu;
    }

    /**
     * Method which executes a given menu element intent.
     *
     * @param activity The activity.
     * @param menuItem The menu item to display.
     */
    public void executeItem(final Activity activity, final MenuItem menuItem) {
        // The activity must be an AbstractBaseActivity. Any other Activity makes the cast below
        // throw ClassCastException.
        final Intent intent = new Intent(activity, menuItem.getStartActivity());
        final Bundle extras = menuItem.getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        ((AbstractBaseActivity) activity).startActivity(intent, NavigationActivityType.MENU);
    }

    /**
     * Method to verify if a menu context is present.
     *
     * @param context     The application context.
     * @param menuContext The {@link MenuContext}.
     * @return <code>true</code> if a {@link MenuItem} with the {@link MenuContext} is present in the menu, <code>false</code> otherwise.
     */
    public boolean hasMenuContext(final Context context, final MenuContext menuContext) {
        // Enum constants are compared by identity. The first match ends the loop.
        for (final MenuItem menuItem : getMenuToLoop(context)) {
            if (menuItem.getMenuContext() == menuContext) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method searches in the list of custom elements from AppConfigurator a {@link MenuItemCustom}
     * which identifier is equal to the custom element.
     *
     * @param context     The application context.
     * @param customElement The custom element identifier to find.
     * @return The {@link MenuItemCustom} if found, else <code>null</code>.
     */
    private MenuItemCustom findMenuCustomElement(final Context context, final String customElement) {
        // The first custom item whose id equals customElement wins, and later ones with the same
        // id are ignored. Returns null when none matches.
        final List<MenuItemCustom> menuItemCustoms = AppConfigurator.getGeneralMenuCustomItems(context);
        for (final MenuItemCustom menuItemCustom : menuItemCustoms) {
            if (customElement.equals(menuItemCustom.getId())) {
                return menuItemCustom;
            }
        }
        return null;
    }

    /**
     * This method creates the menu custom item corresponding to the custom identifier.
     *
     * @param context         The application context.
     * @param menuContext     The menu context to use.
     * @param menuItemCustom  The menu item custom configuration.
     * @return The menu custom item corresponding to the custom identifier.
     */
    private MenuItem createMenuCustomElement(final Context context, final MenuContext menuContext,
                                             final MenuItemCustom menuItemCustom) {
        // WebViewActivity receives its title and URL from the custom configuration, plus the same
        // menu-context and navigation-type ordinals used elsewhere.
        final Bundle extras = new Bundle();
        extras.putString("extra.activity_title", menuItemCustom.getMenuLabel());
        extras.putInt("extra.menu_context", MenuContext.valueOf(menuContext.name()).ordinal());
        extras.putInt("extra.navigation_activity_type",
            NavigationActivityType.valueOf(NavigationActivityType.MENU.name()).ordinal());
        extras.putString("extra.url", menuItemCustom.getUrl());

        // This overload takes the label as a string and adds a special color id, both from the
        // custom configuration.
        return new MenuItem(context, menuContext, WebViewActivity.class, menuItemCustom.getMenuLabel(),
            menuItemCustom.getPushScreenLabel(), menuItemCustom.getIconResId(), menuItemCustom.getSpecialItemColorId(), true, extras);
    }

    /**
     * This method returns the intent which targets an activity corresponding to pushScreenLabel.
     *
     * @param context         The application context.
     * @param pushScreenLabel The push screen label.
     * @return The intent which targets an activity corresponding to pushScreenLabel.
     */
    public Intent getScreenIntent(final Context context, final String pushScreenLabel) {

        // The menu is rebuilt through getMenu rather than read from mMenu, so the marketing entry
        // follows the current SSO state.
        Intent intent = null;
        for (final MenuItem menuItem : getMenu(context)) {
            if (pushScreenLabel.equals(menuItem.getPushScreenLabel())) {
                intent = new Intent(context, menuItem.getStartActivity());
                if (menuItem.getExtras() != null) {
                    intent.putExtras(menuItem.getExtras());
                }
                // NEW_TASK lets the intent start from a non-activity context. SINGLE_TOP reuses
                // the target if it is already on top instead of stacking a copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            }
        }

        // Unknown labels fall back to the main news activity without extras or flags, so this
        // method never returns null.
        if (intent == null) {
            intent = new Intent(context, NavigationFactory.getInstance().getMainNewsActivity());
        }
        return intent;
    }
}
