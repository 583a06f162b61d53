/*
 * Shared base for the kiosk, supplements and purchases store screens. It shows one highlighted
 * newspaper in a header and the other newspapers through a column-based list adapter, and it turns
 * taps into opening a supplements list, downloading, cancelling, deleting or reading an issue.
 * Subclasses supply the layout, the data refresh, the view refresh and a StoreSource, and most
 * display and click decisions branch on that source. Download and reader callbacks arrive through
 * the IDownloadManager and IReaderManager methods and mostly answer with refreshView().
 * ReaderManager's open-reader flag is set by a newspaper tap and cleared in onPause, so a finished
 * workflow opens ReaderActivity only if no pause came in between.
 */
package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telritec.mobile.common.adapter.AbstractListColumnAdapter;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.DrawableHelper;
import com.telritec.mobile.common.helper.ui.MaterialDialogHelper;
import com.telritec.mobile.common.helper.ui.WindowHelper;
import com.telritec.mobile.common.listener.SimpleImageLoadingListener;
import com.telritec.mobile.common.util.BlurBuilderUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.HeaderViewHolder;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.enums.NewspaperStatus;
import com.telritec.mobile.news.entity.enums.StoreSource;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.StoreFactory;
import com.telritec.mobile.news.helper.replica.ReplicaEditionsHelper;
import com.telritec.mobile.news.helper.replica.ReplicaFilesHelper;
import com.telritec.mobile.news.helper.util.GlideHelper;
import com.telritec.mobile.news.interfaces.manager.IDownloadManager;
import com.telritec.mobile.news.interfaces.manager.IReaderManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.ThemeManager;
import com.telritec.mobile.news.manager.replica.NewspaperDownloadManager;
import com.telritec.mobile.news.manager.replica.ReaderManager;
import com.telritec.mobile.news.receiver.DownloadBroadcastReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses implement getLayoutResId, refreshView, getStoreSource and refreshData; the
 * StoreSource returned decides which overlays, titles and buttons appear and what a tap on an item
 * does.
 */
public abstract class AbstractStoreActivity extends AbstractMenuActivity implements IDownloadManager, IReaderManager {

    public static String TAG = AbstractStoreActivity.class.getSimpleName();

    /**
     * Bundle key under which the delete-mode flag survives activity recreation; it is written in
     * onSaveInstanceState and read back in onRestoreInstanceState.
     */
    private static final String STATE__IS_DELETE_MODE_ENABLED = "state.is_delete_mode_enabled";

    /**
     * Request code used only for NewspaperDetailActivity; onActivityResult re-renders for it
     * whatever the result code is.
     */
    private static final int REQUEST_CODE__KIOSK = 1234;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Adapter for the items below the header; enableDeleteMode calls notifyDataSetChanged on it,
     * so it must be non-null before delete mode can be toggled.
     */
    protected StoreAdapter mStoreAdapter;

    protected boolean mIsStoreCreated = false;

    /**
     * Kept from onCreate for later use; Android passes null here on a first launch and a bundle
     * only when the activity is recreated.
     */
    protected Bundle mSavedInstanceState;

    // Indicates if supplements view has been opened.
    protected static boolean mIsSupplementsOpen = false;

    protected ListView mListView;

    // Resources for the header.
    protected View mViewHeader;

    // Main Newspaper displayed in the header.
    protected REPNewspaper mNewspaperDaily;

    // Newspapers list (categorie, puchase, supplements).
    protected List<REPNewspaper> mNewspapers;

    // Indicates if the store is in delete mode.
    protected boolean mIsDeleteModeEnabled = false;

    // Broadcast receiver (download).
    protected DownloadBroadcastReceiver mDownloadReceiver;

    /**
     * Created lazily on the first createMainNewspaperView call and reused afterwards;
     * refreshMainNewspaperView, displayHeaderButton and enableDeleteMode dereference it, so
     * createMainNewspaperView must have run before them.
     */
    protected HeaderViewHolder mHeaderViewHolder;

    /**
     * Returns the layout resource id.
     */
    abstract int getLayoutResId();

    /**
     * Refreshes the view.
     */
    abstract void refreshView();

    /**
     * Returns the source type.
     */
    abstract StoreSource getStoreSource();

    /**
     * Refresh data (for kiosk, store and supplement)
     */
    abstract void refreshData();

    @Override
    protected boolean hasMenuDrawer() {
        return true;
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onCreateForNewsChild() {
    }

    @Override
    protected void onWillLoadMenuNews() {
    }

    @Override
    protected void onDidLoadMenuNews(int requestId, List<DPISection> dpiResponse) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById lookups below, otherwise they return
        // null.
        setMainView(getLayoutResId());
        // Only inflated here; its widgets are bound later through mHeaderViewHolder in
        // createMainNewspaperView.
        mViewHeader = StoreFactory.getInstance().inflateHeaderView(getLayoutInflater());
        mListView = findViewById(R.id.listView);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The receiver is only constructed here; registration waits until onResume.
        mDownloadReceiver = new DownloadBroadcastReceiver(this, getSupportLoaderManager());
        mSavedInstanceState = savedInstanceState;

        displayLoadingView();

        // Pull-to-refresh goes through StoreRefreshListener, which checks the network before
        // asking the subclass for new data.
        mSwipeRefreshLayout.setOnRefreshListener(new StoreRefreshListener());
        mSwipeRefreshLayout.setColorSchemeColors(ThemeManager.getSwipeRefreshLayoutColor(this, null));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration runs on every resume; it is undone in onDestroy and also before leaving for
        // the supplements or detail screen, so returning from those screens registers the receiver
        // again.
        if (mDownloadReceiver != null) {
            mDownloadReceiver.registerDownloadEndedBroadcastReceiver();
        }

        // Only the kiosk asks NewspaperDownloadManager to handle ended downloads on each resume.
        if (StoreSource.KIOSK == getStoreSource()) {
            NewspaperDownloadManager.handleDownloadsEnded(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here means a workflow that completes after the user has left does not
        // open ReaderActivity from onWorkflowSuccess.
        ReaderManager.setOpenReader(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration made in onResume.
        if (mDownloadReceiver != null) {
            mDownloadReceiver.unregisterDownloadEndedBroadcastReceiver();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then leaves delete mode, and only then falls through to
        // the default behaviour; in the other order a back press would leave the screen while the
        // drawer or the delete buttons are still showing.
        if (mDrawerLayout.isDrawerOpen(mViewDrawer)) {
            mDrawerLayout.closeDrawer(mViewDrawer);
        } else if (mIsDeleteModeEnabled) {
            enableDeleteMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE__IS_DELETE_MODE_ENABLED, mIsDeleteModeEnabled);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // When the key is missing, the current value (false by default) is kept; Android runs this
        // restore after onCreate, so render code that runs later sees the restored delete mode.
        if (savedInstanceState.containsKey(STATE__IS_DELETE_MODE_ENABLED)) {
            mIsDeleteModeEnabled = savedInstanceState.getBoolean(STATE__IS_DELETE_MODE_ENABLED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The newspaper detail has been closed.
        if (REQUEST_CODE__KIOSK == requestCode) {
            // Runs whatever resultCode the detail screen returned.
            refreshView();
        }
    }

    /* IDownloadManager / IReaderManager */

    @Override
    public void onDownloadStarted(REPNewspaper newspaper) {
        // Sends the download analytics event with the properties built by getAnalyticsProperties,
        // then re-renders through the subclass.
        trackFirebaseEvent(R.string.analytics__kiosk__event__download, getAnalyticsProperties(newspaper));
        refreshView();
    }

    @Override
    public void onDownloadPending(REPNewspaper newspaper) {
        refreshView();
    }

    @Override
    public void onWorkflowSuccess(REPNewspaper newspaper, NewspaperStatus status) {
        // A status of OK skips the re-render here; any other status refreshes the view before the
        // reader check below.
        if (NewspaperStatus.OK != status) {
            refreshView();
        }

        // True only when a newspaper tap set the flag and no onPause has cleared it since; the
        // reader receives just the newspaper id under "extra.newspaper_id".
        if (ReaderManager.isOpenreader()) {
            Intent intent = new Intent(this, ReaderActivity.class);
            Bundle args = new Bundle();
            args.putString("extra.newspaper_id", newspaper.getId());
            intent.putExtras(args);
            startActivity(intent, ReaderActivity.NAVIGATION_TYPE);
        }
    }

    @Override
    public void onWorkflowError() {
        refreshView();
    }

    /**
     * Creates the item view for the main newspaper.
     */
    protected void createMainNewspaperView() {
        if (mHeaderViewHolder == null) {
            // Built once through StoreFactory; later calls rebind the same holder.
            mHeaderViewHolder = StoreFactory.getInstance().getHeaderViewHolder(this);
        }
        // mNewspaperDaily is dereferenced here and below without a null check, unlike
        // refreshMainNewspaperView, so callers must set it first.
        mHeaderViewHolder.textViewNewspaperTitle.setText(StoreFactory.getInstance().getNewspaperTitle(this, mNewspaperDaily));
        // Example: with getCountEditions() == 1 and hideEditionIfOnlyOne() true the edition line
        // is hidden; with two editions, or when the factory returns false, it is shown with the
        // factory's edition text.
        if (ReplicaEditionsHelper.getCountEditions() == 1 && StoreFactory.getInstance().hideEditionIfOnlyOne()) {
            mHeaderViewHolder.textViewNewspaperEdition.setVisibility(View.GONE);
        } else {
            mHeaderViewHolder.textViewNewspaperEdition.setVisibility(View.VISIBLE);
            mHeaderViewHolder.textViewNewspaperEdition.setText(StoreFactory.getInstance().getNewspaperEdition(this, mNewspaperDaily));
        }
        // This header-format date is set again in refreshMainNewspaperView; for SUPPLEMENTS that
        // second pass switches it to the list-item format.
        mHeaderViewHolder.textViewDate.setText(StoreFactory.getInstance().getHeaderViewDateFormatted(mNewspaperDaily.getDate()));

        // The blurred backdrop is only built when the header layout contains a background image
        // view.
        if (mHeaderViewHolder.imageViewBackground != null) {
            // Loads the full-size thumbnail URL through Universal Image Loader; the listener is
            // given the thumbnail view, but the bitmap handled below is written to the background
            // view.
            ImageLoader.getInstance().loadImage(mNewspaperDaily.getThumbnailFullUrl(), new SimpleImageLoadingListener(mHeaderViewHolder.imageViewItemThumbnail) {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Blurs three times the image
                    Bitmap result = BlurBuilderUtils.blur(AbstractStoreActivity.this.getActivity(), loadedImage, 20.0F);
                    // Each pass blurs the output of the previous one, so the background gets three
                    // chained blur passes, each called with 20.0F.
                    result = BlurBuilderUtils.blur(AbstractStoreActivity.this.getActivity(), result, 20.0F);
                    result = BlurBuilderUtils.blur(AbstractStoreActivity.this.getActivity(), result, 20.0F);
                    // Wrapping the bitmap with the activity's resources gives the drawable the
                    // screen density.
                    mHeaderViewHolder.imageViewBackground.setImageDrawable(new BitmapDrawable(AbstractStoreActivity.this.getResources(), result));
                }
            });
        }

        // Kiosk uses a fixed title; supplements uses a plural resource chosen by the supplement
        // count and hides the title and separator when there are none; PURCHASES leaves the title
        // as inflated.
        if (StoreSource.KIOSK == getStoreSource()) {
            mHeaderViewHolder.textViewListTitle.setText(APIUpgradeHelper.fromHtml(getString(R.string.store__list_title_kiosk)));
        } else if (StoreSource.SUPPLEMENTS == getStoreSource()) {
            if (mNewspaperDaily.getSupplements().size() > 0) {
                mHeaderViewHolder.textViewListTitle.setText(APIUpgradeHelper.fromHtml(getResources().getQuantityString(
                        R.plurals.store__list_title_supplement, mNewspaperDaily.getSupplements().size())));
            } else {
                mHeaderViewHolder.textViewListTitle.setVisibility(View.GONE);
                mHeaderViewHolder.viewSeparatorHeader.setVisibility(View.GONE);
            }
        }

        // Thumbnail
        setLayoutParamsNewspaperThumbnailDaily(mHeaderViewHolder.imageViewItemThumbnail);
        // Thumbnail and mask get the same computed size so the mask sits exactly over the
        // thumbnail.
        setLayoutParamsNewspaperThumbnailDaily(mHeaderViewHolder.viewItemMask);

        // call refresh
        refreshMainNewspaperView();
    }

    /**
     * Adapt main newspaper item view (to current scenarios).
     */
    protected void refreshMainNewspaperView() {
        if (mNewspaperDaily == null) {
            // Nothing to show before the daily newspaper is known.
            return;
        }

        // Order matters: the delete step attaches click and long-click listeners to the thumbnail,
        // and the downloading and pending steps run after it so they can clear that click listener
        // for an issue in progress. Downloading runs before pending, and each hides the other only
        // when it shows itself.
        displayNewspaperDate(mNewspaperDaily, mHeaderViewHolder.textViewDate, true);
        displayNewspaperThumbnail(mNewspaperDaily, mHeaderViewHolder.imageViewItemThumbnail, true);
        displayNewspaperNbrOfSupplements(mNewspaperDaily, mHeaderViewHolder.textViewItemNbrSupplements);
        displayNewspaperMask(mNewspaperDaily, mHeaderViewHolder.viewItemMask);
        displayNewspaperButtonCancel(mNewspaperDaily, mHeaderViewHolder.buttonItemCancel);
        displayNewspaperButtonDelete(mNewspaperDaily, mHeaderViewHolder.buttonItemDelete, mHeaderViewHolder.imageViewItemThumbnail, isOnDisk(mNewspaperDaily));
        displayNewspaperViewDownloading(mNewspaperDaily, mHeaderViewHolder.viewItemDownloading, mHeaderViewHolder.viewItemPending, mHeaderViewHolder.imageViewItemThumbnail);
        displayNewspaperViewPending(mNewspaperDaily, mHeaderViewHolder.viewItemPending, mHeaderViewHolder.viewItemDownloading, mHeaderViewHolder.imageViewItemThumbnail);
        displayHeaderButton();
    }

    /**
     * Displays the date of a newspaper.
     */
    private void displayNewspaperDate(REPNewspaper newspaper, TextView textView, boolean forHeader) {
        // In SUPPLEMENTS the list-item date format is used even when forHeader is true.
        if (StoreSource.SUPPLEMENTS == getStoreSource()) {
            textView.setText(StoreFactory.getInstance().getListItemDateFormatted(newspaper.getDate()));
        } else {
            if (forHeader) {
                textView.setText(StoreFactory.getInstance().getHeaderViewDateFormatted(newspaper.getDate()));
            } else {
                textView.setText(StoreFactory.getInstance().getListItemDateFormatted(newspaper.getDate()));
            }
        }
    }

    /**
     * Displays a newspaper item thumbnail.
     */
    private void displayNewspaperThumbnail(REPNewspaper newspaper, ImageView imageViewThumbnail, boolean forHeader) {
        // Only the half-size URL is checked; when it is empty the view gets a grey background and
        // no image is loaded. Example: for the header with isHeaderItemThumbnailFull() true the
        // full URL is loaded, for list items isListItemThumbnailFull() decides.
        if (!TextUtils.isEmpty(newspaper.getThumbnailHalfUrl())) {
            String url = (StoreFactory.getInstance().isListItemThumbnailFull()) ? newspaper.getThumbnailFullUrl() : newspaper.getThumbnailHalfUrl();
            if (forHeader) {
                url = (StoreFactory.getInstance().isHeaderItemThumbnailFull()) ? newspaper.getThumbnailFullUrl() : newspaper.getThumbnailHalfUrl();
            }
            GlideHelper.load(this, url, imageViewThumbnail);
        } else {
            imageViewThumbnail.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey10));
        }

        // This listener is a starting point: displayNewspaperButtonDelete replaces it, and the
        // downloading or pending step may clear it afterwards.
        imageViewThumbnail.setClickable(true);
        imageViewThumbnail.setOnClickListener(new OnNewspaperClickListener(newspaper));
    }

    /**
     * Displays the edition for a newspaper.
     */
    private void displayNewspaperEdition(REPNewspaper newspaper, TextView textView, boolean isDifferentEditions) {
        // Hidden first so a reused list item view does not keep an edition from the previous
        // newspaper.
        textView.setVisibility(View.GONE);

        // The edition line appears only in PURCHASES when the list mixes editions; supplements
        // show their supplement name instead of the edition name.
        if ((StoreSource.PURCHASES == getStoreSource()) && isDifferentEditions) {
            if (newspaper.isSupplement()) {
                textView.setText(newspaper.getSupplementName());
            } else {
                textView.setText(newspaper.getEditionName());
            }

            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Displays the nbr of supplements for a newspaper.
     */
    private void displayNewspaperNbrOfSupplements(REPNewspaper newspaper, TextView textViewNbrSupplements) {
        // Hidden first, then shown only in KIOSK when the newspaper has at least one supplement.
        textViewNbrSupplements.setVisibility(View.GONE);

        if (StoreSource.KIOSK == getStoreSource()) {
            if (CollectionUtils.isNotEmpty(newspaper.getSupplements())) {
                textViewNbrSupplements.setVisibility(View.VISIBLE);
                // Example: with 3 supplements the HTML is "<small>+</small>3", a small plus
                // followed by the count, formatted with the activity locale.
                textViewNbrSupplements.setText(APIUpgradeHelper.fromHtml(String.format(getLocale(), "<small>+</small>%s", newspaper.getSupplements().size())));

                // Change color
                DrawableHelper.tintDrawable(this, textViewNbrSupplements.getBackground(), R.color.store__bgColor__supplementsBulletIndicator);
            }
        }
    }

    /**
     * Displays the button "Cancel" to cancel download.
     */
    private void displayNewspaperButtonCancel(REPNewspaper newspaper, Button buttonCancel) {
        buttonCancel.setOnClickListener(new OnNewspaperCancelClickListener(newspaper));
    }

    /**
     * Displays the button "Delete" to delete a newspaper.
     */
    private void displayNewspaperButtonDelete(REPNewspaper newspaper, Button buttonDelete, View viewItem, boolean isDownloaded) {
        // Reinitialises the status of the button.
        buttonDelete.setVisibility(View.GONE);

        // Sets on longClick.
        viewItem.setOnLongClickListener(new OnNewspaperLongClickListener(newspaper));

        // The long-click listener is attached whatever the mode. In delete mode a downloaded
        // issue's thumbnail ignores taps and only the delete button acts; otherwise a tap opens,
        // reads or downloads the issue.
        if (mIsDeleteModeEnabled && isDownloaded) {
            viewItem.setOnClickListener(null);
            buttonDelete.setVisibility(View.VISIBLE);
            buttonDelete.setOnClickListener(new OnNewspaperDeleteClickListener(newspaper));
        } else {
            viewItem.setOnClickListener(new OnNewspaperClickListener(newspaper));
        }
    }

    /**
     * Displays the view for a pending download.
     */
    private void displayNewspaperViewPending(REPNewspaper newspaper, View viewPending, View viewDownloading, View viewInclude) {
        // Only KIOSK and SUPPLEMENTS show pending state. A kiosk newspaper with supplements is
        // skipped because tapping it opens the supplements list instead of downloading. When
        // shown, tapping the overlay cancels the download and the thumbnail stops reacting to
        // taps.
        viewPending.setVisibility(View.GONE);
        if ((StoreSource.KIOSK == getStoreSource() || StoreSource.SUPPLEMENTS == getStoreSource()) && NewspaperDownloadManager.isPending(newspaper)) {
            if (StoreSource.KIOSK == getStoreSource() && CollectionUtils.isNotEmpty(newspaper.getSupplements())) {
                // Do not show in Kiosk with supplements.
            } else {
                viewPending.setVisibility(View.VISIBLE);
                viewPending.setOnClickListener(new OnNewspaperCancelClickListener(newspaper));
                viewDownloading.setVisibility(View.GONE);
                viewInclude.setOnClickListener(null);
            }
        }
    }

    /**
     * Displays the view for an ongoing download.
     */
    private void displayNewspaperViewDownloading(REPNewspaper newspaper, View viewDownloading, View viewPending, View viewInclude) {
        // Same source and supplement rules as the pending view; when a download is running the
        // pending overlay is hidden and thumbnail taps are disabled.
        viewDownloading.setVisibility(View.GONE);
        if ((StoreSource.KIOSK == getStoreSource() || StoreSource.SUPPLEMENTS == getStoreSource()) && NewspaperDownloadManager.isDownloading(getActivity(), newspaper)) {
            if (StoreSource.KIOSK == getStoreSource() && CollectionUtils.isNotEmpty(newspaper.getSupplements())) {
                // Do not show in Kiosk with supplements.
            } else {
                viewDownloading.setVisibility(View.VISIBLE);
                viewPending.setVisibility(View.GONE);
                viewInclude.setOnClickListener(null);
            }
        }
    }

    /**
     * Displays the button for the header.
     */
    private void displayHeaderButton() {
        // The click action is always the normal newspaper click. The label comes from the first
        // matching case: kiosk with supplements opens detail, on disk reads, not signed in shows
        // not connected, signed in without access offers buy, signed in with access offers
        // download.
        mHeaderViewHolder.buttonHeader.setOnClickListener(new OnNewspaperClickListener(mNewspaperDaily));

        // For the KIOSK, a newspaper with supplements opens its detail.
        if (StoreSource.KIOSK == getStoreSource() && mNewspaperDaily.getSupplements().size() > 0) {
            mHeaderViewHolder.buttonHeader.setText(getString(R.string.store__header__buttonOpenDetail));
        } else if (isOnDisk(mNewspaperDaily)) {
            mHeaderViewHolder.buttonHeader.setText(getString(R.string.store__header__buttonRead));
        } else if (!SSOManager.isAuthenticated(this)) {
            mHeaderViewHolder.buttonHeader.setText(getString(R.string.store__header__buttonNotConnected));
        } else if (SSOManager.isAuthenticated(this) && !mNewspaperDaily.hasAccess()) {
            mHeaderViewHolder.buttonHeader.setText(getString(R.string.store__header__buttonBuy));
        } else if (SSOManager.isAuthenticated(this) && mNewspaperDaily.hasAccess()) {
            mHeaderViewHolder.buttonHeader.setText(getString(R.string.store__header__buttonDownload));
        }

        // Stores the resId in order to change the color and background.
        int backgroundResId = R.drawable.button_store_header_no_rights;
        // The colours ignore the label: only a signed-in user with access gets the with-rights
        // style. Example: an issue on disk without access shows the read label in the no-rights
        // colours.
        int textColorResId = R.color.button__textColor__storeHeader_noRights;

        if (SSOManager.isAuthenticated(this) && mNewspaperDaily.hasAccess()) {
            backgroundResId = R.drawable.button_store_header_with_rights;
            textColorResId = R.color.button__textColor__storeHeader_withRights;
        }

        mHeaderViewHolder.buttonHeader.setTextColor(getResources().getColor(textColorResId));
        mHeaderViewHolder.buttonHeader.setBackground(getResources().getDrawable(backgroundResId));
    }

    /**
     * Displays the mask for an item newspaper.
     */
    private void displayNewspaperMask(REPNewspaper newspaper, View viewMask) {
        // PURCHASES items never get the mask; in KIOSK and SUPPLEMENTS every issue not on disk is
        // masked.
        viewMask.setVisibility(View.GONE);
        if (StoreSource.KIOSK == getStoreSource() || StoreSource.SUPPLEMENTS == getStoreSource()) {
            if (!isOnDisk(newspaper)) {
                viewMask.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns if the newspaper is on disk.
     */
    public boolean isOnDisk(REPNewspaper newspaper) {
        // Asks ReplicaFilesHelper each time, so render and click code always see the current file
        // state.
        return ReplicaFilesHelper.isOnDisk(getActivity(), newspaper);
    }

    /**
     * Adapts the layout params (by taking into account the ratio thumbnail) of the header thumbnail.
     */
    private void setLayoutParamsNewspaperThumbnailDaily(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // The factory width is a percentage of the device width in dp. Example: 360dp wide at 50
        // gives 180dp; with a ratio of 1.4 the height is 252dp, and both values then go through
        // WindowHelper.convertDpToPixel.
        double width = WindowHelper.getDeviceWidthInDp(this) * (StoreFactory.getInstance().getHeaderItemThumbnailWidth(this) / 100.0);
        double ratio = AppConfigurator.getReaderKioskRationNewspaper(this);
        int height = (int) Math.round(ratio * width);
        int heightInDP = WindowHelper.convertDpToPixel(this, height);
        int widthInDP = WindowHelper.convertDpToPixel(this, (int) Math.round(width));

        layoutParams.height = heightInDP;
        // When the header does not use the full thumbnail, the converted height is halved with
        // integer division, e.g. 756 becomes 378.
        if (!StoreFactory.getInstance().isHeaderItemThumbnailFull()) {
            layoutParams.height = heightInDP / 2;
        }
        layoutParams.width = widthInDP;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Opens the list of the supplements.
     */
    protected void openSupplementsView(REPNewspaper newspaper) {
        // The receiver is unregistered before this activity leaves and registered again by
        // onResume on return; the newspaper is passed as a Parcelable under "extra.newspaper".
        mIsSupplementsOpen = true;

        if (mDownloadReceiver != null) {
            mDownloadReceiver.unregisterDownloadEndedBroadcastReceiver();
        }

        Intent intent = new Intent(this, SupplementsActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("extra.newspaper", newspaper);
        intent.putExtras(args);
        startActivity(intent, SupplementsActivity.NAVIGATION_TYPE);
    }

    /**
     * Opens the detail activity of a newspaper.
     */
    protected void openNewspaperDetailView(REPNewspaper newspaper, int position) {
        // Started for a result so onActivityResult can refresh on return; the position is passed
        // under "extra.page" next to the Parcelable newspaper.
        mIsSupplementsOpen = true;

        if (mDownloadReceiver != null) {
            mDownloadReceiver.unregisterDownloadEndedBroadcastReceiver();
        }

        Intent intent = new Intent(this, NewspaperDetailActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("extra.newspaper", newspaper);
        args.putInt("extra.page", position);
        intent.putExtras(args);
        startActivityForResult(intent, REQUEST_CODE__KIOSK);
    }

    /**
     * Enables delete mode.
     */
    protected void enableDeleteMode(boolean isDeleteModeEnabled) {
        mIsDeleteModeEnabled = isDeleteModeEnabled;

        // PURCHASES skips the header re-render; other sources need mHeaderViewHolder and
        // mNewspaperDaily set, and the list is rebound through notifyDataSetChanged in every case.
        if (StoreSource.PURCHASES != getStoreSource()) {
            displayNewspaperButtonDelete(mNewspaperDaily, mHeaderViewHolder.buttonItemDelete, mHeaderViewHolder.imageViewItemThumbnail, isOnDisk(mNewspaperDaily));
        }
        mStoreAdapter.notifyDataSetChanged();
    }

    /**
     * Method called after a newspaper has been deleted.
     */
    protected void onNewspaperDeleted(REPNewspaper newspaper) {
        // The view is refreshed before the scan, and the scan reads isOnDisk after the delete.
        refreshView();

        // Disables the deletion mode if no more downloaded newspaper.
        if (mNewspapers != null) {
            // Example: after deleting the last downloaded issue of three, none is on disk, the
            // flag stays false and delete mode is switched off; if any issue is still on disk the
            // mode stays on.
            boolean hasDownloadedNewspapers = false;
            for (int i = 0; i < mNewspapers.size(); i++) {
                if (isOnDisk(mNewspapers.get(i))) {
                    hasDownloadedNewspapers = true;
                }
            }

            if (!hasDownloadedNewspapers) {
                enableDeleteMode(false);
            }
        }
    }

    /* **************************************************************************************
     * INTERNAL CLASS
     ************************************************************************************** */

    private class StoreRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Without a network refreshData is never called, so the spinner is stopped here and
            // the user is told about the network.
            if (!isNetworkConnection()) {
                mSwipeRefreshLayout.setRefreshing(false);
                showUserNetworkError();
            } else {
                refreshData();
            }
        }
    }

    private class OnNewspaperClickListener implements View.OnClickListener {

        private REPNewspaper mNewspaper;

        OnNewspaperClickListener(REPNewspaper newspaper) {
            mNewspaper = newspaper;
        }

        @Override
        public void onClick(View v) {
            // A kiosk newspaper with supplements opens the supplements list and leaves the reader
            // flag off. Otherwise the flag is set first so the workflow can open ReaderActivity in
            // onWorkflowSuccess; an issue on disk starts the workflow, a kiosk or supplements
            // issue not on disk starts a download, and a PURCHASES issue not on disk only sets the
            // flag.
            if (StoreSource.KIOSK == getStoreSource() && CollectionUtils.isNotEmpty(mNewspaper.getSupplements())) {
                openSupplementsView(mNewspaper);
                ReaderManager.setOpenReader(false);
            } else {
                ReaderManager.setOpenReader(true);
                if (isOnDisk(mNewspaper)) {
                    // It should be possible to open newspaper even it has no access pack
                    ReaderManager.startNewspaperWorkflow(getActivity(), getSupportLoaderManager(), mNewspaper);
                } else if (StoreSource.KIOSK == getStoreSource() || StoreSource.SUPPLEMENTS == getStoreSource()) {
                    NewspaperDownloadManager.download(AbstractStoreActivity.this, AbstractStoreActivity.this, mDownloadReceiver, mNewspaper, true);
                }
            }
        }

    }

    private class OnNewspaperLongClickListener implements View.OnLongClickListener {

        private REPNewspaper mNewspaper;

        OnNewspaperLongClickListener(REPNewspaper newspaper) {
            mNewspaper = newspaper;
        }

        @Override
        public boolean onLongClick(View view) {
            // Consumes the long press and enters delete mode only for an issue on disk; returning
            // false reports the event as not handled.
            if (isOnDisk(mNewspaper)) {
                enableDeleteMode(true);
                return true;
            }
            return false;
        }
    }

    private class OnNewspaperDeleteClickListener implements View.OnClickListener {

        private REPNewspaper mNewspaper;

        OnNewspaperDeleteClickListener(REPNewspaper newspaper) {
            mNewspaper = newspaper;
        }

        @Override
        public void onClick(View view) {
            // Uses the longer confirmation text if at least one supplement of this newspaper is
            // also on disk; the loop stops at the first match.
            String message = getString(R.string.dialog__newspaperDelete__message);
            for (REPNewspaper newspaperSupplement : mNewspaper.getSupplements()) {
                if (isOnDisk(newspaperSupplement)) {
                    message = getString(R.string.dialog__newspaperDelete__messageWithSupplements);
                    break;
                }
            }

            MaterialDialogHelper.showAcceptDialog(view.getContext(), getString(R.string.dialog__newspaperDelete__title), message, getString(R.string.yes), (dialog, which) -> {
                // Runs only after the user accepts: delete the files, refresh and possibly leave
                // delete mode, confirm to the user, then send the delete analytics event.
                ReaderManager.deleteNewspaper(getActivity(), mNewspaper);

                onNewspaperDeleted(mNewspaper);

                showUserInfo(R.string.message__store__delete_success);

                trackFirebaseEvent(R.string.analytics__kiosk__event__delete, getAnalyticsProperties(mNewspaper));
            }, null);
        }
    }

    private class OnNewspaperCancelClickListener implements View.OnClickListener {

        private REPNewspaper mNewspaper;

        OnNewspaperCancelClickListener(REPNewspaper newspaper) {
            mNewspaper = newspaper;
        }

        @Override
        public void onClick(View view) {
            // Cancels through the shared download receiver, then re-renders so the pending or
            // downloading overlay can go away.
            NewspaperDownloadManager.cancel(getActivity(), mDownloadReceiver, mNewspaper);
            refreshView();
        }
    }

    /**
     * The store adapter (list of the newspapers).
     */
    protected class StoreAdapter extends AbstractListColumnAdapter<REPNewspaper> {

        /**
         * Written by checkAreDifferentEditions and read by updateView; it stays false until that
         * method has run.
         */
        boolean mIsDifferentEditions = false;

        @Override
        public int getColumnCount() {
            // Read from an integer resource, so the column count can vary with the resource
            // configuration.
            return getActivity().getResources().getInteger(R.integer.store__integer__nbrColumns);
        }

        @Override
        protected int getItemLayoutResourceId() {
            return StoreFactory.getInstance().getListItemResId();
        }

        @Override
        protected Object createViewHolder(View view) {
            // Each view lookup runs once per item view and is reused whenever the adapter rebinds
            // it.
            StoreAdapter.ViewHolder viewHolder = new StoreAdapter.ViewHolder();
            viewHolder.includeNewspaper = view.findViewById(R.id.include_newspaper);
            viewHolder.textViewEdition = view.findViewById(R.id.textView_edition);
            viewHolder.textViewDate = view.findViewById(R.id.textView_date);
            viewHolder.imageViewThumbnail = view.findViewById(R.id.imageView_thumbnail);
            viewHolder.viewMask = view.findViewById(R.id.view_mask);
            viewHolder.textViewNbrSupplements = view.findViewById(R.id.textView_nbr_supplements);
            viewHolder.viewDownloading = view.findViewById(R.id.view_downloading);
            viewHolder.viewPending = view.findViewById(R.id.view_pending);
            viewHolder.buttonCancel = view.findViewById(R.id.button_cancel);
            viewHolder.buttonDelete = view.findViewById(R.id.button_delete);
            return viewHolder;
        }

        @Override
        protected void updateView(int position, View convertView, REPNewspaper newspaper, Object objectViewHolder) {
            StoreAdapter.ViewHolder viewHolder = (StoreAdapter.ViewHolder) objectViewHolder;

            // Update gravity.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.includeNewspaper.getLayoutParams();
            // The cast requires the item's parent to be a LinearLayout; centring keeps a narrow
            // item in the middle of its column.
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            viewHolder.includeNewspaper.setLayoutParams(layoutParams);

            // Sizes are applied before the content so thumbnail and mask match for the current
            // column width.
            setLayoutParamsAdaptedForRatio(viewHolder.imageViewThumbnail);
            setLayoutParamsAdaptedForRatio(viewHolder.viewMask);

            // Same sequence and ordering as refreshMainNewspaperView, but with list-item
            // formatting and the edition line added.
            displayNewspaperDate(newspaper, viewHolder.textViewDate, false);
            displayNewspaperThumbnail(newspaper, viewHolder.imageViewThumbnail, false);
            displayNewspaperEdition(newspaper, viewHolder.textViewEdition, mIsDifferentEditions);
            displayNewspaperNbrOfSupplements(newspaper, viewHolder.textViewNbrSupplements);
            displayNewspaperMask(newspaper, viewHolder.viewMask);
            displayNewspaperButtonCancel(newspaper, viewHolder.buttonCancel);
            displayNewspaperButtonDelete(newspaper, viewHolder.buttonDelete, viewHolder.imageViewThumbnail, isOnDisk(newspaper));
            displayNewspaperViewDownloading(newspaper, viewHolder.viewDownloading, viewHolder.viewPending, viewHolder.imageViewThumbnail);
            displayNewspaperViewPending(newspaper, viewHolder.viewPending, viewHolder.viewDownloading, viewHolder.imageViewThumbnail);
        }

        /**
         * Updates the boolean mIsDifferentEditions in order to control
         * if the title need to show the news name + the edition name (if different).
         */
        void checkAreDifferentEditions() {
            // Example: edition ids A, A, B give true, while A, A, A or an empty list give false.
            // The loop reads mNewspapers directly, so it must be non-null here.
            mIsDifferentEditions = false;

            String firstEditionId = null;
            for (REPNewspaper iteratedNewspaper : mNewspapers) {
                if (firstEditionId == null) {
                    firstEditionId = iteratedNewspaper.getEditionId();
                }

                // Compares the edition id with the first edition.
                if (!firstEditionId.equals(iteratedNewspaper.getEditionId())) {
                    mIsDifferentEditions = true;
                }
            }
        }

        /**
         * Adapts the layout params (by taking into account the ratio thumbnail) of an item for the list.
         */
        private void setLayoutParamsAdaptedForRatio(View view) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            // getDimension returns pixels, so dividing by density gives dp. Example: 360dp device,
            // 16dp side padding, 2 columns and a width of 80 give 164dp per column, 131.2dp of
            // thumbnail, and with a ratio of 1.4 a height of 184dp.
            float padding = getActivity().getResources().getDimension(R.dimen.store__dimen__paddingSides) / getActivity().getResources().getDisplayMetrics().density;
            double width = (WindowHelper.getDeviceWidthInDp(getActivity()) - padding * 2.0F);
            int nbColumns = getActivity().getResources().getInteger(R.integer.store__integer__nbrColumns);

            width = (width / nbColumns) * (StoreFactory.getInstance().getListItemThumbnailWidth(getActivity()) / 100.0);
            double ratio = AppConfigurator.getReaderKioskRationNewspaper(view.getContext());
            int height = (int) Math.round(ratio * width);
            int heightInDP = WindowHelper.convertDpToPixel(getActivity(), height);
            int widthInDP = WindowHelper.convertDpToPixel(getActivity(), (int) Math.round(width));

            layoutParams.height = heightInDP;
            // As in the header, a half thumbnail halves the converted height.
            if (!StoreFactory.getInstance().isListItemThumbnailFull()) {
                layoutParams.height = heightInDP / 2;
            }
            layoutParams.width = widthInDP;
            view.setLayoutParams(layoutParams);
        }

        private class ViewHolder {
            private View includeNewspaper;
            private TextView textViewDate;
            private TextView textViewEdition;

            private ImageView imageViewThumbnail;
            private View viewMask;
            private TextView textViewNbrSupplements;

            private View viewDownloading;
            private View viewPending;

            private Button buttonCancel;
            private Button buttonDelete;
        }
    }

    /**
     * Returns the analytics properties by newspaper.
     */
    protected Bundle getAnalyticsProperties(REPNewspaper newspaper) {
        // The edition, newspaper, URL and title entries are added only when the SSO edition id is
        // non-empty; hostname and screen class are always added.
        Bundle eventParam = new Bundle();
        String editionId = PreferencesManager.getPrefSSOEditionId(this);

        if (StringUtils.isNotEmpty(editionId)) {
            eventParam.putString(getString(R.string.analytics__kiosk__param__editionId), editionId);
            // With a newspaper the URL ends with its date as day, month and four-digit year
            // without separators, and the title uses the slash-separated date; without one,
            // kiosk-level URL and title are used.
            if (newspaper != null) {
                eventParam.putString(getString(R.string.analytics__kiosk__param__newspaperId), newspaper.getLExtRef());

                // A new SimpleDateFormat is built on each call with the locale from
                // AppConfigurator, so both strings follow the app locale.
                String newspaperDate = new SimpleDateFormat("ddMMyyyy", AppConfigurator.getLocale()).format(newspaper.getDate());
                String readableDate = new SimpleDateFormat("dd/MM/yyyy", AppConfigurator.getLocale()).format(newspaper.getDate());

                eventParam.putString(getString(R.string.analytics__kiosk__param__url), String.format("/journal/edition_%s", newspaperDate));
                eventParam.putString(getString(R.string.analytics__section__param__title), String.format("Journal %s kiosque, edition du %s", getString(R.string.app_name), readableDate));
            } else {
                eventParam.putString(getString(R.string.analytics__kiosk__param__url), "/journal/kiosque");
                eventParam.putString(getString(R.string.analytics__section__param__title), String.format("Journal %s kiosque", getString(R.string.app_name)));
            }
        }

        // These two entries are added even when no edition id is stored.
        eventParam.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(this));
        eventParam.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__kiosk__view));

        return eventParam;
    }
}
