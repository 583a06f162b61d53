/*
 * Shows a gallery-style article detail: title, chapo and a horizontally swiped pager of the
 * article's pictures with a circle indicator. The parent class drives the screen through the
 * overridden hooks. Here they supply the layout and background color, read the starting picture
 * position, look up the views and fill the pictures. The ad, wall and bottom-bar hooks do nothing
 * or return false. A tap on the pager, either through the click listener or through the pager's
 * item-click delegate, opens SlideshowActivity on the page currently shown.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telritec.mobile.common.animation.AlphaPageTransformer;
import com.telritec.mobile.common.widget.InsideViewPager;
import com.telritec.mobile.common.widget.StateScrollView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.SlideshowActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.helper.ui.LayoutHelper;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

import viewpagerindicator.CirclePageIndicator;

/**
 * The fragment that displays the article detail content. This fragment will
 * depend on the provided template to the article.
 */
public class ArticleDetailTemplateGalleryFragment extends AbstractArticleDetailFragment implements
        InsideViewPager.InterfaceItemClick {

    //---------------------------------
    // PUBLIC STATIC FIELDS
    //---------------------------------

    public static String TAG = ArticleDetailTemplateGalleryFragment.class.getSimpleName();

    //---------------------------------
    // PRIVATE STATIC FIELDS
    //---------------------------------

    /**
     * The fragment parameters.
     */
    private static final String ARG__PICTURE_POSITION = "arg.picture_position";

    //---------------------------------
    // PRIVATE FIELDS
    //---------------------------------

    /**
     * The views (see initTemplateViews)
     */
    private CirclePageIndicator mCirclePageIndicatorPicture;
    /**
     * Filled in initTemplateViews and used afterwards by displayPictures and
     * startSlideshowActivity, so those calls depend on the views having been looked up first.
     */
    private InsideViewPager     mViewPagerPictures;

    //---------------------------------
    // LIFECYCLE
    //---------------------------------

    /**
     * Create a new ArticleDetailTemplateGalleryFragment using the provide parameters.
     *
     * @param section           a {@link DPISection} to identify what to display.
     * @param widget            the {@link DPIWidget} of the article.
     * @param article           a {@link DPIArticle} representing the article to display.
     * @param selectedPicturePosition the selected picture position.
     * @return a fragment.
     */
    public static ArticleDetailTemplateGalleryFragment newInstance(final DPISection section,
            final DPIWidget widget, final DPIArticle article, final int selectedPicturePosition) {
        final ArticleDetailTemplateGalleryFragment fragment = new ArticleDetailTemplateGalleryFragment();
        /*  Supply  arguments. */
        final Bundle args = new Bundle();
        // These keys are written as literals here, so they must stay identical to the keys the
        // reading code uses.
        args.putParcelable("arg.section", section);
        args.putParcelable("arg.widget", widget);
        args.putParcelable("arg.article", article);
        // The position of the picture the pager should open on; onPrepare reads it back.
        args.putInt(ARG__PICTURE_POSITION, selectedPicturePosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by the pager when an item is clicked, and leads to the same slideshow launch as
     * OnPictureClickListener.
     */
    @Override
    public void OnItemClick() {
        startSlideshowActivity();
    }

    @Override
    int getBackgroundColorResId() {
        return R.color.articleDetailTemplateGalleryFragment__bgColor;
    }

    @Override
    int getContentViewResId() {
        return R.layout.include_article_detail_content_gallery;
    }

    @Override
    void onPrepare() {
        // Stores the starting position in the inherited field that displayPictures later passes to
        // setCurrentItem.
        mSelectedPicturePosition = getArguments().getInt(ARG__PICTURE_POSITION);
    }

    @Override
    void initRequiredViews() {
        // Only the scroll view, title and chapo are looked up here; the pager views are looked up
        // in initTemplateViews.
        mStateScrollView = (StateScrollView) mMainView.findViewById(R.id.scrollView);
        mTextViewTitle = (TextView) mMainView.findViewById(R.id.textView_title);
        mTextViewChapo = (TextView) mMainView.findViewById(R.id.textView_chapo);
    }

    /**
     * This template has no ads, so all the ad lifecycle hooks are left empty.
     */
    @Override
    void onDestroyTemplateAds() {

    }

    @Override
    void onPauseTemplateAds() {

    }

    @Override
    void onResumeTemplateAds() {

    }

    @Override
    void initTemplateViews(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mCirclePageIndicatorPicture = (CirclePageIndicator) mMainView.findViewById(R.id.circlePageIndicator_pictures);
        mViewPagerPictures = (InsideViewPager) mMainView.findViewById(R.id.insideViewPager_pictures);
    }

    @Override
    void startLoadingTemplateAds() {

    }

    @Override
    void configureTemplateView() {

    }

    @Override
    protected boolean useBottomBar() {
        return false;
    }

    @Override
    boolean useWall() {
        return false;
    }

    @Override
    void displayWallArticleContent(final boolean isPortrait) {

    }

    @Override
    void loadTemplateElements() {

    }

    /**
     * Pictures are the only template-specific content this fragment adds.
     */
    @Override
    void displayTemplateView() {
        // display pictures
        displayPictures();
    }

    /**
     * Always false, so the title, chapo and slideshow extras use the non-replica presentation.
     */
    @Override
    boolean isReplica() {
        return false;
    }

    @Override
    protected void displayTitle() {
        LayoutHelper.displayTitle(getLifecycleActivity(), mArticle, mTextViewTitle, isReplica());
    }

    @Override
    protected void displayChapo() {
        LayoutHelper.displayChapo(mArticle, mTextViewChapo, true, isReplica());
    }

    protected void displayPictures() {
        // When the configuration turns the gallery off, only the pager is hidden and the method
        // returns before any adapter or indicator is set up.
        if (!AppConfigurator.isNewsArticlePicturesGalleryDisplayed(getLifecycleActivity())) {
            /* Hide pictures */
            mViewPagerPictures.setVisibility(View.GONE);
            return;
        }
        // The adapter uses the child fragment manager because its pages are fragments nested
        // inside this one.
        final PicturesAdapter adapter = new PicturesAdapter(getChildFragmentManager(), mArticle.getPictures(),
                mViewPagerPictures);
        mViewPagerPictures.setAdapter(adapter);
        // Opens on the picture tapped in the list (0 when none)
        mViewPagerPictures.setCurrentItem(mSelectedPicturePosition);
        // Registers this fragment as the receiver of the pager's item-click callback, OnItemClick.
        mViewPagerPictures.setDelegate(this);
        // Gives the pager the picture count alongside the adapter.
        mViewPagerPictures.setNbrItems(mArticle.getPictures().size());

        // Both this listener and the item-click delegate lead to startSlideshowActivity.
        mViewPagerPictures.setOnClickListener(new OnPictureClickListener());
        mViewPagerPictures.setPageTransformer(true, new AlphaPageTransformer());

        /* Display the pictures indicator */
        mCirclePageIndicatorPicture.setViewPager(mViewPagerPictures);
        // The indicator starts hidden, and only the branch below hands it to LayoutHelper.
        mCirclePageIndicatorPicture.setVisibility(View.GONE);
        // Only the first picture is checked. For example, if picture 0 has an empty MEDIUM preset,
        // the whole pager is hidden even when later pictures have URLs; an empty list hides it as
        // well.
        if (CollectionUtils.isNotEmpty(mArticle.getPictures()) && !TextUtils.isEmpty(mArticle.getPictures().get(0)
                .getPreset(DPIPicture.PicturePreset.MEDIUM))) {
            LayoutHelper.displayPicturesIndicator(mMainView.findViewById(R.id.layout_indicator),
                    mCirclePageIndicatorPicture, mArticle.getPictures(), mViewPagerPictures);
        } else {
            mViewPagerPictures.setVisibility(View.GONE);
        }
    }

    //---------------------------------
    // PRIVATE METHODS
    //---------------------------------

    private void startSlideshowActivity() {
        // The slideshow receives the full picture list, the current page and the replica flag.
        final Intent intent = new Intent(getLifecycleActivity(), SlideshowActivity.class);
        final Bundle extras = new Bundle();
        // The cast succeeds only when getPictures really returns an ArrayList; any other List type
        // throws ClassCastException here.
        extras.putParcelableArrayList("extra.pictures", (ArrayList<? extends Parcelable>) mArticle
                .getPictures());
        // The slideshow opens on the page currently shown, at first the position passed in the
        // arguments.
        extras.putInt("extra.selected_picture", mViewPagerPictures.getCurrentItem());
        extras.putBoolean("extra.is_replica", isReplica());
        intent.putExtras(extras);
        // NAVIGATION_TYPE from SlideshowActivity is passed along with the intent to the
        // startActivity overload.
        startActivity(intent, SlideshowActivity.NAVIGATION_TYPE);
    }

    //---------------------------------
    // INNER CLASSES
    //---------------------------------

    /**
     * A click listener attached to pictures.
     */
    private class OnPictureClickListener implements View.OnClickListener {

        /** Default empty constructor. */
        OnPictureClickListener() {
        }

        /**
         * Any click on the pager opens the slideshow at the page the pager is currently showing.
         */
        @Override
        public void onClick(final View v) {
            startSlideshowActivity();
        }
    }

}
