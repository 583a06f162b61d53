/*
 * Shows a news article and adds a list of linked articles under it. loadTemplateElements builds a
 * temporary section whose feed is the linked-articles URL and asks ArticlesManager for it, passing
 * this fragment as the callback. onGetArticles then hands the result to displayLinkedArticles.
 * That method removes the current article, trims the list, inflates a titled block and adds one
 * row per article. The inner LinkedArticlesAdapter writes the list it receives into the public
 * mArticles field and reads rows back from it, so the outer fragment and the adapter share that
 * state.
 */
package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.adapter.section.DefaultFavoritesAdapter;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.viewholder.ViewHolderArticle;
import com.telritec.mobile.news.helper.ui.LayoutHelper;
import com.telritec.mobile.news.interfaces.ISectionTemplateAdapter;
import com.telritec.mobile.news.interfaces.manager.IArticlesSectionManager;
import com.telritec.mobile.news.listener.OnArticleTemplateClickListener;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.webservice.urlbuilder.ArticlesUrlBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The fragment that displays the article detail content. This fragment will
 * depend on the provided template to the article.
 */
public class DefaultArticleDetailTemplateNewsFragment
        extends AbstractArticleDetailTemplateNewsFragment
        implements IArticlesSectionManager {

    //---------------------------------
    // PRIVATE STATIC FIELDS
    //---------------------------------
    private static int MAX_LINKED_ARTICLES = 5;


    //---------------------------------
    // PRIVATE FIELDS
    //---------------------------------

    /**
     * The container of linked articles (see initTemplateViews method)
     */

    private ViewGroup mContainerLinkedArticles;

    /**
     * Set by the LinkedArticlesAdapter constructor, so it holds the list from the latest
     * displayLinkedArticles call and is null before that.
     */
    public ArrayList<DPIArticle> mArticles;

    //---------------------------------
    // LIFECYCLE
    //---------------------------------

    public static DefaultArticleDetailTemplateNewsFragment newInstance(final DPISection section,
            final DPIArticle article, boolean isSecondayArticle) {
        final DefaultArticleDetailTemplateNewsFragment fragment = new DefaultArticleDetailTemplateNewsFragment();
        /*  Supply  arguments. */
        final Bundle args = new Bundle();
        args.putParcelable("arg.section", section);
        args.putParcelable("arg.article", article);
        // The secondary flag decides in loadTemplateElements whether linked articles are requested
        // at all.
        args.putBoolean("arg.is_secondary_article", isSecondayArticle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.include_article_detail_content_news;
    }

    @Override
    public void onGetArticles(int requestId, DPISection section, int page, boolean isLoadMore,
                              ArrayList<DPIArticle> articles, int totalSize) {
        // Every result of the linked-articles request ends up here, and the other request
        // arguments are ignored.
        displayLinkedArticles(section, articles);
    }

    /**
     * Section status changes are not used by this screen.
     */
    @Override
    public void statusUpdated(DPISection section, ArticlesManager.SectionStatus status) {

    }

    @Override
    protected void initTemplateViews(final LayoutInflater inflater, final ViewGroup container, final Bundle
            savedInstanceState) {
        // The parent's template views are set up first, then the linked-articles container is
        // looked up.
        super.initTemplateViews(inflater, container, savedInstanceState);

        /* Retrieve linked articles container */
        mContainerLinkedArticles = (ViewGroup) mMainView.findViewById(R.id.container_linked_articles);
    }

    @Override
    protected void loadTemplateElements() {
        super.loadTemplateElements();

        // Linked articles are requested only for a present, primary article; otherwise the
        // container is hidden and no request is made.
        if (mArticle != null && !mIsSecondaryArticle) {
            final DPISection section = new DPISection();
            section.setTitle(mArticle.getMainDestinationName());
            // The URL asks for 5 articles, the same value as MAX_LINKED_ARTICLES that
            // displayLinkedArticles uses when trimming.
            section.setFeed(ArticlesUrlBuilder.getLinkedArticlesUrl(getLifecycleActivity(), mArticle, 5));
            ArticlesManager.getInstance().getArticles(getLifecycleActivity(),
                    this,
                    0,
                    section,
                    0,
                    false);
        } else {
            mContainerLinkedArticles.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the linked articles into row views. It serves only the manual loop in
     * displayLinkedArticles, not a ListView.
     */
    private class LinkedArticlesAdapter extends BaseAdapter {

        private DPISection mSection;

        LinkedArticlesAdapter(final DPISection section, final ArrayList<DPIArticle> articles) {
            mSection = section;
            // Writes the outer fragment's field and does not keep a copy of its own.
            mArticles = articles;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the row loop does not run.
            if (mArticles == null) {
                return 0;
            } else {
                return mArticles.size();
            }
        }


        @Override
        public Object getItem(final int position) {
            if (mArticles == null) {
                return null;
            } else {
                return mArticles.get(position);
            }
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Reads from the shared mArticles, so position must be below getCount.
            final DPIArticle article = mArticles.get(position);
            ViewHolderArticle viewHolder;
            View v = convertView;
            // displayLinkedArticles always passes null here, so each row is inflated fresh and
            // gets its own ViewHolderArticle.
            if (v == null) {
                // retrieve view
                final LayoutInflater inflater = getLayoutInflater();
                v = APIUpgradeHelper.inflate(inflater, R.layout.item_article_detail_linked_articles_link, parent);
                final OnArticleTemplateClickListener onArticleTemplateClickListener =
                        new OnArticleTemplateClickListener(new ISectionTemplateAdapter() {
                            // Both callbacks are empty; row clicks are handled by the listener set
                            // on the view further down.
                            @Override
                            public void onWidgetSelected(final DPIArticle article) {

                            }

                            @Override
                            public void onArticleSelected(final DPIArticle article, final int position) {

                            }
                        });
                viewHolder = new ViewHolderArticle(v, onArticleTemplateClickListener);
                viewHolder.imageViewPicture = (ImageView) v.findViewById(R.id.imageView_picture);
                viewHolder.textViewTitle = (TextView) v.findViewById(R.id.textView_title);
                viewHolder.textViewMeta = (TextView) v.findViewById(R.id.textView_meta);
                viewHolder.imageViewFavorite = (ImageView) v.findViewById(R.id.imageView_favorite);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderArticle) v.getTag();
            }

            // init view
            viewHolder.textViewTitle.setTag(article);
            LayoutHelper.displayTitle(getLifecycleActivity(), article, viewHolder.textViewTitle, false);
            LayoutHelper.displayFavoriteIcon(getLifecycleActivity(),
                    article,
                    viewHolder,
                    DefaultFavoritesAdapter.getBookmarkEventSource());
            LayoutHelper.displayMeta(article, viewHolder, true);
            LayoutHelper.displayRating(article, viewHolder.ratingBar);
            // indexOf finds the first equal article in the shared list, which is the row position
            // unless an equal article appears earlier.
            v.setOnClickListener(view -> LayoutHelper.onArticleTemplateSectionClicked(
                    getLifecycleActivity(),
                    mSection,
                    mWidget,
                    article,
                    mArticles.indexOf(article),
                    0));

            // The picture is loaded only when the first picture passes the MEDIUM validity check;
            // tablets then load the LARGE preset instead.
            if (LayoutHelper.isValidPicture(article, DPIPicture.PicturePreset.MEDIUM)) {
                ImageLoader.getInstance().displayImage(article.getPictures().get(0).getPreset(isTablet() ?
                                DPIPicture.PicturePreset.LARGE : DPIPicture.PicturePreset.MEDIUM),
                        viewHolder.imageViewPicture,
                        ImageLoaderHelper.getBaseDisplayImageOptions());
            }
            LayoutHelper.displaySubscriberOnly(getLifecycleActivity(), article, viewHolder);
            LayoutHelper.displayPlayIcon(getLifecycleActivity(), article, viewHolder);

            return v;
        }
    }

    /**
     * Does nothing but hide the container when the list is empty or null, or when the fragment is
     * detached.
     */
    protected void displayLinkedArticles(final DPISection section, ArrayList<DPIArticle> articles) {
        if (CollectionUtils.isNotEmpty(articles) && getLifecycleActivity() != null) {

            // Removes the first element equal to the article on screen, so the current article is
            // not listed as linked to itself.
            articles.remove(mArticle);

            // Worked case with the 5 requested: when the current article was not in the result, 5
            // remain and the last one is dropped, leaving 4. When it was removed above, 4 remain
            // and nothing is dropped. Either way at most 4 rows are shown.
            if (articles.size() == MAX_LINKED_ARTICLES) {
                articles.remove(MAX_LINKED_ARTICLES - 1);
            }

            /* Inflate item */
            View v = APIUpgradeHelper.inflate(getLifecycleActivity().getLayoutInflater(),
                    R.layout.item_article_detail_linked_articles_list, mContainerLinkedArticles);
            final TextView textViewTitle = (TextView) v.findViewById(R.id.textView);
            // The section title, which comes from the main destination name, fills the format
            // string, and the result is upper-cased and then passed to capitalize.
            textViewTitle.setText(StringUtils.capitalize(String.format(getString(R
                    .string.articleDetailFragment_title_linkedArticles), section.getTitle()).toUpperCase()));

            /* Setup adapter */
            final LinkedArticlesAdapter adapter = new LinkedArticlesAdapter(section, articles);

            /* Build linked articles container */
            mContainerLinkedArticles.removeAllViews();
            mContainerLinkedArticles.setVisibility(View.VISIBLE);
            mContainerLinkedArticles.addView(v);
            final ViewGroup container = (ViewGroup) v.findViewById(R.id.container);
            /* Display linked articles list */
            for (int i = 0; i < adapter.getCount(); i++) {
                /* Inflate item */
                v = adapter.getView(i, null, container);
                // Rows are added directly to the inner container in list order.
                container.addView(v);
            }
        } else {
            /* There is no linked articles to display */
            mContainerLinkedArticles.setVisibility(View.GONE);
        }
    }
}
