/*
 * Shows one video entry of a slideshow, and only as its thumbnail image. newInstance stores the
 * video in the fragment arguments and onCreate reads it back. onCreate must therefore run before
 * onCreateView, which uses mVideo to load the thumbnail through the shared ImageLoader.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ArticleDetailSlideshowVideoFragment extends AbstractBaseFragment {

    //---------------------------------
    // PUBLIC STATIC FIELDS
    //---------------------------------

    public static String TAG = ArticleDetailSlideshowVideoFragment.class.getSimpleName();

    /**
     * The fragment parameters.
     */
    public static final String ARG__VIDEO = "arg.video";

    //---------------------------------
    // PRIVATE FIELDS
    //---------------------------------

    private DPIVideo mVideo;

    //---------------------------------
    // LIFECYCLE
    //---------------------------------

    public static ArticleDetailSlideshowVideoFragment newInstance(DPIVideo video) {
        final ArticleDetailSlideshowVideoFragment fragment = new ArticleDetailSlideshowVideoFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG__VIDEO, video);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects creation through newInstance; without arguments getArguments returns null.
        mVideo = getArguments().getParcelable(ARG__VIDEO);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View v = APIUpgradeHelper.inflate(inflater, R.layout.fragment_article_detail_slideshow_video, container);

        // init thumbnail
        final ImageView thumbnailView = (ImageView) v.findViewById(R.id.imageView);
        // When the video has no thumbnail URL, no load is started and the image view keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(mVideo.getThumbnailUrl())) {
            ImageLoader.getInstance().displayImage(mVideo.getThumbnailUrl(), thumbnailView,
                    ImageLoaderHelper.getBaseDisplayImageOptions());
        }

        return v;
    }

}
