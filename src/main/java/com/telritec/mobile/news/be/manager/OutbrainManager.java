package com.telritec.mobile.news.be.manager;

import android.content.Context;

import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.news.be.R;
import com.telritec.mobile.news.be.app.AppConfigurator;
import com.telritec.mobile.news.be.entity.OutbrainLink;
import com.telritec.mobile.news.be.interfaces.IOutbrainListener;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPILinksList;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;
import com.outbrain.OBSDK.Viewability.OBTextView;

import java.util.HashMap;

/**
 * Static wrapper around the Outbrain SDK with a process-wide cache of recommendations keyed by
 * article id.
 */
public class OutbrainManager {

    /**
     * Entries are only added, never removed or cleared here. Only successful, non-empty fetches
     * are stored, so empty results and failures are fetched again next time.
     */
    private static final HashMap<String, OBCacheEntry> mRecommendations = new HashMap<String, OBCacheEntry>();
    /**
     * Keeps the request next to its links so cached results hand back the same OBRequest used for
     * viewability registration.
     */
    private static class OBCacheEntry {
        OBRequest obRequest;
        DPILinksList linksList;

        OBCacheEntry(OBRequest obRequest, DPILinksList linksList) {
            this.obRequest = obRequest;
            this.linksList = linksList;
        }
    }

    /**
     * Initialize the Outbrain Manager with the application's Outbrain Application Key.
     * @param context application context
     */
    public static void init(Context context) {
        Outbrain.register(context, AppConfigurator.getAdvertisingOutbrainAppKey(context)); // register the app with Outbrain
    }



    /**
     * Fetch Outbrain content for the specified article and trigger onGetOutbrainContent when we got the response
     * @param context context
     * @param listener the listener
     * @param article the article
     */
    public static void fetchOutbrainContent(final Context context, final IOutbrainListener listener, final DPIArticle article) {


        // If we're not able to instantiate Outbrain, do not continue
        if (!DidomiManager.getInstance().isInstantiated(DidomiManager.Vendor.OUTBRAIN) || !AppHelper.isNetworkConnection(context))
            return;

        // Size value for the OBRequest
        final int maxNumberOfRecs = 0;


        // If we already have the Outbrain content for that article in our cache, we use it
        if (mRecommendations.containsKey(article.getArticleId())) {
            // Cached content is still only delivered after the consent and network checks above
            // pass. When it is, the listener runs synchronously on the calling thread.
            OBCacheEntry entry = mRecommendations.get(article.getArticleId());
            if (entry != null) {
                listener.onGetOutbrainContent(entry.obRequest, entry.linksList);
            }
        }
        // Or we fetch content using the Outbrain API
        else {
            // The request URL is the article's formatted full URL. The widget id depends on
            // whether the device is a tablet.
            final OBRequest obRequest = new OBRequest(article.getFormattedFullUrl(context), maxNumberOfRecs, getWidgetId(context));
            // The listener keeps the request and article so the response can be cached under the
            // article id and reported with this same request.
            Outbrain.fetchRecommendations(obRequest, new OutbrainListener(context, obRequest, listener, article));
        }
    }

    /**
     * Return about page url
     * @return Returns the outbrain about page url
     */
    public static String getOutbrainAboutURL() {
        return Outbrain.getOutbrainAboutURL();
    }


    /**
     * Register OBRequest & OBTextView for viewability measurement
     */
    public static void registerOBTextView(OBRequest request, OBTextView textView) {
        // The SDK takes the view first and the request second, the reverse of this method.
        Outbrain.registerOBTextView(textView, request);
    }


    /**
     * Return the Outbrain widget id depending on whether the device is a tablet
     * @return the Outbrain widget id
     */
    private static String getWidgetId(Context context) {
        return AppHelper.isTablet(context) ? AppConfigurator.getAdvertisingOutbrainWidgetIdTablet(context) : AppConfigurator.getAdvertisingOutbrainWidgetIdSmartphone(context);
    }

    /**
     * Bridges SDK callbacks to IOutbrainListener. It keeps the Context only to read the list title
     * string.
     */
    private static class OutbrainListener implements RecommendationsListener {

        private Context mContext;
        private OBRequest mOBRequest;
        private IOutbrainListener mIOutbrainListener;
        private DPIArticle mArticle;

        OutbrainListener(Context context, OBRequest OBRequest, IOutbrainListener IOutbrainListener, DPIArticle article) {
            this.mContext = context;
            mOBRequest = OBRequest;
            this.mIOutbrainListener = IOutbrainListener;
            this.mArticle = article;
        }


        @Override
        public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse obRecommendationsResponse) {
            // We format OBRecommendationResponse into an abstract DPILinksList
            DPILinksList list = new DPILinksList();
            // The title is set before the empty check, but the list is dropped when the response
            // is empty.
            list.setLabel(mContext.getString(R.string.BEArticleDetailTemplateFullFragment_outbrain_linksListTitle));

            // If we don't have any response, we don't continue
            if (obRecommendationsResponse == null || obRecommendationsResponse.getAll().size() == 0) {
                LogsManager.log(LogsManager.LogEvent.ADVERTISING, String.format(AppConfigurator.getLocale(),"Outbrain obRequest FAILED - recommendations is null or size equals 0 for article: [ID: %s]   [Title: %s]", mArticle.getArticleId(), mArticle.getTitle()));
                // Nothing is cached and the listener is not called, so the caller simply gets no
                // content.
                return;
            }

            // Else we log success
            LogsManager.log(LogsManager.LogEvent.ADVERTISING, String.format(AppConfigurator.getLocale(), "Outbrain obRequest SUCCESS for article: [Recommendations: %d]   [Title: %s]", obRecommendationsResponse.getAll().size(), mArticle.getTitle()));

            // Then we create our links
            for (OBRecommendation obRecommendation : obRecommendationsResponse.getAll()) {
                OutbrainLink link = new OutbrainLink();
                link.setLabel(obRecommendation.getContent());
                link.setSource(obRecommendation.getSourceName());
                link.setIsPaid(obRecommendation.isPaid());
                link.setShouldDisplayDisclosureIcon(obRecommendation.shouldDisplayDisclosureIcon());
                // Relies on getThumbnail() being non-null for every recommendation.
                link.setPictureUrl(obRecommendation.getThumbnail().getUrl());
                link.setWidth(obRecommendation.getThumbnail().getWidth());
                link.setHeight(obRecommendation.getThumbnail().getHeight());
                link.setDisclosure(obRecommendation.getDisclosure());
                // The raw recommendation is kept so a click can later resolve its URL through
                // Outbrain.getUrl.
                link.setRecommendation(obRecommendation);

                list.addLink(link);
            }

            // Now that we have links, we save them into cache
            mRecommendations.put(mArticle.getArticleId(), new OBCacheEntry(mOBRequest, list));

            // ...And we can trigger the listener
            mIOutbrainListener.onGetOutbrainContent(mOBRequest, list);
        }

        /**
         * Nothing is cached and the listener is never called, so a later fetch for this article
         * retries.
         */
        @Override
        public void onOutbrainRecommendationsFailure(Exception e) {
            // If something goes wrong we just log the failure
            LogsManager.log(LogsManager.LogEvent.ADVERTISING, String.format(AppConfigurator.getLocale(),"Outbrain obRequest FAILURE for article: [ID: %s]   [Title: %s]", mArticle.getArticleId(), mArticle.getTitle()));
        }
    }
}
