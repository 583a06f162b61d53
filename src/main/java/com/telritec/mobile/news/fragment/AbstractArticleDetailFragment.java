/*
 * Shows one article as a detail screen. It inflates a shared template, nests the subclass layout
 * inside it, fills the header text views and loads the HTML body into a WebView. Subclasses plug
 * in their layout, views and ad handling through the abstract hooks, which onCreateView and the
 * lifecycle methods call in a fixed order. The pay wall and register wall are child fragments.
 * While a wall is shown, the body is clamped to mWebviewBodyHeight, a value derived from an offset
 * reported by page script and then corrected by the wall frame heights once layout is done. A
 * scroll listener marks the article as read near the end of the body, but only once
 * mCanReadArticle is true, and then sends the end-of-article analytics.
 */
package com.telritec.mobile.news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telritec.mobile.common.helper.SharingIntentHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.WindowHelper;
import com.telritec.mobile.common.manager.ImprovedCookieManager;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.common.widget.InsideViewPager;
import com.telritec.mobile.common.widget.MailToWebViewClient;
import com.telritec.mobile.common.widget.StateScrollView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.BaseSectionActivity;
import com.telritec.mobile.news.activity.CommentsActivity;
import com.telritec.mobile.news.activity.ElectionButtonsActivity;
import com.telritec.mobile.news.activity.NewsArticlesActivity;
import com.telritec.mobile.news.activity.SlideshowActivity;
import com.telritec.mobile.news.adapter.section.AbstractSectionAdapter;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.BookmarkEventSource;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIVideo;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.entity.enums.WallType;
import com.telritec.mobile.news.eventbus.PaywallAdvertisingMessageEvent;
import com.telritec.mobile.news.eventbus.ReadArticleMessageEvent;
import com.telritec.mobile.news.eventbus.ReadMoreDetectedMessageEvent;
import com.telritec.mobile.news.eventbus.RegisterWallBlocTypeMessageEvent;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.factory.builder.CxenseManagerFactory;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.factory.builder.PaywallAdFactory;
import com.telritec.mobile.news.factory.interfaces.IPaywallAdFactory;
import com.telritec.mobile.news.helper.communication.UriHelper;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.interfaces.fragment.IArticleDetailFragment;
import com.telritec.mobile.news.manager.CrashsReportManager;
import com.telritec.mobile.news.manager.DigitekaManager;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.FavoritesManager;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.roughike.bottombar.BottomBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

import tv.teads.webviewhelper.SyncWebViewTeadsAdView;
import tv.teads.webviewhelper.baseView.ObservableWebView;

/**
 * The fragment registers itself on the default EventBus from onAttach until onDetach, and passes
 * itself as the callback of canReadArticle through IArticleDetailFragment. The subclass hooks are
 * only called from the lifecycle and display methods below, so a subclass normally only fills them
 * in.
 */
@SuppressLint({"SetJavaScriptEnabled", "DefaultLocale"})
public abstract class AbstractArticleDetailFragment extends AbstractVisibleFragment implements IArticleDetailFragment {

    public static String TAG = AbstractArticleDetailFragment.class.getSimpleName();

    // Bundle key under which pictureOverlay passes the selected picture index to
    // SlideshowActivity.
    public static final String EXTRA__SELECTED_PICTURE = "extra.selected_picture";

    // Tags for the child wall fragments; showFragmentRegisterWall and showFragmentPaywall look
    // them up so an attached wall fragment is reused rather than created again.
    private static final String FRAGMENT__REGISTER_WALL = "fragment.register_wall";
    private static final String FRAGMENT__PAYWALL = "fragment.paywall";

    // The wall type is saved as its enum ordinal and read back through WallType.values(), so
    // reordering the WallType constants would restore a different wall after recreation.
    private static final String STATE__SELECTED_PICTURE_ID = "state.is_selected_picture";
    private static final String STATE__WALL_TYPE = "state.wall_type";

    // Argument keys read in onCreate; the article is read without a containsKey check and is
    // dereferenced by most methods, so callers must supply it, while section and widget are
    // optional.
    protected static final String ARG__ARTICLE = "arg.article";
    protected static final String ARG__SECTION = "arg.section";
    protected static final String ARG__WIDGET = "arg.widget";
    // ===========================================================
    // Core
    // ===========================================================
    protected DPIArticle mArticle;
    // Only used here for the section title in the advertising log line, with "Unknown" as fallback
    // when it or its title is null.
    protected DPISection mSection;
    // When non-null, displayWidget shows one of the widget blocks above the article.
    protected DPIWidget mWidget;
    // ===========================================================
    // Views
    // ===========================================================
    protected View mMainView;
    protected View mContentView;
    protected ViewGroup mContainerRoot;
    protected TextView mTextViewTitle;
    protected TextView mTextViewForetitle;
    protected TextView mTextViewChapo;
    protected TextView mTextViewDate;
    protected TextView mTextViewMeta;
    protected StateScrollView mStateScrollView;
    protected ObservableWebView mWebViewBody;
    protected BottomBar mBottomBar;
    // Height in dp that the body WebView is clamped to while a wall blocks reading; it starts at
    // 250 and is replaced by the script offset in the ReadMoreDetectedMessageEvent handler.
    private float mWebviewBodyHeight = 250;
    // Sum of the first two values passed to offsetTopLoaded. It is written on the JavaScript
    // bridge thread and read later on the main thread by the event handler.
    private float mReadMoreBodyJs = 0;
    // Makes only the first offsetTopLoaded report count, so later reports from the page cannot
    // move the clamp height again.
    private boolean isReadMoreAlreadySet = false;
    // Guards onFragmentVisibleToUser so the ad branch runs only on the first visibility of this
    // fragment instance, not every time it becomes visible in the pager.
    private boolean mIsAdLoaded = false;
    //used when we did a display call before loading the layout
    private boolean mForceToDisplayWallWhenOnCreateView = false;
    // ===========================================================
    // Variables
    // ===========================================================
    protected int mSelectedPicturePosition;
    // Last wall requested through displayWall. It is set even before the views exist, so the
    // deferred display in onCreateView can replay it, and it is saved across recreation.
    protected WallType mWallType;
    // When true, the bottom bar and toolbar padding are skipped, displayWall and hideWall do
    // nothing, the body is never clamped and scrolling of the outer scroll view is disabled.
    protected boolean mIsSecondaryArticle = false;
    // Starts false; in this class only hideWall sets it true and displayWall sets it false. It
    // decides whether the body wraps its full content and whether the scroll listener may mark the
    // article as read.
    protected boolean mCanReadArticle = false;
    // Set only when the host activity is a NewsArticlesActivity, otherwise it stays null.
    protected NewsArticlesActivity mArticlesNewsActivity;

    // ===========================================================
    // Abstract methods
    // ===========================================================
    abstract void onPrepare();

    // Layout inflated in onCreateView and added into the container_include_detail frame of the
    // shared template.
    abstract int getContentViewResId();

    abstract boolean useBottomBar();

    // Returning false turns displayWall and hideWall into no-ops and keeps the body at
    // WRAP_CONTENT height.
    abstract boolean useWall();

    // Called right after both layouts are inflated and before initTemplateViews. onCreateView uses
    // mStateScrollView without a null check right after these hooks, so it must be assigned by
    // then.
    abstract void initRequiredViews();

    abstract void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract int getBackgroundColorResId();

    abstract void configureTemplateView();

    abstract void loadTemplateElements();

    abstract void displayTemplateView();

    abstract void startLoadingTemplateAds();

    // Called with false by displayWall and with true by hideWall, before the wall fragment is
    // added or removed, so the template can switch its own visibility first.
    abstract void displayWallArticleContent(boolean isWallFree);

    abstract void onPauseTemplateAds();

    abstract void onResumeTemplateAds();

    abstract void onDestroyTemplateAds();

    // Replica articles skip the access check, the bottom bar and the ctxense calls, render authors
    // as cleaned HTML, and on first visibility only log instead of starting template ads.
    abstract boolean isReplica();
    // ===========================================================
    // Lifecycle
    // ===========================================================

    @Override
    public void onAttach(Context context) {
        // Registering here and unregistering in onDetach keeps the subscription exactly as long as
        // the attachment; EventBus rejects a second registration of the same subscriber, so this
        // pairing must stay.
        super.onAttach(context);

        if (context instanceof NewsArticlesActivity) {
            mArticlesNewsActivity = (NewsArticlesActivity) context;
        }
        // register the event bus here once
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing is read and onPrepare is not called when the fragment has no arguments, which
        // leaves mArticle null.
        if (getArguments() != null) {
            this.mArticle = getArguments().getParcelable(ARG__ARTICLE);
            if (getArguments() != null && getArguments().containsKey(ARG__SECTION)) {
                this.mSection = getArguments().getParcelable(ARG__SECTION);
            }
            if (getArguments() != null && getArguments().containsKey(ARG__WIDGET)) {
                mWidget = getArguments().getParcelable(ARG__WIDGET);
            }
            onPrepare();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared template is inflated first because the subclass content view is attached into
        // its container_include_detail frame.
        mMainView = APIUpgradeHelper.inflate(inflater, R.layout.fragment_article_detail_template, container);
        // prepare the content view
        mContentView = APIUpgradeHelper.inflate(inflater, getContentViewResId(), container);

        mContainerRoot = mMainView.findViewById(R.id.container_root);
        FrameLayout includeContainer = mMainView.findViewById(R.id.container_include_detail);
        includeContainer.addView(mContentView);

        mBottomBar = mMainView.findViewById(R.id.bottomBar);

        // load views defined in the main layout
        initRequiredViews();
        // and the template ones
        initTemplateViews(inflater, container, savedInstanceState);

        // The bottom bar is hidden while the soft keyboard is open and shown again when it closes;
        // the listener is bound to the view lifecycle owner, so it ends with the view.
        KeyboardVisibilityEvent.setEventListener(
                getLifecycleActivity(),
                getViewLifecycleOwner(),
                isOpen -> {
                    if (isOpen) {
                        mBottomBar.setVisibility(View.GONE);
                    } else {
                        mBottomBar.setVisibility(View.VISIBLE);
                    }
                });

        // The picture position and wall type are restored before configureTemplateView and the
        // display calls, so these see the saved values.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE__SELECTED_PICTURE_ID)) {
            mSelectedPicturePosition = savedInstanceState.getInt(STATE__SELECTED_PICTURE_ID);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(STATE__WALL_TYPE)) {
            mWallType = WallType.values()[savedInstanceState.getInt(STATE__WALL_TYPE)];
        }

        setHasOptionsMenu(true);

        // specific view configuration (avoid child to do it in onViewCreated)
        configureTemplateView();
        // custom bottom bar regarding the activity configuration
        if (useBottomBar() && !isReplica() && !mIsSecondaryArticle) {
            // The bottom bar is configured only for templates that use it, and never for replica
            // or secondary articles.
            configureBottomBar();
        }

        // organizing containers
        mContainerRoot.setBackgroundColor(getResources().getColor(getBackgroundColorResId()));
        // Secondary articles get no padding; others are padded at top and bottom by the
        // toolbar_height dimension.
        if (!mIsSecondaryArticle) {
            mContainerRoot.setPadding(0, getMargin(R.dimen.toolbar_height), 0, getMargin(R.dimen.toolbar_height));
        }
        // The cast requires the include frame to sit in a LinearLayout in the template; the top
        // margin comes from the article_detail__dimen__paddingTop dimension.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) includeContainer.getLayoutParams();
        layoutParams.setMargins(0, getMargin(R.dimen.article_detail__dimen__paddingTop), 0, 0);
        includeContainer.setLayoutParams(layoutParams);

        // Feeds ScrollListener, which does the read-detection and end-of-article tracking.
        mStateScrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollListener());

        // wall requested before the layout was loaded
        if (mForceToDisplayWallWhenOnCreateView) {
            // Replays a wall that displayWall was asked for before mMainView existed; the register
            // wall bloc type is not kept, so null is passed.
            mForceToDisplayWallWhenOnCreateView = false;
            displayWall(mWallType, null);
        }

        // The display steps run after all view fields are assigned; displayBody starts the
        // asynchronous WebView load.
        displayWidget();
        displayDate();
        displayTitle();
        displayForetitle();
        displayChapo();
        displayMeta();
        displayRating();
        displayBody();
        displayTemplateView();


        return mMainView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Ad pause, resume and destroy hooks run only while the fragment has an activity and
        // advertising is enabled for it.
        if (getLifecycleActivity() != null && AppConfigurator.isAdvertisingEnabled(getLifecycleActivity())) {
            onResumeTemplateAds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getLifecycleActivity() != null && AppConfigurator.isAdvertisingEnabled(getLifecycleActivity())) {
            onPauseTemplateAds();
        }
    }

    @Override
    public void onDestroy() {
        // Ads are destroyed before super.onDestroy, while getLifecycleActivity can still return
        // the host.
        if (getLifecycleActivity() != null && AppConfigurator.isAdvertisingEnabled(getLifecycleActivity())) {
            onDestroyTemplateAds();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // unregister the event bus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null wall type is simply not written, and onCreateView then leaves mWallType
        // untouched.
        if (mWallType != null) {
            outState.putInt(STATE__WALL_TYPE, WallType.valueOf(mWallType.name()).ordinal());
        }
        outState.putInt(STATE__SELECTED_PICTURE_ID, mSelectedPicturePosition);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onMessageEvent(UserInfoUpdatedMessageEvent event) {
        // Re-runs the access check whenever the user info changes, with this fragment as the
        // callback, so the wall state can follow a login or subscription change.
        if (mArticle != null && !isReplica()) {
            AccessManagerFactory.getInstance().canReadArticle(getLifecycleActivity(), mArticle, this);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onMessageEvent(PaywallAdvertisingMessageEvent event) {

        // Every attached article fragment receives this event. Only a completed ad whose article
        // id equals the id the factory holds hides the paywall; onFragmentVisibleToUser sets that
        // id.
        if (event != null
                && IPaywallAdFactory.PaywallAdResult.AD_COMPLETE_AD == event.getResult()
                && mArticle.getArticleId() != null
                && mArticle.getArticleId().equals(PaywallAdFactory.getInstance().getCurrentArticleId())) {
            hidePaywall();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadMoreDetectedMessageEvent event) {

        // Runs on the main thread because the event is posted from the JavaScript bridge thread,
        // and each article fragment filters by its own DPI id.
        if (event.mArticleId.equals(mArticle.getIdDPI())) {
            // The clamp height starts from the script offset and is then corrected by whichever
            // wall frame gets laid out.
            mWebviewBodyHeight = mReadMoreBodyJs;

            final FrameLayout framePaywall = mMainView.findViewById(R.id.container_fragment_paywall);
            // The frame height is only known after layout, so the listener waits for a positive
            // height, applies the correction once and removes itself.
            framePaywall.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (framePaywall.getHeight() > 0) {
                        // Example with script offset 800 dp, fading height 40 dp, padding top 16
                        // dp and a paywall frame 300 dp tall: 800 − 40 − 16 + 300 = 1044 dp, which
                        // adjustBodyHeightForPaywall converts to pixels.
                        mWebviewBodyHeight -= WindowHelper.convertPixelsToDp(getLifecycleActivity(), getResources().getDimension(R.dimen.article_detail_paywall__fading_height));
                        mWebviewBodyHeight -= WindowHelper.convertPixelsToDp(getLifecycleActivity(), getResources().getDimension(R.dimen.article_detail_paywall__padding_top));
                        mWebviewBodyHeight += WindowHelper.convertPixelsToDp(getLifecycleActivity(), framePaywall.getHeight());
                        framePaywall.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        adjustBodyHeightForPaywall();
                    }
                }
            });

            // The register wall correction subtracts only the fading height, not the paywall
            // padding top; with the same numbers it gives 800 − 40 + 300 = 1060 dp.
            final FrameLayout frameRegisterWall = mMainView.findViewById(R.id.container_fragment_registerWall);
            frameRegisterWall.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (frameRegisterWall.getHeight() > 0) {
                        mWebviewBodyHeight -= WindowHelper.convertPixelsToDp(getLifecycleActivity(), getResources().getDimension(R.dimen.article_detail_paywall__fading_height));
                        mWebviewBodyHeight += WindowHelper.convertPixelsToDp(getLifecycleActivity(), frameRegisterWall.getHeight());
                        frameRegisterWall.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        adjustBodyHeightForPaywall();
                    }
                }
            });
        }
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public DPIArticle getArticle() {
        return mArticle;
    }

    // ===========================================================
    // facades
    // ===========================================================
    public void displayPaywall() {
        displayWall(WallType.PAY_WALL, null);
    }

    public void hidePaywall() {
        hideWall(WallType.PAY_WALL);
    }

    // The bloc type reaches RegisterWallFragment.newInstance only when no tagged fragment exists
    // yet, so it is also posted on the bus for an already attached register wall.
    public void displayRegisterWall(RegisterWallFragment.BlocType initBlocType) {
        displayWall(WallType.REGISTER_WALL, initBlocType);

        EventBus.getDefault().post(new RegisterWallBlocTypeMessageEvent(initBlocType));
    }

    public void hideRegisterWall() {
        hideWall(WallType.REGISTER_WALL);
    }

    // ===========================================================
    // WebView state
    // ===========================================================

    /**
     * Pauses the body WebView
     */
    public void pauseArticle() {

        if (mWebViewBody != null) {
            mWebViewBody.onPause();
        }
    }

    /**
     * Resumes the body WebView
     */
    public void resumeArticle() {
        if (mWebViewBody != null) {
            mWebViewBody.onResume();
        }
    }


    // Same effect as hidePaywall: the article becomes readable and the paywall fragment is
    // removed.
    public void onInAppPurchaseSuccess() {
        hideWall(WallType.PAY_WALL);
    }
    // ===========================================================
    // Methods
    // ===========================================================

    private void setScrollDisabled() {
        // Does nothing while mStateScrollView is not yet assigned.
        if (mStateScrollView != null) {
            mStateScrollView.setScrollingEnabled(false);
        }
    }

    private void configureBottomBar() {
        if (getLifecycleActivity() != null && !mIsSecondaryArticle && (AppConfigurator.isNewsArticleNativeCommentsEnabled(getLifecycleActivity()) || AppConfigurator.isNewsArticleFacebookCommentsEnabled(getLifecycleActivity()))) {
            // comments (native/fb)
            mBottomBar.setItems(R.xml.bottombar_article_detail_with_comments);
        }
        // When both comment and WhatsApp flags are on, the second setItems call replaces the
        // comments menu, so the WhatsApp menu is shown; when neither is on, setItems is not called
        // at all.
        if (getLifecycleActivity() != null && AppConfigurator.isNewsArticleWhatsAppEnabled(getLifecycleActivity())) {
            // whatsapp
            mBottomBar.setItems(R.xml.bottombar_article_detail_with_whatsapp);
        }
        mBottomBar.setVisibility(View.VISIBLE);
        mBottomBar.setAnimation(null);
        // The active and inactive colours are the same, so selecting a tab does not change its
        // icon colour.
        mBottomBar.setInActiveTabColor(ContextCompat.getColor(getLifecycleActivity(), R.color.bottombar__bgColor__icon));
        mBottomBar.setActiveTabColor(ContextCompat.getColor(getLifecycleActivity(), R.color.bottombar__bgColor__icon));

        // test if twitter is enabled
        if (getLifecycleActivity() != null && AppConfigurator.isNewsArticleTwitterEnabled(getLifecycleActivity())) {
            // The Twitter tab is toggled after the items are set, because setItems rebuilds the
            // tabs that getTabWithId looks up.
            mBottomBar.getTabWithId(R.id.tabTwitter).setVisibility(View.VISIBLE);
        } else {
            mBottomBar.getTabWithId(R.id.tabTwitter).setVisibility(View.GONE);
        }

        refreshTabFavorite();

        // Passing false keeps the select listener from firing for the initially selected tab. The
        // reselect listener lets a second tap on the same tab run its action again, since tabs act
        // as buttons here.
        mBottomBar.setOnTabSelectListener(this::tabsCallback, false);
        mBottomBar.setOnTabReselectListener(this::tabsCallback);
    }

    // Ids not listed here are ignored.
    private void tabsCallback(int tabId) {
        if (R.id.tabComments == tabId) {
            tabComments();
        } else if (R.id.tabFacebook == tabId) {
            tabFacebook();
        } else if (R.id.tabTwitter == tabId) {
            tabTwitter();
        } else if (R.id.tabWhatsApp == tabId) {
            tabWhatsApp();
        } else if (R.id.tabEmail == tabId) {
            tabEmail();
        } else if (R.id.tabFavorite == tabId) {
            tabFavorite();
        }

    }

    private void tabComments() {
        Intent intent = new Intent(getLifecycleActivity(), CommentsActivity.class);
        // The cast makes the call use the Parcelable overload of putExtra, so CommentsActivity
        // must read "extra.article" as a Parcelable.
        intent.putExtra("extra.article", (Parcelable) mArticle);
        startActivity(intent);
    }

    private void tabFacebook() {
        SharingIntentHelper.shareFacebook(getLifecycleActivity(), mArticle.getFormattedFullUrl(getLifecycleActivity()));
        if (getLifecycleActivity() != null) {
            trackFirebaseEvent(R.string.analytics__article__event__shareFacebook, mArticle.getAnalyticsProperties(getLifecycleActivity()));
        }
    }

    private void tabTwitter() {
        // The shared text is the title and the formatted full URL on two lines.
        SharingIntentHelper.shareTwitter(getLifecycleActivity(), String.format("%s\n%s", mArticle.getTitle(), mArticle.getFormattedFullUrl(getLifecycleActivity())));
        if (getLifecycleActivity() != null) {
            trackFirebaseEvent(R.string.analytics__article__event__shareTwitter, mArticle.getAnalyticsProperties(getLifecycleActivity()));
        }
    }

    private void tabWhatsApp() {
        if (getLifecycleActivity() != null) {
            SharingIntentHelper.shareWhatsApp(getLifecycleActivity(), String.format("%s\n%s", mArticle.getTitle(), mArticle.getFormattedFullUrl(getLifecycleActivity())));
        }
    }

    private void tabEmail() {
        if (getLifecycleActivity() != null) {
            String subject = getString(R.string.articlesNewsActivity_share_title, getString(R.string.app_name));
            // The app id comes from the AGConnect services config; when it is null a single space
            // is put into the app URL string.
            String appId = AGConnectServicesConfig.fromContext(getLifecycleActivity()).getString("client/app_id");
            String appUrl = getString(R.string.articlesNewsActivity_share_appUrl_huawei, (appId == null ? " " : appId));
            // The format arguments are app name, title, article URL, app name and app URL, in the
            // order the articlesNewsActivity_share_content string expects.
            String message = getString(R.string.articlesNewsActivity_share_content, getString(R.string.app_name), mArticle.getTitle(), mArticle.getFormattedFullUrl(getLifecycleActivity()), getString(R.string.app_name), appUrl);
            SharingIntentHelper.shareEmail(getLifecycleActivity(), null, subject, message);
            trackFirebaseEvent(R.string.analytics__article__event__shareEmail, mArticle.getAnalyticsProperties(getLifecycleActivity()));
        }
    }

    // Membership is checked before the toggle, so the analytics event names the direction: an
    // article not yet saved sends the add event and shows the bookmarked message, otherwise the
    // remove event is sent.
    private void tabFavorite() {
        if (getLifecycleActivity() != null) {
            // track the favorite adding to analytics
            int resId = R.string.analytics__article__event__removeFavorites;
            // if we're currently switching on
            if (!FavoritesManager.contains(mArticle.getArticleId())) {
                // send a message to inform the user
                showUserInfo(R.string.message__favorites__bookmarked);
                resId = R.string.analytics__article__event__addFavorites;
            }
            trackFirebaseEvent(resId, mArticle.getAnalyticsProperties(getLifecycleActivity()));
        }

        // The toggle runs even without an activity, and the icon is refreshed afterwards so it
        // shows the new state.
        FavoritesManager.toggle(mArticle, BookmarkEventSource.ARTICLE_DETAIL);
        refreshTabFavorite();
    }

    private void refreshTabFavorite() {
        // The icon view is looked up before the activity check; without an activity the icon is
        // left as it is.
        ImageView imageView = mBottomBar.getTabWithId(R.id.tabFavorite).findViewById(R.id.bb_bottom_bar_icon);
        if (getLifecycleActivity() != null) {
            int drawableResId;
            if (FavoritesManager.contains(mArticle.getArticleId())) {
                drawableResId = R.drawable.ic_bottombar_favorite_added;
            } else {
                drawableResId = R.drawable.ic_bottombar_favorite_removed;
            }
            imageView.setImageDrawable(ContextCompat.getDrawable(getLifecycleActivity(), drawableResId));
        }
    }

    public void displayWall(WallType wallType, RegisterWallFragment.BlocType blocType) {
        // The wall type is recorded first, so the deferred branch below can replay it once the
        // layout exists.
        if (useWall() && !mIsSecondaryArticle) {
            mWallType = wallType;
            mCanReadArticle = false;
            if (mMainView != null) {
                mForceToDisplayWallWhenOnCreateView = false;
                // define the layout (visibility) depending on the template
                displayWallArticleContent(false);

                // A template is marked by the presence of has_registerWall_above_chapo. Such
                // templates hide the whole body behind the register wall; the others only clamp
                // its height.
                if (WallType.REGISTER_WALL == wallType) {
                    showFragmentRegisterWall(true, blocType);
                    trackRegisterWallScreen();
                    // templates with the register wall above the chapo hide the whole body
                    if (mMainView.findViewById(R.id.has_registerWall_above_chapo) != null) {
                        hideBody();
                    } else {
                        adjustBodyHeightForPaywall();
                    }
                } else {
                    // display the paywall
                    showFragmentPaywall(true);
                    adjustBodyHeightForPaywall();
                }
            } else {
                // The views do not exist yet, so onCreateView shows the wall once they do.
                mForceToDisplayWallWhenOnCreateView = true;
            }
        }
    }

    public void hideWall(WallType wallType) {
        if (useWall() && !mIsSecondaryArticle) {
            // Marks the article readable before the layout is updated, so the
            // adjustBodyHeightForPaywall calls below restore WRAP_CONTENT.
            mCanReadArticle = true;

            // define the layout (visibility) depending on the template
            displayWallArticleContent(true);
            if (WallType.REGISTER_WALL == wallType) {
                // The bloc type matters only if no tagged fragment exists and one has to be
                // created.
                showFragmentRegisterWall(false, RegisterWallFragment.BlocType.REGISTRATION_FORM);

                if (mMainView.findViewById(R.id.has_registerWall_above_chapo) != null) {
                    showBody();
                } else {
                    adjustBodyHeightForPaywall();
                }
            } else {
                showFragmentPaywall(false);
                adjustBodyHeightForPaywall();
            }
        }
    }

    private void showBody() {
        mWebViewBody.setVisibility(View.VISIBLE);
    }

    private void hideBody() {
        mWebViewBody.setVisibility(View.GONE);
    }

    // A readable article, a template without walls or a secondary article gets WRAP_CONTENT.
    // Otherwise the height is mWebviewBodyHeight in dp converted to pixels; without an activity
    // the previous height is kept. It runs after wall changes, after the page finishes and after
    // the wall frames are laid out.
    private void adjustBodyHeightForPaywall() {
        if (mWebViewBody != null) {
            ViewGroup.LayoutParams params = mWebViewBody.getLayoutParams();
            if (mCanReadArticle || !useWall() || mIsSecondaryArticle) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (getLifecycleActivity() != null) {
                params.height = WindowHelper.convertDpToPixel(getLifecycleActivity(), mWebviewBodyHeight);
            }

            mWebViewBody.setLayoutParams(params);
        }
    }

    private void showFragment(Fragment fragment, int containerResId, String tag) {

        if (fragment != null) {
            // Replace puts the wall in its container in place of any previous fragment, and the
            // transaction is added to the child back stack.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(containerResId, fragment, tag)
                    .addToBackStack(null)

                    // because fragment has already been saved when activity goes on onSaveInstanceState
                    // if you commit the transaction you will have a
                    // java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
                    // here's what you can do to avoid this kind of exception
                    .commitAllowingStateLoss();
        }
    }

    private void hideFragment(Fragment fragment) {

        if (fragment != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(fragment)

                    // because fragment has already been saved when activity goes on onSaveInstanceState
                    // if you commit the transaction you will have a
                    // java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
                    // here's what you can do to avoid this kind of exception
                    .commitAllowingStateLoss();
        }
    }

    // show or hide the register wall fragment
    private void showFragmentRegisterWall(boolean show, RegisterWallFragment.BlocType blocType) {
        // test if we already exist
        Fragment lFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT__REGISTER_WALL);

        // if the fragment does not exist create a new one
        if (lFragment == null) {
            // A new fragment is created even when show is false; hideFragment then removes a
            // fragment that was never added.
            lFragment = createFragmentArticleRegisterWall(blocType);
        }

        if (show) {
            showFragment(lFragment, R.id.container_fragment_registerWall, FRAGMENT__REGISTER_WALL);
        } else {
            hideFragment(lFragment);
        }

    }

    private void showFragmentPaywall(boolean show) {
        // test if we already exist
        Fragment lFragment = getChildFragmentManager().findFragmentByTag(FRAGMENT__PAYWALL);

        // if the fragment does not exist create a new one
        if (lFragment == null) {
            lFragment = createFragmentArticlePaywall();
        }

        if (show) {
            showFragment(lFragment, R.id.container_fragment_paywall, FRAGMENT__PAYWALL);
        } else {
            hideFragment(lFragment);
        }
    }

    private Fragment createFragmentArticleRegisterWall(RegisterWallFragment.BlocType blocType) {
        // The bloc type and the article are handed to the fragment only when it is created.
        return RegisterWallFragment.newInstance(blocType, mArticle);
    }

    private Fragment createFragmentArticlePaywall() {
        return PaywallFragment.newInstance(mArticle);
    }

    // Title, foretitle, chapo and date all delegate to LayoutHelper, passing the replica flag
    // where the layout differs for replicas.
    protected void displayTitle() {
        LayoutHelper.displayTitle(getLifecycleActivity(), mArticle, mTextViewTitle, isReplica());
    }

    protected void displayForetitle() {
        LayoutHelper.displayForetitle(mArticle, mTextViewForetitle);
    }

    protected void displayChapo() {
        LayoutHelper.displayChapo(mArticle, mTextViewChapo, true, isReplica());
    }

    private void displayDate() {
        LayoutHelper.displayPublicationDate(mArticle, mTextViewDate, isReplica(), null);
    }

    @SuppressLint("StringFormatInvalid")
    private void displayMeta() {
        if (mTextViewMeta != null) {
            if (getLifecycleActivity() != null && AppConfigurator.isNewsArticleAuthorsDisplayed(getLifecycleActivity())) {
                // For replicas with authors, all HTML tags are stripped with an empty Jsoup
                // whitelist and the rest is rendered through fromHtml; otherwise the look-and-feel
                // factory formats the meta line.
                if (isReplica() && !TextUtils.isEmpty(mArticle.getAuthors())) {
                    mTextViewMeta.setText(APIUpgradeHelper.fromHtml(Jsoup.clean(mArticle.getAuthors(), Whitelist.none())));
                } else {
                    LookAndFeelFactory.getInstance().setArticleDetailMeta(getLifecycleActivity(), mTextViewMeta, mArticle, isReplica());
                }
                // setMargins casts the parent's layout params to LinearLayout.LayoutParams, so the
                // meta parent must sit in a LinearLayout; a zero top resource id gives a zero top
                // margin.
                setMargins((ViewGroup) mTextViewMeta.getParent(), R.dimen.article_detail__dimen__paddingSides, 0, R.dimen.article_detail__dimen__paddingSides, R.dimen.article_detail__dimen__marginBottom_meta);
            } else {
                ((ViewGroup) mTextViewMeta.getParent()).setVisibility(View.GONE);
            }
        }
    }

    private void displayRating() {
        RatingBar ratingBar = mMainView.findViewById(R.id.ratingBar);
        LayoutHelper.displayRating(mArticle, ratingBar);
    }

    @SuppressLint("AddJavascriptInterface")
    protected void displayBody() {
        // The body is loaded inside the consent callback, so nothing is loaded until a consent
        // script is delivered.
        if (mWebViewBody != null) {
            DidomiManager.getInstance().injectWebviewConsent(mWebViewBody, consentScript -> {
                loadBody(mWebViewBody, consentScript, mArticle.getBody());
            });
        }
    }

    protected void loadBody(ObservableWebView webViewBody, String consentScript, String body) {

        // Both an empty body and the literal text "null" hide the WebView, and no settings or
        // clients are set up for it.
        if (TextUtils.isEmpty(body) || body.equals("null")) {
            webViewBody.setVisibility(View.GONE);
        } else {
            webViewBody.getSettings().setDomStorageEnabled(true);

            webViewBody.getSettings().setNeedInitialFocus(false);

            // A secondary article's WebView neither scrolls nor shows a scrollbar, and the outer
            // StateScrollView is locked as well.
            if (mIsSecondaryArticle) {
                webViewBody.setVerticalScrollBarEnabled(false);
                webViewBody.setScrollContainer(false);
                setScrollDisabled();
            } else {
                webViewBody.setVerticalScrollBarEnabled(true);
                webViewBody.setScrollContainer(true);
            }

            webViewBody.getSettings().setLoadsImagesAutomatically(true);
            webViewBody.getSettings().setJavaScriptEnabled(true);
            // Exposes pictureOverlay and offsetTopLoaded to page script under the name
            // AndroidInterface; JavaScript must be enabled on the line before for the page to
            // reach them.
            webViewBody.addJavascriptInterface(new WebViewInterface(), WebViewInterface.ANDROID_JAVASCRIPT_INTERFACE);
            webViewBody.setWebChromeClient(new VideoChromeClient());
            webViewBody.setWebViewClient(getWebViewClient());

            webViewBody.setHapticFeedbackEnabled(false);
            // Long clicks are consumed, so no text selection or context menu appears.
            webViewBody.setOnLongClickListener(v -> true);

            // During a two-finger move the parents are asked not to intercept, so pinch gestures
            // reach the WebView. The event is always forwarded and true is returned, so no other
            // touch listener sees it.
            webViewBody.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                int pointerCount = event.getPointerCount();
                if (pointerCount == 2) {
                    if (MotionEvent.ACTION_MOVE == action) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                v.onTouchEvent(event);
                return true;
            });

            // enable WebView debugging for debuggable builds
            if ((getLifecycleActivity() != null) && ((getLifecycleActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // A null article URL is replaced by a single space before the consent cookie is added;
            // the consent script is then wrapped around the body by LayoutHelper.
            body = DigitekaManager.getInstance().addConsentCookie(getLifecycleActivity(), mArticle.getFormattedFullUrl(getLifecycleActivity()) != null ? mArticle.getFormattedFullUrl(getLifecycleActivity()) : " ", body);
            body = LayoutHelper.getWebViewBody(Objects.requireNonNull(getLifecycleActivity()).getApplicationContext(), consentScript, body);
            // Every plus sign becomes a space, so "a+b" renders as "a b". The article URL is the
            // base URL, so relative links and resources resolve against it.
            webViewBody.loadDataWithBaseURL(mArticle.getFormattedFullUrl(getLifecycleActivity()), body.replaceAll("\\+", " "), "text/html; charset=UTF-8", "UTF-8", null);
        }
    }

    protected void displayWidget() {
        if (mWidget != null) {
            switch (mWidget.getWidgetType()) {
                case GENERAL_ELECTIONS:
                    View view2 = mMainView.findViewById(R.id.layout_widget_general_elections);
                    // The general elections widget keeps its top padding at half, with integer
                    // division: 32 becomes 16 and 15 becomes 7.
                    view2.setPadding(view2.getPaddingLeft(), view2.getPaddingTop() / 2, view2.getPaddingRight(), view2.getPaddingBottom());
                    view2.setVisibility(View.VISIBLE);
                    AbstractSectionAdapter.ViewHolderWidgetGeneralElections mViewHolderWidgetGeneralElections = new AbstractSectionAdapter.ViewHolderWidgetGeneralElections(view2);
                    LayoutHelper.displayWidgetGeneralElection(getLifecycleActivity(), mWidget, mViewHolderWidgetGeneralElections);
                    mViewHolderWidgetGeneralElections.imageButton.setOnClickListener(v -> {
                        // The widget is passed to BaseSectionActivity under the "extra.section"
                        // key.
                        Intent generalElectionOpenIntent = new Intent(getLifecycleActivity(), BaseSectionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("extra.section", mWidget);
                        generalElectionOpenIntent.putExtras(bundle);
                        getLifecycleActivity().startActivity(generalElectionOpenIntent);
                    });
                    break;
                case ELECTIONS:
                    View view = mMainView.findViewById(R.id.layout_widget);

                    Button button = (Button) view.findViewById(R.id.button);

                    view.setVisibility(View.VISIBLE);
                    //using button as a temporary button to hold widget info
                    button.setText(mWidget.getTitle());
                    // The host context is cast to AbstractBaseActivity to start
                    // ElectionButtonsActivity with its navigation type, so this needs such a host.
                    button.setOnClickListener(v -> {
                        Intent intent = new Intent(mMainView.getContext(), ElectionButtonsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("extra.widget", mWidget);
                        intent.putExtras(bundle);
                        ((AbstractBaseActivity) mMainView.getContext()).startActivity(intent, ElectionButtonsActivity.NAVIGATION_TYPE);
                    });
                    break;
                default:
                    break;
            }
        }
    }

    protected void setMargins(View view, int leftResId, int topResId, int rightResId, int bottomResId) {
        setMargins(view, leftResId, topResId, rightResId, bottomResId, false);
    }

    // A resource id of 0 gives a zero margin on that side. isLayoutFrame chooses between a
    // FrameLayout and a LinearLayout cast, which must match the view's actual parent. A null view
    // is ignored.
    protected void setMargins(View view, int leftResId, int topResId, int rightResId, int bottomResId, boolean isLayoutFrame) {
        if (view != null) {
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            if (leftResId != 0) {
                left = getMargin(leftResId);
            }
            if (topResId != 0) {
                top = getMargin(topResId);
            }
            if (rightResId != 0) {
                right = getMargin(rightResId);
            }
            if (bottomResId != 0) {
                bottom = getMargin(bottomResId);
            }
            if (isLayoutFrame) {
                FrameLayout.LayoutParams paramsFrame = (FrameLayout.LayoutParams) view.getLayoutParams();
                paramsFrame.setMargins(left, top, right, bottom);
                view.setLayoutParams(paramsFrame);
            } else {
                LinearLayout.LayoutParams paramsLinear = (LinearLayout.LayoutParams) view.getLayoutParams();
                paramsLinear.setMargins(left, top, right, bottom);
                view.setLayoutParams(paramsLinear);
            }
        }
    }

    protected int getMargin(int marginResId) {
        // getDimension returns pixels as a float and the cast truncates, so 24.75 px becomes 24.
        return (int) getResources().getDimension(marginResId);
    }

    // Subclasses may return a different client; the default one sends every link out through
    // UriHelper.
    protected WebViewClient getWebViewClient() {
        return new RedirectWebViewClient(getLifecycleActivity());
    }

    private void trackRegisterWallScreen() {
        // Sent only when the article has a non-empty title, although only its URL goes into the
        // Firebase parameters.
        if (mArticle != null && !TextUtils.isEmpty(mArticle.getTitle())) {
            // track URL
            Bundle params = new Bundle();
            params.putString(getString(R.string.analytics__registerWall__param__url), mArticle.getUrl());
            trackFirebaseEvent(R.string.analytics__registerWall__view, params);

            // track view
            trackGAView(R.string.analytics__ga__registerWall__view);
        }
    }

    // ===========================================================
    // Javascript bridge
    // ===========================================================
    public class WebViewInterface {
        /**
         * Name under which the page script calls this bridge; it must match the name used by the
         * body HTML.
         */
        static final String ANDROID_JAVASCRIPT_INTERFACE = "AndroidInterface";

        /**
         * Called from page script with a single picture string. Opens the slideshow with a
         * one-element list, selection index 1 and the replica flag.
         */
        @JavascriptInterface
        public void pictureOverlay(String base64Picture) {

            Intent slideshowIntent = new Intent(getLifecycleActivity(), SlideshowActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("extra.pictures", getPicture(base64Picture));
            bundle.putInt(EXTRA__SELECTED_PICTURE, 1);
            bundle.putBoolean("extra.is_replica", isReplica());

            slideshowIntent.putExtras(bundle);
            startActivity(slideshowIntent, SlideshowActivity.NAVIGATION_TYPE);
        }

        /**
         * Expects at least two values; only the first report is kept, and the event it posts is
         * handled on the main thread, where layout changes are allowed.
         */
        @JavascriptInterface
        public void offsetTopLoaded(float[] points) {

            if (!isReadMoreAlreadySet) {
                mReadMoreBodyJs = points[0] + points[1];
                EventBus.getDefault().post(new ReadMoreDetectedMessageEvent(mArticle.getIdDPI()));
                isReadMoreAlreadySet = true;
            }

        }

        /**
         * The same string is set for every preset, so whichever preset the slideshow asks for
         * gives this picture.
         */
        ArrayList<DPIPicture> getPicture(String picture) {
            ArrayList<DPIPicture> pictures = new ArrayList<>();
            DPIPicture pic = new DPIPicture();
            for (DPIPicture.PicturePreset preset : DPIPicture.PicturePreset.values()) {
                pic.addPreset(preset, picture);
            }

            pictures.add(pic);
            return pictures;
        }
    }

    // ===========================================================
    // Web view custom clients
    // ===========================================================

    /**
     * Simple redirect (continue in the browser, check if deep linking)
     */
    protected class RedirectWebViewClient extends MailToWebViewClient {

        SyncWebViewTeadsAdView syncWebViewTeadsAdView;

        public RedirectWebViewClient(Activity activity) {

            super(activity);
            this.syncWebViewTeadsAdView = syncWebViewTeadsAdView;

        }

        /**
         * Returning true keeps the body WebView from ever navigating itself; every link goes to
         * UriHelper.redirect, and with no activity the tap is dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (getLifecycleActivity() != null) {
                UriHelper.redirect(getLifecycleActivity(), url, true);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Once the page has loaded, the body height is applied again from the current wall
            // state.
            adjustBodyHeightForPaywall();

            ImprovedCookieManager iCookieManager = new ImprovedCookieManager();
        }
    }

    /**
     * Chrome client for the web view
     */
    public class VideoChromeClient extends WebChromeClient {

        /**
         * Holds the fullscreen video view together with the UI flags and orientation to restore
         * when it is hidden.
         */
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                // A second fullscreen request while one is already shown is dismissed at once.
                callback.onCustomViewHidden();
                return;
            }
            if (getLifecycleActivity() != null) {
                mCustomView = view;
                // The current UI visibility and requested orientation are saved so
                // onHideCustomView can restore them.
                mOriginalSystemUiVisibility = getLifecycleActivity().getWindow().getDecorView().getSystemUiVisibility();
                mOriginalOrientation = getLifecycleActivity().getRequestedOrientation();

                mCustomViewCallback = callback;

                // The video view gets a black background and is added on top of the decor view,
                // which is cast to FrameLayout.
                mCustomView.setBackgroundColor(Color.BLACK);
                ((FrameLayout) getLifecycleActivity().getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                getLifecycleActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }

        @Override
        public void onHideCustomView() {

            // Restores the saved UI flags and orientation, then tells the WebView the custom view
            // is gone.
            if (getLifecycleActivity() != null) {
                ((FrameLayout) getLifecycleActivity().getWindow().getDecorView()).removeView(mCustomView);

                mCustomView = null;
                getLifecycleActivity().getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
                getLifecycleActivity().setRequestedOrientation(mOriginalOrientation);

                mCustomViewCallback.onCustomViewHidden();

                mCustomViewCallback = null;
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {

            // forward JavaScript console messages to logcat
            Log.d("WebViewJs", cm.message() + " at line " + cm.lineNumber());

            // Page console messages go to logcat under the WebViewJs tag; returning true marks
            // them as handled.
            return true;
        }
    }

    // ===========================================================
    // Pager adapter
    // ===========================================================

    private static abstract class AbstractMediaPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The pager is told to measure the current page so it can size itself to that page's view.
         */
        InsideViewPager mViewPager;
        List<Object> mItems;
        /**
         * Starts at −1, so the first setPrimaryItem always measures.
         */
        int mCurrentPosition = -1;

        /***
         * Constructor
         * @param fragmentManager the fragmentManager
         * @param items the DPIPicture/DPIVideo list to be displayed
         * @param viewPager the ViewPager of the slideshow
         */
        AbstractMediaPagerAdapter(FragmentManager fragmentManager, List<Object> items, InsideViewPager viewPager) {
            // Only the current page is resumed; the other pages stay at most started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mItems = items;
            mViewPager = viewPager;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object item) {
            super.setPrimaryItem(container, position, item);
            // The position is only recorded once a view exists, so a call made before the page
            // view is created is tried again on the next call.
            if (position != mCurrentPosition) {
                Fragment fragment = (Fragment) item;
                if (fragment.getView() != null) {
                    mCurrentPosition = position;
                    mViewPager.measureCurrentView(fragment.getView());
                }
            }
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mItems != null ? mItems.size() : 0;
        }
    }

    /**
     * Media pager adapter for pictures
     */
    protected class PicturesAdapter extends AbstractMediaPagerAdapter {

        /***
         * Constructor
         * @param fragmentManager the fragmentManager
         * @param pictures the DPIPicture list to be displayed
         */
        PicturesAdapter(FragmentManager fragmentManager, List<DPIPicture> pictures, InsideViewPager viewPager) {
            // The pictures are copied into an Object list, and getItem casts each entry back to
            // DPIPicture.
            super(fragmentManager, new ArrayList<Object>(pictures), viewPager);
        }

        @Override
        public Fragment getItem(int position) {

            // This adapter is an inner class because it reads isReplica from the fragment.
            return ArticleDetailSlideshowPictureFragment.newInstance((DPIPicture) mItems.get(position), isReplica());
        }
    }

    /**
     * Media pager adapter for videos
     */
    protected static class VideosAdapter extends AbstractMediaPagerAdapter {

        /***
         * Constructor
         * @param fragmentManager the fragmentManager
         * @param videos the DPIVideo list to be displayed
         */
        VideosAdapter(FragmentManager fragmentManager, List<DPIVideo> videos, InsideViewPager viewPager) {
            // The videos are copied into an Object list, and getItem casts each entry back to
            // DPIVideo.
            super(fragmentManager, new ArrayList<>(videos), viewPager);
        }

        @Override
        public Fragment getItem(int position) {

            return ArticleDetailSlideshowVideoFragment.newInstance((DPIVideo) mItems.get(position));
        }
    }

    private class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

        /**
         * Keeps the last measured body height, so it is reused when mWebViewBody is null.
         */
        int height = 0;

        @Override
        public void onScrollChanged() {

            if (mWebViewBody != null) {
                height = mWebViewBody.getHeight();
            }

            if (mCanReadArticle) {

                // Example: with a body 3000 px tall, scrolling to 2600 gives 3000 ≤ 2600 + 400, so
                // the article is marked read. The isArticleRead check makes this a one-time action
                // per article.
                if ((height != 0) && (height <= mStateScrollView.getScrollY() + 400) && (!ArticlesManager.getInstance().isArticleRead(mArticle))) {
                    ArticlesManager.getInstance().addReadArticle(getLifecycleActivity(), mArticle);

                    // notify that the article has been read
                    EventBus.getDefault().post(new ReadArticleMessageEvent());

                    if (getLifecycleActivity() != null) {
                        String url = mArticle.getFormattedFullUrl(getLifecycleActivity());
                        if (!TextUtils.isEmpty(url)) {
                            String path;
                            // URLs that already start with a slash are used as they are, others
                            // get one in front: "news/x" becomes "/news/x".
                            if (url.startsWith("/")) {
                                path = mArticle.getFormattedFullUrl(getLifecycleActivity());
                            } else {
                                path = String.format(AppConfigurator.getLocale(), "/%s", url);
                            }

                            trackGAView(path, mArticle.getArticleContext());
                        } else {
                            // When the URL is empty, the end-of-article event name is used as the
                            // view path.
                            trackGAView(getString(R.string.analytics__article__event__endArticle), mArticle.getArticleContext());
                        }
                        trackFirebaseEvent(R.string.analytics__article__event__endArticle, mArticle.getAnalyticsProperties(getLifecycleActivity()));
                        trackCustom(url);
                    }
                }
            }
        }
    }

    @Override
    public void onFragmentVisibleToUser() {
        // Records the article URL and id for crash reports; requireNonNull throws if the fragment
        // has no activity.
        CrashsReportManager.updateLastArticleURL(Objects.requireNonNull(getLifecycleActivity()).getApplicationContext(), mArticle.getUrl());
        CrashsReportManager.updateLastArticleID(Objects.requireNonNull(getLifecycleActivity()).getApplicationContext(), mArticle.getArticleId());
        // get the access for the current article
        if (!isReplica()) {
            // The access check answers through this fragment's IArticleDetailFragment callbacks.
            AccessManagerFactory.getInstance().canReadArticle(getLifecycleActivity(), mArticle, this);
        }

        String url = mArticle.getFormattedFullUrl(getLifecycleActivity());
        if (!TextUtils.isEmpty(url)) {
            String path;
            if (url.startsWith("/")) {
                path = mArticle.getFormattedFullUrl(getLifecycleActivity());
            } else {
                path = String.format(AppConfigurator.getLocale(), "/%s", url);
            }
            // analytics tracking
            trackGAView(path, mArticle.getArticleContext());
        } else {
            trackGAView(getString(R.string.analytics__article__view), mArticle.getArticleContext());
        }

        // Firebase Analytics
        trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, mArticle.getAnalyticsProperties(getLifecycleActivity()));
        // Weborama Analytics
        trackWeboramaView(mArticle);

        trackCustom(url);

        // CXense Analytics

        if (!isReplica()) {
            CxenseManagerFactory.getInstance().loadCXenseAnalyse(getLifecycleActivity(), mArticle.getFormattedFullUrl(getLifecycleActivity()), null);
            CxenseManagerFactory.getInstance().getCXenseSegments(getLifecycleActivity());
        }
        if (!mIsAdLoaded) {
            mIsAdLoaded = true;
            // A replica with advertising enabled only logs on its first visibility. The return
            // also skips setCurrentArticleId for that call; later visibilities bypass this block
            // and reach it.
            if (AppConfigurator.isAdvertisingEnabled(getLifecycleActivity()) && isReplica()) {
                LogsManager.log(LogsManager.LogEvent.ADVERTISING, String.format(AppConfigurator.getLocale(), "Load advertising on AbstractArticleDetailFragment for %s.", mSection != null && mSection.getTitle() != null ? mSection.getTitle() : "Unknown"));
                return;
            }
            startLoadingTemplateAds();
        }
        // Lets the PaywallAdvertisingMessageEvent handler match a completed ad to the article
        // currently on screen.
        PaywallAdFactory.getInstance().setCurrentArticleId(mArticle.getArticleId());
    }
}
