package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;

import java.util.ArrayList;

/**
 * Fragment for webview template
 */
public class SectionTemplateWebViewFragment extends AbstractSectionFragment {

    /**
     * TAG for the fragment
     */
    public static String TAG = SectionTemplateWebViewFragment.class.getSimpleName();

    // UI
    public WebView mWebView;


    /**
     * Create a new instance of the site
     *
     * @param sectionArgument the main section to display
     * @return a new instance
     */
    public static SectionTemplateWebViewFragment newInstance(@NonNull DPISection sectionArgument) {
        SectionTemplateWebViewFragment fragment = new SectionTemplateWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg.section", sectionArgument);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void inflateMainView(@Nullable ViewGroup container) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mMainView = getLayoutInflater().inflate(R.layout.fragment_section_template_webview, container, false);
    }

    @Override
    protected void initRequiredViews() {
        // Nothing to do here
    }

    @Override
    protected void initTemplateViews(@Nullable ViewGroup container, Bundle savedInstanceState) {

        // Initiate the webview
        mWebView = (WebView) mMainView.findViewById(R.id.webview);
    }

    @Override
    protected void configureTemplateView() {

        // Scripts and DOM storage stay on for every page this view loads, including links followed
        // from the feed page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The toolbar progress bar is hidden each time any page finishes, including pages
                // reached through followed links.
                super.onPageFinished(view, url);
                showToolbarProgressBar(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here marks the navigation as handled, so no
                // other app receives the link.
                view.loadUrl(url);
                // keep every link inside this webview.
                return true;
            }
        });
    }

    @Override
    protected void startLoadingTemplateAds() {
        // Nothing to do here
    }

    @Override
    protected void onPauseTemplateAds() {
        // Nothing to do here
    }

    @Override
    protected void onResumeTemplateAds() {
        // Nothing to do here
    }

    @Override
    protected void onDestroyTemplateAds() {
        // Nothing to do here
    }

    @Override
    protected void loadView() {

        // With no section or no feed URL, nothing is loaded and the view stays blank.
        if (mMainSection != null && mMainSection.getFeed() != null) {
            mWebView.loadUrl(mMainSection.getFeed());
        }

    }


    @Override
    protected void loadTemplateElements(@NonNull ArrayList<DPIArticle> articles, int page, int loadState, boolean fromCache) {
        // Nothing to do here
    }

    @Override
    protected void onLoadMoreArticlesFailed(int page) {
        // Nothing to do here
    }

    @Override
    protected void refreshDailyNewspaperView() {
        // Nothing to do here
    }

    @Override
    protected void onPrepare() {
        // Nothing to do here
    }

    @Override
    protected int getCountItems(int position) {
        // Reports no items because the content is a web page, not a list.
        return 0;
    }

    @Override
    protected int getChildSectionPosition() {
        return 0;
    }

    /**
     * Returns false before initTemplateViews has set mWebView.
     */
    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        // Does nothing before the view exists, so calling it early is harmless.
        if(mWebView != null) {
            mWebView.goBack();
        }
    }
}
