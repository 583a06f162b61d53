/*
 * Shows one news article in a fragment, either taken ready-made from the launching intent or
 * fetched through ArticlesManager by node id, DAM id or DAM URL, with the result coming back to
 * onGetArticle. onCreate picks the source: a parcelled article is shown at once, otherwise an id
 * or URL is read from the extras or the intent's data string. A URL that yields no id is handed to
 * WebViewActivity instead. loadArticle runs at the end of onCreate and again from
 * onNetworkAvailable, so the fields set in onCreate must stay in place for the retry. The share
 * menu item reads mArticle, which is set either from the parcel or from the callback.
 */
package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.SharingIntentHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.fragment.AbstractVisibleFragment;
import com.telritec.mobile.news.helper.dpi.DPIHelper;
import com.telritec.mobile.news.interfaces.manager.IArticleSingleManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.huawei.agconnect.config.AGConnectServicesConfig;

import org.apache.commons.lang3.StringUtils;

public class SingleArticleActivity extends AbstractBaseActivity implements IArticleSingleManager {

    public static String TAG = SingleArticleActivity.class.getSimpleName();

    public static final String EXTRA__ID = "extra.id";
    public static final String EXTRA__ARTICLE = "extra.article";
    public static final String EXTRA__ARTICLE_URL = "extra.article_url";
    /**
     * Read only in the last branch of onCreate, when the intent has no article, no id and no data
     * string; the flag is then passed on to WebViewActivity.
     */
    public static final String EXTRA__IS_PUSH = "extra.is_push";

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    /**
     * These three fields decide the fetch in loadArticle, checked in the order node id, DAM id,
     * DAM URL; when all are null the loading error is shown.
     */
    private String mNodeId;
    private String mDamId;
    private String mDamUrl;
    private boolean mIsPush = false;
    /**
     * Set from the parcel or from onGetArticle; while it is null, menuShare does nothing and
     * returns false.
     */
    private DPIArticle mArticle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_single_article);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String data = intent.getDataString();

        drawToolbar(true, true, null);
        // The loading view stays until displayArticle, cannotLoadArticle or the network error view
        // replaces it.
        displayLoadingView();

        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());

        // load node id or item
        if (null != bundle && bundle.containsKey(EXTRA__ARTICLE)) {
            // A parcelled article needs no network, so the method returns before loadArticle.
            displayArticle(bundle.getParcelable(EXTRA__ARTICLE));
            mArticle = bundle.getParcelable(EXTRA__ARTICLE);
            return;
        } else if (null != bundle && bundle.containsKey(EXTRA__ID)) {
            mNodeId = bundle.getString(EXTRA__ID);
        } else if (data != null) {// From a link
            // For a link, the node id is tried in one form and then in the reversed form; if both
            // fail, every id stays null and loadArticle ends in the loading error.
            mNodeId = DPIHelper.extractNodeId(data);
            if (mNodeId == null) {
                mNodeId = DPIHelper.extractNodeIdReversed(data);
            }
        } else {
            // Reached only without an article, without an id and without a data string; the URL
            // then comes from EXTRA__ARTICLE_URL, together with the push flag.
            if (bundle != null) {
                mIsPush = bundle.getBoolean(EXTRA__IS_PUSH);
                data = bundle.getString(EXTRA__ARTICLE_URL);
            }
            // Download DAM article by url
            if (data == null) {
                // No URL: nothing is set, so loadArticle shows the loading error.
            } else if (data.contains("/art/")) {
                // A URL containing /art/ sets only mDamUrl, so the whole article is fetched with
                // getArticleFromDam.
                mDamUrl = data;
            } else {
                // A node id is tried first and a DAM id only if that fails, so at most one of the
                // two is set.
                mNodeId = DPIHelper.extractNodeId(data);
                if (mNodeId == null) {
                    mDamId = DPIHelper.extractDamId(data);
                }
                // Launch WebView
                if (mNodeId == null && mDamId == null && StringUtils.isNotEmpty(data)) {
                    // A non-empty URL that yields neither id opens in WebViewActivity, with the
                    // push flag and the PUSH navigation type passed as an ordinal; finish and
                    // return keep this activity from also loading.
                    Intent browserIntent = new Intent(this, WebViewActivity.class);
                    Bundle browserBundle = new Bundle();
                    browserBundle.putString("extra.url", data);
                    browserBundle.putBoolean("extra.is_push", mIsPush);
                    browserBundle.putInt("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.PUSH.name()).ordinal());
                    browserIntent.putExtras(browserBundle);
                    startActivity(browserIntent, NavigationActivityType.PUSH);
                    finish();
                    return;
                }
            }
        }

        // Download article DPI Article
        loadArticle();
    }

    // ############################################
    // # [interface] ArticleManager
    // ############################################

    @Override
    public void onGetArticle(DPIArticle article) {
        // A null article from the manager counts as a load failure and shows the info view.
        if (article != null) {
            // Kept for menuShare, as for a parcelled article
            mArticle = article;
            displayArticle(article);
        } else {
            cannotLoadArticle();
        }
    }

    // ############################################
    // # Getters / Setters
    // ############################################

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected boolean canHideToolbar() {
        return true;
    }

    // ############################################
    // # Methods
    // ############################################

    @Override
    protected void onNetworkAvailable() {
        // Retries the same fetch once the connection is back, using the ids kept from onCreate.
        loadArticle();
    }

    /**
     * Chooses the fetch call; the boolean passed to getArticle is false for a node id and true for
     * a DAM id.
     */
    private void loadArticle() {
        // connection set
        if (isNetworkConnection()) {
            if (mNodeId != null) {
                ArticlesManager.getInstance().getArticle(this, this, mNodeId, false);
            } else if (mDamId != null) {
                ArticlesManager.getInstance().getArticle(this, this, mDamId, true);
            } else if (mDamUrl != null) {
                ArticlesManager.getInstance().getArticleFromDam(this, this, mDamUrl);
            } else {
                cannotLoadArticle();
            }
        } else {
            // connection not set
            displayNetworkErrorView();
        }
    }

    private void displayArticle(DPIArticle article) {
        AbstractVisibleFragment articleDetailFragment = LookAndFeelFactory.getInstance().getArticleDetailTemplateNewsFragment(null, null, article, false);
        articleDetailFragment.setForceCallVisibleUserMethod(true);
        // commitAllowingStateLoss lets the replace go through even when the callback arrives after
        // the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, articleDetailFragment).commitAllowingStateLoss();
        displayContentView();
    }

    private void cannotLoadArticle() {
        displayInfoView(R.string.singleArticleActivity_loading_error);
    }

    // ############################################
    // # [override] Menu
    // ############################################

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article, menu);
        tintMenuItem(menu.findItem(R.id.actionShare), R.drawable.ic_toolbar_share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the share item is handled here; every other item goes to the superclass.
        if (R.id.actionShare == item.getItemId()) {

            return menuShare();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a share text from the app name, the article title, its full URL and a store URL made
     * from the AppGallery Connect app id, shares it, then logs an analytics event. It returns
     * false when no article is loaded, which leaves the click unhandled.
     */
    private boolean menuShare() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        if (mArticle != null) {
            String title = getString(R.string.articlesNewsActivity_share_title, getString(R.string.app_name));
            // The client/app_id value from the AppGallery Connect config fills the app URL string
            // below.
            String appId = AGConnectServicesConfig.fromContext(getActivity()).getString("client/app_id");
            String appUrl = getString(R.string.articlesNewsActivity_share_appUrl_huawei, appId);
            String text = getString(R.string.articlesNewsActivity_share_content, getString(R.string.app_name), mArticle.getTitle(), mArticle.getFormattedFullUrl(getActivity()), getString(R.string.app_name),
                    appUrl);

            SharingIntentHelper.shareAll(getActivity(), title, text);

            // The event is tracked only after the share has been started.
            trackFirebaseEvent(R.string.analytics__article__event__shareAll, mArticle.getAnalyticsProperties(getActivity()));
            return true;
        }

        return false;
    }
}
