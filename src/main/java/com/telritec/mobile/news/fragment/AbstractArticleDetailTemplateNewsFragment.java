/*
 * Renders the news-template body of an article: the picture and video pagers, links lists, tags,
 * linked embed and secondary articles, and three ad slots, all filled from the inherited mArticle.
 * It implements hooks of AbstractArticleDetailFragment. initRequiredViews and initTemplateViews
 * fill the view fields, and they must run before the configure, display and ad methods, which use
 * those fields mostly without null checks. The inherited flags mCanReadArticle and
 * mIsSecondaryArticle decide what is shown. Secondary linked articles are nested as child
 * fragments of this same template with the secondary flag set, which removes their paywall, hides
 * their ads and stops them from nesting further articles.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.animation.AlphaPageTransformer;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.DrawableHelper;
import com.telritec.mobile.common.widget.InsideViewPager;
import com.telritec.mobile.common.widget.StateScrollView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.BaseSectionActivity;
import com.telritec.mobile.news.activity.NewsArticlesActivity;
import com.telritec.mobile.news.activity.PlayerActivity;
import com.telritec.mobile.news.activity.SlideshowActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.advertising.AdParams;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.entity.advertising.AdType;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPILink;
import com.telritec.mobile.news.entity.dpi.DPILinksList;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPITag;
import com.telritec.mobile.news.eventbus.ImageLoadedMessageEvent;
import com.telritec.mobile.news.eventbus.RegisterWallSuccessMessageEvent;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.helper.communication.UriHelper;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;

import tv.teads.webviewhelper.baseView.ObservableWebView;

import viewpagerindicator.CirclePageIndicator;

public abstract class AbstractArticleDetailTemplateNewsFragment extends AbstractArticleDetailFragment implements InsideViewPager.InterfaceItemClick
{
    public static String TAG = AbstractArticleDetailTemplateNewsFragment.class.getSimpleName();

    /**
     * Bundle key read in onPrepare. When true, this fragment draws as a nested article: it shows
     * the header line, removes the paywall container, hides every ad slot and skips its own linked
     * articles.
     */
    protected static final String ARG__IS_SECONDARY_ARTICLE = "arg.is_secondary_article";

    /**
     * Applied in setPaddingLeftAndRight on landscape tablets whose host has no right column. For
     * example, a side padding of 15 px becomes 60 px.
     */
    private static final double PADDING_SIDES_MULTIPLIER = 4.0;

    // *********************************************************************************************
    // Attributes
    // *********************************************************************************************

    private View                     mViewTopSeparator;
    /**
     * Containers from the layout that receive the ads. The inline container can be missing from
     * the layout, so startLoadingTemplateAds checks it for null.
     */
    private ViewGroup                mViewGroupAdvertisingBannerTop;
    private ViewGroup                mViewGroupAdvertisingBannerInline;
    /**
     * Ad views returned by DFPManager.loadAd. Each stays null until its slot is loaded, and that
     * null is what lets startLoadingTemplateAds load each slot only once.
     */
    private View                     mViewAdvertisingBannerTop;
    private View                     mViewAdvertisingBannerInline;
    private ViewGroup                mViewGroupAdvertisingImu;
    private View                     mViewAdvertisingImu;
    /**
     * Dot indicators that are attached to the matching pager in displayPictures and displayVideos,
     * and shown only when the pager holds more than one item.
     */
    private CirclePageIndicator      mCirclePageIndicatorPicture;
    private CirclePageIndicator      mCirclePageIndicatorVideo;
    private ViewGroup                mContainerLinksList;
    private ViewGroup                mContainerTags;
    private ViewGroup                mContainerLinkedArticles;
    /**
     * The pictures pager uses this fragment as its item-click delegate. The videos pager uses an
     * OnVideoPagerClickListener.
     */
    private InsideViewPager mViewPagerPictures;
    private InsideViewPager          mViewPagerVideos;

    // *********************************************************************************************
    // Abstract and implemented methods
    // *********************************************************************************************

    @Override
    public void OnItemClick()
    {
        // Reached through the pictures pager, because displayPictures registers this fragment as
        // its delegate. A tap opens the slideshow at the current page.
        startSlideshowActivity();
    }

    @Override
    int getBackgroundColorResId()
    {
        return R.color.screen__bgColor;
    }

    @Override
    protected int getContentViewResId()
    {
        return R.layout.include_article_detail_content_news;
    }

    @Override
    protected void onPrepare()
    {
        // When there are no arguments, mIsSecondaryArticle is left unchanged.
        if (getArguments() != null)
        {
            mIsSecondaryArticle = getArguments().getBoolean(ARG__IS_SECONDARY_ARTICLE);
        }
    }

    @Override
    protected void initRequiredViews()
    {
        // Binds the fields declared by the base class, looked up by id in the already inflated
        // mMainView.
        mStateScrollView = mMainView.findViewById(R.id.scrollView);
        mTextViewDate = mMainView.findViewById(R.id.textView_date);
        mTextViewTitle = mMainView.findViewById(R.id.textView_title);
        mTextViewForetitle = mMainView.findViewById(R.id.textView_foretitle);
        mTextViewChapo = mMainView.findViewById(R.id.textView_chapo);
        mTextViewMeta = mMainView.findViewById(R.id.textView_meta);
        mWebViewBody = mMainView.findViewById(R.id.webView_body);
    }

    @Override
    protected void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must run before configureTemplateView, the display methods and the ad methods, which
        // dereference these fields.
        mViewTopSeparator = mMainView.findViewById(R.id.view_separator_top);
        mTextViewMeta = mMainView.findViewById(R.id.textView_meta);
        mViewGroupAdvertisingBannerTop = mMainView.findViewById(R.id.container_advertising_banner_top);
        mViewGroupAdvertisingBannerInline = mMainView.findViewById(R.id.container_advertising_banner_inline);
        // The IMU container is looked up in mContentView, not in mMainView like the others.
        mViewGroupAdvertisingImu = mContentView.findViewById(R.id.frameLayout_advertising_imu);
        mCirclePageIndicatorPicture = mMainView.findViewById(R.id.circlePageIndicator_pictures);
        mCirclePageIndicatorVideo = mMainView.findViewById(R.id.circlePageIndicator_videos);
        mViewPagerPictures = mMainView.findViewById(R.id.insideViewPager_pictures);
        mViewPagerVideos = mMainView.findViewById(R.id.insideViewPager_videos);
        mContainerLinksList = mMainView.findViewById(R.id.container_linksList);
        mContainerTags = mMainView.findViewById(R.id.container_tags);
        mContainerLinkedArticles = mMainView.findViewById(R.id.container_embed_secondaries_articles);
    }

    @Override
    protected void configureTemplateView()
    {
        setPaddingLeftAndRight();

        // The cast requires the root of mMainView to be a CoordinatorLayout, otherwise it throws
        // ClassCastException. Removing the paywall container keeps a nested article from showing
        // its own paywall.
        if (mIsSecondaryArticle)
        {
            mMainView.findViewById(R.id.view_header_line_secondary_article).setVisibility(View.VISIBLE);
            View fragmentPaywallContainer = mMainView.findViewById(R.id.container_fragment_paywall);
            ((CoordinatorLayout) mMainView).removeView(fragmentPaywallContainer);
        }

        // Starts at the top. Scrolling down (y larger than oldY) hides the toolbar, and any other
        // move, including y equal to oldY, shows it again. The activity must be an
        // AbstractBaseActivity for the cast to hold.
        mStateScrollView.fullScroll(View.FOCUS_UP);
        mStateScrollView.setOnScrollViewListener((scrollView, x, y, oldX, oldY) ->
        {
            if (getLifecycleActivity() != null)
            {
                // The null check skips toolbar changes when scroll events arrive while no activity
                // is attached.
                if (y > oldY)
                {
                    ((AbstractBaseActivity) getLifecycleActivity()).hideToolbar(true);
                }
                else
                {
                    ((AbstractBaseActivity) getLifecycleActivity()).showToolbar();
                }
            }
        });

        // Long-format articles get a different separator colour. requireNonNull throws if no
        // activity is attached at this point.
        if (DPIArticle.DetailType.LONG_FORMAT == mArticle.getDetailType())
        {
            mViewTopSeparator.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getLifecycleActivity()), R.color.article_detail_secondaryArticle__bgColor__separator));
        }
    }

    @Override
    protected void displayTemplateView()
    {
        // Only the pictures are drawn here. Tags, videos and links wait for
        // displayWallArticleContent, once the wall state is known.
        displayPictures();
    }

    @Override
    protected void displayWallArticleContent(boolean isArticleRead)
    {
        // Nested secondary articles skip this step, so nesting stops after one level.
        // displayEmbedAndSecondariesArticles also checks mCanReadArticle itself.
        if (!mIsSecondaryArticle)
        {
            displayEmbedAndSecondariesArticles();
        }

        // Tags, videos and links are drawn only once the article counts as read.
        // loadTemplateElements does nothing in this class.
        if (isArticleRead)
        {
            displayTags();
            displayVideos();
            displayLinkLists();
            loadTemplateElements();
        }
    }

    @Override
    protected void startLoadingTemplateAds()
    {
        // The variable holds the isAdvertisingEnabled result. When it is false, or this is a
        // secondary article, all three containers are hidden and no ad is requested.
        Boolean isContentHidden = AppConfigurator.isAdvertisingEnabled(Objects.requireNonNull(getLifecycleActivity()));
        if (!isContentHidden || mIsSecondaryArticle)
        {
            mViewGroupAdvertisingBannerTop.setVisibility(View.GONE);

            if (mViewGroupAdvertisingBannerInline != null)
            {
                mViewGroupAdvertisingBannerInline.setVisibility(View.GONE);
            }

            mViewGroupAdvertisingImu.setVisibility(View.GONE);
        }
        else
        {
            // An ad counts as full width on a smartphone, in portrait, or when the host news
            // activity holds exactly one article. A landscape tablet showing two articles gives
            // false.
            Boolean hasFullScreenWidth = isSmartphone() || isPortrait() ||
                    (mArticlesNewsActivity != null && mArticlesNewsActivity.getCountArticles() == 1);

            // A slot whose view is already set is not loaded again, so repeated calls do not stack
            // ads in the same container.
            if (mViewAdvertisingBannerTop == null)
            {
                if (mViewGroupAdvertisingBannerTop != null)
                {
                    AdParams adParamsBanner = new AdParams(getLifecycleActivity(), AdType.BANNER, AdPlacement.BANNER_ARTICLE_TOP);
                    adParamsBanner.setAdContainer(mViewGroupAdvertisingBannerTop);
                    adParamsBanner.setContext(mArticle.getWallyTagsContext());
                    adParamsBanner.setImpressionEnabled(true);
                    adParamsBanner.setHasFullScreenWidth(hasFullScreenWidth);
                    adParamsBanner.setArticle(mArticle);
                    // The cast requires DFPManager.loadAd to return a View for banner placements.
                    // The same goes for the inline banner and the IMU below.
                    mViewAdvertisingBannerTop = (View) DFPManager.loadAd(adParamsBanner);
                }
            }

            // Same as the top banner, but with the inline placement and its own container.
            if (mViewAdvertisingBannerInline == null)
            {
                if (mViewGroupAdvertisingBannerInline != null)
                {
                    AdParams adParamsBanner = new AdParams(getLifecycleActivity(), AdType.BANNER, AdPlacement.BANNER_ARTICLE_INLINE);
                    adParamsBanner.setAdContainer(mViewGroupAdvertisingBannerInline);
                    adParamsBanner.setContext(mArticle.getWallyTagsContext());
                    adParamsBanner.setImpressionEnabled(true);
                    adParamsBanner.setHasFullScreenWidth(hasFullScreenWidth);
                    adParamsBanner.setArticle(mArticle);
                    mViewAdvertisingBannerInline = (View) DFPManager.loadAd(adParamsBanner);
                }
            }

            // The IMU slot uses AdType.IMU with the article IMU placement. Its other settings
            // match the banners.
            if (mViewAdvertisingImu == null)
            {
                if (mViewGroupAdvertisingImu != null)
                {
                    AdParams adParamsImu = new AdParams(getLifecycleActivity(), AdType.IMU, AdPlacement.IMU_ARTICLE);
                    adParamsImu.setAdContainer(mViewGroupAdvertisingImu);
                    adParamsImu.setContext(mArticle.getWallyTagsContext());
                    adParamsImu.setImpressionEnabled(true);
                    adParamsImu.setHasFullScreenWidth(hasFullScreenWidth);
                    adParamsImu.setArticle(mArticle);
                    mViewAdvertisingImu = (View) DFPManager.loadAd(adParamsImu);
                }
            }
        }
    }

    @Override
    protected void onPauseTemplateAds()
    {
        // All three slots are passed whether or not they were loaded, so any argument here can be
        // null.
        DFPManager.pauseAd(mViewAdvertisingBannerTop);
        DFPManager.pauseAd(mViewAdvertisingBannerInline);
        DFPManager.pauseAd(mViewAdvertisingImu);
    }

    @Override
    protected void onResumeTemplateAds()
    {
        DFPManager.resumeAd(mViewAdvertisingBannerTop);
        DFPManager.resumeAd(mViewAdvertisingBannerInline);
        DFPManager.resumeAd(mViewAdvertisingImu);
    }

    @Override
    protected void onDestroyTemplateAds()
    {
        // Like pause and resume, this passes every slot, including slots that were never loaded
        // and are still null.
        DFPManager.destroyAd(mViewAdvertisingBannerTop);
        DFPManager.destroyAd(mViewAdvertisingBannerInline);
        DFPManager.destroyAd(mViewAdvertisingImu);
    }

    @Subscribe
    public void onMessageEvent(ImageLoadedMessageEvent event)
    {
        // Sets the pictures pager height to the height carried by the event. The event is not
        // checked against this article.
        ViewGroup.LayoutParams layoutParams = mViewPagerPictures.getLayoutParams();
        Resources r = getResources();
        // The height is first truncated to whole dp and then converted to pixels. For example,
        // 200.7 becomes 200 dp, which is 400 px at a density of 2.0.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) event.getHeight(), r.getDisplayMetrics());
        mViewPagerPictures.setLayoutParams(layoutParams);
    }

    @Subscribe
    public void onMessageEvent(RegisterWallSuccessMessageEvent event)
    {
        // Reacts only when the event names this article. It scrolls to 600 px above the bottom of
        // the body web view, so a body ending at 3000 px scrolls to 2400.
        if (mArticle.getIdDPI().equals(event.articleId))
        {
            // Scroll down webview
            mStateScrollView.scrollTo(0, mWebViewBody.getBottom() - 600);
        }
    }

    // *********************************************************************************************
    // Private methods
    // *********************************************************************************************

    private boolean hasArticlesNewsActivityRightColumn()
    {
        // Gives false when no activity is attached, because instanceof on null is false, and for
        // any host other than NewsArticlesActivity.
        return getLifecycleActivity() instanceof NewsArticlesActivity && ((NewsArticlesActivity) getLifecycleActivity()).hasRightColumn();
    }

    private boolean usePaddingLeftAndRightMultiplier()
    {
        // The multiplier is used only on a landscape tablet whose host has no right column.
        return !hasArticlesNewsActivityRightColumn() && isTablet() && isLandscape();
    }

    private void setPaddingLeftAndRight()
    {
        // Padding is applied only for a primary article on a landscape tablet when the host shows
        // exactly one article. Top padding equals the toolbar height and bottom padding is zero.
        if (isTablet() && isLandscape() && !mIsSecondaryArticle && mArticlesNewsActivity != null && mArticlesNewsActivity.getCountArticles() == 1)
        {
            int paddingSides = (int) getResources().getDimension(R.dimen.article_detail__dimen__paddingSides);
            int paddingBottom = 0;
            int paddingTop = (int) getResources().getDimension(R.dimen.toolbar_height);

            if (usePaddingLeftAndRightMultiplier())
            {
                // The compound assignment truncates the double product back to int, so 15 * 4.0
                // gives 60.
                paddingSides *= PADDING_SIDES_MULTIPLIER;
            }

            mMainView.findViewById(R.id.container_root).setPadding(paddingSides, paddingTop, paddingSides, paddingBottom);
        }
    }

    void displayPictures()
    {
        // When the app config turns the gallery off, only the pager is hidden. The indicator keeps
        // its layout state.
        if (!AppConfigurator.isNewsArticlePicturesGalleryDisplayed(Objects.requireNonNull(getLifecycleActivity())))
        {
            mViewPagerPictures.setVisibility(View.GONE);
            return;
        }

        // The pager is fully set up (adapter, delegate, item count, click listener, transformer)
        // before the indicator is attached to it.
        mViewPagerPictures.setAdapter(new PicturesAdapter(getChildFragmentManager(), mArticle.getPictures(), mViewPagerPictures));

        mViewPagerPictures.setDelegate(this);

        mViewPagerPictures.setNbrItems(mArticle.getPictures().size());
        mViewPagerPictures.setOnClickListener(new OnPictureClickListener());
        mViewPagerPictures.setPageTransformer(true, new AlphaPageTransformer());

        mCirclePageIndicatorPicture.setViewPager(mViewPagerPictures);

        mCirclePageIndicatorPicture.setRadius(getResources().getDimension(R.dimen.default__dimen__radiusIndicator));
        mCirclePageIndicatorPicture.setFillColor(ContextCompat.getColor(getLifecycleActivity(), R.color.article_detail__textColor__pagerIndicator_fill));
        mCirclePageIndicatorPicture.setPageColor(ContextCompat.getColor(getLifecycleActivity(), R.color.article_detail__textColor__pagerIndicator_page));

        int topMarginPager = 0;
        int topMarginPagerIndicator = 0;

        // The pager is shown only when the first picture has a non-empty preset: LARGE on tablets,
        // MEDIUM otherwise. Later pictures are not checked.
        if (CollectionUtils.isNotEmpty(mArticle.getPictures()) && !TextUtils.isEmpty(mArticle.getPictures().get(0).getPreset(isTablet() ? DPIPicture.PicturePreset.LARGE : DPIPicture.PicturePreset.MEDIUM)))
        {
            mViewPagerPictures.setVisibility(View.VISIBLE);
            setMargins(mViewPagerPictures, R.dimen.article_detail__dimen__marginSides_picturesPager, topMarginPager, R.dimen.article_detail__dimen__marginSides_picturesPager, R.dimen.article_detail__dimen__marginBottom_picturesPager);

            // With a single picture there is no indicator, so the pager takes the indicator's
            // bottom margin to keep the same spacing below.
            if (mArticle.getPictures().size() > 1)
            {
                mCirclePageIndicatorPicture.setVisibility(View.VISIBLE);
                setMargins(mCirclePageIndicatorPicture, R.dimen.article_detail__dimen__paddingSides, topMarginPagerIndicator, R.dimen.article_detail__dimen__paddingSides, R.dimen.article_detail__dimen__marginBottom_picturesIndicator);
            }
            else
            {
                mCirclePageIndicatorPicture.setVisibility(View.GONE);
                setMargins(mViewPagerPictures, R.dimen.article_detail__dimen__marginSides_picturesPager, topMarginPager, R.dimen.article_detail__dimen__marginSides_picturesPager, R.dimen.article_detail__dimen__marginBottom_picturesIndicator);
            }
        }
        else
        {
            mViewPagerPictures.setVisibility(View.GONE);
            mCirclePageIndicatorPicture.setVisibility(View.GONE);
            setMargins(mViewPagerPictures, R.dimen.article_detail__dimen__marginSides_picturesPager, topMarginPager, R.dimen.article_detail__dimen__marginSides_picturesPager, R.dimen.article_detail__dimen__marginBottom_picturesIndicator);
        }
    }

    void displayVideos()
    {
        // Returns when the fragment is detached, because the code below needs the child fragment
        // manager and the activity.
        if (isDetached())
        {
            return;
        }

        // Clicks go through OnVideoPagerClickListener, which opens the player for the current
        // page.
        mViewPagerVideos.setAdapter(new VideosAdapter(getChildFragmentManager(), mArticle.getVideos(), mViewPagerVideos));
        mViewPagerVideos.setDelegate(new AbstractArticleDetailTemplateNewsFragment.OnVideoPagerClickListener());

        mViewPagerVideos.setNbrItems(mArticle.getVideos().size());
        mViewPagerVideos.setPageTransformer(true, new AlphaPageTransformer());

        mCirclePageIndicatorVideo.setViewPager(mViewPagerVideos);

        mCirclePageIndicatorVideo.setRadius(getResources().getDimension(R.dimen.default__dimen__radiusIndicator));
        mCirclePageIndicatorVideo.setFillColor(ContextCompat.getColor(Objects.requireNonNull(getLifecycleActivity()), R.color.article_detail__textColor__pagerIndicator_fill));
        mCirclePageIndicatorVideo.setPageColor(ContextCompat.getColor(getLifecycleActivity(), R.color.article_detail__textColor__pagerIndicator_page));

        int topMarginPagerIndicator = 0;
        // The pager is shown only when the article is readable and has at least one video. The
        // indicator appears only for two or more.
        if (mCanReadArticle && CollectionUtils.isNotEmpty(mArticle.getVideos()))
        {
            mViewPagerVideos.setVisibility(View.VISIBLE);
            setMargins(mViewPagerVideos, R.dimen.article_detail__dimen__paddingSides, 0, R.dimen.article_detail__dimen__paddingSides, R.dimen.article_detail__dimen__marginBottom_videosPager);

            if (mArticle.getVideos().size() > 1)
            {
                mCirclePageIndicatorVideo.setVisibility(View.VISIBLE);
                setMargins(mCirclePageIndicatorVideo, R.dimen.article_detail__dimen__paddingSides, topMarginPagerIndicator, R.dimen.article_detail__dimen__paddingSides, R.dimen.article_detail__dimen__marginBottom_videosIndicator);

            }
            else
            {
                mCirclePageIndicatorVideo.setVisibility(View.GONE);
                setMargins(mViewPagerVideos, R.dimen.article_detail__dimen__paddingSides, 0, R.dimen.article_detail__dimen__paddingSides, R.dimen.article_detail__dimen__marginBottom_videosIndicator);
            }
        }
        else
        {
            mViewPagerVideos.setVisibility(View.GONE);
            mCirclePageIndicatorVideo.setVisibility(View.GONE);
            setMargins(mViewPagerVideos, R.dimen.article_detail__dimen__paddingSides, 0, R.dimen.article_detail__dimen__paddingSides, R.dimen.article_detail__dimen__marginBottom_videosIndicator);
        }
    }

    void displayLinkLists()
    {
        if (mCanReadArticle)
        {
            // Clearing first keeps repeated calls from adding the same lists twice.
            mContainerLinksList.removeAllViews();

            // Display only if at least one valid link
            for (DPILinksList linksList : mArticle.getLinksLists())
            {
                // Each list gets its own inflated block, uppercase title and row container.
                // Whether the block is added depends on the count below.
                View viewLinksList = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_article_detail_linkslist, mContainerLinksList);
                LinearLayout linearLayoutLinksList = viewLinksList.findViewById(R.id.linearLayout);

                TextView textViewTitle = viewLinksList.findViewById(R.id.textView);
                textViewTitle.setText(linksList.getLabel().toUpperCase());

                int linksListCounter = 0;
                for (DPILink link : linksList.getLinks())
                {
                    // Links with an empty URL are skipped. For example, a list with three links
                    // where two have no URL shows one row and is still added.
                    if (!TextUtils.isEmpty(link.getUrl()))
                    {
                        linksListCounter++;

                        View viewLink = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_article_detail_link, linearLayoutLinksList);
                        // Save the link in the view
                        viewLink.setTag(link);


                        viewLink.setOnClickListener(new OnExternalUrlClickListener(link.getUrl()));


                        TextView textViewTitleLink = viewLink.findViewById(R.id.textView);
                        textViewTitleLink.setText(link.getLabel());

                        linearLayoutLinksList.addView(viewLink);
                    }
                }

                // Display only if at least one valid link
                if (linksListCounter > 0)
                {
                    // If no list has a valid link, the container keeps whatever visibility it had
                    // before this call.
                    setMargins(mContainerLinksList, R.dimen.article_detail__dimen__paddingSides, 0, R.dimen.article_detail__dimen__paddingSides, R.dimen.article_detail_linksList__dimen__marginBottom);
                    mContainerLinksList.setVisibility(View.VISIBLE);
                    mContainerLinksList.addView(viewLinksList);
                }
            }
        }
        else
        {
            mContainerLinksList.setVisibility(View.GONE);
        }
    }
    void displayTags()
    {
        // The container shows only when the article is readable and has tags. TagsAdapter reads
        // the tags from mArticle.
        if (mCanReadArticle && CollectionUtils.isNotEmpty(mArticle.getTags()))
        {
            mContainerTags.setVisibility(View.VISIBLE);
            setMargins(mContainerTags, R.dimen.article_detail__dimen__paddingSides, 0, R.dimen.article_detail__dimen__paddingSides, R.dimen.article_detail_tags__dimen__marginBottom);

            // Show the tags title only when there are no links lists
            if (mArticle.getLinksLists().size() == 0)
            {
                TextView textViewTitle = mContainerTags.findViewById(R.id.textView);
                View viewTitle = mContainerTags.findViewById(R.id.container_tags_title);
                viewTitle.setVisibility(View.VISIBLE);
                textViewTitle.setText(getString(R.string.articleDetailFragment_title_tags).toUpperCase());
            }

            // Chips are laid out in a row and aligned to the start.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getLifecycleActivity());
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);

            RecyclerView recyclerViewTags = mContainerTags.findViewById(R.id.recyclerView);
            recyclerViewTags.setLayoutManager(layoutManager);
            recyclerViewTags.setAdapter(new TagsAdapter());
        }
        else
        {
            mContainerTags.setVisibility(View.GONE);
        }
    }

    private void displayEmbedAndSecondariesArticles()
    {
        // Clears earlier rows so that a repeated call recreates embeds and frames instead of
        // adding more. Linked articles with no detail type, or with a type other than EMBED or
        // SECONDARY, are skipped.
        if (mCanReadArticle && CollectionUtils.isNotEmpty(mArticle.getLinkedArticles()))
        {
            mContainerLinkedArticles.removeAllViews();
            mContainerLinkedArticles.setVisibility(View.VISIBLE);

            // Each secondary frame gets the next id (200, 201 and so on), so every child fragment
            // transaction targets its own container.
            int id = 200;
            for (final DPIArticle article : mArticle.getLinkedArticles())
            {
                if (article.getDetailType() == null)
                {
                    continue;
                }

                if (DPIArticle.DetailType.EMBED == article.getDetailType())
                {
                    // An embed is drawn inline: title, authors with a tinted pen icon (or the
                    // authors row hidden), and the body loaded into its own web view.
                    View viewEmbed = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_embed_article);
                    viewEmbed.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    setMargins(viewEmbed, R.dimen.article_detail__dimen__paddingSides, 0, R.dimen.article_detail__dimen__paddingSides, R.dimen.article_detail_embedArticle__dimen__marginBottom);

                    // Display title
                    TextView textViewTitle = viewEmbed.findViewById(R.id.textView_title);
                    LayoutHelper.displayTitle(getLifecycleActivity(), article, textViewTitle, false);

                    // Display authors
                    if (!TextUtils.isEmpty(article.getAuthors()))
                    {
                        TextView textViewAuthors = viewEmbed.findViewById(R.id.textView_meta);
                        textViewAuthors.setText(article.getAuthors().toUpperCase());
                        ImageView imageViewPen = viewEmbed.findViewById(R.id.imageView_pen);
                        DrawableHelper.tintImageView(getLifecycleActivity(), imageViewPen, R.drawable.ic_pen, R.color.article_detail_embedArticle__textColor__meta);
                    }
                    else
                    {
                        View viewAuthors = viewEmbed.findViewById(R.id.view_authors);
                        viewAuthors.setVisibility(View.GONE);
                    }

                    // Display body
                    if (!TextUtils.isEmpty(article.getBody()))
                    {
                        // Add the body to the web view
                        ObservableWebView webViewEmbedArticle = viewEmbed.findViewById(R.id.webview_embed_body);
                        webViewEmbedArticle.setBackgroundColor(getResources().getColor(R.color.article_detail_embedArticle__bgColor));
                        this.loadBody(webViewEmbedArticle, null, article.getBody());
                    }

                    mContainerLinkedArticles.addView(viewEmbed);
                }
                else if (DPIArticle.DetailType.SECONDARY == article.getDetailType())
                {
                    // A secondary article gets an empty frame that hosts a full child fragment of
                    // the template, created in secondary mode.
                    FrameLayout frameLayout = new FrameLayout(Objects.requireNonNull(getLifecycleActivity()));
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    frameLayout.setId(id++);
                    setMargins(frameLayout, R.dimen.article_detail_secondaryArticle__marginSides, 0, R.dimen.article_detail_secondaryArticle__marginSides, R.dimen.article_detail_secondaryArticle__dimen__marginBottom, true);

                    // The article id is the fragment tag. Calling this again while the child
                    // fragment still exists removes it and adds a new one into the fresh frame, so
                    // no second copy remains.
                    Fragment existingFragment = getChildFragmentManager().findFragmentByTag(article.getArticleId());
                    AbstractArticleDetailFragment articleDetailTemplateNewsFragment = LookAndFeelFactory.getInstance().getArticleDetailTemplateNewsFragment(mSection, mWidget, article, true/*secondary*/);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    if (existingFragment != null)
                    {
                        transaction.remove(existingFragment);
                    }
                    // commitAllowingStateLoss lets the transaction go through even after the host
                    // state has been saved.
                    transaction.add(frameLayout.getId(), articleDetailTemplateNewsFragment, article.getArticleId()).commitAllowingStateLoss();

                    mContainerLinkedArticles.addView(frameLayout);
                }
            }
        }
        else
        {
            mContainerLinkedArticles.setVisibility(View.GONE);
        }
    }

    private void startSlideshowActivity()
    {
        // The extras carry the picture list, the index of the current pager page and the replica
        // flag, which is always false in this class.
        final Intent intent = new Intent(getLifecycleActivity(), SlideshowActivity.class);
        final Bundle bundle = new Bundle();
        // The cast requires getPictures to return an actual ArrayList, otherwise it throws
        // ClassCastException.
        bundle.putParcelableArrayList("extra.pictures", (ArrayList<? extends Parcelable>) mArticle.getPictures());
        bundle.putInt("extra.selected_picture", mViewPagerPictures.getCurrentItem());
        bundle.putBoolean("extra.is_replica", isReplica());
        intent.putExtras(bundle);
        this.startActivity(intent, SlideshowActivity.NAVIGATION_TYPE);
    }

    private void trackView(DPITag tag)
    {
        // Nothing is tracked when there is no article or it has no title.
        if (mArticle == null || TextUtils.isEmpty(mArticle.getTitle()))
        {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__tag__view));
        bundle.putString(getString(R.string.analytics__tag__param__title), tag.getName());

        String queryParam = tag.getFeed();
        // The feed is given a leading slash, so "sport/foot" becomes "/sport/foot". Empty values
        // and values that already start with a slash are left as they are.
        if (!TextUtils.isEmpty(queryParam) && !queryParam.startsWith("/"))
        {
            queryParam = String.format("/%s", queryParam);
        }
        bundle.putString(getString(R.string.analytics__tag__param__url), queryParam);

        bundle.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(getContext()));

        // The same normalised path goes to both the Firebase event and the custom tracker.
        trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, bundle);
        trackCustom(queryParam);
    }

    // *********************************************************************************************
    // Navigation
    // *********************************************************************************************

    @Override
    protected boolean useWall()
    {
        // This template always works with the wall.
        return true;
    }

    @Override
    protected boolean isReplica()
    {
        // Also sent to the slideshow as the "extra.is_replica" extra.
        return false;
    }

    /**
     * Deliberately empty, so the call in displayWallArticleContent has no effect for this
     * template.
     */
    @Override
    protected void loadTemplateElements()
    {
    }

    @Override
    protected boolean useBottomBar()
    {
        return true;
    }

    // *********************************************************************************************
    // Interfaces & classes
    // *********************************************************************************************

    private class OnPictureClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Used as the pictures pager's click listener, next to the delegate path through
            // OnItemClick. Both open the slideshow.
            startSlideshowActivity();
        }
    }

    private class OnVideoPagerClickListener implements InsideViewPager.InterfaceItemClick
    {
        @Override
        public void OnItemClick()
        {
            // Opens the player with the video at the current page, passed as a parcelable. Nothing
            // happens when the article has no videos.
            if (CollectionUtils.isNotEmpty(mArticle.getVideos()) && mViewPagerVideos.getCurrentItem() <= mArticle.getVideos().size())
            {
                Intent intent = new Intent(getLifecycleActivity(), PlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra.video", mArticle.getVideos().get(mViewPagerVideos.getCurrentItem()));
                intent.putExtras(bundle);
                startActivity(intent, PlayerActivity.NAVIGATION_TYPE);
            }
        }
    }

    public class OnExternalUrlClickListener implements View.OnClickListener
    {
        private String mExternalUrl;


        /**
         * The URL is fixed when the listener is created, one per link row in displayLinkLists.
         */
        public OnExternalUrlClickListener(String externalUrl)
        {
            mExternalUrl = externalUrl;
        }


        @Override
        public void onClick(View v)
        {

            // Opens the stored URL through UriHelper.redirect with the flag set to true.
            UriHelper.redirect(getLifecycleActivity(), mExternalUrl, true);
        }
    }

    /**
     * Holds no list of its own. Both the count and the binding read mArticle's tags each time, so
     * they must not change while the list is shown.
     */
    private class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder>
    {
        @NonNull
        @Override
        public TagsAdapter.TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new TagsAdapter.TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_detail_tag, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final TagsAdapter.TagViewHolder holder, int position)
        {
            // The position indexes straight into the article's tag list, within the range given by
            // getItemCount.
            final DPITag tag = mArticle.getTags().get(position);
            holder.textViewTitle.setText(tag.getName());
            holder.itemView.setOnClickListener(v ->
            {
                // A tap builds a section from the tag URI, titles it with the tag name, records
                // the view, then opens the section screen with that section.
                DPISection section = new DPISection(tag.getUri());
                section.setTitle(tag.getName());
                trackView(tag);
                Intent intent = new Intent(getLifecycleActivity(), BaseSectionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra.section", section);
                intent.putExtras(bundle);
                startActivity(intent, BaseSectionActivity.NAVIGATION_TYPE);
            });
        }

        @Override
        public int getItemCount()
        {
            // Gives the current size of the article's tag list.
            return mArticle.getTags().size();
        }

        private class TagViewHolder extends RecyclerView.ViewHolder
        {
            private TextView textViewTitle;

            /**
             * Looks up the tag label once, so binding does not repeat the findViewById.
             */
            private TagViewHolder(@NonNull View itemView)
            {
                super(itemView);
                textViewTitle = itemView.findViewById(R.id.textView_tag);
            }
        }
    }
}
