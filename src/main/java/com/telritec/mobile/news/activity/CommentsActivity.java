/*
 * Shows an article's comments in one of two modes, selected by the Facebook-comments configuration
 * flag. When the flag is on, a web view loads the comments page for the article with a desktop
 * user agent and shows the content once a page finishes loading. When it is off, a RecyclerView
 * lists the Parcelable comments from the intent, and on smartphones a header shows the article
 * date, title and an add-comment button. The layout getters use the same flag, so the views looked
 * up in onCreate always belong to the chosen layout. onStart sends analytics screen views.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.CommentsAdapter;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.webservice.urlbuilder.ArticlesUrlBuilder;

import java.util.ArrayList;

public class CommentsActivity extends AbstractAdaptivePopupActivity {

    // region Constants

    public static final String EXTRA__COMMENTS = "extra.comments";
    /**
     * Holds a Parcelable DPIArticle that supplies the header and the Facebook comments URL.
     */
    public static final String EXTRA__ARTICLE = "extra.article";

    public static final String EXTRA__SECTION = "extra.section";

    // User agent desktop utilise pour la page des commentaires Facebook.
    public static final String FACEBOOK_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/41.0.2272.94 Safari/537.36";

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    public static String TAG = CommentsActivity.class.getSimpleName();

    // endregion

    // region Variables

    private DPIArticle mArticle;

    private WebView webViewFacebook;

    // endregion

    // region Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are dereferenced without a null check, so the intent must carry them.
        Bundle bundle = getIntent().getExtras();

        // Header Article
        mArticle = bundle.getParcelable(EXTRA__ARTICLE);

        if (AppConfigurator.isNewsArticleFacebookCommentsEnabled(this)) {
            // The loading view stays up until onPageFinished switches to the content view.
            displayLoadingView();
            webViewFacebook = getMainView().findViewById(R.id.webView);

            // The -1 argument is passed to the URL builder unchanged.
            String facebookCommentsUrl = ArticlesUrlBuilder.getFacebookCommentsUrl(this, mArticle, -1);

            if (webViewFacebook != null) {
                webViewFacebook.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // This runs after every page that finishes loading, including the comment
                        // window page.
                        displayContentView();
                        webViewFacebook.setVisibility(View.VISIBLE);
                        // Apres la fenetre de commentaire Facebook, on recharge la page des commentaires.
                        if (url.contains("connect/window_comm.php")) {
                            view.loadUrl(facebookCommentsUrl);
                        }
                    }
                });

                webViewFacebook.getSettings().setJavaScriptEnabled(true);
                webViewFacebook.getSettings().setSupportZoom(false);
                webViewFacebook.getSettings().setBuiltInZoomControls(true);
                // Every page loaded in this web view uses the desktop user agent.
                webViewFacebook.getSettings().setUserAgentString(FACEBOOK_USER_AGENT);
                webViewFacebook.loadUrl(facebookCommentsUrl);
            }
        } else {
            // The raw ArrayList is null when the extra is absent and goes to the adapter
            // unchanged.
            ArrayList articleComments = bundle.getParcelableArrayList(EXTRA__COMMENTS);

            // List
            RecyclerView recyclerView = getMainView().findViewById(R.id.recyclerView);

            // The adapter context starts as SMARTPHONE and becomes TABLET in the else branch.
            CommentsAdapter.CommentsAdapterContext adapterContext = CommentsAdapter.CommentsAdapterContext.SMARTPHONE;
            // The header views, button, date and title, are looked up only in smartphone mode.
            if (isSmartphone()) {

                // Add comment
                Button button = findViewById(R.id.button);
                button.setOnClickListener(new OnAddCommentClickListener(mArticle));

                // Date
                if (mArticle != null && mArticle.getPublicationDate() != null) {
                    TextView textViewDate = findViewById(R.id.textView_date);
                    // This yields "<formatted date>, <app name>", using the configured locale.
                    String format = "%s, %s";
                    textViewDate.setText(String.format(AppConfigurator.getLocale(), format, mArticle.getPublicationDateFormatted(), getString(R.string.app_name)));
                } else {
                    findViewById(R.id.textView_date).setVisibility(View.GONE);
                }

                // Title
                if (mArticle != null && !TextUtils.isEmpty(mArticle.getTitle())) {
                    TextView textViewTitle = findViewById(R.id.textView_title);
                    textViewTitle.setText(APIUpgradeHelper.fromHtml(mArticle.getTitle()));
                } else {
                    findViewById(R.id.textView_title).setVisibility(View.GONE);
                }
            } else {
                adapterContext = CommentsAdapter.CommentsAdapterContext.TABLET;
            }

            // Grid
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);

            CommentsAdapter adapter = new CommentsAdapter(this, adapterContext);
            adapter.setComments(articleComments);
            recyclerView.setAdapter(adapter);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every start, returning to the screen tracks the view again.
        Bundle params = new Bundle();
        params.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__comments__view));
        params.putString(getString(R.string.analytics__notifications__param__title), "Comments");
        params.putString(getString(R.string.analytics__notifications__param__url), "/comments");
        params.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(this));
        trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, params);
        trackGAView(R.string.analytics__comments__view);
        // A third, custom hit is sent for the "/comments" path.
        trackCustom("/comments");
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    public ActivityTheme getActivityTheme() {
        return ActivityTheme.DEFAULT;
    }

    @Override
    public int getSmartphoneLayoutResId() {
        // This must stay in step with the flag check in onCreate, which looks up R.id.webView or
        // R.id.recyclerView accordingly.
        if (AppConfigurator.isNewsArticleFacebookCommentsEnabled(this)) {
            return R.layout.activity_comments_facebook;
        } else {
            return R.layout.activity_comments_native;
        }
    }

    @Override
    public int getPopupLayoutResId() {
        if (AppConfigurator.isNewsArticleFacebookCommentsEnabled(this)) {
            return R.layout.include_popup_comments_facebook;
        } else {
            return R.layout.include_popup_comments_native;
        }
    }

    @Override
    public int getBackgroundColorResId() {
        return R.color.screen__bgColor;
    }

    @Override
    public int getActivityTitleResId() {
        // On n'a pas de label.
        return 0;
    }

    @Override
    public boolean hasPopupContentScrollView() {
        return true;
    }

    @Override
    public boolean hasPopupDefaultPadding() {
        return true;
    }

    // endregion

    // region Listeners


    private class OnAddCommentClickListener implements View.OnClickListener {

        /**
         * The article argument is not stored.
         */
        OnAddCommentClickListener(DPIArticle article) {

        }

        @Override
        public void onClick(View v) {
            // Checks connectivity first; without a network, only the network error is shown.
            if (isNetworkConnection()) {
                Context context = v.getContext();
                SSOManager.isAuthenticated(context);
            } else {
                showUserNetworkError();
            }
        }
    }

    // endregion
}
