package com.telritec.mobile.news.adapter.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.DrawableHelper;
import com.telritec.mobile.common.widget.TabBar;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.manager.menu.MenuSynchronizerManager;
import com.telritec.mobile.news.manager.menu.NewsMenuManager;

import java.util.ArrayList;

/**
 * This class allows to display the menu.<br/>
 * This is the default one.<br/>
 * Every line is displayed with a TextView and an expand icon.<br/>
 * Child sections are displayed in nested expandable lists.
 */
public class DefaultMenuNewsAdapter extends AbstractMenuNewsAdapter {

    /**
     * Left padding of a cell for each level below the first one.
     */
    private static final int LEFT_SHIFT = 40;
    /**
     * Sentinel id used to clear the selection; no cell is highlighted unless a section has this
     * exact id.
     */
    private static final String NO_ITEM_SELECTED = "no_item_selected";

    public DefaultMenuNewsAdapter(Context context, ExpandableListView expandableListView, TabBar tabBar) {
        super(context, expandableListView, tabBar);
        // Group clicks are routed through a listener that always consumes them.
        mExpandableListView.setOnGroupClickListener(new OnGroupClickListener(DefaultMenuNewsAdapter.this));
    }

    /**
     * Tells whether the specified DPISection is the first section ("la Une") of the menu.
     *
     * @param section The DPISection to check.
     * @return True if it is the first section, False otherwise.
     */
    @Override
    public boolean isFirstSectionDisplayed(DPISection section) {
        return NewsMenuManager.getInstance().isLaUne(mContext, section);
    }

    @Override
    public void setSelectedItem(DPISection section) {
        // Clearing first refreshes the activity's menu adapter; the new id is then set and
        // propagated to nested adapters.
        deselectItems();

        setSelectedSectionId(section.getId());
        MenuSynchronizerManager.getInstance().onSectionChanged(mContext, null, mTabBar, section);
    }

    @Override
    public void deselectItems() {
        setSelectedSectionId(NO_ITEM_SELECTED);

        // Refreshes the activity's top-level menu adapter, which also redraws the nested lists
        // under it.
        mIMenuActivity.getMenuAdapter().notifyDataSetChanged();
    }

    @Override
    public void expandItems() {
        // Do nothing by default
    }

    @Override
    public void selectFirstItem() {
        if (mSections != null && mSections.size() > 0) {

            setSelectedItem(mSections.get(0));
        }
    }

    @Override
    public void collapseItems() {
        for (int i = 0; i < getGroupCount(); i++) {
            this.mExpandableListView.collapseGroup(i);
        }
    }

    @Override
    public boolean isFirstLevelClickable() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             final ViewGroup parent) {
        DPISection section = getGroup(groupPosition);
        DefaultMenuNewsAdapter.ViewHolder viewHolder;
        if (null == convertView) {
            // The layout is chosen only at inflation, so a recycled view keeps the layout of the
            // level it was first inflated for.
            int layoutResId = section.getLevel() == 1 ? getLayoutLevel1ResId() : getLayoutLevelMoreResId();
            convertView = APIUpgradeHelper.inflate(this.mLayoutInflater, layoutResId, parent);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.root = convertView.findViewById(R.id.root);
            viewHolder.textViewLabel = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.imageViewExpand = (ImageView) convertView.findViewById(R.id.imageView_expand);
        } else {
            viewHolder = (DefaultMenuNewsAdapter.ViewHolder) convertView.getTag();
        }
        displayCell(viewHolder, (ExpandableListView) parent, groupPosition, section, true);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition,
                             final boolean isLastChild,
                             final View convertView,
                             final ViewGroup parent) {
        final DPISection section = getChild(groupPosition, childPosition);
        if (convertView != null && convertView.getTag() instanceof DefaultMenuNewsAdapter) {
            mMenuNewsAdapters.remove(convertView.getTag());
        }

        // convertView is not reused (only its nested adapter is unregistered above). Each call
        // inflates a new nested list whose adapter holds this single child section as its only group.
        final View convertViewResult =
            APIUpgradeHelper.inflate(this.mLayoutInflater, R.layout.item_menu_news_list, parent);
        final ExpandableListView expandableListView =
            (ExpandableListView) convertViewResult.findViewById(R.id.expandableListView);
        // The factory must return a DefaultMenuNewsAdapter or a subclass for this cast to succeed.
        final DefaultMenuNewsAdapter menuNewsAdapter = (DefaultMenuNewsAdapter) LookAndFeelFactory.getInstance()
            .getMenuNewsAdapter(mContext, expandableListView, mTabBar);

        // Selection is set before the sections so the nested list's first draw already shows it.
        menuNewsAdapter.setSelectedSectionId(mSelectedSectionId);
        ArrayList<DPISection> sections = new ArrayList<>();
        sections.add(section);
        menuNewsAdapter.setSections(sections);
        // Registered so later selection changes reach the nested adapter; the entry of a discarded
        // row is removed when that row comes back as convertView.
        mMenuNewsAdapters.add(menuNewsAdapter);
        convertViewResult.setTag(menuNewsAdapter);

        return convertViewResult;
    }

    /** Returns the resource id and layout to be displayed in the menu for level 1 sections. This
     *  function can be overridden to display different values in the menu.
     * @return The layout resource id used to display level 1 sections.
     */
    protected int getLayoutLevel1ResId() {
        return R.layout.item_menu_news;
    }

    /** Returns the resource id and layout to be displayed in the menu for level > 1 sections. This
     *  function can be overridden to display different values in the menu.
     * @return The layout resource id used to displayed level > 1 sections.
     */
    protected int getLayoutLevelMoreResId() {
        return R.layout.item_menu_news;
    }

    private void displayCell(ViewHolder viewHolder, ExpandableListView expandableListView, int groupPosition,
                             DPISection section, boolean addLeftShift) {
        boolean isSelected = section.getId().equals(mSelectedSectionId);

        // Cell margin
        if (section.getLevel() > 1 && hasShift()) {
            // Indentation is in pixels, so level 3 gets (3 − 1) × 40 = 80 px of left padding.
            viewHolder.root.setPadding(((section.getLevel() - 1) * LEFT_SHIFT), 0, 0, 0);
        }

        // Cell text
        viewHolder.textViewLabel.setText(section.getTitle());

        // An expand icon appears only for sections with children that are clickable at their
        // level. getChildren must be non-null here.
        if (addLeftShift &&
                section.getChildren().size() > 0 &&
                (isFirstLevelClickable() || section.getLevel() > 1)) {
            int iconResId = R.drawable.ic_menu_expand;
            if (expandableListView.isGroupExpanded(groupPosition)) {
                iconResId = R.drawable.ic_menu_collapse;
            }
            if (null != viewHolder.imageViewExpand) {
                DrawableHelper.tintImageView(mContext,
                    viewHolder.imageViewExpand,
                    iconResId,
                    R.color.menu_news__bgColor__icon_unselected);
                viewHolder.imageViewExpand.setVisibility(View.VISIBLE);
                viewHolder.imageViewExpand.setOnClickListener(new OnIconClickListener(expandableListView,
                    groupPosition));
            }
        } else if (null != viewHolder.imageViewExpand) {
            // There must be an invisible icon to keep alignment of cells
            viewHolder.imageViewExpand.setVisibility(View.INVISIBLE);
        }

        // Cell background color & text color
        setCellSelectedStyle(viewHolder, section, isSelected);
    }

    private static class OnIconClickListener implements View.OnClickListener {

        private ExpandableListView mListView;
        private int mGroupPosition;

        OnIconClickListener(final ExpandableListView listView, final int groupPosition) {
            mListView = listView;
            mGroupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            // A list nested in another list cannot size itself, so its height is set explicitly to
            // its measured content.
            if (mListView.isGroupExpanded(mGroupPosition)) {
                mListView.collapseGroup(mGroupPosition);
                ViewGroup.LayoutParams params = mListView.getLayoutParams();
                params.height = calculateListViewHeight(mListView);
                mListView.setLayoutParams(params);
            } else {
                mListView.expandGroup(mGroupPosition);
                ViewGroup.LayoutParams params = mListView.getLayoutParams();
                int calculatedHeight = calculateListViewHeight(mListView);
                params.height = calculatedHeight;
                mListView.setLayoutParams(params);
            }
        }
    }

    private class OnGroupClickListener implements ExpandableListView.OnGroupClickListener {

        private AbstractMenuNewsAdapter mAdapter;

        OnGroupClickListener(AbstractMenuNewsAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            DPISection section = mAdapter.getGroup(groupPosition);
            // Level 1 sections are selectable only when isFirstLevelClickable allows it.
            if (DefaultMenuNewsAdapter.this.isFirstLevelClickable() || section.getLevel() > 1) {

                DefaultMenuNewsAdapter.this.setSelectedItem(section);

                DefaultMenuNewsAdapter.this.mIMenuActivity.onSectionSelected(section);
            }

            // The click is consumed: the list does not expand or collapse the group itself
            return true;
        }
    }


    /**
     * Each row is measured unconstrained and one divider is counted per row. For example, 3 rows
     * of 48 px with 1 px dividers give 144 + 3 = 147.
     */
    private static int calculateListViewHeight(ExpandableListView longListView) {
        int totalHeight = 0;
        View listItem;
        for (int i = 0; i < longListView.getCount(); i++) {
            listItem = longListView.getAdapter().getView(i, null, longListView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight + (longListView.getDividerHeight() * (longListView.getCount()));
    }

    /**
     * Set the style on the view depend on selected state
     *
     * @param viewHolder : the view
     * @param section    : the section
     * @param isSelected : true this cell is selected
     */
    public void setCellSelectedStyle(ViewHolder viewHolder, DPISection section, boolean isSelected) {

        // Expects the holder's expand icon view to be present; getDrawable is called on it
        // unconditionally.
        Drawable drawable = viewHolder.imageViewExpand.getDrawable();

        if (isSelected) {
            viewHolder.root.setBackgroundColor(ContextCompat.getColor(mContext,
                R.color.menu_news__bgColor__level1_selected));
            viewHolder.textViewLabel.setTextColor(ContextCompat.getColor(mContext,
                R.color.menu_news__textColor__level1_selected));
            if (null != drawable) {
                DrawableHelper.setTint(drawable, ContextCompat.getColor(mContext,
                    R.color.menu_news__bgColor__icon_selected));
            }
        } else {
            viewHolder.root.setBackgroundColor(ContextCompat.getColor(mContext,
                R.color.menu_news__bgColor__level1_unselected));
            viewHolder.textViewLabel.setTextColor(ContextCompat.getColor(mContext,
                R.color.menu_news__textColor__level1_unselected));

            if (null != drawable) {
                DrawableHelper.setTint(drawable,
                    ContextCompat.getColor(mContext, R.color.menu_news__bgColor__icon_unselected));
            }
        }
        viewHolder.imageViewExpand.setImageDrawable(drawable);
    }

    /**
     * Subclasses can return false to disable indentation of levels below the first.
     */
    protected boolean hasShift() {
        return true;
    }

    public class ViewHolder {
        public View root;
        public TextView textViewLabel;
        public ImageView imageViewExpand;

        public ViewHolder() {
        }
    }
}
