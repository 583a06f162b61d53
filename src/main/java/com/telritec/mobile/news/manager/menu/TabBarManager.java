/*
 * Builds the app's bottom tab bar from the configured TabBarItem list and keeps its selected tab
 * in step with the rest of navigation. Each tab's click handler turns the item's action type and
 * extra parameters into an Intent, then starts it through AbstractBaseActivity as a presented
 * activity. After init registers the shared singleton with MenuSynchronizerManager, section
 * changes arrive through onSectionChanged, and menu selections through notifyMenuItemSelected.
 * Both map the event back to a tab index, or to -1 for no selection.
 */
package com.telritec.mobile.news.manager.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.widget.TabBar;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.TabBarSectionActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.MenuContext;
import com.telritec.mobile.news.entity.menu.MenuItem;
import com.telritec.mobile.news.entity.menu.TabBarItem;
import com.telritec.mobile.news.factory.builder.NavigationFactory;

import java.util.List;

public class TabBarManager implements MenuSynchronizerManager.IMenuSynchronizerManager{

    /**
     * Eagerly created singleton shared by every screen that hosts a tab bar.
     */
    private static TabBarManager sInstance = new TabBarManager();

    public static TabBarManager getInstance(){
        return sInstance;
    }

    /**
     * Precondition: context must be an AbstractBaseActivity, because each click handler casts it
     * to one to launch the Intent. Each item is stored as the tab's custom tag, which
     * onSectionChanged reads back.
     */
    public TabBar init(final Context context, ViewGroup parentView){

        TabBar.Config config = new TabBar.Config(context)
                .setHasIcon(true)
                .setHasText(true)
                .setHasTopLine(AppConfigurator.isGeneralTabBarTopLineDisplayed(context))
                .setSelectionEnabled(true)
                .setDefaultPosition(0)
                .setTabBarColor(ContextCompat.getColor(context, R.color.tabBar__bgColor))
                .setTabBarTopLineColor(ContextCompat.getColor(context, R.color.tabBar__bgColor__topLine))
                .setTabContentColorUnselected(ContextCompat.getColor(context, R.color.tabBar__item__bgColor__contentUnselected))
                .setTabContentColorSelected(ContextCompat.getColor(context, R.color.tabBar__item__bgColor__contentSelected))
                .setTabTextFont(context.getString(R.string.tabBar__item__font__text));

        final TabBar tabBar = new TabBar(context, config, parentView);

        // The order of this list fixes the tab positions, and notifyMenuItemSelected relies on it.
        // Position 0 is also the default tab and the tab that onSectionChanged selects for La Une.
        List<TabBarItem> tabBarItems = AppConfigurator.getGeneralTabbBar(context);

        for (final TabBarItem item: tabBarItems){
            tabBar.addItem(item.getLabel(), item.getIconResId(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = null;
                    //on action
                    switch (item.getActionType()){
                        case SECTION_NORMAL:
                            DPISection section = null;
                            // The value "0" in extraParam1 picks La Une, and any other value is
                            // looked up as a section id. If no section is found, the intent stays
                            // null and the click does nothing.
                            if("0".equals(item.getExtraParam1())){
                                section = NewsMenuManager.getInstance().getLaUne(context);
                            }
                            else{
                                section = NewsMenuManager.getInstance().getSectionFromId(context,item.getExtraParam1(),null);
                            }
                            if(section != null){
                                intent = new Intent(context, NavigationFactory.getInstance().getMainNewsActivity());
                                // The new section is broadcast before launch so that registered
                                // listeners, this manager included, can update the tab selection.
                                MenuSynchronizerManager.getInstance().onSectionChanged(context,null,tabBar,section);
                            }
                            break;
                        case SECTION_SINGLE:
                            // For a single section, extraParam1 is the section id and the tab
                            // label becomes its title.
                            section = new DPISection(item.getExtraParam1());
                            section.setTitle(item.getLabel());

                            // extraParam2 must equal a Template constant name exactly. For
                            // example, a value naming one constant sets that template, while an
                            // unknown value or null leaves the template unset.
                            for (DPISection.Template value : DPISection.Template.values()) {
                                if(value.name().equals(item.getExtraParam2())){
                                    section.setTemplate(value);
                                }
                            }
                            intent = new Intent(context, TabBarSectionActivity.class);
                            // The cast selects the Parcelable putExtra overload, so DPISection
                            // must implement Parcelable or this throws ClassCastException.
                            intent.putExtra("extra.section", (Parcelable) section);
                            break;
                        case MENU:
                            MenuItem menuItem = MenuManager.getInstance().getMenuItem(context,item.getExtraParam1());
                            if(menuItem != null) {
                                intent = new Intent(context, menuItem.getStartActivity());
                                // valueOf(PRESENT.name()) resolves to PRESENT itself, so the extra
                                // is simply PRESENT's ordinal as an int.
                                intent.putExtra("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.PRESENT.name()).ordinal());
                            }
                            break;
                        case WEBVIEW:
                            // For a web view, extraParam1 is the URL, and has_tabbar asks the web
                            // screen to keep a tab bar.
                            intent = new Intent(view.getContext(), WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("extra.url", item.getExtraParam1());
                            bundle.putInt("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.PRESENT.name()).ordinal());
                            bundle.putBoolean("extra.has_tabbar", true);
                            intent.putExtras(bundle);
                            break;

                     }

                    //Launching activity
                    if(intent != null){
                        ((AbstractBaseActivity) context).startActivity(intent, NavigationActivityType.PRESENT);
                    }
                }
            }, item);
        }
        tabBar.show();

        MenuSynchronizerManager.getInstance().register(this);

        return tabBar;
    }

    public boolean isTabBarEnabled(Context context){
        return AppConfigurator.isGeneralTabBarEnabled(context);
    }

    //If TabBarItem is not in the list, we set "No selection"
    public void notifyMenuItemSelected(Context context, TabBar tabBar, MenuContext menuContext){

        // With the tab bar disabled, the call leaves the selection untouched.
        if(isTabBarEnabled(context)) {
            List<TabBarItem> tabBarItems = AppConfigurator.getGeneralTabbBar(context);

            //If a tabBarItem corresponds, we select the corresponding item
            boolean tabBarItemFound = false;

            int pos = 0;
            // pos counts every item, not just MENU items, so it stays equal to the tab index. The
            // loop does not stop at a match, so if several MENU items match, the last one ends up
            // selected.
            for (TabBarItem item : tabBarItems) {
                switch (item.getActionType()) {
                    case MENU:
                        MenuItem menuItem = MenuManager.getInstance().getMenuItem(context, item.getExtraParam1());
                        if (menuItem != null && menuItem.getMenuContext().equals(menuContext)) {
                            tabBar.setCurrentTab(pos, true);
                            tabBarItemFound = true;
                        }
                        break;
                    default:
                        break;
                }
                pos++;
            }

            //No matching item in TabBar
            if(!tabBarItemFound){
                // The index -1 clears the selection when no tab represents the current menu
                // context.
                tabBar.setCurrentTab(-1, false);
            }
        }
    }

    @Override
    public void onSectionChanged(Context context, TabBar tabBar, DPISection section) {
        // A null tab bar makes this a no-op.
        if(tabBar != null){
            //LaUne
            if(NewsMenuManager.getInstance().isLaUne(context,section)){
                // La Une is always taken to be tab 0, whatever its action type is.
                tabBar.setCurrentTab(0, true);
            }
            else {
                // The first SECTION_NORMAL tab whose extraParam1 equals the section id is
                // selected, and the method returns. Each earlier non-matching SECTION_NORMAL tab
                // resets the selection to -1. For example, with items [MENU, SECTION_NORMAL "12",
                // SECTION_NORMAL "7"] and section "7", i=1 clears the selection and i=2 selects
                // tab 2. With no SECTION_NORMAL items, the selection is left unchanged.
                for (int i = 0; i < tabBar.size(); i++) {
                    // The cast relies on init having passed each TabBarItem as the tab's custom
                    // tag.
                    TabBarItem item = (TabBarItem)tabBar.getCustomTag(i);
                    switch (item.getActionType()) {
                        case SECTION_NORMAL:
                            if(section != null && !TextUtils.isEmpty(section.getSectionId()) && section.getSectionId().equals(item.getExtraParam1())) {
                                tabBar.setCurrentTab(i, true);
                                return;
                            }
                            else{
                                tabBar.setCurrentTab(-1, true);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public void notifyActivityOpened(TabBar tabBar){
        // Resets the selection to the first tab whenever an activity opens.
        tabBar.setCurrentTab(0,false);
    }
}
