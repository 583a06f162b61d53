package com.telritec.mobile.news.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.ArticleDetailTabletAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.fragment.ArticleDetailTemplateGalleryFragment;
import com.telritec.mobile.news.interfaces.activity.IArticlesActivity;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.FavoritesManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Shows the articles of a section, of a widget or of the favorites in a pager, starting at the
 * selected article. On a landscape tablet the list of the articles is shown in a right column.
 */
public class NewsArticlesActivity extends AbstractBaseActivity implements IArticlesActivity {

    public static String TAG = NewsArticlesActivity.class.getSimpleName();

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    public static final String EXTRA__SECTION = "extra.section";
    public static final String EXTRA__WIDGET = "extra.widget";
    public static final String EXTRA__ARTICLE = "extra.article";
    public static final String EXTRA__ARTICLES_CONTEXT = "extra.articles_context";
    public static final String EXTRA__TOOLBAR_TITLE = "extra.toolbar_title";
    public static final String EXTRA__TOOLBAR_COLOR = "extra.toolbar_color";
    public static final String EXTRA__ARTICLE_POSITION = "extra.article_position";
    public static final String EXTRA__ARTICLE_PICTURE_POSITION = "extra.article_picture_position";

    /**
     * Where the articles come from. Passed by ordinal in {@link #EXTRA__ARTICLES_CONTEXT}, SECTION
     * when absent.
     */
    public enum ArticlesNewsActivityContext {
        SECTION,
        FAVORITES
    }

    private ViewPager mViewPager;

    private DPISection mSection;

    private DPIWidget mWidget;

    private List<DPIArticle> mArticles = new ArrayList<>();

    /**
     * Position of the selected article, and of the selected picture of a gallery article.
     */
    private int mArticlePosition;
    private int mArticlePicturePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArticlesNewsActivityContext articlesContext = ArticlesNewsActivityContext.SECTION;
        DPIArticle article = null;
        String title = null;
        String color = null;

        // parse extra
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSection = extras.getParcelable(EXTRA__SECTION);
            mWidget = extras.getParcelable(EXTRA__WIDGET);
            article = extras.getParcelable(EXTRA__ARTICLE);
            title = extras.getString(EXTRA__TOOLBAR_TITLE);
            color = extras.getString(EXTRA__TOOLBAR_COLOR);
            mArticlePosition = extras.getInt(EXTRA__ARTICLE_POSITION);
            mArticlePicturePosition = extras.getInt(EXTRA__ARTICLE_PICTURE_POSITION);
            if (extras.containsKey(EXTRA__ARTICLES_CONTEXT)) {
                articlesContext = ArticlesNewsActivityContext.values()[extras.getInt(EXTRA__ARTICLES_CONTEXT)];
            }
        }

        mArticles = getArticles(articlesContext);

        // An article given alone is looked up in the list, or shown alone.
        if (article != null) {
            mArticlePosition = mArticles.indexOf(article);
            if (mArticlePosition == -1) {
                mArticles = new ArrayList<>();
                mArticles.add(article);
                mArticlePosition = 0;
            }
        }

        drawToolbar(false, true, title, color);

        mViewPager = new ViewPager(this);
        mViewPager.setId(R.id.viewPager);

        if (hasRightColumn()) {
            // The pager takes the articles part of the width and the list the rest.
            int weightArticles = getResources().getInteger(R.integer.sectionTemplateDefaultFragment__integer__tablet_weight_articles);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.addView(mViewPager, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weightArticles));

            RecyclerView recyclerView = new RecyclerView(this);
            linearLayout.addView(recyclerView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 100 - weightArticles));
            ArticleDetailTabletAdapter adapter = new ArticleDetailTabletAdapter(this, true, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.setArticles(new ArrayList<>(mArticles));

            setMainView(linearLayout);
        } else {
            mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setMainView(mViewPager);
        }

        if (CollectionUtils.isEmpty(mArticles)) {
            displayInfoView(R.string.singleArticleActivity_loading_error);
        } else {
            mViewPager.setAdapter(new ArticlesVisibilityFragmentPagerAdapter(getSupportFragmentManager()));
            // ViewPager clamps a position out of the list.
            mViewPager.setCurrentItem(mArticlePosition);
        }
    }

    @Override
    public void onBackPressed() {
        // Without credentials the navigation factory may take the user elsewhere.
        if (SSOManager.isAuthenticated(this) || !NavigationFactory.getInstance().onArticleBackPressedWithNoCredentials(this)) {
            super.onBackPressed();
        }
    }

    /**
     * An article of the right column has been clicked.
     */
    @Override
    public void onItemClicked(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected boolean canHideToolbar() {
        return true;
    }

    /**
     * Return the number of articles in the pager
     */
    public int getCountArticles() {
        return mArticles.size();
    }

    /**
     * Return if the list of the articles is shown beside the pager (landscape tablet, several
     * articles)
     */
    public boolean hasRightColumn() {
        return isTablet() && isLandscape() && getCountArticles() > 1;
    }

    /**
     * The favorites, the cached articles of the widget, or else the cached articles of the section.
     */
    private List<DPIArticle> getArticles(ArticlesNewsActivityContext articlesContext) {
        List<DPIArticle> articles = null;

        if (ArticlesNewsActivityContext.FAVORITES == articlesContext) {
            articles = FavoritesManager.getAll();
        } else {
            if (mWidget != null) {
                articles = ArticlesManager.getInstance().getAll(this, mWidget);
            }
            if (CollectionUtils.isEmpty(articles) && mSection != null) {
                articles = ArticlesManager.getInstance().getAll(this, mSection);
            }
        }

        return articles != null ? new ArrayList<>(articles) : new ArrayList<>();
    }

    /**
     * Builds a detail fragment for each article on demand: the gallery template for a gallery
     * article, else the article template of the look and feel.
     */
    private class ArticlesVisibilityFragmentPagerAdapter extends FragmentStatePagerAdapter {

        ArticlesVisibilityFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            DPIArticle article = mArticles.get(position);
            if (DPIArticle.DetailType.GALLERY == article.getDetailType()) {
                // The selected picture applies to the selected article only.
                return ArticleDetailTemplateGalleryFragment.newInstance(mSection, mWidget, article,
                        position == mArticlePosition ? mArticlePicturePosition : 0);
            }
            return LookAndFeelFactory.getInstance().getArticleDetailTemplateNewsFragment(mSection, mWidget, article, false);
        }

        @Override
        public int getCount() {
            return mArticles.size();
        }
    }
}
