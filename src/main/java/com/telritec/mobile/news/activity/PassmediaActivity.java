/*
 * Hosts a JavaScript-enabled WebView that opens the URL built by PassmediaManager.configureUrl and
 * watches each navigation through an inner WebViewClient. The client drives the toolbar progress
 * bar. It shows the bar when a navigation starts, and hides it on URLs containing "inscription",
 * on the redirection path and whenever a page finishes. When a navigation URL contains the
 * redirection path, the WebView does not load it; the full URL goes to
 * PassmediaManager.getUserInfo instead.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.manager.PassmediaManager;

public class PassmediaActivity extends AbstractBaseActivity {
    /**
     * Matched with contains, so any text appended after this fragment, such as the code value,
     * still matches.
     */
    private static final String PASSMEDIA_REDIRECTION_URL = "/social/passmedia/app?unitId=YOUR_UNIT_ID&code";
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainView(R.layout.fragment_webview);

        mWebView = mViewMainContent.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new PassmediaWebViewClient());
        mWebView.loadUrl(PassmediaManager.configureUrl(this));
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        // Overrides the NAVIGATION_TYPE constant at run time: smartphones get PUSH, other devices
        // get PRESENT.
        return isSmartphone() ? NavigationActivityType.PUSH : NavigationActivityType.PRESENT;
    }

    private class PassmediaWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            ((AbstractBaseActivity) getActivity()).showToolbarProgressBar(true);

            String url = request.getUrl().toString();

            if (url.contains("inscription")) {
                ((AbstractBaseActivity) getActivity()).showToolbarProgressBar(false);
            }
            if (url.contains(PASSMEDIA_REDIRECTION_URL)) {
                ((AbstractBaseActivity) getActivity()).showToolbarProgressBar(false);
                PassmediaManager.getUserInfo(getActivity(), url);
                // Returning true stops the WebView from loading this URL; the false below lets
                // every other URL load as usual.
                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ((AbstractBaseActivity) getActivity()).showToolbarProgressBar(false);
        }
    }
}
