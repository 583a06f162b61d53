package com.telritec.mobile.news.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.telritec.mobile.common.widget.TabBar;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.interfaces.IMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The class which is used to display the menu
 */
public abstract class AbstractMenuNewsAdapter extends BaseExpandableListAdapter {
    /** The Activity that displays the menu. This should implement IMenuActivity. */
    protected Context mContext;
    /** The list of sections to display. */
    protected List<DPISection> mSections = new ArrayList<>();
    /** The id of the section selected in the menu. */
    protected String mSelectedSectionId;

    protected ExpandableListView mExpandableListView;
    protected TabBar mTabBar;
    protected IMenuActivity mIMenuActivity;
    protected LayoutInflater mLayoutInflater;
    /** Nested adapters that receive the selected section id as well. */
    List<AbstractMenuNewsAdapter> mMenuNewsAdapters = new ArrayList<>();

    /**
     * Contructor.
     *
     * @param context            The Activity/Context that is displaying the menu. Should be IMenuActivity.
     * @param expandableListView The ExpandableListView object used to display the menu.
     * @param tabBar             The TabBar we are displaying.
     */
    public AbstractMenuNewsAdapter(Context context, ExpandableListView expandableListView, TabBar tabBar) {
        mContext = context;
        // The context must implement IMenuActivity, or construction fails with ClassCastException.
        mIMenuActivity = (IMenuActivity) context;
        mLayoutInflater = LayoutInflater.from(context);
        mExpandableListView = expandableListView;
        // The list calls back into this adapter from here on, before any subclass constructor body
        // has run.
        mExpandableListView.setAdapter(this);
        // No dividers between groups or children
        mExpandableListView.setDivider(null);
        mExpandableListView.setChildDivider(null);
        mTabBar = tabBar;
    }

    /**
     * True only when sections are non-null and non-empty.
     */
    public boolean isInitialized() {
        return CollectionUtils.isNotEmpty(mSections);
    }

    /**
     * Sets the menu to be displayed.
     *
     * @param sections The sections to be displayed.
     */
    public void setSections(List<DPISection> sections) {
        // The list is stored as given, not copied. A null list is allowed, and the group count
        // then reads 0.
        mSections = sections;
        notifyDataSetChanged();
    }

    /** Selects the section in the menu with the given id.
     * @param sectionId The id to be selected.
     */
    protected void setSelectedSectionId(final String sectionId) {
        mSelectedSectionId = sectionId;
        // Forwarding is recursive: each nested adapter passes the id on to its own nested
        // adapters.
        for (AbstractMenuNewsAdapter menuNewsAdapter : mMenuNewsAdapters) {
            menuNewsAdapter.setSelectedSectionId(sectionId);
        }
    }

    @Override
    public DPISection getGroup(final int groupPosition) {
        DPISection result = null;
        // An index past the end yields null instead of throwing.
        if (mSections != null && mSections.size() > groupPosition) {
            result = mSections.get(groupPosition);
        }
        return result;
    }

    @Override
    public int getGroupCount() {
        if (mSections != null) {
            return mSections.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(final int groupPosition) {
        DPISection section = getGroup(groupPosition);
        long id = -1;
        if (null != section) {
            // Ids come from hashCode, so they remain stable only while a section's hashCode does;
            // missing entries get -1.
            id = section.hashCode();
        }
        return id;
    }

    @Override
    public DPISection getChild(final int groupPosition, final int childPosition) {
        DPISection result = null;
        DPISection section = getGroup(groupPosition);
        if (section != null && section.getChildren() != null && section.getChildren().size() > childPosition) {
            result = section.getChildren().get(childPosition);
        }
        return result;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        int result = 0;
        DPISection section = getGroup(groupPosition);
        if (section != null && section.getChildren() != null) {
            // Reads the same section as the variable above, through mSections.
            result = mSections.get(groupPosition).getChildren().size();
        }
        return result;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        DPISection childSection = getChild(groupPosition, childPosition);
        long id = -1;
        if (null != childSection) {
            id = childSection.hashCode();
        }
        return id;
    }

    @Override
    public boolean hasStableIds() {
        // Relies on the hashCode-based ids from getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    /** Expands the list in the menu. */
    public abstract void expandItems();

    /** Collapses the list in the menu. */
    public abstract void collapseItems();

    /** Sets the selected DPISection in the menu display.
     * @param section The selected section.
     */
    public abstract void setSelectedItem(DPISection section);

    /** Deselects the selected section in the menu. */
    public abstract void deselectItems();

    /**
     * select the first section
     */
    public abstract void selectFirstItem();

    public abstract boolean isFirstLevelClickable();

    /** Tells whether the specified DPISection is the first section of the menu.
     * @param section The DPISection to check.
     * @return True if it is the first section, False otherwise.
     */
    public abstract boolean isFirstSectionDisplayed(DPISection section);
}
