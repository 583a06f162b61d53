/*
 * Turns one JSON page of a section into an ArticlesResult. It reads the section id and context,
 * fills in section metadata on the DPISection given to the constructor, records the total article
 * count from the pager, and converts each entry of the article array into a DPIArticle through
 * DPIArticleParser. mResult is created once per parser and parseJson appends to it, so a second
 * call on the same instance adds to the earlier articles. Any exception ends parsing and goes to
 * ExceptionHelper, and articles added before the failure stay in the result.
 */
package com.telritec.mobile.news.parser.dpi;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.common.parser.AbstractJsonParser;
import com.telritec.mobile.news.entity.ArticlesResult;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DPI articles parser
 *
 */
public class DPIArticlesParser extends AbstractJsonParser<ArticlesResult, JSONObject> {

    /** Logs system **/
    private static final String TAG = DPIArticlesParser.class.getSimpleName();

    /** Result **/
    private ArticlesResult mResult = new ArticlesResult();
    /**
     * Section
     **/
    private DPISection mSection;

    /**
     * Current context
     **/
    private Context mContext;

    /**
     * Constructor
     *
     * @param context Current context
     * @param section Section being parsed
     **/
    public DPIArticlesParser(Context context, DPISection section) {
        super();
        mContext = context;
        mSection = section;
    }

    /**
     * Errors are handled inside parseJson, so this callback does nothing.
     */
    @Override
    public void onParseError(Exception ex) {
        //nothing to do
    }

    @Override
    public void parseJson(JSONObject data) {
        try {
            // Stays null when the page has no usable id, and is passed as-is to every
            // DPIArticleParser.
            String idsection = null;
            if(hasValidString(data, "id")) {
                idsection = data.getString("id");
            }

            // Defaults to "/", and also falls back to "/" when the context value is empty. Without
            // a section the page's context is ignored and "/" is used.
            String wallySectionContext = "/";
            if(mSection != null) {
                if(hasValidString(data, "context")) {
                    wallySectionContext = data.getString("context");
                    if(TextUtils.isEmpty(wallySectionContext)) {
                        wallySectionContext = "/";
                    }
                    //update section with context
                    mSection.setWallyTagsContext(wallySectionContext);
                }
            }

            // Les différents éléments
            String RELATED_ARTICLES = "related_articles";
            // "related_articles" wins over "packages". If neither key exists, getJSONArray throws
            // and the catch below ends parsing with no articles added.
            JSONArray articESection;

            // The description is filled only while the section has none, so the first page that
            // carries one wins. The subtitle and image below are overwritten on every call.
            if( (mSection != null) && (mSection.getDescription() == null) ) {
                 if (hasValidString(data, "description")) {
                     mSection.setDescription(data.getString("description"));
                }
            }

            // Title : Set only once
            if (mSection != null && hasValidString(data, "title")) {
                if (TextUtils.isEmpty(mSection.getTitle())) {
                    mSection.setTitle(data.getString("title"));
                }
            }

            // Section subtitle
            if (mSection != null && (hasValidString(data, "libelle_description"))) {
                mSection.setSubtitle(data.getString("libelle_description"));
            }

            // Section image
            if (mSection != null && (hasValidString(data, "illustration"))) {
                mSection.setImageUrl(data.getString("illustration"));
            }

            // The count is left unchanged when the pager or totalResults is absent.
            if (hasValidObject(data, "pager")) {
                JSONObject pager = data.getJSONObject("pager");
                if (hasValidObject(pager, "totalResults")) {
                    mResult.setCountArticles(pager.getInt("totalResults"));
                }
            }

            // Des articles ?
            articESection = !data.has(RELATED_ARTICLES)
                    ? data.getJSONArray("packages")
                    : data.getJSONArray(RELATED_ARTICLES);

            for (int i = 0; i < articESection.length(); i++) {
                // Null entries are skipped, and a new DPIArticleParser is built for each item.
                if (!articESection.isNull(i)) {
                    // Récupération des données de l'article
                    JSONObject item = articESection.getJSONObject(i);
                    if (item != null) {
                        DPIArticleParser parser = new DPIArticleParser(mContext,
                                DPIArticleParser.ParserContext.DPI, mSection, idsection, wallySectionContext);
                        parser.parseJson(item);
                        DPIArticle article = parser.getResult();
                        // Sets the context again after parsing, so every article carries the value
                        // resolved on this page.
                        article.setSectionContext(wallySectionContext);

                        mResult.getArticles().add(article);
                    }
                }
            }

        } catch (Exception ex) {
            ExceptionHelper.handleException(TAG, ex, true);
        }
    }

    @Override
    public ArticlesResult getResult() {
        // Returns the same accumulating instance on every call.
        return mResult;
    }
}
