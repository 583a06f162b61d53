/*
 * Displays the articles of a single replica page as a swipeable pager of article detail fragments.
 * The page and the start position are read from the intent extras under "arg.page" and
 * "arg.position"; the page also sets the toolbar title to its folder name. If the extras or the
 * page are missing, the pager is left without an adapter.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.replica.REPArticle;
import com.telritec.mobile.news.entity.replica.REPPage;
import com.telritec.mobile.news.fragment.AbstractArticleDetailFragment;
import com.telritec.mobile.news.fragment.ArticleDetailTemplateReplicaFragment;

import java.util.List;

public class ReaderArticlesActivity extends AbstractBaseActivity {
    public static String TAG = ReaderArticlesActivity.class.getSimpleName();

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    public static final String EXTRA__BUNDLE = "extra.bundle";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMainView(R.layout.activity_reader_articles);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        // parse extra
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            REPPage page = bundle.getParcelable("arg.page");
            // A missing position reads as 0, the first article.
            int position = bundle.getInt("arg.position");

            if (page != null) {
                drawToolbar(false, true, page.getFolderName());

                ArticlesVisibilityFragmentPagerAdapter adapter =
                        new ArticlesVisibilityFragmentPagerAdapter(getSupportFragmentManager());
                adapter.setArticles(page.getArticles());
                viewPager.setAdapter(adapter);
                // Set after the adapter so the position is in range of the article count.
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    protected boolean canHideToolbar() {
        return true;
    }

    /**
     * Builds one replica template detail fragment per article, from the article each list entry
     * wraps; a null list gives no pages.
     */
    private class ArticlesVisibilityFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<REPArticle> mArticles;

        ArticlesVisibilityFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public AbstractArticleDetailFragment getItem(int position) {
            return ArticleDetailTemplateReplicaFragment
                    .newInstance(mArticles.get(position).getArticle());
        }

        @Override
        public int getCount() {
            return mArticles != null ? mArticles.size() : 0;
        }

        public void setArticles(List<REPArticle> articles) {
            mArticles = articles;
            notifyDataSetChanged();
        }
    }

}
