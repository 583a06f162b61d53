/*
 * Shows an article on top of the default news template, adding an external-URL button and a block
 * of Outbrain recommendations. loadTemplateElements asks OutbrainManager for recommendations with
 * this fragment as listener, and the answer comes back through onGetOutbrainContent, which fills
 * the container with rows from the inner adapter. Views are found in initTemplateViews and wired
 * in configureTemplateView, and displayBody swaps the web body for the button when the article has
 * an external URL and the user has news access.
 */
package com.telritec.mobile.news.be.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.common.helper.ImageLoaderHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.android.IntentHelper;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.be.R;
import com.telritec.mobile.news.be.app.AppConfigurator;
import com.telritec.mobile.news.be.entity.OutbrainLink;
import com.telritec.mobile.news.be.interfaces.IOutbrainListener;
import com.telritec.mobile.news.be.listener.OnOutbrainLinkClickListener;
import com.telritec.mobile.news.be.manager.OutbrainManager;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPILink;
import com.telritec.mobile.news.entity.dpi.DPILinksList;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.fragment.AbstractArticleDetailTemplateNewsFragment;
import com.telritec.mobile.news.fragment.DefaultArticleDetailTemplateNewsFragment;
import com.telritec.mobile.news.manager.SSOManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.Viewability.OBTextView;

import java.util.List;
import java.util.Objects;

public class BEArticleDetailTemplateNewsFragment extends DefaultArticleDetailTemplateNewsFragment implements IOutbrainListener {

    // Views
    private Button mButtonExternalUrl;
    private ViewGroup mContainerOutbrainList;

    public BEArticleDetailTemplateNewsFragment() {
        super();
    }

    /**
     * Stores section, article and secondary flag as fragment arguments under fixed string keys, so
     * Android can restore them when it re-creates the fragment; nothing here reads them back.
     */
    public static BEArticleDetailTemplateNewsFragment newInstance(final DPISection section, final DPIArticle article, final boolean isSecondaryArticle) {
        BEArticleDetailTemplateNewsFragment beArticleDetailTemplateNewsFragment = new BEArticleDetailTemplateNewsFragment();

        final Bundle arguments = new Bundle();
        arguments.putParcelable("arg.section", section);
        arguments.putParcelable("arg.article", article);
        arguments.putBoolean("arg.is_secondary_article", isSecondaryArticle);
        beArticleDetailTemplateNewsFragment.setArguments(arguments);

        return beArticleDetailTemplateNewsFragment;
    }

    // Outbrain
    @Override
    public void onGetOutbrainContent(OBRequest obRequest, DPILinksList dpiLinksList) {
        // A response that arrives while getLifecycleActivity returns null is dropped rather than
        // building rows for a fragment with no activity.
        if (getLifecycleActivity() != null) {
            displayOutbrainRecommendations(obRequest, dpiLinksList);
        }
    }


    @Override
    protected int getContentViewResId() {
        return R.layout.include_article_detail_content_news;
    }

    @Override
    protected void initTemplateViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initTemplateViews(inflater, container, savedInstanceState);

        mButtonExternalUrl = (Button) mMainView.findViewById(R.id.button_extUrl);
        mContainerOutbrainList = (ViewGroup) mMainView.findViewById(R.id.container_outbrainList);

    }

    @Override
    protected void configureTemplateView() {
        super.configureTemplateView();
        // Runs after initTemplateViews has assigned the button; the listener receives the external
        // URL as it is now, so a later change to the article's URL is not picked up.
        mButtonExternalUrl.setOnClickListener(new AbstractArticleDetailTemplateNewsFragment.OnExternalUrlClickListener(mArticle.getExternalUrl()));
    }

    @Override
    protected void loadTemplateElements() {
        super.loadTemplateElements();
        // Fetches only when Outbrain is enabled in resources and the article is not secondary;
        // requireNonNull throws a NullPointerException if no activity is attached at this point.
        if (AppConfigurator.isAdvertisingOutbrainEnabled(Objects.requireNonNull(this.getLifecycleActivity())) && !mIsSecondaryArticle ) {
            OutbrainManager.fetchOutbrainContent(this.getLifecycleActivity(), this, mArticle);
        }
    }

    @Override
    protected void displayBody() {
        if (mWebViewBody == null) {
            return;
        }

        // An external URL replaces the body only when SSOManager grants news access; otherwise,
        // and for articles without a URL, the base class renders the body.
        if (!TextUtils.isEmpty(mArticle.getExternalUrl())
                && SSOManager.hasNewsAccess(getLifecycleActivity())) {
            // Specific treatment for external URL

            mWebViewBody.setVisibility(View.GONE);
            if (mButtonExternalUrl != null) {
                mButtonExternalUrl.setVisibility(View.VISIBLE);
            }

        } else {
            super.displayBody();
        }
    }


    // Non public

    private void displayOutbrainRecommendations(final OBRequest request, final DPILinksList dpiLinksList) {
        // Readers without access get the container hidden; with access but a null or empty link
        // list the container is left as it was.
        if (mCanReadArticle) {
            // Links
            if (dpiLinksList.getLinks() != null && dpiLinksList.getLinks().size() > 0) {
                mContainerOutbrainList.setVisibility(View.VISIBLE);
                OutbrainAdapter outbrainAdapter = new OutbrainAdapter(dpiLinksList.getLinks());

                // After inflation the container is cleared and given only this new list view, so a
                // repeated response replaces the earlier block rather than stacking a second one.
                View containerView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_article_detail_outbrain_list, mContainerOutbrainList);

                // Clear container
                mContainerOutbrainList.removeAllViews();

                // Add container
                mContainerOutbrainList.setVisibility(View.VISIBLE);
                mContainerOutbrainList.addView(containerView);
                ViewGroup containerLayout = (ViewGroup) containerView.findViewById(R.id.linearLayout_container);

                // Add links
                for (int i = 0; i < outbrainAdapter.getCount(); i++) {
                    // Rows come straight from the adapter with a null convertView, so each link
                    // gets a freshly inflated row: three links give three rows in
                    // linearLayout_container.
                    containerLayout.addView(outbrainAdapter.getView(i, null, containerLayout));
                }

                // Add label
                final OBTextView label = (OBTextView) containerView.findViewById(R.id.textView);
                label.setText(StringUtils.capitalize(dpiLinksList.getLabel()));
                // The label is registered with OutbrainManager together with the request that
                // produced these links.
                OutbrainManager.registerOBTextView(request, label);

                // "About" button
                containerView.findViewById(R.id.container_labeling).setOnClickListener(v -> IntentHelper.openURLInBrowser(getLifecycleActivity(), OutbrainManager.getOutbrainAboutURL()));
            }
        } else {
            mContainerOutbrainList.setVisibility(View.GONE);
        }
    }

    /**
     * Used only to build row views for the recommendation list; it keeps the caller's list as
     * given and expects every element to be an OutbrainLink.
     */
    private class OutbrainAdapter extends BaseAdapter {
        private List<DPILink> mLinks;

        OutbrainAdapter(List<DPILink> links) {
            mLinks = links;
        }


        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are built.
            return mLinks != null ? mLinks.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mLinks != null ? mLinks.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // The cast throws ClassCastException for a plain DPILink, so the list must hold only
            // OutbrainLink objects.
            OutbrainLink outbrainLink = (OutbrainLink) mLinks.get(i);

            // Se créé une ViewHolder avec l'item
            OutbrainViewHolder outbrainViewHolder;
            // With no view to reuse, a row is inflated and its child views cached in a holder kept
            // as the row's tag; a reused row reads the holder back instead of searching again.
            if (convertView == null) {
                convertView = APIUpgradeHelper.inflate(getLayoutInflater(), R.layout.item_article_detail_outbrain_link, viewGroup);

                outbrainViewHolder = new OutbrainViewHolder();

                outbrainViewHolder.imageViewPicture = (ImageView) convertView.findViewById(R.id.imageView_picture);
                outbrainViewHolder.imageViewDisclosure = (ImageView) convertView.findViewById(R.id.imageView_disclosure);
                outbrainViewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.textView_title);
                outbrainViewHolder.textViewSource = (TextView) convertView.findViewById(R.id.textView_source);

                convertView.setTag(outbrainViewHolder);

            } else {
                outbrainViewHolder = (OutbrainViewHolder) convertView.getTag();
            }

            // Set link title
            outbrainViewHolder.textViewTitle.setText(APIUpgradeHelper.fromHtml(StringUtils.capitalize(outbrainLink.getLabel())));
            outbrainViewHolder.textViewTitle.setTag(outbrainLink);

            // Set source
            outbrainViewHolder.textViewSource.setText(outbrainLink.getSource().toUpperCase());

            // Link click
            convertView.setOnClickListener(new OnOutbrainLinkClickListener(getLifecycleActivity(), outbrainLink.getRecommendation()));

            // Picture
            ImageLoader.getInstance().displayImage(outbrainLink.getPictureUrl(), outbrainViewHolder.imageViewPicture, ImageLoaderHelper.getBaseDisplayImageOptions());

            // Disclosure
            if (outbrainLink.isPaid() && outbrainLink.shouldDisplayDisclosureIcon()) {
                // Only a link that is both paid and flagged shows the icon; its disclosure must
                // then be non-null, since its icon URL is loaded and a tap opens its click URL in
                // the browser.
                outbrainViewHolder.imageViewDisclosure.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(outbrainLink.getDisclosure().getIconUrl(), outbrainViewHolder.imageViewDisclosure, ImageLoaderHelper.getBaseDisplayImageOptions());
                outbrainViewHolder.imageViewDisclosure.setOnClickListener(v -> IntentHelper.openURLInBrowser(v.getContext(), outbrainLink.getDisclosure().getClickUrl()));
            } else {
                // Hiding the icon explicitly matters when a row is reused, so a paid link's icon
                // never stays on an unpaid one.
                outbrainViewHolder.imageViewDisclosure.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class OutbrainViewHolder {
            ImageView imageViewPicture;
            ImageView imageViewDisclosure;
            TextView textViewTitle;
            TextView textViewSource;
        }
    }
}
