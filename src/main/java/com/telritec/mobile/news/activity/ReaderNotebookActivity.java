/*
 * Shows a newspaper's pages as expandable groups, each listing its articles as children, and opens
 * a tapped article in ReaderArticlesActivity. onCreate resolves the newspaper from the id in the
 * launching intent through ReaderManager, hands a copy of its page list to the inner adapter, and
 * queues a pass that expands each group. The adapter reads pages and articles on demand and reuses
 * row views through holder objects kept in the view tags. The click listener indexes the
 * newspaper's own page list by group position, so it relies on the adapter's copy keeping the same
 * order.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.replica.REPArticle;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.entity.replica.REPPage;
import com.telritec.mobile.news.manager.replica.ReaderManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public class ReaderNotebookActivity extends AbstractBaseActivity {

    public static String TAG = ReaderNotebookActivity.class.getSimpleName();
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    private REPNewspaper mNewspaper;
    private ArticlesAdapter mArticlesAdapter;

    private ExpandableListView mExpandableListView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_reader_notebook);

        mExpandableListView = findViewById(R.id.expandableListView);
        // The launching intent must carry extras, since getExtras() is dereferenced directly; a
        // null newspaper skips the block below and leaves the list with zero groups.
        mNewspaper = ReaderManager.getNewspaperToRead(getIntent().getExtras().getString("extra.newspaper_id"));

        mArticlesAdapter = new ArticlesAdapter(this);
        drawToolbar(false, true, null);
        mExpandableListView.setAdapter(mArticlesAdapter);
        mExpandableListView.setOnChildClickListener(new OnArticleClickListener());

        if(mNewspaper != null) {
            // The ArrayList copy constructor gives the adapter its own list, so later changes to
            // the newspaper's list do not reach the adapter without another setPages call.
            final ArrayList<REPPage> pageList = new ArrayList<>(mNewspaper.getPages());
            // The runnable runs on a later pass of the message loop, after setPages below has
            // filled the adapter, so getGroupCount sees the pages; with 3 pages, groups 0, 1 and 2
            // are expanded.
            mExpandableListView.post(new Runnable() {
                @Override
                public void run() {
                    for(int i = 0; i < mArticlesAdapter.getGroupCount(); i++) {
                        mExpandableListView.expandGroup(i);
                    }
                }
            });
            mArticlesAdapter.setPages(pageList);
        }
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    /**
     * Opens the article screen with the tapped page and the child index, which is the article's
     * position within that page.
     */
    private class OnArticleClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int pArticleIndex, long id) {
            Intent i = new Intent(v.getContext(), ReaderArticlesActivity.class);
            // The cast needs REPPage to implement Parcelable, otherwise it throws
            // ClassCastException before anything is launched.
            i.putExtra("arg.page", (Parcelable) mNewspaper.getPages().get(groupPosition));
            i.putExtra("arg.position", pArticleIndex);

            ReaderNotebookActivity.this.startActivity(i, ReaderArticlesActivity.NAVIGATION_TYPE);
            // Returning true marks the click as handled, so the list view does no default
            // processing for it.
            return true;
        }
    }

    /**
     * Feeds the list from mPages, which stays null until setPages is called; every lookup treats
     * null as no data, so the list shows nothing rather than failing.
     */
    private class ArticlesAdapter extends BaseExpandableListAdapter {

        private Context mContext;

        private ArrayList<REPPage> mPages;

        ArticlesAdapter(final Context pContext) {
            mContext = pContext;
        }

        @Override
        public REPPage getGroup(int groupPosition) {
            if(mPages == null)
                return null;
            return mPages.get(groupPosition);
        }

        @Override
        public REPArticle getChild(int pGroupPosition, int childPosition) {
            // A page whose article list is null yields no child here and zero children in
            // getChildrenCount, so it still appears as an empty group.
            if(mPages == null || mPages.get(pGroupPosition).getArticles() == null)
                return null;
            return mPages.get(pGroupPosition).getArticles().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            if(mPages == null)
                return 0;
            // Ids come from hashCode, so two pages can share an id; hasStableIds returning false
            // tells the list not to rely on them across data changes.
            return mPages.get(groupPosition).hashCode();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            if(mPages == null || mPages.get(groupPosition).getArticles() == null)
                return 0;
            return mPages.get(groupPosition).getArticles().get(childPosition).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getGroupCount() {
            if(mPages == null)
                return 0;
            return mPages.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if(mPages == null || mPages.get(groupPosition).getArticles() == null)
                return 0;
            return mPages.get(groupPosition).getArticles().size();
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // page is not null here, because a null mPages gives zero groups and the list never
            // asks for a group view.
            REPPage page = getGroup(groupPosition);
            GroupViewHolder viewHolder;
            if(convertView == null) {
                // A new row is inflated only when the list offers no recycled view; otherwise the
                // holder stored in the tag saves the findViewById lookups.
                convertView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_reader_articles_navigation_page, parent);

                // View holder pattern
                viewHolder = new GroupViewHolder();
                convertView.setTag(viewHolder);

                // Find controls
                viewHolder.pageNumber = convertView.findViewById(R.id.textView_page_number);
                viewHolder.pageName = convertView.findViewById(R.id.textView_page_name);
            } else
                viewHolder = (GroupViewHolder) convertView.getTag();

            // bind data
            viewHolder.pageNumber.setText(getString(R.string.itemReaderArticlesNavigationPage_page, page.getPageNumber()));
            // The page number is formatted into a string resource and the folder name is shown
            // beside it.
            viewHolder.pageName.setText(page.getFolderName());


            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int articlePosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Recycled rows can still show the previous article's data, so each branch below sets
            // or clears every field.
            REPArticle article = getChild(groupPosition, articlePosition);
            ChildViewHolder viewHolder;
            if(convertView == null) {
                convertView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_reader_articles_navigation_article, parent);

                // View holder pattern
                viewHolder = new ChildViewHolder();
                viewHolder.pictureContainer = convertView.findViewById(R.id.linearLayout);
                viewHolder.picture = convertView.findViewById(R.id.imageView);
                viewHolder.title = convertView.findViewById(R.id.textView_title);

                convertView.setTag(viewHolder);
            }
            else
                viewHolder = (ChildViewHolder) convertView.getTag();

            // bind data
            if(article.getArticle() != null && !TextUtils.isEmpty(article.getArticle().getTitle())) {
                // Only the first letter is upper-cased, then the title is parsed as HTML, so
                // markup in titles renders rather than showing as text.
                viewHolder.title.setText(APIUpgradeHelper.fromHtml(StringUtils.firstLetterToUppercase(article.getArticle().getTitle())));
            } else {
                // Clearing the text stops a recycled row from keeping another article's title.
                viewHolder.title.setText(null);
            }

            if(article.getArticle() != null && CollectionUtils.isNotEmpty(article.getArticle().getPictures())) {
                // Only the first picture is shown, loaded by Glide at its MEDIUM preset into the
                // row's image view.
                Glide.with(mContext).load(article.getArticle().getPictures().get(0).getPreset(DPIPicture.PicturePreset.MEDIUM)).into(viewHolder.picture);
                viewHolder.pictureContainer.setVisibility(View.VISIBLE);
            } else {
                // Hiding the whole container removes the image space for articles without pictures
                // and undoes a VISIBLE set on a recycled row.
                viewHolder.pictureContainer.setVisibility(View.GONE);
            }

            return convertView;
        }

        //
        // Ui methods
        //

        void setPages(final ArrayList<REPPage> pNewPages) {
            // The list is replaced, not merged, and notifyDataSetChanged makes the list view query
            // counts and rows again.
            mPages = pNewPages;
            notifyDataSetChanged();
        }

        private class ChildViewHolder {

            private TextView title;
            private ImageView picture;
            private View pictureContainer;
        }

        private class GroupViewHolder {

            TextView pageNumber;
            TextView pageName;
        }
    }
}
