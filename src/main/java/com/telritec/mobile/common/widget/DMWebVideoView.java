/*
 * Plays a video web page inside a WebView with JavaScript, DOM storage and autoplay enabled. When
 * the page asks for full screen, the chrome client passes the player's view to showCustomView.
 * showCustomView lays that view over the root view and hides the WebView, and hideCustomView
 * reverses this and notifies the page through the stored callback. A non-null mCustomView is the
 * only full-screen state, and handleBackPress uses it to choose between leaving full screen and
 * blanking the page before finishing the activity.
 */
package com.telritec.mobile.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * WebView playing a Dailymotion video page. The player's full screen view is shown over the
 * activity, and the back key leaves full screen before leaving the player.
 */
public class DMWebVideoView extends WebView {

    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public DMWebVideoView(Context context) {
        super(context);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the video start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // A plain WebViewClient keeps page navigation inside this view instead of handing links to
        // a browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    /**
     * Back key of the activity showing the player: leave full screen, else stop the video and
     * finish the activity.
     */
    public void handleBackPress(Activity activity) {
        if (mCustomView != null) {
            hideCustomView();
        } else {
            // Loading a blank page stops playback and sound before the activity goes away.
            loadUrl("about:blank");
            activity.finish();
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second full-screen request while one is showing is refused at once through its own
        // callback, so at most one custom view is attached.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        getDecorView().addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(View.INVISIBLE);
    }

    private void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        getDecorView().removeView(mCustomView);
        mCustomView = null;
        setVisibility(View.VISIBLE);
        // The callback is cleared after use so the page is notified only once per full-screen
        // session.
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    private ViewGroup getDecorView() {
        // The cast needs the root to be a ViewGroup, so the full-screen view covers the whole
        // window.
        return (ViewGroup) getRootView();
    }
}
