/*
 * Builds one DPIArticle from a JSON object, reading fields whose format depends on the
 * ParserContext given to the constructor: DPI, REPLICA or DAM. parseJson first fills the article's
 * text, dates, identifiers, cell and detail types, access and counters, and stops there unless
 * "object_definitions" is present. It then walks "object_relations" and sends each referenced
 * definition to parsePicture, parseVideo, parseLinksList or parseArticle, which add media, link
 * lists and linked articles to the same mArticle. parseArticle runs a new DPI-context parser on
 * nested packages, so parsing can recurse. getResult returns the article instance created in the
 * constructor, so calling parseJson again adds to the same object.
 */
package com.telritec.mobile.news.parser.dpi;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.common.parser.AbstractJsonParser;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPILink;
import com.telritec.mobile.news.entity.dpi.DPILinksList;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPITag;
import com.telritec.mobile.news.entity.dpi.DPIVideo;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.webservice.urlbuilder.AbstractUrlBuilder;
import com.telritec.mobile.news.webservice.urlbuilder.ArticlesUrlBuilder;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

/**
 * This class parse a json response, to extract an article with all its properties.
 */
public class DPIArticleParser extends AbstractJsonParser<DPIArticle, JSONObject> {

    /**
     * Log tag passed to ExceptionHelper by every catch block in this class.
     */
    private static final String TAG = DPIArticleParser.class.getSimpleName();

    /**
     * Reads the non-epoch date strings of the REPLICA context with the pattern
     * yyyy-MM-dd'T'HH:mm:ss; DPI and DAM dates never use it. The instance is static and shared by
     * every parser.
     */
    private static final DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", AppConfigurator.getLocale());

    /**
     * Chooses which JSON keys and value formats are read all through parsing, so it must be set
     * before parseJson runs.
     */
    private ParserContext mParserContext;
    /**
     * The single result object; every parse method writes into it, and getResult hands it out.
     */
    private DPIArticle mArticle;

    /**
     * Folder holding the extracted images in REPLICA mode; only the third constructor sets it, and
     * parsePicture reads it for REPLICA pictures.
     */
    private File mZipDirectory;

    /**
     * Only used for the paid-by-section check; when null, access comes from the "freeaccess" key
     * instead.
     */
    private DPISection mSection;
    /**
     * Compared with each destination "code" to pick a live cell layout; if empty, the destinations
     * are never matched.
     */
    private String mSectionId;
    /**
     * Copied as is onto the article, so it stays null with the public constructors.
     */
    private String mSectionContext;

    private Context mContext;

    /**
     * Constructor.
     * @param context the context.
     */
    public DPIArticleParser(Context context, ParserContext parserContext) {

        // Public constructor without section data: destination layouts never match and
        // section-based access is skipped.
        mArticle = new DPIArticle();

        mContext = context;
        mParserContext = parserContext;

    }

    /* default */
    DPIArticleParser(Context context, ParserContext parserContext, DPISection section, String sectionId, String sectionContext) {

        // Package-private constructor used when the article belongs to a known section, which
        // enables the destination layout and section access rules.
        mArticle = new DPIArticle();

        mContext = context;
        mSection = section;
        mParserContext = parserContext;
        mSectionId = sectionId;
        mSectionContext = sectionContext;

    }

    /**
     * Constructor.
     * @param context the context
     * @param zipDirectory the zip directory for replica mode
     */
    public DPIArticleParser(Context context, ParserContext parserContext, File zipDirectory) {

        // Needed for REPLICA parsing, where picture paths point into zipDirectory instead of
        // remote crop urls.
        mArticle = new DPIArticle();

        mContext = context;
        mParserContext = parserContext;
        mZipDirectory = zipDirectory;

    }

    /**
     * Left empty; parsing failures are reported through ExceptionHelper inside each method
     * instead.
     */
    @Override
    public void onParseError(Exception exception) {

    }

    /**
     * Runs in three stages: scalar fields, a guard on "object_definitions", then relation
     * dispatch. Any exception in the first stage logs and returns at once, so a bad value such as
     * a non-numeric comment_count leaves later fields unset and skips all media.
     */
    @Override
    public void parseJson(JSONObject json) {

        // Steps here set fields in order, and later ones override earlier ones: the cell type can
        // be GALLERY, then LARGE, then a live type, then LIVE_STICKY or CIBLE_TOP, with the last
        // match winning.
        try {

            //replica : use the first package as the article object
            if (ParserContext.REPLICA == mParserContext) {
                // Swapping json for the first package means every later read, including
                // object_definitions and object_relations, comes from that package; an empty or
                // null first entry keeps the outer object.
                if (hasValidObject(json, "packages")) {

                    JSONArray jsonPackages = json.getJSONArray("packages");

                    if (jsonPackages.length() > 0 && !jsonPackages.isNull(0)) {
                        json = jsonPackages.getJSONObject(0);
                    }

                }
            }

            // For DPI or DAM with the fore-title setting on, the fore-title is upper-cased and
            // prefixed: foretitle "exclusif" and title "Le match" give "EXCLUSIF Le match".
            // REPLICA always uses the bare title.
            if (hasValidString(json, "title")) {
                if ((ParserContext.DPI == mParserContext || ParserContext.DAM == mParserContext)
                        && AppConfigurator.isNewsArticleForeTitleDisplayed(mContext)
                        && hasValidString(json, "foretitle")) {
                    mArticle.setTitle(String.format("%s %s", json.getString("foretitle").toUpperCase(), json.getString("title")));
                } else {
                    mArticle.setTitle(json.getString("title"));
                }
            }

            // Stored separately as well, even when it was already merged into the title above.
            if (hasValidString(json, "foretitle")) {
                mArticle.setForeTitle(json.getString("foretitle"));
            }

            // The body is kept with its HTML; only the summary derived below is stripped.
            if (hasValidString(json, "body")) {

                String body = json.getString("body");

                mArticle.setBody(body);

            }

            // Tags are removed with a regex, so "<p>Hi <b>you</b></p>" becomes "Hi you"; entities
            // are left as they are.
            if (hasValidString(json, "chapo")) {
                mArticle.setChapo(json.getString("chapo").replaceAll("<[^>]+>", ""));
            } else if (mArticle.getBody() != null) {
                // Without a chapo, the summary is the first 300 characters of the tag-free body; a
                // 120-character body gives max 120 and the whole text is used.
                String plainBody = mArticle.getBody().replaceAll("<[^>]+>", "");
                //use Math.min() to avoid SubstringIndexOutOfBoundsException
                int max = Math.min(plainBody.length(), 300);
                if (plainBody.length() >= max) {
                    mArticle.setChapo(plainBody.substring(0, max));
                }
            }

            // A "byline" takes precedence over the "authors" array; when neither exists the
            // authors are not set.
            if (hasValidObject(json, "byline")) {

                String byline = json.getString("byline");
                if (ParserContext.DAM == mParserContext) {
                    // DAM bylines first have HTML entities decoded, then Jsoup with Whitelist.none
                    // strips every tag, leaving plain text.
                    mArticle.setAuthors(Jsoup.clean(StringEscapeUtils.unescapeHtml3(byline), Whitelist.none()));
                } else {
                    mArticle.setAuthors(byline);
                }

            } else if (hasValidObject(json, "authors")) {

                // Joins author names with ", ": entries " Ann" and "Bob" give "Ann, Bob". Only one
                // leading space is removed, and null entries or entries without a name are
                // skipped.
                StringBuilder byline = new StringBuilder();

                JSONArray authors = json.getJSONArray("authors");

                for (int i = 0; i < authors.length(); i++) {

                    if (!authors.isNull(i)) {

                        JSONObject jsonAuthor = authors.getJSONObject(i);

                        if (hasValidString(jsonAuthor, "name")) {

                            String author = jsonAuthor.getString("name");

                            if (author.startsWith(" ")) {
                                author = author.substring(1);
                            }

                            if (byline.length() > 0) {
                                byline.append(", ");
                            }

                            byline.append(author);

                        }

                    }

                }

                mArticle.setAuthors(byline.toString());

            }

            // DPI and DAM send seconds since the epoch as a string, hence the factor 1000 to get
            // milliseconds: "60" becomes 60000 ms. REPLICA strings go through sDateFormat, and a
            // parse failure aborts this stage.
            if (hasValidString(json, "pubDate")) {
                if (ParserContext.DPI == mParserContext || ParserContext.DAM == mParserContext) {
                    mArticle.setPublicationDate(new Date(Long.parseLong(json.getString("pubDate")) * 1000));
                } else {
                    mArticle.setPublicationDate(sDateFormat.parse(json.getString("pubDate")));
                }
            }

            if (hasValidString(json, "updateDate")) {
                if (ParserContext.DPI == mParserContext || ParserContext.DAM == mParserContext) {
                    mArticle.setUpdateDate(new Date(Long.parseLong(json.getString("updateDate")) * 1000));
                } else {
                    mArticle.setUpdateDate(sDateFormat.parse(json.getString("updateDate")));
                }
            }

            // Without an editorial update date, the publication date is reused, which is null if
            // pubDate was absent.
            if (hasValidString(json, "editorialUpdate")) {
                if (ParserContext.DPI == mParserContext || ParserContext.DAM == mParserContext) {
                    mArticle.setEditorialUpdateDate(new Date(Long.parseLong(json.getString("editorialUpdate")) * 1000));
                } else {
                    mArticle.setEditorialUpdateDate(sDateFormat.parse(json.getString("editorialUpdate")));
                }
            } else {
                mArticle.setEditorialUpdateDate(mArticle.getPublicationDate());
            }

            // Only one identifier is stored: "nid" wins, and "id_dam" is read only when nid is
            // missing.
            if (hasValidString(json, "nid")) {
                mArticle.setIdDPI(json.getString("nid"));
            } else if (hasValidString(json, "id_dam")) {
                mArticle.setIdDam(json.getString("id_dam"));
            }

            // The context is Java-unescaped, so a sequence such as "\/" in the string becomes "/";
            // a missing context defaults to "/".
            String articleContext = hasValidString(json, "context") ? StringEscapeUtils.unescapeJava(json.getString("context")) : "/";
            mArticle.setArticleContext(articleContext);
            mArticle.setSectionContext(mSectionContext);

            // Gallery packages get the gallery cell and detail type; the detail type set here
            // later makes parsePicture pick the "default" crops.
            if (hasValidObject(json, "type") && json.get("type").equals("package_gallery")) {
                mArticle.setCellType(DPIArticle.CellType.GALLERY);
                mArticle.setDetailType(DPIArticle.DetailType.GALLERY);
            }

            // The destination, section and origin fields below exist only in the DPI feed and are
            // ignored for REPLICA and DAM.
            if (ParserContext.DPI == mParserContext && hasValidString(json, "mainDestination")) {
                mArticle.setMainDestination(json.getString("mainDestination"));
            }

            if (ParserContext.DPI == mParserContext && hasValidString(json, "mainDestinationName")) {
                mArticle.setMainDestinationName(json.getString("mainDestinationName"));
            }

            if (ParserContext.DPI == mParserContext && hasValidString(json, "mainSection")) {
                mArticle.setMainSection(json.getString("mainSection"));
            }

            if (ParserContext.DPI == mParserContext && hasValidString(json, "productOrigin")) {
                mArticle.setSource(json.getString("productOrigin"));
            }

            // For DPI, the taxonomy object is turned into tags; without a taxonomy and without
            // "editorialUpdate", the editorial date again falls back to the publication date.
            if (ParserContext.DPI == mParserContext) {
                if (hasValidString(json, "taxonomy")) {
                    if (ParserContext.DPI == mParserContext) {
                        JSONObject tags = json.getJSONObject("taxonomy");
                        parseTag(tags);
                    } else {
                        mArticle.setEditorialUpdateDate(sDateFormat.parse(json.getString("taxonomy")));
                    }
                } else if (!hasValidString(json, "editorialUpdate")) {
                    mArticle.setEditorialUpdateDate(mArticle.getPublicationDate());
                }
            }

            //display the article in a large cell
            if (hasValidObject(json, "layout") && json.get("layout").equals("teaser_manchette")) {
                mArticle.setCellType(DPIArticle.CellType.LARGE);
            }

            // Only the first layout entry is read; its name is stored, and "Format long" also
            // switches the detail view to the long format, overriding GALLERY.
            if (hasValidObject(json, "package_layout")) {

                JSONArray packageLayout = json.getJSONArray("package_layout");

                if (packageLayout.length() > 0) {

                    JSONObject packageLayoutItem = packageLayout.getJSONObject(0);

                    if (hasValidString(packageLayoutItem, "name")) {

                        String layoutString = packageLayoutItem.getString("name");

                        if (layoutString.equals("Format long")) {
                            mArticle.setDetailType(DPIArticle.DetailType.LONG_FORMAT);
                        }

                        mArticle.setPackageLayout(layoutString);

                    }

                }

            }

            // Live layouts apply only when a destination code equals mSectionId, so an article can
            // show as live in one section and normally in another. If several destinations match,
            // the last one's layout wins; unknown layouts change nothing.
            if (ParserContext.DPI == mParserContext && hasValidObject(json, "destinations")) {

                final String LEDIRECT_SIMPLE = "ledirect_simple";
                final String LEDIRECT_ILLUSTRE = "ledirect_illustre";

                JSONArray destinations = json.getJSONArray("destinations");

                for (int i = 0; i < destinations.length(); i++) {

                    if (!destinations.isNull(i)) {

                        JSONObject destination = destinations.getJSONObject(i);

                        if (hasValidString(destination, "code") && !TextUtils.isEmpty(mSectionId)) {

                            if (destination.getString("code").equals(mSectionId) && hasValidString(destination, "layout")) {

                                switch (destination.getString("layout")) {

                                    case LEDIRECT_SIMPLE:
                                        mArticle.setCellType(DPIArticle.CellType.LIVE_SIMPLE);
                                        break;

                                    case LEDIRECT_ILLUSTRE:
                                        mArticle.setCellType(DPIArticle.CellType.LIVE_ILLUSTRATED);
                                        break;

                                }

                            }

                        }

                    }

                }

            }

            // Runs after the layout and destination checks, so a sticky or top target overrides
            // any cell type set before.
            if (ParserContext.DPI == mParserContext && hasValidString(json, "article_cible")) {

                if (json.getString("article_cible").equals("le_direct_sticky")) {

                    mArticle.setCellType(DPIArticle.CellType.LIVE_STICKY);

                } else if (json.getString("article_cible").equals("cible_top") || json.getString("article_cible").equals("evenement")) {

                    mArticle.setCellType(DPIArticle.CellType.CIBLE_TOP);

                }

            }

            // DPI articles always get an explicit flag: true only for the exact string "1", false
            // when absent.
            if (ParserContext.DPI == mParserContext) {

                if (hasValidString(json, "is_pepite")) {
                    mArticle.setIsPepite(json.getString("is_pepite").equals("1"));
                } else {
                    mArticle.setIsPepite(false);
                }

            }

            if (ParserContext.DPI == mParserContext && hasValidString(json, "is_sensitive")) {
                mArticle.setSensitive(json.getString("is_sensitive").equals("1"));
            }

            // Access is chosen in priority order: REPLICA is always free; then the section's flag
            // when checking by section is enabled and a section was given; then the "freeaccess"
            // string compared case-insensitively with "true". If none applies, the flag is not set
            // here.
            if (ParserContext.REPLICA == mParserContext) {

                mArticle.setIsFreeAccess(true);

            } else if (AccessManagerFactory.getInstance().checkPaidArticleBySection() && mSection != null) {

                mArticle.setIsFreeAccess(mSection.isFree());

            } else if (json.has("freeaccess") && !json.isNull("freeaccess")) {

                mArticle.setIsFreeAccess(json.getString("freeaccess").equalsIgnoreCase("true"));

            }

            // Comment count and ratings are reset to 0 for DPI so a missing key reads as zero; the
            // values are parsed as integers and a non-numeric string aborts this stage.
            if (ParserContext.DPI == mParserContext) {

                mArticle.setNumberOfComments(0);

                if (hasValidString(json, "comment_count")) {
                    mArticle.setNumberOfComments(Integer.parseInt(json.getString("comment_count")));
                }

            }

            if (ParserContext.DPI == mParserContext && hasValidString(json, "package_type")) {

                mArticle.setPackageType(json.getString("package_type"));

            }

            if (ParserContext.DPI == mParserContext) {

                mArticle.setRatingCurrent(0);

                if (hasValidString(json, "rating_current")) {
                    mArticle.setRatingCurrent(Integer.parseInt(json.getString("rating_current")));
                }

                mArticle.setRatingMax(0);

                if (hasValidString(json, "rating_max")) {
                    mArticle.setRatingMax(Integer.parseInt(json.getString("rating_max")));
                }

            }

            if (hasValidString(json, "url")) {
                mArticle.setUrl(json.getString("url"));
            }

            if (ParserContext.DPI == mParserContext && hasValidString(json, "exturl")) {
                mArticle.setExternalUrl(json.getString("exturl"));
            }

            if (ParserContext.DPI == mParserContext && hasValidString(json, "socialSharingBaseUrl")) {
                mArticle.setSocialSharingBaseUrl(json.getString("socialSharingBaseUrl"));
            }

            // Without definitions no relation can be resolved, so the article is returned with
            // scalar fields only.
            if (!hasValidString(json, "object_definitions")) {
                return;
            }

        } catch (Exception e) {

            ExceptionHelper.handleException(TAG, e, true);
            return;

        }

        JSONObject objects;

        try {
            // If the value is not a JSON object, parsing ends quietly without logging.
            objects = json.getJSONObject("object_definitions");
        } catch (Exception e) {
            return;
        }

        // Each relation names a "uri" that is looked up in object_definitions and an "object_type"
        // that picks the sub-parser; relations with an unknown uri or type are skipped. The
        // sub-parsers catch their own errors, so only a failing read here stops the loop.
        try {

            if (hasValidObject(json, "object_relations")) {

                JSONArray relations = json.getJSONArray("object_relations");

                for (int i = 0; i < relations.length(); i++) {

                    if (!relations.isNull(i)) {

                        JSONObject jsonObjectRelations = relations.getJSONObject(i);

                        if (hasValidString(jsonObjectRelations, "uri")) {

                            String uri = jsonObjectRelations.getString("uri");

                            if (objects.has(uri)) {

                                JSONObject relatedObject = objects.getJSONObject(uri);

                                if (hasValidString(jsonObjectRelations, "object_type")) {

                                    switch (jsonObjectRelations.getString("object_type")) {

                                        // Both image spellings go to the same picture parsing.
                                        case "image":
                                        case "photo":
                                            parsePicture(relatedObject);
                                            break;

                                        case "youtube":
                                            parseVideo(relatedObject, DPIVideo.VideoProvider.YOUTUBE);
                                            break;

                                        case "videortl":
                                            parseVideo(relatedObject, DPIVideo.VideoProvider.RTL);
                                            break;

                                        case "dailymotion":
                                            parseVideo(relatedObject, DPIVideo.VideoProvider.DAILYMOTION);
                                            break;

                                        // MVP videos are stored without a url, since parseVideo
                                        // builds urls for RTL, YouTube and Dailymotion only.
                                        case "mvp":
                                            parseVideo(relatedObject, DPIVideo.VideoProvider.MY_VIDEO_PLACE);
                                            break;

                                        case "linkslist":
                                        case "links_list":
                                            parseLinksList(relatedObject);
                                            break;

                                        // Nested packages are parsed recursively and kept only for
                                        // the two package types parseArticle accepts.
                                        case "atom_package":
                                            parseArticle(relatedObject);
                                            break;

                                        default:
                                            break;

                                    }

                                }

                            }

                        }

                    }

                }

            }

        } catch (Exception e) {

            ExceptionHelper.handleException(TAG, e, true);

        }

    }

    /**
     * Returns the article even after a failure, holding whatever fields were set before the
     * exception.
     */
    @Override
    public DPIArticle getResult() {

        return mArticle;

    }

    /**
     * Reads credit and caption, then either local REPLICA paths or remote crop urls, and adds the
     * picture to the article. Errors are logged and the picture is dropped.
     */
    private void parsePicture(JSONObject picturesJSONObject) {

        DPIPicture picture = new DPIPicture();

        try {

            if (hasValidString(picturesJSONObject, "credit")) {

                String credit = picturesJSONObject.getString("credit");

                // Values that end in an image file extension are treated as file names, not text,
                // and discarded; newlines are removed from kept values.
                if (!hasImageExtension(credit) && !TextUtils.isEmpty(credit)) {

                    picture.setCredit(credit.replace("\n", ""));

                }

            }

            // The caption is read from "caption" for DPI and DAM, and from "title" for REPLICA.
            String titleKey = (ParserContext.DPI == mParserContext || ParserContext.DAM == mParserContext) ? "caption" : "title";

            if (hasValidString(picturesJSONObject, titleKey)) {

                String caption = picturesJSONObject.getString(titleKey);

                if (!hasImageExtension(caption) && !TextUtils.isEmpty(caption)) {

                    picture.setCaption(caption.replace("\n", ""));

                }

            }

            if (ParserContext.REPLICA == mParserContext) {

                if (hasValidString(picturesJSONObject, "url")) {

                    // The same local file, built as the zip folder path plus "/" plus the url's
                    // last part from StringUtils.getLastBitFromUrl, serves all three sizes. If the
                    // constructor without zipDirectory was used, mZipDirectory is null here and
                    // the call throws.
                    String path = String.format(AppConfigurator.getLocale(), "%s/%s", mZipDirectory.getAbsolutePath(), StringUtils.getLastBitFromUrl(picturesJSONObject.getString("url")));

                    picture.addPreset(DPIPicture.PicturePreset.SMALL, path);
                    picture.addPreset(DPIPicture.PicturePreset.MEDIUM, path);
                    picture.addPreset(DPIPicture.PicturePreset.LARGE, path);

                    mArticle.addPicture(picture);

                }

            } else {

                // The picture is added whenever crop definitions exist, even when "crops" is
                // missing, so it can end up with no presets.
                if (hasValidString(picturesJSONObject, "crop_definitions")) {

                    JSONObject cropDefinitionsJSONObject = picturesJSONObject.getJSONObject("crop_definitions");

                    if (hasValidString(picturesJSONObject, "crops")) {

                        JSONObject cropsJSONObject = picturesJSONObject.getJSONObject("crops");

                        String url = getUriFromCropDefinition(cropsJSONObject, cropDefinitionsJSONObject, "small");

                        if (!TextUtils.isEmpty(url)) {
                            picture.addPreset(DPIPicture.PicturePreset.SMALL, url);
                        }

                        // Gallery articles take the "default" crop for both the medium and large
                        // presets, and other articles use "medium" and "large". This depends on
                        // parseJson setting the detail type before relations are parsed.
                        url = getUriFromCropDefinition(cropsJSONObject, cropDefinitionsJSONObject, DPIArticle.DetailType.GALLERY == mArticle.getDetailType() ? "default" : "medium");

                        if (!TextUtils.isEmpty(url)) {
                            picture.addPreset(DPIPicture.PicturePreset.MEDIUM, url);
                        }

                        url = getUriFromCropDefinition(cropsJSONObject, cropDefinitionsJSONObject, DPIArticle.DetailType.GALLERY != mArticle.getDetailType() ? "large" : "default");

                        if (!TextUtils.isEmpty(url)) {
                            picture.addPreset(DPIPicture.PicturePreset.LARGE, url);
                        }

                        url = getUriFromCropDefinition(cropsJSONObject, cropDefinitionsJSONObject, "pano");

                        if (!TextUtils.isEmpty(url)) {
                            picture.addPreset(DPIPicture.PicturePreset.PANORAMA, url);
                        }

                        url = getUriFromCropDefinition(cropsJSONObject, cropDefinitionsJSONObject, "eventMedium");

                        if (!TextUtils.isEmpty(url)) {
                            picture.addPreset(DPIPicture.PicturePreset.EVENT_MEDIUM, url);
                        }

                        url = getUriFromCropDefinition(cropsJSONObject, cropDefinitionsJSONObject, "eventLarge");

                        if (!TextUtils.isEmpty(url)) {
                            picture.addPreset(DPIPicture.PicturePreset.EVENT_LARGE, url);
                        }

                    }

                    mArticle.addPicture(picture);

                }

            }

        } catch (Exception e) {

            ExceptionHelper.handleException(TAG, e, true);

        }

    }

    /**
     * Return the url of a picture provided by the api.
     *
     * @param crops           a list of crops
     * @param cropDefinitions the definition attach to the crops
     * @param cropName        the name of the crop to select
     * @return the final url
     */
    private String getUriFromCropDefinition(JSONObject crops, JSONObject cropDefinitions, String cropName) {

        try {

            if (hasValidString(crops, cropName)) {

                String cropType = crops.getString(cropName);

                if (hasValidString(cropDefinitions, cropType)) {

                    JSONObject cropDefinition = cropDefinitions.getJSONObject(cropType);

                    if (hasValidString(cropDefinition, "url")) {

                        return cropDefinition.getString("url");

                    }

                }

            }

        } catch (Exception e) {

            ExceptionHelper.handleException(TAG, e, true);

        }

        return null;
    }

    /**
     * Stores the given provider and the "vid" id; a video without a vid is never added.
     */
    private void parseVideo(JSONObject videosJSONObject, DPIVideo.VideoProvider provider) {

        DPIVideo video = new DPIVideo();

        try {
            video.setProvider(provider);
            if (hasValidString(videosJSONObject, "vid")) {

                video.setVid(videosJSONObject.getString("vid"));

            }

            if (video.getVid() != null) {

                // Urls are built from the vid only for RTL, YouTube and Dailymotion; other
                // providers keep a null url.
                if (DPIVideo.VideoProvider.RTL == video.getProvider()) {

                    video.setUrl(ArticlesUrlBuilder.getRtlUrl(video.getVid()));

                } else if (DPIVideo.VideoProvider.YOUTUBE == video.getProvider()) {

                    video.setUrl(ArticlesUrlBuilder.getYoutubeUrl(video.getVid()));

                } else if (DPIVideo.VideoProvider.DAILYMOTION == video.getProvider()) {

                    video.setUrl(ArticlesUrlBuilder.getDailymotionUrl(video.getVid()));

                }

            }

            if (video.getVid() != null && video.getProvider() != null) {
                mArticle.addVideo(video);
            }

        } catch (Exception e) {

            ExceptionHelper.handleException(TAG, e, true);

        }

    }

    /**
     * REPLICA reads items from "linkitems", where the real link may sit inside a "curl" object;
     * other contexts read "links".
     */
    private void parseLinksList(JSONObject objects) {

        DPILinksList linksList = new DPILinksList();

        try {

            if (hasValidString(objects, "title")) {
                linksList.setLabel(objects.getString("title"));
            }

            String key = ParserContext.REPLICA == mParserContext ? "linkitems" : "links";

            if (hasValidObject(objects, key)) {

                JSONArray jsonArray = objects.getJSONArray(key);

                for (int i = 0; i < jsonArray.length(); i++) {

                    if (!jsonArray.isNull(i)) {

                        JSONObject link = jsonArray.getJSONObject(i);

                        DPILink dpiLink = new DPILink();

                        if (ParserContext.REPLICA == mParserContext && hasValidObject(link, "curl")) {
                            link = link.getJSONObject("curl");
                        }

                        if (hasValidString(link, "title")) {
                            dpiLink.setLabel(link.getString("title").replace("\n", ""));
                        }

                        if (hasValidString(link, "url")) {
                            dpiLink.setUrl(link.getString("url"));
                        }

                        // A link is kept only with both a non-empty label and url, and the list is
                        // added to the article only if at least one link survived.
                        if (!TextUtils.isEmpty(dpiLink.getLabel()) && !TextUtils.isEmpty(dpiLink.getUrl())) {
                            linksList.addLink(dpiLink);
                        }

                    }

                }

            }

            if (CollectionUtils.isNotEmpty(linksList.getLinks())) {
                mArticle.addLinksList(linksList);
            }

        } catch (Exception e) {

            ExceptionHelper.handleException(TAG, e, true);

        }

    }

    /**
     * Each taxonomy key is a tag type whose value, as a string, is parsed by Gson into a raw list;
     * only its first element, a list of tag maps, is used. An empty list or a non-string value
     * throws, and the catch then skips all remaining keys.
     */
    private void parseTag(JSONObject tags) {

        try {

            Iterator<String> iterator = tags.keys();

            while (iterator.hasNext()) {

                Gson gson = new Gson();
                String key = iterator.next();

                ArrayList<ArrayList<LinkedTreeMap>> array = gson.fromJson(tags.getString(key.toString()), ArrayList.class);
                addTagsToArticle(key.toString(), array.get(0));

            }

        } catch (Exception e) {

            ExceptionHelper.handleException(TAG, e, true);

        }

    }

    /**
     * Every non-null map becomes a tag typed by the taxonomy key. The uri is the base url plus the
     * feed, with "dpijson/taxonomy" replaced by "api/taxonomy/apps", so feed
     * "/dpijson/taxonomy/t/5" ends with "/api/taxonomy/apps/t/5".
     */
    private void addTagsToArticle(String key, ArrayList<LinkedTreeMap> tagList) {

        for (LinkedTreeMap tagRaw : tagList) {

            if (tagRaw != null) {

                DPITag tag = new DPITag();

                tag.setType(key);
                // The casts require string values; any other type throws ClassCastException, which
                // ends parseTag's loop.
                tag.setName((String) tagRaw.get("name"));
                tag.setFeed((String) tagRaw.get("feed"));
                tag.setUri((AbstractUrlBuilder.getBaseUrl(mContext) + tag.getFeed()).replace("dpijson/taxonomy", "api/taxonomy/apps"));

                mArticle.addTags(tag);

            }

        }

    }

    /**
     * The nested parser always uses the DPI context and has no section, so its access flag comes
     * from "freeaccess" and its section context stays null. It also parses its own relations, so
     * packages nested inside packages are followed too.
     */
    private void parseArticle(JSONObject objetsRelations) {

        if (objetsRelations != null) {

            try {

                DPIArticleParser parser = new DPIArticleParser(mContext, ParserContext.DPI);

                parser.parseJson(objetsRelations);

                if (hasValidString(objetsRelations, "package_type")) {

                    DPIArticle article = parser.getResult();

                    // Only "Hors-texte", shown embedded, and "Article", shown as a secondary
                    // article, are attached; other package types are parsed and then discarded.
                    if (objetsRelations.getString("package_type").equals("Hors-texte")) {

                        article.setDetailType(DPIArticle.DetailType.EMBED);
                        mArticle.addLinkedArticle(article);

                    } else if (objetsRelations.getString("package_type").equals("Article")) {

                        article.setDetailType(DPIArticle.DetailType.SECONDARY);
                        mArticle.addLinkedArticle(article);

                    }

                }

            } catch (Exception e) {

                ExceptionHelper.handleException(TAG, e, true);

            }

        }

    }

    /**
     * Only all-lowercase or all-uppercase suffixes match, so ".Jpg" is not seen as an image name.
     * The check applies to credits and captions only.
     */
    private boolean hasImageExtension(String text) {

        return text.endsWith(".JPG") || text.endsWith(".jpg")
                || text.endsWith(".JPEG") || text.endsWith(".jpeg")
                || text.endsWith(".PNG") || text.endsWith(".png");
    }

    /**
     * Selects the feed format: DPI and DAM use epoch-second dates and fore-title rules, REPLICA
     * uses a local zip, formatted dates, the first package, and always-free access.
     */
    public enum ParserContext {
        DPI,
        REPLICA,
        DAM
    }
}
