/*
 * Turns an RSS feed into the articles of one section, reacting to element start and end events
 * that arrive with each element's full tag path. At the /rss root, startElement derives the
 * section's tag context from its title. Each item start opens a new article, which endElement then
 * fills from element text and adds to the model when the item closes. mCurrentArticle is shared by
 * both callbacks, so item-level tags are only handled correctly inside an open item.
 */
package com.telritec.mobile.news.parser;

import com.telritec.mobile.common.parser.AbstractXMLParser;
import com.telritec.mobile.news.entity.ArticlesResult;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class RSSArticlesParser extends AbstractXMLParser<ArticlesResult> {

    /**
     * Log tag passed to ExceptionHelper when a publication date fails to parse.
     */
    private static final String TAG = RSSArticlesParser.class.getSimpleName();

    /**
     * Section given at construction; its tag context is rewritten at the /rss root and copied into
     * every article.
     */
    private DPISection mSection;

    /**
     * Article built between an item's start and end events; item-level tags write into whichever
     * article is currently open.
     */
    private DPIArticle mCurrentArticle = null;

    public RSSArticlesParser(DPISection section) {
        // The model is a fresh ArticlesResult that endElement fills item by item.
        super(new ArticlesResult(), true);
        mSection = section;
    }

    @Override
    protected void startElement(String tagPath, Map<String, String> attributes) {
        /** RSS */
        if ("/rss".equals(tagPath)) {
            String sectionTitle = mSection.getTitle();
            // All '#' characters are stripped and a slash is prefixed, so a title of "#Sport"
            // gives "/Sport" and a null title gives just "/".
            mSection.setWallyTagsContext("/" + (sectionTitle != null ? sectionTitle.replaceAll("#", "") : ""));
        }
        /** RSS/CHANNEL/ITEM */
        else if ("/rss/channel/item".equals(tagPath)) {
            mCurrentArticle = new DPIArticle();
            mCurrentArticle.setIsFreeAccess(true);
            // Section and article context both take the section's context, which was set when /rss
            // started.
            mCurrentArticle.setSectionContext(mSection.getWallyTagsContext());
            mCurrentArticle.setArticleContext(mSection.getWallyTagsContext());
        }
        /** RSS/CHANNEL/ITEM/THUMBNAIL */
        else if ("/rss/channel/item/thumbnail".equals(tagPath)) {
            DPIPicture picture = new DPIPicture();
            // A thumbnail without a url only sets the standard cell type, and no picture is
            // attached.
            if (attributes.get("url") == null) {
                mCurrentArticle.setCellType(DPIArticle.CellType.STANDARD);
            }
            else {
                // The model holds only items whose end tag has been seen, so zero means this is
                // the first item; a first item with a thumbnail url is shown large and every later
                // one standard.
                if (model.getArticles().size() == 0) {
                    mCurrentArticle.setCellType(DPIArticle.CellType.LARGE);
                }
                else {
                    mCurrentArticle.setCellType(DPIArticle.CellType.STANDARD);
                }
                String pictureUrl = attributes.get("url");
                // The same url is registered for all three presets, so each size loads the one
                // image.
                picture.addPreset(DPIPicture.PicturePreset.SMALL, pictureUrl);
                picture.addPreset(DPIPicture.PicturePreset.MEDIUM, pictureUrl);
                picture.addPreset(DPIPicture.PicturePreset.LARGE, pictureUrl);
                mCurrentArticle.addPicture(picture);
            }
        }
    }

    @Override
    protected void endElement(String tagPath, String buffer) {
        /** RSS/CHANNEL/ITEM */
        if ("/rss/channel/item".equals(tagPath)) {
            // The article joins the model only here, so the large-cell check above counts finished
            // items.
            model.addArticle(mCurrentArticle);
        }
        /** RSS/CHANNEL/ITEM/TITLE */
        else if ("/rss/channel/item/title".equals(tagPath)) {
            mCurrentArticle.setTitle(buffer);
        }
        /** RSS/CHANNEL/ITEM/LINK */
        else if ("/rss/channel/item/link".equals(tagPath)) {
            mCurrentArticle.setUrl(buffer);
        }
        /** RSS/CHANNEL/ITEM/PUBDATE */
        else if ("/rss/channel/item/pubDate".equals(tagPath)) {
            try {
                // Expects an English day name, a comma, month/day/year, a dash, then 24-hour time.
                // If the text does not match, the error is reported and the article keeps no
                // publication date.
                SimpleDateFormat outFormat = new SimpleDateFormat("EEE',' MM/dd/yyyy '-' HH:mm", Locale.ENGLISH);
                Date date = outFormat.parse(buffer);
                mCurrentArticle.setPublicationDate(date);
            }
            catch (ParseException e) {
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
        /** RSS/CHANNEL/ITEM/CREATOR */
        else if ("/rss/channel/item/creator".equals(tagPath)) {
            mCurrentArticle.setAuthors(buffer);
        }
        /** RSS/CHANNEL/ITEM/GUID */
        else if ("/rss/channel/item/guid".equals(tagPath)) {
            // The guid text is used as the article's id.
            mCurrentArticle.setIdDPI(buffer);
        }
        /** RSS/CHANNEL/ITEM/DESCRIPTION */
        else if ("/rss/channel/item/description".equals(tagPath)) {
            /** remove HTML tags */
            String chapo = buffer.replaceAll("<[^>]+>", "");
            // A regex first drops everything between '<' and '>', and Jsoup.clean with the
            // simpleText whitelist then runs its cleaner over the remaining text.
            mCurrentArticle.setChapo(Jsoup.clean(chapo, Whitelist.simpleText()));
        }
        else if ("/rss/channel/item/encoded".equals(tagPath)
                || "/rss/channel/item/content:encoded".equals(tagPath)) {
            mCurrentArticle.setBody(buffer);
        }
    }
}
