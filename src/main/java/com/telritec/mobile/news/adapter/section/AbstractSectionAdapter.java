/*
 * Turns a section's articles into a mixed RecyclerView feed of article cells, widget cells whose
 * content is fetched when they are bound, ad slots and an optional leading placeholder.
 * setArticles and addArticles build mItems in stages: base articles (plus FakeItem), widgets at
 * their configured positions, smartphone ads on a repeating cycle, then, on tablets, a reorder
 * into grid rows whose span counts the layout manager reads from mCellHolders. getItemViewType
 * maps each item to a SectionCellType ordinal, onCreateViewHolder turns that ordinal back into a
 * holder, and onBindViewHolder dispatches to a display method. Widget holders are recorded in
 * mWidgets by adapter position, so the asynchronous onGetArticles callback can find the holder its
 * request came from. EventBus subscriptions rebind on favorites, read-state, user-info and edition
 * changes; ads load only after startLoadingAds, and pauseAds, resumeAds and destroyAds walk the ad
 * items.
 */
package com.telritec.mobile.news.adapter.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.adapter.FixedGridLayoutManager;
import com.telritec.mobile.common.adapter.RecyclerGridViewItemDecoration;
import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.WindowHelper;
import com.telritec.mobile.common.interfaces.IVolleyCallback;
import com.telritec.mobile.common.manager.FontManager;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.BaseSectionActivity;
import com.telritec.mobile.news.activity.ListChooserActivity;
import com.telritec.mobile.news.activity.SearchCommuneActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.BookmarkEventSource;
import com.telritec.mobile.news.entity.CellHolder;
import com.telritec.mobile.news.entity.advertising.AdEntry;
import com.telritec.mobile.news.entity.advertising.AdParams;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.entity.advertising.AdType;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPIPlaylistStyle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.entity.enums.SectionCellType;
import com.telritec.mobile.news.entity.viewholder.ViewHolderArticle;
import com.telritec.mobile.news.entity.viewholder.ViewHolderGallery;
import com.telritec.mobile.news.entity.viewholder.ViewHolderWidgetNewspaper;
import com.telritec.mobile.news.eventbus.EditionUpdatedMessageEvent;
import com.telritec.mobile.news.eventbus.FavoritesUpdatedMessageEvent;
import com.telritec.mobile.news.eventbus.ReadArticleMessageEvent;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.helper.communication.UriHelper;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.helper.util.GlideHelper;
import com.telritec.mobile.news.interfaces.ISectionTemplateAdapter;
import com.telritec.mobile.news.interfaces.manager.IArticlesSectionManager;
import com.telritec.mobile.news.listener.OnArticleTemplateClickListener;
import com.telritec.mobile.news.listener.OnWidgetTemplateClickListener;
import com.telritec.mobile.news.listener.PictureLoadingListener;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.FavoritesManager;
import com.telritec.mobile.news.parser.dpi.DPIMenuParser;
import com.telritec.mobile.news.webservice.dataprovider.DPIDataProvider;
import com.telritec.mobile.news.widget.DividerItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.venmo.view.TooltipView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;

public class AbstractSectionAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ISectionTemplateAdapter, IArticlesSectionManager {

    /**
     * Start value of mCurrentAdIndex, so the first getAdPlacement call moves to index 0; also the
     * index every AdvertisingItem carries.
     */
    public static final int NO_POSITION = -1;

    /**
     * Log tag, used when setArticles catches a NullPointerException.
     */
    public static String TAG = AbstractSectionAdapter.class.getSimpleName();

    /**
     * Widget position value that, on smartphones, appends the widget to the end of the list
     * instead of placing it at a content slot.
     */
    private static final int NEWSPAPER_POSITION__END_OF_LIST = -2;

    /**
     * The rendered list: each adapter position holds a DPIArticle, a DPIWidget, a FakeItem, an
     * AdvertisingItem or null, and null maps to the LOAD_MORE cell type. Positions stored in
     * mWidgets and passed to ArticlesManager are indices into this list, so they only stay valid
     * until the list is rebuilt.
     */
    protected ArrayList<Object> mItems = new ArrayList<>();

    /**
     * Used for inflation, resources, preferences and starting activities; while it is null
     * isTablet returns false, so the smartphone paths are taken.
     */
    protected Activity mActivity;

    /**
     * Articles only, without widgets, ads or placeholder. Its indexOf decides which article counts
     * as large (index 0) and gives the article index passed on click.
     */
    protected List<DPIArticle> mArticles = new ArrayList<>();

    /**
     * Tablet only: one CellHolder per item with its span count, reordered in place by
     * adjustItemsPositionsDependsOnNumberColumns. The SpanSizeLookup reads it by adapter position,
     * so its order must match mItems.
     */
    private List<CellHolder> mCellHolders = new ArrayList<>();
    /**
     * Editions returned by the locale playlist menu request; EditionUpdatedMessageEvent.index is
     * an index into this list.
     */
    private List<DPISection> mLocales = new ArrayList<>();
    /**
     * Edition whose articles the locale playlist shows; picked from mLocales after the menu loads,
     * or by an edition event.
     */
    private DPISection mSelectedLocale = new DPISection();

    RecyclerView mRecyclerView;

    /**
     * When set, tablets lose one grid column, and standard image heights are computed from the
     * articles' share of the screen width.
     */
    boolean mHasLive = false;

    protected DPISection mSection;

    /**
     * Ad cycle length: a cycle ad is inserted where (currentPosition + 1) % mAdCycle == 0, so a
     * value of 0 would throw ArithmeticException in assignAdvertisingPositions.
     */
    int mAdCycle;

    boolean mHasLoadMore = true;

    boolean mHasCellDivider = true;

    /**
     * Gate for assignWidgetsPositions; while false, the section's widgets are never inserted into
     * mItems.
     */
    protected boolean mDisplayWidgets = false;

    /**
     * Adapter position to bound widget holder, filled by the widget display methods at bind and
     * read by onGetArticles when the fetched articles come back for that position.
     */
    protected Map<Integer, RecyclerView.ViewHolder> mWidgets = new HashMap<>();

    /**
     * Round-robin index into the look-and-feel ad placement cycle, advanced by getAdPlacement.
     */
    private int mCurrentAdIndex = NO_POSITION;

    /**
     * On smartphones this both inserts the FakeItem at index 0 and enables the ad cycle.
     */
    protected boolean mDisplayAdvertising = false;

    /**
     * Set once by startLoadingAds; until then bound ad cells only have their containers cleared
     * and no ad is requested.
     */
    private boolean mCanLoadAdvertising = false;

    /**
     * Copied into every AdParams built by loadAd.
     */
    private boolean mIsAdvertisingImpressionEnabled = false;

    /**
     * Ad targeting context taken from the section in setArticles, or "/" when there is no section,
     * and passed to each ad request.
     */
    private String mWallyTagsContext;

    /**
     * Created lazily by getLayoutManager and reused afterwards.
     */
    private GridLayoutManager mLayoutManager;

    /**
     * Decoration added last by setCellDivider, kept so the next call can remove it first.
     */
    private RecyclerView.ItemDecoration mDividerDecoration;

    /**
     * Image layout params computed from the first standard tablet cell bound, then shared by every
     * later non-large tablet cell so they all get the same image height.
     */
    private ViewGroup.LayoutParams mLayoutParamsItemStandard;

    /**
     * Marketing layout inflated on its own when a marketing holder is created; the user-info event
     * shows or hides its container_main according to news access.
     */
    private View mViewWidgetOffer;

    /**
     * Running slot counter for the ad cycle. It carries over between assignAdvertisingPositions
     * calls so pages added later continue the same cycle, and it is reset only when a list is
     * built from index 1.
     */
    private int currentPosition = 0;

    /**
     * Last newspaper holder bound, kept so refreshWidgetNewspaper can redraw it.
     */
    private ViewHolderWidgetNewspaper mViewHolderNewspaper;

    /**
     * Last general-elections widget bound; passed into article click handling.
     */
    protected DPIWidget mWidgetElection;

    /**
     * Events whose source is SECTION, the source this adapter hands out through
     * getBookmarkEventSource, are skipped; any other source rebinds everything so favorite icons
     * catch up.
     */
    @Subscribe
    public void onMessageEvent(FavoritesUpdatedMessageEvent event) {
        if (BookmarkEventSource.SECTION != event.source) {
            notifyDataSetChanged();
        }
    }

    /**
     * Requests the chosen edition's articles for the widget at event.sectionPosition (they come
     * back through onGetArticles), then stores and persists that edition so the next locale menu
     * load selects it again; event.index must be within mLocales.
     */
    @Subscribe
    public void onMessageEvent(EditionUpdatedMessageEvent event) {
        // get articles
        ArticlesManager.getInstance().getArticles(mActivity, this, 0, mLocales.get(event.index), event.sectionPosition, false);
        // save edition id
        mSelectedLocale = mLocales.get(event.index);
        PreferencesManager.setPrefPlaylistEditionId(mActivity, mLocales.get(event.index).getEditionId());
    }

    /**
     * Full rebind so setTranslucentForegroundIfRead re-evaluates the read state of every visible
     * article.
     */
    @Subscribe
    public void onMessageEvent(ReadArticleMessageEvent event) {
        notifyDataSetChanged();
    }

    /**
     * Only acts once a marketing holder has been created; the offer container is hidden for users
     * with news access and shown otherwise.
     */
    @Subscribe
    public void onMessageEvent(UserInfoUpdatedMessageEvent event) {
        if (null != mViewWidgetOffer) {
            View containerAdvertising = mViewWidgetOffer.findViewById(R.id.container_main);
            containerAdvertising.setVisibility(SSOManager.hasNewsAccess(mActivity) ? View.GONE : View.VISIBLE);
            notifyDataSetChanged();
        }
    }

    /**
     * Callback from ArticlesManager for the requests widget cells send at bind; position is the
     * adapter position given in that request. The item there is cast to DPIWidget, so this relies
     * on mItems not having changed since the request. Nothing is drawn when no articles came back
     * or the list is empty.
     */
    @Override
    public void onGetArticles(
            int position,
            DPISection section,
            int typeId,
            boolean hasLoadMore,
            ArrayList<DPIArticle> articles,
            int totalResultsCount) {
        if (CollectionUtils.isNotEmpty(articles)
                && CollectionUtils.isNotEmpty(mItems)) {
            DPIWidget widget;

            // get widget
            widget = (DPIWidget) mItems.get(position);

            // display widget
            switch (widget.getWidgetType()) {
                // Article and image widgets only show the first returned article.
                case ARTICLE:
                case IMAGE:
                    // get article holder
                    ViewHolderArticle viewHolderArticle = (ViewHolderArticle) mWidgets.get(position);
                    // display widget
                    LayoutHelper.displayWidgetArticle(mActivity, widget, articles.get(0), viewHolderArticle);
                    break;

                // A fresh widget is built from the returned section (the selected edition), so the
                // playlist is drawn in the small style for that edition rather than from the
                // original widget.
                case PLAYLIST_LOCALE:
                    // create widget
                    DPIWidget localeWidget = new DPIWidget(section);
                    localeWidget.setWidgetType(DPIWidget.WidgetType.PLAYLIST_LOCALE);
                    localeWidget.setPosition(position);

                    // display widget
                    LayoutHelper.displayWidgetPlaylist(
                            mActivity,
                            section,
                            localeWidget,
                            DPIPlaylistStyle.PlaylistStyle.SMALL,
                            articles,
                            (ViewHolderWidgetPlaylist) mWidgets.get(position),
                            R.string.section_widget_playlist_small__font__title,
                            0);
                    break;

                // The small or big style follows the widget type; both share the article title
                // font resource.
                case PLAYLIST_BIG:
                case PLAYLIST_SMALL:
                    // get widget holder
                    ViewHolderWidgetPlaylist viewHolderWidgetPlaylist = (ViewHolderWidgetPlaylist) mWidgets.get(position);
                    // display widget
                    LayoutHelper.displayWidgetPlaylist(
                            mActivity,
                            section,
                            widget,
                            widget.getWidgetType().equals(DPIWidget.WidgetType.PLAYLIST_SMALL)
                                    ? DPIPlaylistStyle.PlaylistStyle.SMALL
                                    : DPIPlaylistStyle.PlaylistStyle.BIG,
                            articles,
                            viewHolderWidgetPlaylist,
                            R.string.section_widget_playlist_small__font__article_title,
                            0);
                    break;

                // Event widgets show at most three articles: 5 returned become the first 3 (copied
                // into a new list), while 2 stay 2.
                case EVENT:
                    // limit articles on 3 max
                    if (articles.size() >= 3) {
                        articles = new ArrayList<>(articles.subList(0, 3));
                    }

                    // get widget holder
                    ViewHolderWidgetEvent viewHolderEvent = (ViewHolderWidgetEvent) mWidgets.get(position);
                    // display widget
                    LayoutHelper.displayWidgetEvent(mActivity, widget, articles, viewHolderEvent);
                    break;

                // Any other widget type ignores fetched articles.
                default:
                    break;
            }
        }
    }

    /**
     * Passes the article's index in mArticles (-1 when it is not one of the section articles)
     * along with the adapter position.
     */
    @Override
    public void onArticleSelected(DPIArticle article, int position) {
        LayoutHelper.onArticleTemplateSectionClicked(mActivity, mSection, mWidgetElection, article, mArticles.indexOf(article), position);
    }

    @Override
    public void onWidgetSelected(DPIArticle cta) {
        LayoutHelper.onWidgetTemplateSectionClicked(mActivity, cta);
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * Ids come from each item's hashCode; RecyclerView only uses them when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return mItems != null ? mItems.get(position).hashCode() : 0;
    }

    /**
     * Section status changes are ignored by this adapter.
     */
    @Override
    public void statusUpdated(DPISection section, ArticlesManager.SectionStatus status) {
    }

    /**
     * The order of the checks matters: a gallery needs at least one picture, a CIBLE_TOP article
     * is shown as cible-top even when it is also the first (large) article, and premium is checked
     * only after large. A marketing widget becomes an empty FAKE_ITEM for users with news access.
     * Anything not matched, including unmatched article cell types and unknown widget types, falls
     * through to ARTICLE_STANDARD.
     */
    @Override
    public int getItemViewType(int position) {
        Object item;

        // get item to display
        item = mItems.get(position);

        // define cell type
        if (null == item) {
            return getEnumPosition(SectionCellType.LOAD_MORE);
        } else if (item instanceof FakeItem) {
            return getEnumPosition(SectionCellType.FAKE_ITEM);
        } else if (item instanceof AdvertisingItem) {
            switch (((AdvertisingItem) item).getAdType()) {
                case NATIVE_AD:
                    return getEnumPosition(SectionCellType.AD_NATIVE);
                case IMU:
                    return getEnumPosition(SectionCellType.AD_IMU);
                case BANNER:
                    return getEnumPosition(SectionCellType.AD_BANNER);
            }
        } else if (item instanceof DPIArticle) {
            DPIArticle article = (DPIArticle) item;

            if (DPIArticle.CellType.GALLERY == article.getCellType()
                    && CollectionUtils.isNotEmpty(article.getPictures())) {
                return getEnumPosition(SectionCellType.ARTICLE_GALLERY);
            } else if (isCibleTop(article)) {
                return getEnumPosition(SectionCellType.ARTICLE_CIBLETOP);
            } else if (isLarge(article)) {
                return getEnumPosition(SectionCellType.ARTICLE_LARGE);
            } else if (isPremium(article)) {
                return getEnumPosition(SectionCellType.ARTICLE_PREMIUM);
            } else if (DPIArticle.CellType.HEADER_FOLDER == article.getCellType()) {
                return getEnumPosition(SectionCellType.HEADER_FOLDER);
            } else if (DPIArticle.CellType.HEADER_COMMUNE == article.getCellType()) {
                return getEnumPosition(SectionCellType.HEADER_COMMUNE);
            }
        } else if (item instanceof DPIWidget) {
            DPIWidget widget = (DPIWidget) item;

            if (DPIWidget.WidgetType.ARTICLE == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_ARTICLE);
            } else if (DPIWidget.WidgetType.FAVORITES == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_FAVORITES);
            } else if (DPIWidget.WidgetType.IMAGE == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_IMAGE);
            } else if (DPIWidget.WidgetType.LINKED_IMAGE == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_LINKED_IMAGE);
            } else if (DPIWidget.WidgetType.NEWSPAPER == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_NEWSPAPER);
            } else if (DPIWidget.WidgetType.PLAYLIST_SMALL == widget.getWidgetType()
                    || DPIWidget.WidgetType.PLAYLIST_LOCALE == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_PLAYLIST_SMALL);
            } else if (DPIWidget.WidgetType.PLAYLIST_BIG == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_PLAYLIST_BIG);
            } else if (DPIWidget.WidgetType.EVENT == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_EVENT);
            } else if (DPIWidget.WidgetType.COMMUNES == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_COMMUNES);
            } else if (DPIWidget.WidgetType.ELECTIONS == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_ELECTIONS);
            } else if (DPIWidget.WidgetType.MARKETING == widget.getWidgetType()) {
                return getEnumPosition(SSOManager.hasNewsAccess(mActivity) ? SectionCellType.FAKE_ITEM : SectionCellType.WIDGET_MARKETING);
            } else if (DPIWidget.WidgetType.GENERAL_ELECTIONS == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_GENERAL_ELECTIONS);
            } else if (DPIWidget.WidgetType.CLUBS == widget.getWidgetType()) {
                return getEnumPosition(SectionCellType.WIDGET_CLUBS);
            }
        }
        return getEnumPosition(SectionCellType.ARTICLE_STANDARD);
    }

    /**
     * Amounts to cellType.ordinal(); onCreateViewHolder relies on this by indexing
     * SectionCellType.values() with the view type.
     */
    protected int getEnumPosition(SectionCellType cellType) {
        return SectionCellType.valueOf(cellType.name()).ordinal();
    }

    /**
     * The int parameter is the view type from getItemViewType, not an adapter position. Ad holders
     * get their own inflated container instead of a view from viewGroup.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // create item item based on enum content
        switch (SectionCellType.values()[position]) {
            case FAKE_ITEM: {
                return new ViewHolderFake(inflateLayout(viewGroup, R.layout.item_section_fake));
            }

            case AD_BANNER: {
                ViewGroup container = ViewHolderAdvertising.createContainer(mActivity, AdType.BANNER);
                return new ViewHolderAdvertising(container);
            }

            case AD_IMU: {
                ViewGroup container = ViewHolderAdvertising.createContainer(mActivity, AdType.IMU);
                return new ViewHolderAdvertising(container);
            }

            case AD_NATIVE: {
                ViewGroup container = ViewHolderAdvertising.createContainer(mActivity, AdType.NATIVE_AD);
                return new ViewHolderAdvertising(container);
            }

            case ARTICLE_CIBLETOP: {
                return new ViewHolderArticle(inflateLayout(viewGroup, R.layout.item_section_article_cibletop), new OnArticleTemplateClickListener(this));
            }

            case ARTICLE_GALLERY: {
                return new ViewHolderGallery(inflateLayout(viewGroup, R.layout.item_section_article_gallery), new OnArticleTemplateClickListener(this));
            }

            case ARTICLE_LARGE: {
                return new ViewHolderArticle(inflateLayout(viewGroup, R.layout.item_section_article_large), new OnArticleTemplateClickListener(this));
            }

            case ARTICLE_PREMIUM: {
                return new ViewHolderArticle(inflateLayout(viewGroup, R.layout.item_section_article_premium), new OnArticleTemplateClickListener(this));
            }

            case ARTICLE_STANDARD: {
                return new ViewHolderArticle(inflateLayout(viewGroup, R.layout.item_section_article_standard), new OnArticleTemplateClickListener(this));
            }

            case HEADER_FOLDER: {
                return new ViewHolderFolder(inflateLayout(viewGroup, R.layout.item_section_folder), new OnArticleTemplateClickListener(this));
            }

            case HEADER_COMMUNE: {
                return new ViewHolderCommune(inflateLayout(viewGroup, R.layout.item_section_commune), new OnArticleTemplateClickListener(this));
            }

            case WIDGET_ARTICLE: {
                return new ViewHolderWidgetArticle(inflateLayout(viewGroup, R.layout.item_section_widget_article), new OnWidgetTemplateClickListener(this));
            }

            case WIDGET_FAVORITES: {
                return new ViewHolderWidgetFavorites(inflateLayout(viewGroup, R.layout.item_section_widget_playlist_small));
            }

            case WIDGET_IMAGE: {
                return new ViewHolderWidgetArticle(inflateLayout(viewGroup, R.layout.item_section_widget_image), new OnWidgetTemplateClickListener(this));
            }

            case WIDGET_LINKED_IMAGE: {
                return new ViewHolderWidgetLinkedArticle(inflateLayout(viewGroup, R.layout.item_section_widget_linked_article), new OnWidgetTemplateClickListener(this));
            }

            case WIDGET_NEWSPAPER: {
                return new ViewHolderWidgetNewspaper(inflateLayout(viewGroup, R.layout.item_section_widget_newspaper));
            }

            case WIDGET_PLAYLIST_SMALL: {
                return new ViewHolderWidgetPlaylist(inflateLayout(viewGroup, R.layout.item_section_widget_playlist_small));
            }

            case WIDGET_PLAYLIST_BIG: {
                return new ViewHolderWidgetPlaylist(inflateLayout(viewGroup, R.layout.item_section_widget_playlist_big));
            }

            case WIDGET_EVENT: {
                return new ViewHolderWidgetEvent(inflateLayout(viewGroup, R.layout.item_section_widget_event));
            }

            case WIDGET_COMMUNES: {
                return new ViewHolderWidgetCommunes(inflateLayout(viewGroup, R.layout.item_section_widget_communes));
            }

            // Two separate inflations happen here: the first view is kept in mViewWidgetOffer for
            // the user-info event, and the holder receives the second one, inflated against the
            // parent.
            case WIDGET_MARKETING: {
                // load item layout
                mViewWidgetOffer = APIUpgradeHelper.inflate(mActivity.getLayoutInflater(), R.layout.item_section_widget_marketing, false);
                // return view holder
                return new ViewHolderWidgetOffer(inflateLayout(viewGroup, R.layout.item_section_widget_marketing));
            }

            case WIDGET_ELECTIONS: {
                return new ViewHolderWidgetElections(inflateLayout(viewGroup, R.layout.item_section_widget_elections));
            }

            case WIDGET_GENERAL_ELECTIONS: {
                return new ViewHolderWidgetGeneralElections(inflateLayout(viewGroup, R.layout.item_section_widget_general_elections));
            }

            case WIDGET_CLUBS: {
                return new ViewHolderWidgetClubs(inflateLayout(viewGroup, R.layout.item_section_widget_clubs));
            }
        }

        // Reached for view types without their own case, such as LOAD_MORE.
        return new ViewHolderArticle(inflateLayout(viewGroup, R.layout.item_section_article_standard), new OnArticleTemplateClickListener(this));
    }

    /**
     * Widget holders that extend ViewHolderArticle (widget article, linked article) and the
     * favorites holder that extends the playlist holder are tested before their parent classes, so
     * they never reach the generic article or playlist branch.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolderFake) {
            return;
        } else if (viewHolder instanceof ViewHolderAdvertising) {
            displayAdvertisingItem(viewHolder, ((AdvertisingItem) mItems.get(position)));
        } else if (viewHolder instanceof ViewHolderWidgetArticle) {
            // widget article
            displayWidgetArticle((ViewHolderWidgetArticle) viewHolder, (DPIWidget) mItems.get(position), position);
        } else if (viewHolder instanceof ViewHolderWidgetLinkedArticle) {
            // widget linked articles
            displayWidgetLinkedArticles((ViewHolderWidgetLinkedArticle) viewHolder, (DPIWidget) mItems.get(position), position);
        } else if (viewHolder instanceof ViewHolderWidgetFavorites) {
            // widget favorites
            displayWidgetFavorites((ViewHolderWidgetFavorites) viewHolder, (DPIWidget) mItems.get(position), position);
        } else if (viewHolder instanceof ViewHolderWidgetNewspaper) {
            // widget newspaper
            displayWidgetNewspaper((ViewHolderWidgetNewspaper) viewHolder);
        } else if (viewHolder instanceof ViewHolderWidgetPlaylist) {
            // widget playslist
            displayWidgetPlaylist((ViewHolderWidgetPlaylist) viewHolder, (DPIWidget) mItems.get(position), position);
        } else if (viewHolder instanceof ViewHolderWidgetEvent) {
            // widget event
            displayWidgetEvent((ViewHolderWidgetEvent) viewHolder, (DPIWidget) mItems.get(position), position);
        } else if (viewHolder instanceof ViewHolderWidgetElections) {
            // widget elections
            displayWidgetElections((ViewHolderWidgetElections) viewHolder, (DPIWidget) mItems.get(position));
        } else if (viewHolder instanceof ViewHolderWidgetGeneralElections) {
            // widget general elections
            mWidgetElection = (DPIWidget) mItems.get(position);
            displayWidgetGeneralElections((ViewHolderWidgetGeneralElections) viewHolder, mWidgetElection);
        } else if (viewHolder instanceof ViewHolderWidgetOffer) {
            // widget advertising
            displayWidgetOffer((ViewHolderWidgetOffer) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderWidgetClubs) {
            // widget clubs
            displayWidgetClubs((ViewHolderWidgetClubs) viewHolder, (DPIWidget) mItems.get(position));
        } else if (viewHolder instanceof ViewHolderArticle) {
            // Article holders are bound to the DPIArticle at this position and tagged with it.
            DPIArticle article = (DPIArticle) mItems.get(position);

            // set article
            viewHolder.itemView.setTag(article);

            // display article
            if (viewHolder instanceof ViewHolderGallery) {
                displayArticleGallery((ViewHolderGallery) viewHolder, article);
            } else if (viewHolder instanceof ViewHolderFolder) {
                displayFolder((ViewHolderFolder) viewHolder, article);
            } else if (viewHolder instanceof ViewHolderCommune) {
                displayCommune((ViewHolderCommune) viewHolder, article);
            } else if (isCibleTop(article)) {
                displayArticleCibleTop(((ViewHolderArticle) viewHolder), article);
            } else if (isLarge(article)) {
                displayArticleLarge(((ViewHolderArticle) viewHolder), article, position);
            } else if (isPremium(article)) {
                displayArticlePremium(((ViewHolderArticle) viewHolder), article, position);
            } else {
                displayArticleStandard(((ViewHolderArticle) viewHolder), article, position);
            }

            // article read
            setTranslucentForegroundIfRead(((ViewHolderArticle) viewHolder), article);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DPIArticle> getArticles() {
        return mArticles;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Applies the divider decoration straight away, so one is present even before any articles are
     * set.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        setCellDivider();
    }

    /**
     * Anything that is not a tablet, including the case where no activity is set yet.
     */
    protected boolean isSmartphone() {
        return !isTablet();
    }

    protected boolean isTablet() {
        return (null != mActivity && AppHelper.isTablet(mActivity));
    }

    /**
     * Inflates against the given parent, with mActivity's layout inflater.
     */
    protected View inflateLayout(ViewGroup parent, int layoutId) {
        return APIUpgradeHelper.inflate(mActivity.getLayoutInflater(), layoutId, parent);
    }

    public boolean hasLoadMore() {
        return mHasLoadMore;
    }

    /**
     * Attaches the layout manager and the divider; setArticles calls it whenever mArticles is
     * empty, so the RecyclerView is wired before the first list is shown.
     */
    private void init() {
        // set layout manager
        setLayoutManager();
        // set divider cell
        setCellDivider();
    }

    /**
     * A call is ignored when there are no articles and the section has no widgets, which keeps the
     * items already shown. The caller's list becomes mArticles itself, so addArticles, addArticle
     * and removeArticle later modify that list. A null mSection in the widget check ends in the
     * caught NullPointerException, which is logged, and the list is left as it was.
     */
    public void setArticles(List<DPIArticle> articles) {
        // check if list is null
        if (CollectionUtils.isEmpty(mArticles)) {
            // init adapter
            init();
        }

        // manage null pointer exception
        try {
            // check if data should be taken into account
            if (CollectionUtils.isNotEmpty(articles)
                    || CollectionUtils.isNotEmpty(mSection.getWidgets())) {
                // clear current list before to replace it
                mArticles.clear();

                // assign received list
                mArticles = articles;

                // clear items current list
                mItems.clear();
                // The steps after this must run in this order. Base items first, including the
                // FakeItem. Widgets come next, from index 1 when there is a FakeItem so it stays
                // first. Ads follow, from 1 to reset the ad cycle. Column packing goes last,
                // because it needs the final list.
                mItems = new ArrayList<>();

                // assign wally tag context
                mWallyTagsContext = mSection != null ? mSection.getWallyTagsContext() : "/";

                // assign articles position in list
                assignBasePositions();

                // assign widget position in the list
                assignWidgetsPositions(isSmartphone() && mDisplayAdvertising ? 1 : 0);

                // check if advertising shall be displayed
                if (isSmartphone()) {
                    // assign advertising positions
                    assignAdvertisingPositions(1);
                }

                // assign position of the element dependending
                // of the number of columns on screen
                adjustItemsPositionsDependsOnNumberColumns();

                // notify current list has changed
                notifyDataSetChanged();
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught; other failures propagate to the caller.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The size before appending becomes the start index, so widgets and ads are only placed among
     * the new items, and the ad counter continues from the previous page. On tablets the whole
     * list is packed into rows again.
     */
    public void addArticles(List<DPIArticle> articles) {
        // calculate size before to add elements
        int oldSize = mItems.size();

        // check if list shall be displayed
        if (CollectionUtils.isNotEmpty(articles)) {
            // add articles to list sources
            mArticles.addAll(articles);
            mItems.addAll(articles);

            // assign widgets to empty spaces
            assignWidgetsPositions(oldSize);

            // check if advertising shall be displayed
            if (isSmartphone()) {
                // assign advertising positions
                assignAdvertisingPositions(oldSize);
            }

            // assign position of the element dependending
            // of the number of columns on screen
            adjustItemsPositionsDependsOnNumberColumns();

            // notify current list has changed
            notifyDataSetChanged();
        }
    }

    /**
     * Prepends to both lists without running widget, ad or column placement again.
     */
    public void addArticle(DPIArticle article) {
        mArticles.add(0, article);
        mItems.add(0, article);
        notifyDataSetChanged();
    }

    /**
     * The index is read before removal so the removal animation targets the old slot.
     */
    public void removeArticle(DPIArticle article) {
        int index = mItems.indexOf(article);
        mArticles.remove(article);
        mItems.remove(article);
        notifyItemRemoved(index);
    }

    /**
     * Rebuilds mItems as a copy of the articles; with the FakeItem at index 0, every later
     * placement counts from index 1.
     */
    public void assignBasePositions() {
        // define position of articles in list
        mItems = new ArrayList<>(mArticles);

        // shift list if fake for wally shall be displayed
        if (isSmartphone() && mDisplayAdvertising) {
            mItems.add(0, new FakeItem());
        }
    }

    /**
     * Sorts the section's widgets in place by their natural order, then walks mItems. position
     * counts only articles and widgets before index i (FakeItem and ads are not counted), and at
     * each index from startIndex every widget is offered to addWidget. Because a widget inserted
     * at i is itself counted, a widget with position 2 ends up as the second content item: with
     * [A0, A1] and widgets at 1 and 2 the result is [W1, A0... ] then W2 before A0's successor,
     * i.e. [W1, W2, A0, A1]. With no items at all, the widgets are simply appended in sorted
     * order.
     */
    private void assignWidgetsPositions(int startIndex) {
        List widgets;

        if (mDisplayWidgets) {
            // get widgets and sort them according to their position
            widgets = mSection.getWidgets();
            Collections.sort(widgets);

            // if widget exists, override articles
            if (widgets.size() > 0) {
                if (mItems.size() > 0) {
                    int position = 0;

                    // The loop reads mItems.size() on every pass, so widgets inserted during the
                    // walk are visited and counted too.
                    for (int i = 0; i < mItems.size(); i++) {
                        if (i >= startIndex) {
                            for (DPIWidget widget : (List<DPIWidget>) widgets) {
                                addWidget(widget, startIndex, position, i);
                            }
                        }

                        if (mItems.get(i) instanceof DPIArticle
                                || mItems.get(i) instanceof DPIWidget) {
                            position++;
                        }
                    }
                } else {
                    mItems.addAll(widgets);
                }
            }
        }
    }

    /**
     * On smartphones an end-of-list widget is appended only on a build that starts at 0, at index
     * 0, so it is added once per full rebuild; with the FakeItem the start index is 1 and it is
     * not appended. On tablets newspaper widgets are never inserted.
     */
    private void addWidget(DPIWidget widget, int startIndex, int position, int currentIndex) {
        if (isSmartphone()) {
            if (NEWSPAPER_POSITION__END_OF_LIST == widget.getPosition() && 0 == startIndex && 0 == currentIndex) {
                mItems.add(widget);
            } else if (position + 1 == widget.getPosition()) {
                mItems.add(currentIndex, widget);
            }
        } else {
            if (position + 1 == widget.getPosition() && DPIWidget.WidgetType.NEWSPAPER != widget.getWidgetType()) {
                mItems.add(currentIndex, widget);
            }
        }
    }

    /**
     * Only runs on smartphones with advertising both enabled and wanted. Inserting an ad at i
     * pushes the current item forward, and the next pass visits it, so the ad itself takes a slot:
     * with mAdCycle 4 and a start at 1, the counter hits 3 at index 4 and 7 at index 8, so cycle
     * ads land at 4 and 8. The banner is then inserted at getBannerVisualPosition unless a banner
     * already sits there, which moves those ads to 5 and 9 and prevents a second banner when later
     * pages are added.
     */
    private void assignAdvertisingPositions(int startIndex) {
        // set current position to 0 if a new list has been given
        if (isSmartphone()
                && AppConfigurator.isAdvertisingEnabled(mActivity)
                && mDisplayAdvertising) {
            if (1 == startIndex) {
                currentPosition = 0;
            }

            // looks for all position where can be the advertising
            // according to the cycle
            for (int i = startIndex; i < mItems.size(); i++) {
                // add advertising item every (number specified) + 1 articles
                if (0 == ((currentPosition + 1) % mAdCycle)) {
                    // get next ad to be displayed
                    AdEntry currentAd = getAdPlacement();
                    // put an ad at this position
                    mItems.add(i, new AdvertisingItem(currentAd.getAdType(), currentAd.getAdPlacement()));
                }
                // increase article position counter
                currentPosition++;
            }

            // check if banner advertising as already been added to the list
            if (!(mItems.get(getBannerVisualPosition()) instanceof AdvertisingItem)
                    || (((AdvertisingItem) mItems.get(getBannerVisualPosition())).getAdType() != AdType.BANNER)) {
                mItems.add(getBannerVisualPosition(), new AdvertisingItem(AdType.BANNER, AdPlacement.BANNER_1));
            }
        }
    }

    /**
     * Cycles through the configured placements: with three entries, successive calls return
     * indices 0, 1, 2, 0.
     */
    private AdEntry getAdPlacement() {
        // get ads list to display
        List<AdEntry> ads = LookAndFeelFactory.getInstance().getAdvertisingHomePagePlacementCycle();
        // increase index
        if (mCurrentAdIndex + 1 == ads.size()) {
            mCurrentAdIndex = 0;
        } else {
            mCurrentAdIndex++;
        }
        // return ad to be displayed
        return ads.get(mCurrentAdIndex);
    }

    /**
     * Tablet only. Each item gets a span count: full width for large, folder-header and cible-top
     * articles, the widget's tablet column count for widgets (-1 meaning full width), 1 otherwise.
     * Rows are then filled greedily: when a cell does not fit what is left of the row, the nearest
     * later cell that fits is moved up to its place and the cells in between shift back by one.
     * With 3 columns and spans [1,1,3,1], the trailing 1 moves up to form [1,1,1] and the 3 starts
     * the next row.
     */
    protected void adjustItemsPositionsDependsOnNumberColumns() {
        if (isTablet()) {
            List<CellHolder> misplacedHolders;
            List<CellHolder> tempList;

            // clear list of cells
            mCellHolders.clear();

            // create an empty list and look for number
            // of columns to use for each cell
            for (Object item : mItems) {
                int nbrColumnsRequired = 1;

                // define number of columns requires dependings on cell type
                if (item instanceof DPIArticle
                        && isMaxColumns(((DPIArticle) item))) {
                    nbrColumnsRequired = getColumnCount();
                } else if (item instanceof DPIWidget) {
                    // get widget
                    DPIWidget widget = (DPIWidget) item;
                    // get colomn required count
                    nbrColumnsRequired = widget.getNbrColumnsTablet();
                    if (-1 == nbrColumnsRequired) {
                        nbrColumnsRequired = getColumnCount();
                    }
                }

                // add element to the list
                mCellHolders.add(new CellHolder(item, nbrColumnsRequired));
            }

            // init misplaced list with cells ordered
            misplacedHolders = tempList = getOrderedCellsHolder();

            // init value of remaining columns
            int remainingColumns = getColumnCount();

            // loop through the list of misplaced holders and look for
            // possible missing coloumns
            for (int i = 0; i < misplacedHolders.size(); i++) {
                // calculate remaining columns
                int columnsLeft = remainingColumns - misplacedHolders.get(i).getNbrColumnsRequired();

                // check if column shall be updated
                if (columnsLeft < 0) {
                    // init next cell offset
                    int offset = 1;

                    // loop through list
                    while (0 != remainingColumns && i + offset < getOrderedCellsHolder().size()) {
                        // j is the candidate cell that may be moved forward to index i.
                        int j = i + offset;

                        // calculate remaining columns
                        int nextElemRemainingColumns = remainingColumns - misplacedHolders.get(j).getNbrColumnsRequired();
                        if (nextElemRemainingColumns >= 0) {
                            CellHolder elemToGroup;

                            // swap element
                            elemToGroup = misplacedHolders.get(j);

                            // group elements
                            for (; j > i; j--) {
                                tempList.set(j, tempList.get(j - 1));
                            }

                            // update element that as updated
                            tempList.set(i, elemToGroup);

                            // When the moved cell leaves room in the row, i moves past it so the
                            // search continues for the next gap in the same row.
                            if (nextElemRemainingColumns > 0) {
                                i++;
                            }

                            // calculate remaining element
                            remainingColumns = nextElemRemainingColumns;
                        } else {
                            offset++;
                        }
                    }

                    // After the search, whatever columns the row still has decides whether the
                    // next cell starts a new row.
                    columnsLeft = remainingColumns;
                }

                // reassign column count
                if (0 == columnsLeft) {
                    remainingColumns = getColumnCount();
                } else {
                    remainingColumns = columnsLeft;
                }
            }

            // sort list according to cell position
            List<Object> orderedItems = new ArrayList<>();
            // mItems is rebuilt from the reordered holders, so adapter positions and the span
            // lookup agree again.
            for (int i = 0; i < mCellHolders.size(); i++) {
                orderedItems.add(i, mCellHolders.get(i).getItem());
            }

            // assign new list
            mItems = (ArrayList<Object>) orderedItems;
        }
    }

    /**
     * Starts from the tablet column resource and removes one column for the live panel and one for
     * portrait, with a floor of 2: if the resource were 4, landscape without live gives 4, and
     * portrait with live gives 2.
     */
    protected int getColumnCount() {
        // smartphone display only one column
        if (isSmartphone()) {
            return 1;
        }

        // set number of columns
        int columns = mActivity.getResources()
                .getInteger(R.integer.sectionTemplateDefaultFragment__integer__tablet_nbrColumns);
        // remove column if live should be on the right
        if (mHasLive) {
            columns--;
        }
        // remove column if device is portrait
        if (!AppHelper.isLandscape(mActivity)) {
            columns--;
        }
        // a minimum of 2 columns
        if (columns <= 2) {
            columns = 2;
        }

        // return column count
        return columns;
    }

    /**
     * Built once: smartphones get a single-column fixed grid. On tablets the span count is read at
     * creation, and each position's span comes from mCellHolders, with 1 for positions beyond it.
     */
    public GridLayoutManager getLayoutManager() {
        if (null == mLayoutManager) {
            if (isSmartphone()) {
                mLayoutManager = new FixedGridLayoutManager(mActivity, 1);
                mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            } else {
                mLayoutManager = new GridLayoutManager(mActivity, getColumnCount());
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int pos) {
                        if (pos < getOrderedCellsHolder().size()) {
                            return getOrderedCellsHolder().get(pos).getNbrColumnsRequired();
                        }
                        return 1;
                    }
                });
            }
        }
        return mLayoutManager;
    }

    /**
     * Does nothing until a RecyclerView has been set.
     */
    private void setLayoutManager() {
        if (null != mRecyclerView) {
            mRecyclerView.setLayoutManager(getLayoutManager());
        }
    }

    /**
     * addItemDecoration adds a decoration next to any existing ones, and this runs from both
     * setRecyclerView and init, so the divider added before is removed first.
     */
    private void setCellDivider() {
        // Tablets get a grid decoration using the tablet cell-spacing resource, smartphones a
        // divider line; nothing is added when dividers are off or no RecyclerView is set.
        RecyclerView.ItemDecoration dividerDecoration;

        // create divider decoration
        dividerDecoration = new DividerItemDecoration(mActivity);

        // change decoration if dispaly on tabkey
        if (isTablet()) {
            dividerDecoration = new RecyclerGridViewItemDecoration(
                    mActivity.getResources()
                            .getInteger(R.integer.sectionTemplateDefaultFragment__integer__tablet_cellSpacing));
        }

        // assign cell dispaly
        if (mHasCellDivider
                && null != mRecyclerView) {
            if (null != mDividerDecoration) {
                mRecyclerView.removeItemDecoration(mDividerDecoration);
            }
            mDividerDecoration = dividerDecoration;
            mRecyclerView.addItemDecoration(dividerDecoration);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    private List<CellHolder> getOrderedCellsHolder() {
        return mCellHolders;
    }

    /**
     * Redraws the remembered newspaper holder, subject to the empty-date check in
     * displayWidgetNewspaper.
     */
    public void refreshWidgetNewspaper() {
        if (null != mViewHolderNewspaper) {
            displayWidgetNewspaper(mViewHolderNewspaper);
        }
    }

    /**
     * Uses equality through indexOf, so an article not in mArticles is never large by position. On
     * smartphones a LARGE cell type also counts; on tablets only the first article does.
     */
    protected boolean isLarge(DPIArticle article) {
        if (isSmartphone()) {
            return DPIArticle.CellType.LARGE == article.getCellType()
                    || 0 == mArticles.indexOf(article);
        }

        return 0 == mArticles.indexOf(article);
    }

    /**
     * Cells that take the full tablet row width.
     */
    private boolean isMaxColumns(DPIArticle article) {
        return (isLarge(article)
                || DPIArticle.CellType.HEADER_FOLDER == article.getCellType()
                || DPIArticle.CellType.CIBLE_TOP == article.getCellType());
    }

    /**
     * Always false here, so ARTICLE_PREMIUM is never chosen unless a subclass overrides this.
     */
    protected boolean isPremium(DPIArticle article) {
        return false;
    }

    protected boolean isCibleTop(DPIArticle article) {
        return DPIArticle.CellType.CIBLE_TOP == article.getCellType();
    }

    /**
     * Source attached to favorite toggles from these cells; FavoritesUpdatedMessageEvent handling
     * skips events with this source.
     */
    protected static BookmarkEventSource getBookmarkEventSource() {
        return BookmarkEventSource.SECTION;
    }

    /**
     * Derives an image height from the column width: screen width in dp (scaled by the article
     * weight percentage when live is shown), minus cell spacing times (columns + 1), divided by
     * the column count, then by the medium image ratio. Say 1280 dp, spacing 10, 3 columns and
     * ratio 1.5: (1280 − 40) / 3 = 413.3, / 1.5 = 275.6, rounded to 276 dp and converted to
     * pixels. The view's own params object is changed and returned, and the caller caches it.
     */
    private ViewGroup.LayoutParams getLayoutParamsStandardCell(View imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // get articles width from the screen (live place excluded)
        double dpiImageWidth = WindowHelper.getDeviceWidthInDp(mActivity);
        if (mHasLive) {
            dpiImageWidth = 0.01 * mActivity.getResources()
                    .getInteger(R.integer.sectionTemplateDefaultFragment__integer__tablet_weight_articles
                    ) * dpiImageWidth;
        }
        // remove cell spacing
        dpiImageWidth = dpiImageWidth -
                (mActivity.getResources()
                        .getInteger(R.integer.sectionTemplateDefaultFragment__integer__tablet_cellSpacing)
                        * (getColumnCount() + 1));
        // divid with divider
        dpiImageWidth = dpiImageWidth / getColumnCount();
        // divide item height with ratio
        dpiImageWidth = dpiImageWidth / AppConfigurator.getDpiImageRatioMedium(imageView.getContext());

        // apply heigh
        layoutParams.height = WindowHelper.convertDpToPixel(
                mActivity,
                (int) Math.round(dpiImageWidth));
        imageView.setLayoutParams(layoutParams);
        return layoutParams;
    }

    /**
     * Shared by standard and premium cells; larger package-label text and margins are used when
     * the article counts as large. Smartphones load the picture through displayArticlePicture,
     * while tablets set a fixed image height and load through Universal Image Loader.
     */
    protected void displayArticleStandard(ViewHolderArticle viewHolder, DPIArticle article, int position) {
        final boolean isLarge = isLarge(article);

        // title
        LayoutHelper.displayTitle(mActivity, article, viewHolder);

        // meta
        LayoutHelper.displayMeta(article, viewHolder, true);

        // chapo
        LayoutHelper.displayChapo(article, viewHolder.textViewChapo, true, false);

        // favorite
        LayoutHelper.displayFavoriteIcon(mActivity, article, viewHolder, getBookmarkEventSource());

        // package layout
        final float textSize = isLarge
                ? AppConfigurator.getNewsArticlePackageLayoutLabelTextSizeLarge(mActivity)
                : AppConfigurator.getNewsArticlePackageLayoutLabelTextSizeDefault(mActivity);
        final int margin = isLarge
                ? AppConfigurator.getNewsArticlePackageLayoutExternalMarginLarge(mActivity)
                : AppConfigurator.getNewsArticlePackageLayoutExternalMarginStandard(mActivity);

        LayoutHelper.displayPackageLayout(mActivity,
                article,
                viewHolder,
                textSize,
                margin,
                2);

        // rating
        LayoutHelper.displayRating(article, viewHolder);

        // picture - check if article item shall be treated as tablet or smartphone
        if (isSmartphone()) {
            // display title
            LayoutHelper.displayTitle(mActivity, article, viewHolder);

            // display picture
            displayArticlePicture(viewHolder, article, DPIPicture.PicturePreset.MEDIUM, false);
        } else {
            // set article as tag
            viewHolder.itemView.setTag(article);

            // Large tablet cells keep their layout's own image size; all other tablet cells share
            // the cached params.
            if (!isLarge) {
                if (null == mLayoutParamsItemStandard) {
                    mLayoutParamsItemStandard = getLayoutParamsStandardCell(viewHolder.imageViewPicture);
                }
                viewHolder.imageViewPicture.setLayoutParams(mLayoutParamsItemStandard);
            }

            // load image
            if (LayoutHelper.isValidPicture(article, DPIPicture.PicturePreset.MEDIUM)) {
                // listener
                PictureLoadingListener imageLoadingListener = new PictureLoadingListener(
                        viewHolder.imageViewPicture,
                        false,
                        false);

                // load image
                ImageLoader.getInstance().displayImage(((DPIPicture) article.getPictures().get(0)).getPreset(DPIPicture.PicturePreset.MEDIUM),
                        viewHolder.imageViewPicture,
                        ImageLoaderHelper.getBaseDisplayImageOptions(),
                        imageLoadingListener);
            } else {
                // display error view holder
                LayoutHelper.onPictureLoadingFailed(viewHolder.imageViewPicture, null, false, false);
            }

            // display subscriber icon
            LayoutHelper.displaySubscriberOnly(mActivity, article, viewHolder);

            // playicon
            LayoutHelper.displayPlayIcon(mActivity, article, viewHolder);
        }
    }

    /**
     * Tablets load the LARGE picture preset, smartphones MEDIUM.
     */
    protected void displayArticleLarge(ViewHolderArticle viewHolder, DPIArticle article, int position) {
        // title
        LayoutHelper.displayTitle(mActivity, article, viewHolder);

        // meta
        LayoutHelper.displayMeta(article, viewHolder, true);

        // chapo
        LayoutHelper.displayChapo(article, viewHolder.textViewChapo, true, false);

        // favorite
        LayoutHelper.displayFavoriteIcon(mActivity, article, viewHolder, getBookmarkEventSource());

        // package layout
        LayoutHelper.displayPackageLayout(mActivity,
                article,
                viewHolder,
                AppConfigurator.getNewsArticlePackageLayoutLabelTextSizeLarge(mActivity),
                AppConfigurator.getNewsArticlePackageLayoutExternalMarginLarge(mActivity),
                2);

        // rating
        LayoutHelper.displayRating(article, viewHolder);

        // picture image
        displayArticlePicture(viewHolder,
                article,
                isTablet() ? DPIPicture.PicturePreset.LARGE : DPIPicture.PicturePreset.MEDIUM,
                false);
    }

    /**
     * Premium cells are drawn exactly like standard ones here.
     */
    protected void displayArticlePremium(ViewHolderArticle viewHolder, DPIArticle article, int position) {
        displayArticleStandard(viewHolder, article, position);
    }

    /**
     * Passes this adapter as the gallery's click target.
     */
    private void displayArticleGallery(ViewHolderGallery viewHolder, DPIArticle article) {
        LayoutHelper.displayGalleryItem(mActivity, viewHolder, article, this);
    }

    /**
     * isFolder is true here, which changes the placeholder shown when the picture is missing.
     */
    protected void displayFolder(ViewHolderFolder viewHolder, DPIArticle folder) {
        // title
        LayoutHelper.displayTitle(mActivity, folder, viewHolder);

        // chapo
        LayoutHelper.displayChapo(folder, viewHolder.textViewChapo, true, false);

        // picture image
        displayArticlePicture(viewHolder, folder, DPIPicture.PicturePreset.MEDIUM, true);
    }

    /**
     * With no image view only the picture step is skipped; the subscriber and play icons are still
     * applied. The first picture is used, and notLarge and isFolder select the failure
     * placeholder.
     */
    protected void displayArticlePicture(ViewHolderArticle viewHolder,
                                         DPIArticle article,
                                         DPIPicture.PicturePreset pictureType,
                                         boolean isFolder) {
        // picture image
        if (null != viewHolder.imageViewPicture) {
            boolean notLarge = !isLarge(article);

            if (LayoutHelper.isValidPicture(article, pictureType)) {
                // set picture visible
                viewHolder.imageViewPicture.setVisibility(View.VISIBLE);
                // load image
                GlideHelper.load(mActivity,
                        ((DPIPicture) article.getPictures().get(0)).getPreset(pictureType),
                        viewHolder.imageViewPicture);
            } else {
                // display error view holder
                LayoutHelper.onPictureLoadingFailed(viewHolder.imageViewPicture, null, notLarge, isFolder);
            }
        }

        // display subscriber icon
        LayoutHelper.displaySubscriberOnly(mActivity, article, viewHolder);

        // playIcon
        LayoutHelper.displayPlayIcon(mActivity, article, viewHolder);
    }

    /**
     * Landscape tablets use the PANORAMA preset; otherwise LARGE on tablet and MEDIUM on phone.
     */
    protected void displayArticleCibleTop(ViewHolderArticle viewHolder, DPIArticle article) {
        // title
        LayoutHelper.displayTitle(mActivity, article, viewHolder);

        // package layout
        LayoutHelper.displayPackageLayout(mActivity,
                article,
                viewHolder,
                AppConfigurator.getNewsArticlePackageLayoutLabelTextSizeLarge(mActivity),
                AppConfigurator.getNewsArticlePackageLayoutExternalMarginLarge(mActivity),
                2);

        // picture image
        if (isTablet() && AppHelper.isLandscape(mActivity)) {
            displayArticlePicture(viewHolder, article, DPIPicture.PicturePreset.PANORAMA, false);
        } else {
            displayArticlePicture(viewHolder,
                    article,
                    isTablet() ? DPIPicture.PicturePreset.LARGE : DPIPicture.PicturePreset.MEDIUM,
                    false);
        }
    }

    /**
     * Registers the holder, then requests articles for an ad-hoc section whose id and title are
     * both the widget title and whose feed is the widget feed; the results come back through
     * onGetArticles for the same position. Each bind sends a new request.
     */
    private void displayWidgetArticle(ViewHolderWidgetArticle viewHolder, DPIWidget widget, int position) {
        // set widget position
        mWidgets.put(position, viewHolder);

        // set new elements
        DPISection dPISection = new DPISection();
        dPISection.setId(widget.getTitle());
        dPISection.setTitle(widget.getTitle());
        dPISection.setFeed(widget.getFeed());

        // get widget article
        ArticlesManager.getInstance().getArticles(mActivity, this, 0, dPISection, position, false);
    }

    /**
     * Tablets use the tablet_image_url option and phones image_url, each URL-decoded before
     * loading; a tap redirects to the widget feed.
     */
    private void displayWidgetLinkedArticles(ViewHolderWidgetLinkedArticle viewHolder, final DPIWidget widget, int position) {
        // get picture to display
        String imageUrl = isTablet()
                ? Uri.decode((String) widget.getOptions().get("tablet_image_url"))
                : Uri.decode((String) widget.getOptions().get("image_url"));

        // load image
        GlideHelper.load(mActivity, imageUrl, viewHolder.imageView);

        // display item on click
        viewHolder.imageView.setOnClickListener(view -> UriHelper.redirect(mActivity, widget.getFeed(), true));
    }

    /**
     * The section subtitle replaces the title only when it is non-empty. A preset that ends with a
     * jpg, png, gif or bmp extension (any case) and has no whitespace is treated as a plain image,
     * so "map.PNG" matches; anything else, such as a page address, gets a fixed 250 dp web view
     * height.
     */
    private void displayCommune(ViewHolderCommune viewHolder, DPIArticle article) {
        // chapo
        LayoutHelper.displayChapo(article, viewHolder.textViewChapo, true, false);

        // title
        if (!TextUtils.isEmpty(mSection.getSubtitle())
                && null != viewHolder.textViewTitle) {
            viewHolder.textViewTitle.setText(mSection.getSubtitle());
        }

        // load web view to display picture
        if (LayoutHelper.isValidPicture(article, DPIPicture.PicturePreset.MEDIUM)) {
            // get picture
            String imageHtml = ((DPIPicture) article.getPictures().get(0)).getPreset(DPIPicture.PicturePreset.MEDIUM);
            // check if file contains html content
            Pattern picturePattern = Pattern.compile("([^\\s]+(\\.(?i)(jpg|png|gif|bmp))$)");
            Matcher pictureMatcher = picturePattern.matcher(imageHtml);
            if (!pictureMatcher.find()) {
                ViewGroup.LayoutParams params = viewHolder.webView.getLayoutParams();
                params.height = WindowHelper.convertDpToPixel(mActivity, 250.0F);
                viewHolder.webView.setLayoutParams(params);
            }

            // load content
            viewHolder.webView.loadUrl(imageHtml);
            viewHolder.webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads all favorites at bind time and draws them on the UI thread.
     */
    private void displayWidgetFavorites(final ViewHolderWidgetFavorites viewHolder, final DPIWidget widget, int position) {
        mWidgets.put(position, viewHolder);

        // get favorites
        final List<DPIArticle> favorites = FavoritesManager.getAll();

        // title
        FontManager.setTypeFace(mActivity,
                viewHolder.textViewPlaylistTitle,
                R.string.section_widget_playlist_small__font__title);

        // display widget
        mActivity.runOnUiThread(() ->
                LayoutHelper.displayWidgetFavorites(mActivity,
                        mSection,
                        widget,
                        favorites,
                        viewHolder,
                        R.string.section_widget_playlist_small__font__article_title));
    }

    /**
     * The button opens the widget as a new section screen, except when the widget's id equals the
     * current section's id.
     */
    private void displayWidgetGeneralElections(ViewHolderWidgetGeneralElections viewHolder, final DPIWidget widget) {
        // display widget
        LayoutHelper.displayWidgetGeneralElection(mActivity, widget, viewHolder);
        // add listener to navigate only if widget is not in current screen
        viewHolder.imageButton.setOnClickListener(view -> {
            if (!mSection.getId().equals(widget.getId())) {
                // init intent
                Intent intent = new Intent(mActivity, BaseSectionActivity.class);

                // prepare object to pass through intent
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra.section", widget);
                intent.putExtras(bundle);

                // open activity
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * The ins option is appended as "&gem=<value>", so the configured base URL is expected to
     * already contain a query; with no ins value the base URL is opened unchanged. The navigation
     * type is passed as the ordinal of PUSH.
     */
    protected void displayWidgetElections(ViewHolderWidgetElections viewHolder, final DPIWidget widget) {
        // update text
        viewHolder.button.setText(widget.getTitle());
        // add listener
        viewHolder.button.setOnClickListener(view -> {
            // get options
            Map<String, String> options = widget.getOptions();
            // get url
            String widgetUrl = AppConfigurator.getServicesWidgetElectionsUrl(mActivity);
            // add parameter
            String insValue = options.get("ins");
            if (!StringUtils.isEmpty(insValue)) {
                widgetUrl = String.format("%s&gem=%s", widgetUrl, insValue);
            }

            // open webview activity
            // init intent
            Intent intent = new Intent(mActivity, WebViewActivity.class);

            // prepare object to pass through intent
            Bundle bundle = new Bundle();
            bundle.putString("extra.url", widgetUrl);
            bundle.putInt("extra.navigation_activity_type",
                    NavigationActivityType.valueOf(NavigationActivityType.PUSH.name()).ordinal());
            intent.putExtras(bundle);

            // open activity
            mActivity.startActivity(intent);
        });
    }

    /**
     * Locale playlists first load the edition menu. On success, the saved edition id is used, or,
     * when none is saved, the widget's own edition id; the last matching entry wins, and with no
     * match the previous selection is kept. Articles for that edition then arrive through
     * onGetArticles. Other playlists fetch the widget's own articles directly.
     */
    protected void displayWidgetPlaylist(final ViewHolderWidgetPlaylist viewHolder, final DPIWidget widget, final int position) {
        mWidgets.put(position, viewHolder);

        // init menu callbacks
        if (DPIWidget.WidgetType.PLAYLIST_LOCALE == widget.getWidgetType()) {
            // init waiting list
            Queue<IVolleyCallback> waitingList = new LinkedList<>();

            // list callback
            waitingList.add(volleyResult -> {
                if (VolleyResult.Status.SUCCESS == volleyResult.getStatus()) {
                    // get menu and articles
                    mLocales = volleyResult.getList();
                    // get saved locale
                    String localeId = PreferencesManager.getPrefPlaylistEditionId(mActivity);
                    // Every entry is compared, so a duplicated edition id resolves to the last one
                    // in the menu.
                    for (int i = 0; i < mLocales.size(); i++) {
                        if (null != localeId) {
                            if (mLocales.get(i).getEditionId().equals(localeId)) {
                                mSelectedLocale = mLocales.get(i);
                            }
                        } else {
                            if (mLocales.get(i).getEditionId().equals(widget.getEditionId())) {
                                mSelectedLocale = mLocales.get(i);
                            }
                        }
                    }
                    // get articles for recylerView
                    ArticlesManager.getInstance().getArticles(mActivity, this, 0, mSelectedLocale, position, false);
                }
            });

            // get locales menu
            DPIDataProvider.getMenu(
                    mActivity,
                    1,
                    new LinkedList<Object>(waitingList),
                    widget.getFeed(),
                    new DPIMenuParser(mActivity),
                    false);

            // manage click to display list
            viewHolder.textCustomAction.setOnClickListener(view -> {

                // set user has seen the tooltip
                PreferencesManager.setPrefPlaylistTooltipSeen(mActivity);
                viewHolder.tooltipView.setVisibility(View.GONE);

                // store locales name
                String[] localesName = new String[mLocales.size()];
                // The chooser receives the locale titles in mLocales order plus this adapter
                // position, so a chosen index maps straight back to mLocales.
                for (int i = 0; i < mLocales.size(); i++) {
                    localesName[i] = mLocales.get(i).getTitle();
                }

                // init intent
                Intent intent = new Intent(mActivity, ListChooserActivity.class);

                // prepare object to pass through intent
                intent.putExtra("extra.title", mActivity.getString(R.string.itemWidgetPlaylist_locales_title));
                intent.putExtra("extra.items", localesName);
                intent.putExtra("extra.position", position);
                ((AbstractBaseActivity) mActivity).startActivity(intent, ListChooserActivity.NAVIGATION_TYPE);
            });

        } else {
            // title
            FontManager.setTypeFace(mActivity,
                    viewHolder.textViewPlaylistTitle,
                    R.string.section_widget_playlist_small__font__title);

            // get widget article
            ArticlesManager.getInstance().getArticles(mActivity, this, 0, widget, position, false);
        }
    }


    /**
     * Registered in mWidgets like the other widgets, although onGetArticles has no case for it.
     */
    private void displayWidgetOffer(ViewHolderWidgetOffer viewHolder, int position) {
        // set widget position
        mWidgets.put(position, viewHolder);
        // display widget
        LayoutHelper.displayWidgetMarketing(mActivity, viewHolder);
    }

    /**
     * Literal backslash-n sequences in the title become <br> before HTML parsing; clearing the
     * transformation method stops the button from changing the text, such as making it upper case.
     */
    private void displayWidgetClubs(ViewHolderWidgetClubs viewHolder, final DPIWidget widget) {
        // remove textTransform
        viewHolder.button.setTransformationMethod(null);
        // update text
        viewHolder.button.setText(Html.fromHtml(widget.getTitle().replace("\\n", "<br>")));
        // add listener
        viewHolder.button.setOnClickListener(view -> {
            // init intent
            Intent intent = new Intent(mActivity, SearchCommuneActivity.class);

            // prepare object to pass through intent
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra.section", widget);
            intent.putExtras(bundle);

            // open activity
            ((AbstractBaseActivity) mActivity).startActivity(intent, SearchCommuneActivity.NAVIGATION_TYPE);
        });
    }

    /**
     * Always remembers the holder, but only draws the newspaper when its date text is still empty,
     * so a rebind of an already filled holder does not redraw it.
     */
    private void displayWidgetNewspaper(ViewHolderWidgetNewspaper viewHolder) {
        mViewHolderNewspaper = viewHolder;
        if (null != mViewHolderNewspaper.textViewDate
                && TextUtils.isEmpty(mViewHolderNewspaper.textViewDate.getText())) {
            LayoutHelper.displayWidgetNewspaper(mActivity, viewHolder);
        }
    }

    private void displayWidgetEvent(ViewHolderWidgetEvent viewHolder, final DPIWidget widget, int position) {
        // set widget position
        mWidgets.put(position, viewHolder);

        // get widget article
        ArticlesManager.getInstance().getArticles(mActivity, this, 0, widget, position, false);
    }

    /**
     * Non-native ad containers are emptied before each bind so a recycled container does not show
     * the previous ad; native containers keep their content.
     */
    private void displayAdvertisingItem(RecyclerView.ViewHolder viewHolder, AdvertisingItem advertisingItem) {
        // clear view holder if item is not a native ad (to preserve display)
        ViewGroup viewGroup = (ViewGroup) viewHolder.itemView.findViewById(R.id.container_advertising);
        if (advertisingItem.adType != AdType.NATIVE_AD
                && null != viewGroup) {
            viewGroup.removeAllViews();
        }

        // display wally element
        if (mCanLoadAdvertising) {
            loadAd(advertisingItem, viewHolder);
        }
    }

    /**
     * Only on API 23 and later, where View.setForeground exists. Both the read and unread colours
     * are set, so a recycled holder never keeps the previous article's overlay.
     */
    protected void setTranslucentForegroundIfRead(ViewHolderArticle viewHolder, DPIArticle article) {
        // set opacity color if article has been read
        if (AppConfigurator.isGeneralDesignSectionReadArticlesOpacityIndicatorEnabled(mActivity)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int colorId = R.color.article_item__bgColor__opacityNormal;
            if (ArticlesManager.getInstance().isArticleRead(article)) {
                colorId = R.color.article_item__bgColor__opacityIndicator;
            }
            viewHolder.itemView.setForeground(mActivity.getDrawable(colorId));
        }
    }

    /**
     * Index where assignAdvertisingPositions places the banner; subclasses may override it.
     */
    protected int getBannerVisualPosition() {
        return 1;
    }

    /**
     * Only flips the flag the first time; it does not rebind, so ad cells bound earlier stay empty
     * until they are bound again.
     */
    public void startLoadingAds() {
        if (!mCanLoadAdvertising) {
            mCanLoadAdvertising = true;
            boolean isBannerDisplayed = false;

            // check first if banner is already set
            if (CollectionUtils.isNotEmpty(mItems)) {
                isBannerDisplayed = mItems.get(0) instanceof AdvertisingItem;
            }
        }
    }

    /**
     * The holder's item view is both the ad container and the container remembered by the item,
     * which is how getAdView later finds the ad for pause, resume and destroy. Padding values go
     * into the list in the order top, bottom, left, right.
     */
    private void loadAd(AdvertisingItem advertisingItem, RecyclerView.ViewHolder viewHolder) {
        // prepare ad to be displayed
        AdParams adParams = new AdParams(mActivity, advertisingItem.getAdType(), advertisingItem.getAdPlacement());
        adParams.setAdContainer((ViewGroup) viewHolder.itemView);
        advertisingItem.setContainer((ViewGroup) viewHolder.itemView);
        adParams.setContext(mWallyTagsContext);
        adParams.setAdIndex(advertisingItem.getIndex());
        adParams.setImpressionEnabled(mIsAdvertisingImpressionEnabled);

        // define layout parameters
        adParams.setHasFullScreenWidth(true);

        // reduce ad width
        if (AdType.BANNER == advertisingItem.getAdType()) {
            int top = 0;
            int bottom = 24;
            int left = 0;
            int right = 16;

            // set padding
            List<Integer> padding = new ArrayList<>();
            padding.add(top);
            padding.add(bottom);
            padding.add(left);
            padding.add(right);

            // update padding
            adParams.setPadding(padding);
        } else if (AdType.IMU == advertisingItem.getAdType()) {
            int top = 0;
            int bottom = 70;
            int left = 0;
            int right = 70;

            // set padding
            List<Integer> padding = new ArrayList<>();
            padding.add(top);
            padding.add(bottom);
            padding.add(left);
            padding.add(right);

            // update padding
            adParams.setPadding(padding);
        }

        // load ad
        DFPManager.loadAd(adParams);
    }

    /**
     * Ad items that have never been bound have no container, so null is passed for them.
     */
    public void pauseAds() {
        for (Object item : mItems) {
            if (item instanceof AdvertisingItem) {
                DFPManager.pauseAd(((AdvertisingItem) item).getAdView());
            }
        }
    }

    public void resumeAds() {
        for (Object item : mItems) {
            if (item instanceof AdvertisingItem) {
                DFPManager.resumeAd(((AdvertisingItem) item).getAdView());
            }
        }
    }

    public void destroyAds() {
        for (Object item : mItems) {
            if (item instanceof AdvertisingItem) {
                DFPManager.destroyAd(((AdvertisingItem) item).getAdView());
            }
        }
    }

    public void setIsAdvertisingImpressionEnabled(boolean isAdvertisingImpressionEnabled) {
        this.mIsAdvertisingImpressionEnabled = isAdvertisingImpressionEnabled;
    }

    /**
     * Items of this type are drawn by ViewHolderFake and need no data.
     */
    public class FakeItem {
        // placeholder item used to shift the list when advertising is displayed
    }

    /**
     * Bound to nothing; onBindViewHolder returns immediately for it.
     */
    class ViewHolderFake extends RecyclerView.ViewHolder {

        ViewHolderFake(View itemView) {
            super(itemView);
        }
    }

    /**
     * One ad slot in mItems, holding the ad type, the placement and, after loadAd, the container
     * the ad is drawn in.
     */
    private class AdvertisingItem {
        private AdType adType;
        private AdPlacement adPlacement;
        private int index;
        private ViewGroup container;

        AdvertisingItem(AdType adType, AdPlacement adPlacement) {
            this.adType = adType;
            this.adPlacement = adPlacement;
            // No setter exists, so the index sent to the ad request is always NO_POSITION.
            this.index = NO_POSITION;
        }

        AdType getAdType() {
            return adType;
        }

        AdPlacement getAdPlacement() {
            return adPlacement;
        }

        public int getIndex() {
            return index;
        }

        /**
         * The ad view that DFPManager put in the item's container as its only child, or null.
         */
        public View getAdView() {
            return null != container ? container.getChildAt(0) : null;
        }

        public void setContainer(ViewGroup container) {
            this.container = container;
        }
    }

    /**
     * Holder for all three ad types; the container comes from createContainer rather than from the
     * RecyclerView parent.
     */
    public static class ViewHolderAdvertising extends RecyclerView.ViewHolder {

        public ViewHolderAdvertising(View itemView) {
            super(itemView);
        }

        /**
         * Each of the three ad types has its own layout, inflated without a parent; any other type
         * leaves the resource id at 0.
         */
        static ViewGroup createContainer(Context context, AdType adType) {
            int layoutResourceId = 0;

            // define type of ad and inflate element
            switch (adType) {
                case BANNER:
                    layoutResourceId = R.layout.item_section_banner;
                    break;
                case IMU:
                    layoutResourceId = R.layout.item_section_imu;
                    break;
                case NATIVE_AD:
                    layoutResourceId = R.layout.item_section_nativead;
                    break;
            }

            // return container with the correct content
            return (ViewGroup) APIUpgradeHelper.inflate(LayoutInflater.from(context), layoutResourceId);
        }
    }

    /**
     * Article widget holder, a separate class so onBindViewHolder can tell it apart from plain
     * article holders.
     */
    class ViewHolderWidgetArticle extends ViewHolderArticle {

        ViewHolderWidgetArticle(View itemWidgetView, View.OnClickListener onClickListener) {
            super(itemWidgetView, onClickListener);
        }
    }

    /**
     * Shares the small playlist layout, so it reuses the playlist holder's fields.
     */
    public class ViewHolderWidgetFavorites extends ViewHolderWidgetPlaylist {

        ViewHolderWidgetFavorites(View itemFavoritesView) {
            super(itemFavoritesView);
        }
    }

    /**
     * Shared by small, big, locale and favorites playlists; views missing from a given layout stay
     * null.
     */
    public class ViewHolderWidgetPlaylist extends RecyclerView.ViewHolder {
        public View viewSeeAll;
        public TextView textViewTitle;
        public TextView textViewPlaylistTitle;
        public TooltipView tooltipView;
        public TextView textCustomAction;
        public RecyclerView recyclerView;
        public ViewFlipper viewFlipper;
        // The playlist's analytics scroll listener, added at bind
        public RecyclerView.OnScrollListener scrollListener;

        ViewHolderWidgetPlaylist(View itemPlaylistView) {
            super(itemPlaylistView);

            viewSeeAll = itemPlaylistView.findViewById(R.id.view_see_all);
            textViewTitle = (TextView) itemPlaylistView.findViewById(R.id.textView_title);
            textViewPlaylistTitle = (TextView) itemPlaylistView.findViewById(R.id.textView_Playlist_title);
            tooltipView = (TooltipView) itemPlaylistView.findViewById(R.id.tooltipView);
            textCustomAction = (TextView) itemPlaylistView.findViewById(R.id.textView_custom_action);
            recyclerView = (RecyclerView) itemPlaylistView.findViewById(R.id.recyclerView);
            viewFlipper = (ViewFlipper) itemPlaylistView.findViewById(R.id.viewFlipper);
        }
    }

    public class ViewHolderWidgetEvent extends RecyclerView.ViewHolder {
        // event
        public TextView textViewEventTitle;
        // main article
        public TextView textViewMainArticleTitle;
        public ImageView imageViewMainArticle;
        public View mainArticleView;
        // second article
        public TextView textViewSecondArticleTitle;
        public ImageView imageViewSecondArticle;
        public View secondArticleView;
        // third article
        public TextView textViewThirdArticleTitle;
        public ImageView imageViewThirdArticle;
        public View thirdArticleView;

        /**
         * Holds up to three article slots, matching the three-article cap in onGetArticles.
         */
        ViewHolderWidgetEvent(View itemEventRView) {
            super(itemEventRView);

            // event
            this.textViewEventTitle = (TextView) itemEventRView.findViewById(R.id.textView_title);
            // main article
            this.textViewMainArticleTitle = (TextView) itemEventRView.findViewById(R.id.textView_main_article_title);
            this.imageViewMainArticle = (ImageView) itemEventRView.findViewById(R.id.imageView_main_article);
            // second article
            this.textViewSecondArticleTitle = (TextView) itemEventRView.findViewById(R.id.textView_second_article_title);
            this.imageViewSecondArticle = (ImageView) itemEventRView.findViewById(R.id.imageView_second_article);
            // third article
            this.textViewThirdArticleTitle = (TextView) itemEventRView.findViewById(R.id.textView_third_article_title);
            this.imageViewThirdArticle = (ImageView) itemEventRView.findViewById(R.id.imageView_third_article);
            // article containers
            this.mainArticleView = itemEventRView.findViewById(R.id.main_article_view);
            this.secondArticleView = itemEventRView.findViewById(R.id.second_article_view);
            this.thirdArticleView = itemEventRView.findViewById(R.id.third_article_view);
        }
    }

    /**
     * The image view is never looked up here, so it stays null unless set elsewhere.
     */
    public class ViewHolderWidgetOffer extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textViewTitle;
        public TextView textViewPrice;
        TextView textViewSubTitle;
        public Button button;

        ViewHolderWidgetOffer(View itemOfferView) {
            super(itemOfferView);

            this.textViewTitle = (TextView) itemOfferView.findViewById(R.id.textView_title);
            this.textViewPrice = (TextView) itemOfferView.findViewById(R.id.textView_price);
            this.textViewSubTitle = (TextView) itemOfferView.findViewById(R.id.textView_subTitle);
            this.button = (Button) itemOfferView.findViewById(R.id.button);
        }
    }

    class ViewHolderWidgetLinkedArticle extends ViewHolderArticle {
        public ImageView imageView;

        /**
         * Adds the single image that displayWidgetLinkedArticles loads and makes clickable.
         */
        ViewHolderWidgetLinkedArticle(View itemLinkedView, View.OnClickListener onClickListener) {
            super(itemLinkedView, onClickListener);

            // get image view
            imageView = (ImageView) itemLinkedView.findViewById(R.id.imageView);
        }
    }


    protected class ViewHolderCommune extends ViewHolderArticle {
        public WebView webView;

        /**
         * The web view shows either an image or a page; JavaScript and DOM storage are on for
         * pages, wide viewport with overview mode fits the content to the cell width, and zoom and
         * scrolling are off so the list handles scrolling.
         */
        ViewHolderCommune(View itemCommuneView, View.OnClickListener onClickListener) {
            super(itemCommuneView, onClickListener);

            // title
            textViewTitle = (TextView) itemCommuneView.findViewById(R.id.textView_title);
            // web view
            this.webView = (WebView) itemCommuneView.findViewById(R.id.webView);
            this.webView.setWebViewClient(new WebViewClient());
            this.webView.setWebChromeClient(new WebChromeClient());
            this.webView.setScrollContainer(false);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.getSettings().setSupportZoom(false);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setLoadWithOverviewMode(true);
        }
    }

    protected class ViewHolderFolder extends ViewHolderArticle {

        /**
         * Separate type so onBindViewHolder sends folder headers to displayFolder.
         */
        ViewHolderFolder(View itemFolderView, View.OnClickListener onClickListener) {
            super(itemFolderView, onClickListener);
        }
    }

    /**
     * The button is never bound in this adapter.
     */
    public class ViewHolderWidgetCommunes extends RecyclerView.ViewHolder {
        public Button button;

        ViewHolderWidgetCommunes(View itemCommunesView) {
            super(itemCommunesView);

            this.button = (Button) itemCommunesView.findViewById(R.id.button);
        }
    }

    /**
     * The button is labelled and wired by displayWidgetElections.
     */
    public class ViewHolderWidgetElections extends RecyclerView.ViewHolder {
        public Button button;

        ViewHolderWidgetElections(View itemElectionView) {
            super(itemElectionView);

            this.button = (Button) itemElectionView.findViewById(R.id.button);
        }
    }

    /**
     * Fields used by displayWidgetGeneralElections and LayoutHelper for the general-elections
     * cell.
     */
    public static class ViewHolderWidgetGeneralElections extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public ViewFlipper viewFlipper;
        public Button button;
        public ImageButton imageButton;
        public TextView textView;

        public ViewHolderWidgetGeneralElections(View itemGeneralElectionsView) {
            super(itemGeneralElectionsView);

            this.layout = (RelativeLayout) itemGeneralElectionsView.findViewById(R.id.layout_widget);
            this.viewFlipper = (ViewFlipper) itemGeneralElectionsView.findViewById(R.id.viewFlipper);
            this.button = (Button) itemGeneralElectionsView.findViewById(R.id.button);
            this.imageButton = (ImageButton) itemGeneralElectionsView.findViewById(R.id.imageButton);
            this.textView = (TextView) itemGeneralElectionsView.findViewById(R.id.textViewTitle);
        }
    }

    /**
     * The button is labelled and wired by displayWidgetClubs.
     */
    public class ViewHolderWidgetClubs extends RecyclerView.ViewHolder {
        public Button button;

        ViewHolderWidgetClubs(View itemClubsView) {
            super(itemClubsView);

            this.button = (Button) itemClubsView.findViewById(R.id.button);
        }
    }
}
