package com.telritec.mobile.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.helper.ui.DrawableHelper;
import com.telritec.mobile.common.manager.FontManager;
import com.telritec.mobile.utils.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class allowing to create a TabBar in an easy way without too much configuration.
 * By default, only one line is needed to create the TabBar.
 *
 * You can add an item with the method: {@link #addItem(String label, int iconId, View.OnClickListener onClick)} <br />
 * And to show the TabBar, you will need to call the method: {@link #show()}<br />
 * <br />
 * To do a selection effect when the user will click on the tabBar, you just need to put the selectionEnabled
 * value to true in the configuration object. And don't forget to update the current tab with: {@link #setCurrentTab(int, boolean)}
 */
public class TabBar {

    /*
        ATTRIBUTE
    */

    private static final int TABBAR_NOT_INITIALIZED = -2;

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<LinearLayoutCompat> mTabs = new ArrayList<>();
    private ViewGroup mTabBar;
    /**
     * Static, so the position is shared by every TabBar instance and outlives them: a click in one
     * bar changes selection in all. setup applies the configured default only while the value is
     * still TABBAR_NOT_INITIALIZED, so call reset() to let a new bar use its own default.
     */
    private static int mCurrentTabPosition = TABBAR_NOT_INITIALIZED;
    private Config mConfig;


    /*
        CONSTRUCTOR
    */

    /**
     * Constructor allowing to create the TabBar without the need to initialize the {@link Config} object.
     * @param root contains the view where the TabBar will be displayed. This should correspond to an ancestor.
     */
    public TabBar(Context context, ViewGroup root) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        mConfig = new Config(context);
        setup(root);
    }

    /**
     * Constructor allowing to customize the TabBar with a configuration object.
     * Please see {@link Config} for more details.
     * @param root contains the view where the TabBar will be displayed. This should correspond to an ancestor.
     */
    public TabBar(Context context, Config config, ViewGroup root) {
        // This runs setup with a default Config first. Its defaultPosition is
        // TABBAR_NOT_INITIALIZED, so that pass leaves an unset position unset and the second setup
        // can still apply the given config's default.
        this(context, root);
        // Drop the tab bar drawn with the default configuration before drawing the configured one.
        root.removeView(mTabBar);
        this.mConfig = config;
        setup(root);
    }



    /*
        PUBLIC ACCESSOR
    */

    /**
     * Add an item with an empty tag.
     * @param label is the name which is displayed at the bottom of the icon. If the label is empty, do not display it.
     * @param iconId resource id of the icon to display . If none, enter 0.
     * @param onClick instructions to do when the item is clicked.
     */
    public void addItem(String label, int iconId, View.OnClickListener onClick) {
        addItem(label, iconId, onClick, null);
    }

    /**
     * Add an item with a custom tag.
     * @param label is the name which is displayed at the bottom of the icon. If the label is empty, do not display it.
     * @param iconId resource id of the icon to display . If none, enter 0.
     * @param tag is a tag that can be set to help identify this tab
     * @param onClick instructions to do when the item is clicked.
     */
    public void addItem(String label, int iconId, View.OnClickListener onClick, Object tag) {
        // Inflated against the container so layout params come from it, but not attached; show()
        // attaches the tabs.
        final LinearLayoutCompat viewTabBar = mTabBar.findViewById(R.id.container_tabs);
        final LinearLayoutCompat viewTab = (LinearLayoutCompat) mLayoutInflater.inflate(R.layout.item_tabbar, viewTabBar, false);

        // The index is the count before adding, so tabs are numbered 0, 1, 2 in add order.
        // drawItem reads this tag for selection and clicks, so it must be set before drawing.
        viewTab.setTag(R.id.TAG_1, mTabs.size());
        viewTab.setTag(R.id.TAG_2, tag);

        drawItem(viewTab, label, iconId, onClick);
        mTabs.add(viewTab);
    }

    /**
     * Show the TabBar and its items on the screen.
     */
    public void show() {
        // Each tab view is attached here. A second call would add views that already have a
        // parent, which addView rejects with an exception.
        final LinearLayoutCompat viewTabBar = (LinearLayoutCompat) mTabBar.findViewById(R.id.container_tabs);

        for(View viewTab : mTabs) {
            viewTabBar.addView(viewTab);
        }
    }


    /**
     * Refresh the icons and text color on the screen.
     */
    public void refresh() {
        for(ViewGroup tabView : mTabs) {
            refreshTab(tabView);
        }
    }

    /**
     * To reset the current tab value. It should be call before adding view.
     */
    public void reset() {
        // Back to TABBAR_NOT_INITIALIZED so the next TabBar constructed applies its config's
        // default position.
        mCurrentTabPosition = TABBAR_NOT_INITIALIZED;
    }

    /**
     * Update the current selected tab with its position.
     * And maybe refresh if needed.
     * Look at: {@link Config#selectionEnabled} for more details.
     * @param currentTab position of the selected tab
     * @param refresh true if the TabBar needed to be refreshed, else false
     */
    public void setCurrentTab(int currentTab, boolean refresh) {
        // The position is held only during the refresh. Afterwards it is -1, so a later refresh()
        // highlights nothing until a tab is clicked. setup also no longer applies a default, since
        // -1 is not TABBAR_NOT_INITIALIZED.
        mCurrentTabPosition = currentTab;
        if (refresh) {
            refresh();
        }
        // Set back the value to default, it only requested that the user clicked on the tabbar.
        mCurrentTabPosition = Config.NO_POSITION;
    }

    /**
     * Return the number of tab created.
     * @return number of tab (integer value)
     */
    public int size() {
        return mTabs.size();
    }

    /**
     * Return the custom tag of the tab (if previously set).
     * @param position position of the tab
     */
    public Object getCustomTag(int position) {
        // Positions at or past the tab count return null, as does a tab added without a tag.
        if(position < mTabs.size() ) {
            return mTabs.get(position).getTag(R.id.TAG_2);
        }
        return null;
    }



    /*
        PRIVATE ACCESSOR
    */

    private void setup(ViewGroup root) {
        if (mCurrentTabPosition == TABBAR_NOT_INITIALIZED) {
            mCurrentTabPosition = mConfig.defaultPosition;
        }

        drawTabBar(root);
    }

    private void drawTabBar(ViewGroup root) {
        // Inflated without a parent, so the layout root's layout_* attributes are not applied;
        // root.addView gives it root's default layout params.
        mTabBar = (ViewGroup) mLayoutInflater.inflate(R.layout.tabbar, null);
        mTabBar.setBackgroundColor(mConfig.tabBarColor);

        if (mConfig.hasTopLine) {
            View topLine = mTabBar.findViewById(R.id.view_topLine);
            topLine.setVisibility(View.VISIBLE);
            topLine.setBackgroundColor(mConfig.tabBarTopLineColor);
        }

        root.addView(mTabBar);
    }

    private void drawItem(View tab, String label, int iconId, View.OnClickListener onClick) {
        boolean isTabSelected = isTabSelected(tab);
        // Tabs are always drawn with the normal background; only refresh() applies the selected
        // one.
        tab.setBackgroundColor(mConfig.tabColorNormal);
        tab.setOnClickListener(view -> {
            // The clicked index is stored before the callback runs, so a refresh() from the
            // callback highlights the clicked tab.
            mCurrentTabPosition = (int) view.getTag(R.id.TAG_1);
            onClick.onClick(view);
        });

        TextView labelView = tab.findViewById(R.id.textView);
        displayLabel(labelView, label, isTabSelected);

        ImageView iconView = tab.findViewById(R.id.imageView);
        displayIcon(iconView, iconId, isTabSelected);
    }

    private void displayLabel(TextView labelView, String label, boolean isTabSelected) {
        // An empty or null label hides the text view even when text is enabled.
        if (mConfig.hasText && !TextUtils.isEmpty(label)) {
            labelView.setText(label);
            FontManager.setTypeFace(labelView.getContext(), labelView, mConfig.tabTextFont);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfig.tabTextSize);
            refreshLabelColor(labelView, isTabSelected);
        } else {
            labelView.setVisibility(View.GONE);
        }
    }

    private void displayIcon(ImageView iconView, int iconId, boolean isTabSelected) {
        if (mConfig.hasIcon && iconId != 0) {
            // mutate() keeps the tint from spreading to other drawables loaded from the same
            // resource, which share state.
            final Drawable drawable = mContext.getResources().getDrawable(iconId).mutate();
            iconView.setImageDrawable(drawable);
            refreshIconTint(iconView, isTabSelected);

            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            // The float size is truncated to whole pixels, e.g. 24.75 becomes 24.
            params.height = (int) mConfig.tabIconSize;
            params.width = (int) mConfig.tabIconSize;
            iconView.setLayoutParams(params);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    private void refreshTab(View tab) {
        boolean isTabSelected = isTabSelected(tab);
        tab.setBackgroundColor(isTabSelected ? mConfig.tabColorSelected : mConfig.tabColorNormal);

        TextView labelView = tab.findViewById(R.id.textView);
        refreshLabelColor(labelView, isTabSelected);

        ImageView iconView = tab.findViewById(R.id.imageView);
        refreshIconTint(iconView, isTabSelected);
    }

    private void refreshLabelColor(TextView labelView, boolean isTabSelected) {
        labelView.setTextColor(isTabSelected ? mConfig.tabContentColorSelected : mConfig.tabContentColorUnselected);
    }

    private void refreshIconTint(ImageView iconView, boolean isTabSelected) {
        if (iconView.getDrawable() == null) {
            return;
        }
        final Drawable mutatedDrawable = iconView.getDrawable().mutate();
        DrawableHelper.setTint(mutatedDrawable, isTabSelected ? mConfig.tabContentColorSelected : mConfig.tabContentColorUnselected);
        iconView.setImageDrawable(mutatedDrawable);
    }


    private boolean isTabSelected(View tab) {
        // With selection disabled no tab is ever selected; the null check covers views without an
        // index tag.
        return mConfig.selectionEnabled && tab.getTag(R.id.TAG_1) != null && ((int) tab.getTag(R.id.TAG_1) == mCurrentTabPosition);
    }


    /**
     * Settings are read when the bar and each item are drawn, so later changes only affect what is
     * drawn afterwards. Every setter returns this for chaining.
     */
    public static class Config {
        public static final int NO_POSITION = -1;

        // default configuration
        int tabBarColor, tabBarTopLineColor, tabColorNormal, tabColorSelected, tabContentColorUnselected, tabContentColorSelected;
        float tabIconSize, tabTextSize;
        String tabTextFont;
        boolean hasIcon, hasText, hasTopLine;

        // configuration after construction
        int defaultPosition;
        boolean selectionEnabled;

        /**
         * By default, initialize the {@link Config} object with default values.
         */
        public Config(Context context) {
            this.tabBarColor = ContextCompat.getColor(context, R.color.tabBar__bgColor);
            this.tabBarTopLineColor = ContextCompat.getColor(context, R.color.tabBar__bgColor__topLine);
            this.tabColorNormal = ContextCompat.getColor(context, R.color.tabBar__item__bgNormal);
            this.tabColorSelected = ContextCompat.getColor(context, R.color.tabBar__item__bgSelected);
            this.tabContentColorUnselected = ContextCompat.getColor(context, R.color.tabBar__item__contentNormal);
            this.tabContentColorSelected = ContextCompat.getColor(context, R.color.tabBar__item__bgColor__contentSelected);

            this.tabIconSize = context.getResources().getDimension(R.dimen.tabBar__tab__iconSize);
            this.tabTextSize = context.getResources().getDimension(R.dimen.tabBar__tab__textSize);
            this.tabTextFont = context.getString(R.string.tabBar__tab__textFont);

            // No tab is selected initially unless a default position is set.
            this.defaultPosition = TABBAR_NOT_INITIALIZED;
            this.hasIcon = true;
            this.hasText = true;
            this.hasTopLine = false;

            this.selectionEnabled = true;
        }

        /**
         * Background color of the tabBar.
         */
        public Config setTabBarColor(int tabBarColor) {
            this.tabBarColor = tabBarColor;
            return this;
        }

        /**
         * Color of the topLine (if enabled)
         */
        public Config setTabBarTopLineColor(int tabBarTopLineColor) {
            this.tabBarTopLineColor = tabBarTopLineColor;
            return this;
        }

        /**
         * Background tab color
         */
        public Config setTabColorNormal(int tabColorNormal) {
            this.tabColorNormal = tabColorNormal;
            return this;
        }

        /**
         * Background tab color when the tab is selected
         */
        public Config setTabColorSelected(int tabColorSelected) {
            this.tabColorSelected = tabColorSelected;
            return this;
        }

        public Config setTabContentColorUnselected(int tabContentColorUnselected) {
            this.tabContentColorUnselected = tabContentColorUnselected;
            return this;
        }

        public Config setTabContentColorSelected(int tabContentColorSelected) {
            this.tabContentColorSelected = tabContentColorSelected;
            return this;
        }

        public Config setTabIconSize(float tabIconSize) {
            this.tabIconSize = tabIconSize;
            return this;
        }

        public Config setTabTextSize(float tabTextSize) {
            this.tabTextSize = tabTextSize;
            return this;
        }

        public Config setTabTextFont(String tabTextFont) {
            this.tabTextFont = tabTextFont;
            return this;
        }

        public Config setDefaultPosition(int defaultPosition) {
            this.defaultPosition = defaultPosition;
            return this;
        }

        public Config setHasIcon(boolean hasIcon) {
            this.hasIcon = hasIcon;
            return this;
        }

        public Config setHasText(boolean hasText) {
            this.hasText = hasText;
            return this;
        }

        public Config setHasTopLine(boolean hasTopLine) {
            this.hasTopLine = hasTopLine;
            return this;
        }

        /**
         * Enable or not the selection of item and tab
         */
        public Config setSelectionEnabled(boolean selectionEnabled) {
            this.selectionEnabled = selectionEnabled;
            return this;
        }
    }
}
