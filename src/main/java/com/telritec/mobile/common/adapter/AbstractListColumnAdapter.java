/*
 * Shows a flat list of items as rows of equal-width cells. setItems splits the items into lines of
 * getColumnCount() entries, and each adapter position is one line. getView builds a row once from
 * R.layout.item_line with one item layout per column. On every call it binds each cell of the line
 * and hides the cells past the end of a short last line. Subclasses supply the cell layout, the
 * column count, a per-cell holder from createViewHolder, and the binding in updateView, which
 * receives the item's index in the flat list.
 */
package com.telritec.mobile.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.utils.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic Adapter displaying a multiple column List
 *
 * @param <T> Object in each Items
 */
public abstract class AbstractListColumnAdapter<T> extends BaseAdapter {

    /**
     * List of (T) Items
     */
    public List<List<T>> mItems = new ArrayList<>();

    /**
     * Load layout view for each item
     *
     * @return layout resource id
     */
    protected abstract int getItemLayoutResourceId();

    /**
     * @return the column count
     */
    public abstract int getColumnCount();

    /**
     * Create a viewHolder
     */
    protected abstract Object createViewHolder(View view);

    /**
     * Update view according to specific data (T)
     *
     * @param itemPosition index from the complete list (not only line)
     * @param lineView     item view that needs to be updated
     * @param item         column line Data
     */
    protected abstract void updateView(int itemPosition, View lineView, T item, Object view);

    /**
     * Only checked for null. When set, setItems puts the first item alone on the first line, and
     * getView shifts absolute positions to match that single-item line.
     */
    private View mViewHeader;

    /**
     * Change the current ListView Items
     *
     * @param items new items
     */
    public void setItems(List<T> items) {
        // Null or empty input sets mItems to null rather than to an empty list, and getCount then
        // reports 0 rows.
        if (items == null || items.size() == 0) {
            mItems = null;
            notifyDataSetChanged();
        } else {
            mItems = new ArrayList<>();
            // With 3 columns and items a..g, a header gives lines [a], [b,c,d], [e,f,g]; without
            // one, the lines are [a,b,c], [d,e,f], [g].
            if (mViewHeader != null) {
                List<T> lineOne = new ArrayList<>(1);
                mItems.add(lineOne);
                lineOne.add(items.get(0));
                // The remaining items are read from a view that skips the first element.
                items = items.subList(1, items.size());
            }
            for (int index = 0; index < items.size(); index++) {
                List<T> line;
                // A new line starts every getColumnCount() items and otherwise the item joins the
                // last line, so only the final line can be short.
                if (index == 0 || index % getColumnCount() == 0) {
                    line = new ArrayList<>(getColumnCount());
                    mItems.add(line);
                } else {
                    line = mItems.get(mItems.size() - 1);
                }
                line.add(items.get(index));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Null is ignored, so once a header is set, this method cannot turn header mode off.
     */
    public void setHeaderView(View view) {
        if (view != null) {
            mViewHeader = view;
        }
    }

    /**
     * ClickListener on each views
     */
    private OnItemClickListener<T> mOnItemClickListener;

    /**
     * -1 means no line background. Any other value is loaded as a drawable into the row's image
     * view when the row is first built.
     */
    private int mBgLineResource = -1;

    public void setLineBackground(int drawableResource) {
        mBgLineResource = drawableResource;
    }

    /**
     * Set the item click callback
     *
     * @param clickListener
     */
    public void setOnItemClickListener(OnItemClickListener<T> clickListener) {
        mOnItemClickListener = clickListener;
    }

    /**
     * LongClickListener on each views
     */
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    /**
     * Set the item long click callback
     *
     * @param clickListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener<T> clickListener) {
        mOnItemLongClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return (mItems == null ? 0 : mItems.size());
    }

    @Override
    public List<T> getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public List<List<T>> getItems() {
        return mItems;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows themselves are never selectable; clicks are handled by the listeners set on each
        // column view.
        return false;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Rows are built once and then recycled, so the number of column views is fixed when the
        // row is created from getColumnCount(). That count is expected to stay the same for the
        // adapter's lifetime.
        if (convertView == null) {

            int resourceLayout = getItemLayoutResourceId();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = APIUpgradeHelper.inflate(inflater, R.layout.item_line, parent);
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            linearLayout.setWeightSum(getColumnCount());

            if (mBgLineResource != - 1) {
                ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
                imageView.setImageDrawable(ContextCompat.getDrawable(parent.getContext(), mBgLineResource));
            }

            for (int i = 0; i < getColumnCount(); i++) {
                View view = APIUpgradeHelper.inflate(inflater, resourceLayout, parent);
                // Zero width with weight 1, against a weight sum equal to the column count, gives
                // every cell the same width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                view.setLayoutParams(params);
                ViewHolder holder = new ViewHolder();
                // The click listeners read the holder from this tag at click time, so a recycled
                // cell reports whichever item was bound to it last.
                view.setTag(holder);
                holder.tag = createViewHolder(view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ViewHolder viewHolder = (ViewHolder) v.getTag();
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClicked(viewHolder.itemAbsolutePosition, viewHolder.item);
                        }
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ViewHolder viewHolder = (ViewHolder) v.getTag();
                        if (mOnItemLongClickListener != null) {
                            mOnItemLongClickListener.onItemClicked(viewHolder.itemAbsolutePosition, viewHolder.item);
                            // The long click is consumed only when a listener is registered;
                            // otherwise returning false lets the event continue.
                            return true;
                        }
                        return false;
                    }
                });
                linearLayout.addView(view);
            }
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
        for (int itemIndex = 0; itemIndex < getColumnCount(); itemIndex++) {
            View itemView = layout.getChildAt(itemIndex);

            List<T> line = getItem(position);
            if (itemIndex < line.size()) {
                itemView.setVisibility(View.VISIBLE);
                ViewHolder viewHolder = (ViewHolder) itemView.getTag();
                viewHolder.item = line.get(itemIndex);
                viewHolder.itemAbsolutePosition = (mViewHeader != null && position > 0)
                        ? (getColumnCount() * (position - 1)) + itemIndex + 1
                        : (getColumnCount() * position) + itemIndex;
                updateView(viewHolder.itemAbsolutePosition, itemView, line.get(itemIndex), viewHolder.tag);
            } else {
                if (itemView != null) {
                    // INVISIBLE rather than GONE keeps the empty cell's space, so the remaining
                    // cells of a short last line keep their width.
                    itemView.setVisibility(View.INVISIBLE);
                }
            }

        }
        return convertView;
    }


    /**
     * ClickListener Interface
     *
     * @param <T> Type of each item
     */
    public interface OnItemClickListener<T> {

        void onItemClicked(int itemPosition, T clickedItem);
    }

    /**
     * LongClickListener Interface
     *
     * @param <T> Type of each item
     */
    public interface OnItemLongClickListener<T> {

        void onItemClicked(int itemPosition, T clickedItem);
    }


    /**
     * Holds the item bound to each column view
     */
    private class ViewHolder {

        /**
         * Holder returned by createViewHolder, handed back to updateView on each bind.
         */
        Object tag;
        T item;
        /**
         * Index of the bound item in the flat list given to setItems, as reported to the click
         * listeners.
         */
        int itemAbsolutePosition;
    }

}
