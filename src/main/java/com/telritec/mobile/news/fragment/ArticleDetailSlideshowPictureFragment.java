/*
 * Shows one picture of a slideshow as a page. newInstance stores the picture and a replica flag in
 * the fragment arguments. onCreate reads them back and picks the picture URL, so it must run
 * before onCreateView, which reads those fields. onCreateView picks one of two layouts from the
 * flag. In replica mode it shows a plain-text caption and loads the image with Glide. Otherwise it
 * loads through the shared ImageLoader with a listener that manages the title, or reports a
 * failure at once when there is no URL.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.listener.PictureLoadingListener;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class ArticleDetailSlideshowPictureFragment extends AbstractBaseFragment {

    //---------------------------------
    // PUBLIC STATIC FIELDS
    //---------------------------------

    public static String TAG = ArticleDetailSlideshowPictureFragment.class.getSimpleName();

    //---------------------------------
    // PRIVATE STATIC FIELDS
    //---------------------------------

    /**
     * The fragment parameter.
     */
    private static final String ARG__PICTURE    = "arg.picture";
    /**
     * Argument key for the flag that picks the replica layout, the caption and the Glide loading
     * path.
     */
    private static final String ARG__IS_REPLICA = "arg.is_replica";

    //---------------------------------
    // PRIVATE FIELDS
    //---------------------------------

    private DPIPicture mPicture;
    private String     mPictureUrl;
    /**
     * Overwritten in onCreate from the arguments, and getBoolean gives false when the key is
     * absent.
     */
    private boolean mIsReplica = false;

    //---------------------------------
    // LIFECYCLE
    //---------------------------------

    public static ArticleDetailSlideshowPictureFragment newInstance(DPIPicture picture, boolean isReplica) {
        final ArticleDetailSlideshowPictureFragment fragment = new ArticleDetailSlideshowPictureFragment();
        final Bundle args = new Bundle();
        // Values go through the arguments Bundle so that a fragment recreated by the system gets
        // them back.
        args.putParcelable(ARG__PICTURE, picture);
        args.putBoolean(ARG__IS_REPLICA, isReplica);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built through newInstance, because getArguments is
        // null otherwise.
        mPicture = getArguments().getParcelable(ARG__PICTURE);
        mIsReplica = getArguments().getBoolean(ARG__IS_REPLICA);
        // Tablets get the LARGE preset and phones get MEDIUM; the non-replica path checks this URL
        // for emptiness before loading.
        mPictureUrl = mPicture.getPreset(isTablet() ? DPIPicture.PicturePreset.LARGE : DPIPicture.PicturePreset.MEDIUM);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // inflate view
        final View v = APIUpgradeHelper.inflate(inflater, mIsReplica ? R.layout.fragment_reader_gallery_picture :
                        R.layout.fragment_article_detail_slideshow_pictures, container);

        // retrieve view
        final ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
        final TextView textView = (TextView) v.findViewById(R.id.textView);

        // init view
        if (mIsReplica) {
            if (!TextUtils.isEmpty(mPicture.getCaption())) {
                // Jsoup.clean with Whitelist.none drops every HTML tag and keeps only the text,
                // which then goes through fromHtml before display.
                textView.setText(APIUpgradeHelper.fromHtml(Jsoup.clean(mPicture.getCaption(),
                        Whitelist.none())));
                textView.setVisibility(View.VISIBLE);
            } else {
                // An empty or null caption hides the text view instead of leaving an empty line.
                textView.setVisibility(View.GONE);
            }
            // Glide.with(this) ties the request to this fragment's lifecycle.
            Glide.with(this)
                    .load(mPictureUrl)
                    .into(imageView);
        } else if (!TextUtils.isEmpty(mPictureUrl)) {
            // The listener receives the text view and the formatted title so it can update them
            // depending on how the load ends.
            final PictureLoadingListener listener = new PictureLoadingListener(imageView, textView,
                    mPicture.getFormattedTitle(), false, false);

            ImageLoader.getInstance().displayImage(mPictureUrl, imageView,
                    ImageLoaderHelper.getBaseDisplayImageOptions(), listener);
        } else {
            // With no URL, no request is made and the failure layout is applied straight away.
            LayoutHelper.onPictureLoadingFailed(imageView, textView, false, false);
        }

        // return view
        return v;
    }

}
