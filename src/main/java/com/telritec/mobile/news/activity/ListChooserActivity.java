/*
 * Shows a titled list of strings passed in the launching intent and reports the user's choice
 * through the default EventBus as an EditionUpdatedMessageEvent. onCreate reads the title, the
 * items and a position value from the extras, then hands the items and that position to the inner
 * ItemsAdapter. Tapping a row posts the row index together with that position, then leaves through
 * onBackPressed, which posts its own NO_SELECTION event. Leaving with the back button alone posts
 * only the NO_SELECTION event.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.adapter.FixedGridLayoutManager;
import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.eventbus.EditionUpdatedMessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity which displays a list.
 * <p/>
 * It supports both phone and tablet layouts.
 */
public class ListChooserActivity
    extends AbstractAdaptivePopupActivity
{
	/**
	 * The extra key for the title.
	 */
	public static final String           EXTRA__TITLE           =   "extra.title";
	/**
	 * The extra key for the items.
	 */
	public static final String           EXTRA__ITEMS           =   "extra.items";
	/**
	 * The extra key for the picker selection.
	 */
	public static final String           EXTRA__POSITION        =   "extra.position";
	/**
	 * The constant value for no selection.
	 */
	public static final int              NO_SELECTION           =   -1;
	/**
	 * The navigation mode for this activity
	 */
	public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PRESENT;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		TextView textViewTitle = (TextView) getMainView().findViewById(R.id.textView_title);
		RecyclerView recyclerView = (RecyclerView) getMainView().findViewById(R.id.recyclerView);

		String title= null;
		String[] data = null;
		int position = 0;

		// Without extras, onBackPressed posts NO_SELECTION and starts closing, but this method
		// still runs to the end: the title is set to null and the adapter gets a null array, so
		// the list shows zero rows.
		if(getIntent().getExtras() != null)
		{
			title = getIntent().getExtras().getString(EXTRA__TITLE);
			data = getIntent().getExtras().getStringArray(EXTRA__ITEMS);
			// getInt returns 0 when the key is absent, so a missing position acts as position 0.
			position = getIntent().getExtras().getInt(EXTRA__POSITION);
		}
		else
		{
			onBackPressed();
		}

		textViewTitle.setText(title);

		//Set the adapter and click listener
		ItemsAdapter itemsAdapter = new ItemsAdapter();
		itemsAdapter.setItems(data);
		// This value is not a highlighted row; it is forwarded unchanged as the second field of
		// every event posted from a row click.
		itemsAdapter.setSectionPosition(position);

		recyclerView.setLayoutManager(new FixedGridLayoutManager(getActivity(), 1));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(itemsAdapter);
	}

	@Override
	public void onBackPressed()
	{
		// Posted before super.onBackPressed so subscribers hear that the list closed without a
		// pick; the second field is always 0, whatever position came in the extras.
		EventBus.getDefault().post(new EditionUpdatedMessageEvent(NO_SELECTION, 0));
		super.onBackPressed();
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
	 * {@inheritDoc}
	 */
	@Override
	public ActivityTheme getActivityTheme()
	{
		return ActivityTheme.DIALOG;
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getSmartphoneLayoutResId()
	{
		return R.layout.activity_list_chooser;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPopupLayoutResId()
	{
		return R.layout.include_list_chooser;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBackgroundColorResId()
	{
		return R.color.screen__bgColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean canHideToolbar()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getActivityTitleResId()
	{
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasPopupContentScrollView()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasPopupDefaultPadding()
	{
		return true;
	}

	/**
	 * The adapter which displays the items in a list view.
	 */
	private class ItemsAdapter
			extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private String[] mItems;
		private int sectionPosition;

		void setItems(String[] items)
		{
			this.mItems = items;
			notifyDataSetChanged();
		}

		void setSectionPosition(int position)
		{
			this.sectionPosition = position;
		}

		@Override
		public int getItemCount()
		{
			// A null array gives an empty list instead of an exception.
			return mItems != null ? mItems.length : 0;
		}

		@Override
		public long getItemId(int position)
		{
			return mItems != null ? mItems[position].hashCode() : 0;
		}

		@Override
		public int getItemViewType(int position)
		{
			// Each row gets its own view type, so RecyclerView keeps a separate holder pool per
			// position and never rebinds a holder from one row to another.
			return position;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return new ViewHolderItem(APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_list, parent));
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
		{
			String item = mItems[position];
			((TextView) holder.itemView).setText(item);
			// The bound position is captured here; the click event goes out first, so subscribers
			// receive this index and then the NO_SELECTION event that onBackPressed posts.
			holder.itemView.setOnClickListener(v -> {
                EventBus.getDefault().post(new EditionUpdatedMessageEvent(position, sectionPosition));
                onBackPressed();
            });
		}

		private class ViewHolderItem
				extends RecyclerView.ViewHolder
		{
			ViewHolderItem(View itemView)
			{
				super(itemView);
			}
		}
	}
}
