/*
 * Plays one DPIVideo passed as a Parcelable under EXTRA__VIDEO. Dailymotion videos go to a
 * DMWebVideoView, which also takes back presses. Every other provider loads in a plain WebView,
 * whose pause, resume and destroy calls follow the activity lifecycle. A missing bundle, a missing
 * video or an empty URL shows an error view instead of any player.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.widget.DMWebVideoView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIVideo;

public class PlayerActivity extends AbstractBaseActivity {
    public static String TAG = PlayerActivity.class.getSimpleName();

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    public static final String EXTRA__VIDEO = "extra.video";

    private WebView mWebView;
    private DMWebVideoView mDMWebVideoViewDailymotion;

    private DPIVideo mVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before the extras check, so the toolbar is hidden on the error view as well.
        hideToolbar(false);

        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            displayInfoView(R.string.message__player__error);
            return;
        }
        mVideo = extras.getParcelable(EXTRA__VIDEO);
        if (mVideo == null || TextUtils.isEmpty(mVideo.getUrl())) {
            displayInfoView(R.string.message__player__error);
            return;
        }

        // In this branch mWebView stays null, so the lifecycle methods below skip it.
        if (DPIVideo.VideoProvider.DAILYMOTION == mVideo.getProvider()) {
            mDMWebVideoViewDailymotion = new DMWebVideoView(this);
            mDMWebVideoViewDailymotion.loadUrl(mVideo.getUrl());
            setMainView(mDMWebVideoViewDailymotion);
        } else {
            mWebView = new WebView(this);
            setMainView(mWebView);
            mWebView.getSettings();
            // A wide viewport with overview mode zooms the page out to fit the screen width; the
            // page may also run scripts and use DOM storage.
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.loadUrl(mVideo.getUrl());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null on the Dailymotion and error paths, hence the same check here and in onResume and
        // onDestroy.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // close the webView when playing video from youtube
        if (mVideo != null && DPIVideo.VideoProvider.YOUTUBE == mVideo.getProvider()) {
            // onStop runs once the activity is no longer visible, so a YouTube video ends when the
            // user leaves the screen rather than resuming later.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (mDMWebVideoViewDailymotion != null) {
            mDMWebVideoViewDailymotion.handleBackPress(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }
}
