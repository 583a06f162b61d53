/*
 * Builds the menu tree of DPISection objects from the "main" array. getSections walks an array and
 * keeps the non-null results of getSection. getSection turns one object into a section and
 * recurses into "childrens" with level + 1 and the new section as parent. Some entries never
 * become menu items: "en_direct" and "alertez-nous" are attached to their parent as its embed
 * section, complete widgets are added to the parent's widget list, and unknown templates are
 * dropped. A JSONException while reading one entry keeps that entry's partly filled section, while
 * other exceptions reach parseJson.
 */
package com.telritec.mobile.news.parser.dpi;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.helper.ui.HexadecimalColorValidator;
import com.telritec.mobile.common.parser.AbstractJsonParser;
import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.dpi.DPIWidget;
import com.telritec.mobile.news.helper.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser de menu pour le DPI
 */
public class DPIMenuParser extends AbstractJsonParser<List<DPISection>, JSONObject> {

    /**
     * Logs system
     **/
    private static final String TAG = DPIMenuParser.class.getSimpleName();

    /**
     * Liste des sections parsées
     **/
    protected List<DPISection> mSections = new ArrayList<>();

    /**
     * Contexte courant
     **/
    protected Context mContext;

    /**
     * Constructeur
     *
     * @param context Le contexte actuel
     **/
    public DPIMenuParser(Context context) {
        super();
        // The context is used only to resolve the default section colour.
        mContext = context;
    }

    @Override
    public void onParseError(Exception ex) {

    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        try {
            // When "main" is missing, getJSONArray throws and mSections keeps its previous list,
            // which starts out empty. Top-level sections get level 1 and no parent.
            JSONArray array = jsonObj.getJSONArray("main");
            mSections = getSections(array, 1, null);

        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Récupère les sections depuis un tableau JSON
     *
     * @param array     Tableau JSON
     * @param level     Niveau
     * @param parentDPI Section parente
     * @return Les sections
     */
    protected List<DPISection> getSections(JSONArray array, int level, DPISection parentDPI) {
        // Entries for which getSection returns null are left out, so the list can be shorter than
        // the array. An entry that is not a JSON object throws JSONException and is skipped.
        List<DPISection> sections = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                DPISection section = getSection(array.getJSONObject(i), level, parentDPI);
                if (section != null) {
                    sections.add(section);
                }
            } catch (JSONException e) {
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
        return sections;
    }

    /**
     * Récupère une section depuis un objet JSON
     *
     * @param child        Objet JSON
     * @param level        Niveau
     * @param parentDPI La section parente
     * @return La section, ou null si elle ne doit pas apparaître dans le menu
     */
    protected DPISection getSection(JSONObject child, int level, DPISection parentDPI) {

        DPISection section = new DPISection();
        section.setParent(parentDPI);

        // For live and "alertez-nous" sections the flag lets parsing continue, so their children
        // are still read, and null is returned only at the end.
        boolean returnNull = false;

        try {
            // Label
            if (hasValidString(child, "label")) {
                section.setTitle(child.getString("label"));
            }

            // id
            if (hasValidString(child, "id")) {
                // Joins the JSON id with the trimmed title, e.g. id "42" and label " Sport " give
                // "42-Sport". Without an id a random UUID is used, so the id differs on every
                // parse.
                String id = String.format("%s-%s", child.getString("id"), section.getTitle().trim());
                section.setId(id);
            } else {
                String id = UUID.randomUUID().toString();
                section.setId(id);
            }

            // original_url
            if (hasValidString(child, "original_url")) {
                section.setSectionId(child.getString("original_url"));
            }

            // feed
            if (hasValidString(child, "feed")) {
                section.setFeed(child.getString("feed"));
            }

            // level
            section.setLevel(level);

            // options
            if (hasValidString(child, "options")) {
                JSONObject options = child.getJSONObject("options");
                // The options map keeps only the keys that hasValidString accepts, stored as
                // strings.
                section.setOptions(toMap(options));

                // A content_type other than "dpi" or "rss" leaves the content type unset. Only a
                // missing key defaults to DPI, and without options nothing is set here.
                if (hasValidString(options, "content_type")) {
                    if (options.getString("content_type").equals("dpi")) {
                        section.setContentType(DPISection.ContentType.DPI);
                    } else if (options.getString("content_type").equals("rss")) {
                        section.setContentType(DPISection.ContentType.RSS);
                    }
                } else {
                    // Par défaut
                    section.setContentType(DPISection.ContentType.DPI);
                }

                if (hasValidString(options, "description")) {
                    String description = StringUtils.decodedString(options.getString("description"));
                    section.setDescription(description);
                }

                if (hasValidString(options, "edition_id")) {
                    String editionId = StringUtils.decodedString(options.getString("edition_id"));
                    section.setEditionId(editionId);
                }

                if (hasValidString(options, "color") && HexadecimalColorValidator.isValid(options.getString("color"))) {
                    section.setColor(options.getString("color"));
                } else {
                    // The fallback colour comes from a resource and is written as hex.
                    // Integer.toHexString prints the full ARGB value, e.g. 0xFF2196F3 becomes
                    // "#ff2196f3".
                    section.setColor(String.format("#%s", Integer.toHexString(ContextCompat.getColor(mContext, R.color.button__bgColor__floatingActionButton))));
                }

                if (hasValidString(options, "image")) {
                    String image = StringUtils.decodedString(options.getString("image"));
                    section.setImageUrl(image);
                }

                if (hasValidString(options, "is_free")) {
                    boolean isFree = options.getBoolean("is_free");
                    section.setFree(isFree);
                }

                if (hasValidString(options, "nb_articles")) {
                    // Integer.parseInt throws NumberFormatException on non-numeric text, which the
                    // JSONException handler does not catch, so it ends parsing in parseJson.
                    int nbArticles = Integer.parseInt(options.getString("nb_articles"));
                    section.setNbMaxArticles(nbArticles);
                }

                // Limits the count to 2..20, e.g. 1 or 25 becomes 20 and 10 stays 10. This runs
                // only when options are present.
                if (section.getNbMaxArticles() < 2 || section.getNbMaxArticles() > 20) {
                    section.setNbMaxArticles(20);
                }

                if (hasValidString(options, "template")) {
                    // Matching ignores case. An unknown template returns null at once, so that
                    // entry's children are never parsed.
                    switch (options.getString("template").toLowerCase()) {
                        case "activity":
                            section.setTemplate(DPISection.Template.SPORT);
                            break;
                        case "communes":
                            section.setTemplate(DPISection.Template.COMMUNES);
                            break;
                        case "commune":
                            section.setTemplate(DPISection.Template.COMMUNE);
                            break;
                        case "locale":
                            section.setTemplate(DPISection.Template.LOCALE);
                            break;
                        case "sport_result":
                            section.setTemplate(DPISection.Template.SPORT_RESULT);
                            break;
                        case "menu_direct":
                            section.setTemplate(DPISection.Template.MENU_DIRECT);
                            break;
                        case "en_direct":
                            section.setTemplate(DPISection.Template.LIVE);
                            // Section live : rattachée au parent comme section embarquée, absente du menu
                            if (parentDPI != null && parentDPI.getEmbedSection() == null) {
                                parentDPI.setEmbedSection(section);
                            }
                            returnNull = true;
                            break;
                        case "alertez-nous":
                            section.setTemplate(DPISection.Template.WEBVIEW);
                            // Rattachée au parent comme section embarquée, absente du menu
                            if (parentDPI != null && parentDPI.getEmbedSection() == null) {
                                parentDPI.setEmbedSection(section);
                            }
                            returnNull = true;
                            break;
                        case "webview":
                            section.setTemplate(DPISection.Template.WEBVIEW);
                            break;
                        case "dossiers":
                            section.setTemplate(DPISection.Template.FOLDERS);
                            break;
                        case "widget":
                            // The widget wraps this section. If the type is not matched below, the
                            // widget type stays null.
                            DPIWidget widget = new DPIWidget(section);
                            if (hasValidString(options, "type")) {
                                switch (options.getString("type").toLowerCase()) {
                                    case "article":
                                        widget.setWidgetType(DPIWidget.WidgetType.ARTICLE);
                                        break;
                                    case "image":
                                        widget.setWidgetType(DPIWidget.WidgetType.IMAGE);
                                        break;
                                    case "linked_image_content":
                                        widget.setWidgetType(DPIWidget.WidgetType.LINKED_IMAGE);
                                        break;
                                    case "replica":
                                        widget.setWidgetType(DPIWidget.WidgetType.NEWSPAPER);
                                        break;
                                    case "playlist_locales":
                                        widget.setWidgetType(DPIWidget.WidgetType.PLAYLIST_LOCALE);
                                        break;
                                    case "playlist":
                                        widget.setWidgetType(DPIWidget.WidgetType.PLAYLIST_SMALL);
                                        break;
                                    case "playlist_big":
                                        widget.setWidgetType(DPIWidget.WidgetType.PLAYLIST_BIG);
                                        break;
                                    case "favorites":
                                        widget.setWidgetType(DPIWidget.WidgetType.FAVORITES);
                                        break;
                                    case "communes":
                                        widget.setWidgetType(DPIWidget.WidgetType.COMMUNES);
                                        break;
                                    case "election":
                                        widget.setWidgetType(DPIWidget.WidgetType.ELECTIONS);
                                        break;
                                    case "general_elections":
                                        // Only this type also sets the widget's template to
                                        // WIDGET.
                                        widget.setTemplate(DPISection.Template.WIDGET);
                                        widget.setWidgetType(DPIWidget.WidgetType.GENERAL_ELECTIONS);
                                        break;
                                    case "clubs":
                                        widget.setWidgetType(DPIWidget.WidgetType.CLUBS);
                                        break;
                                    case "event":
                                        widget.setWidgetType(DPIWidget.WidgetType.EVENT);
                                        break;
                                }
                            }

                            if (hasValidString(options, "position")) {
                                int position = Integer.parseInt(options.getString("position"));
                                widget.setPosition(position);
                            }

                            if (hasValidString(options, "web_link")) {
                                // Only the path of the link is kept, e.g. a link with path "/a/b"
                                // and a query yields "/a/b".
                                String feed = Uri.parse(options.getString("web_link")).getPath();
                                widget.setFeed(feed);
                            }

                            // Un widget complet est ajouté au parent et n'apparaît pas comme section
                            if (parentDPI != null && widget.getWidgetType() != null &&
                                    widget.getPosition() > 0 &&
                                    !TextUtils.isEmpty(widget.getFeed())) {
                                // Returning here skips the children. An incomplete widget falls
                                // through to break and is returned as an ordinary section.
                                parentDPI.addWidget(widget);
                                return null;
                            }
                            break;
                        default:
                            // Template inconnu : section ignorée
                            return null;
                    }
                }
            }

            // childrens
            if (hasValidString(child, "childrens")) {
                // The recursion passes this section as parent, so nested live, alert and widget
                // entries attach to it.
                section.setChildren(getSections(child.getJSONArray("childrens"), level + 1, section));
            }

        } catch (JSONException e) {
            // The partly filled section is still returned unless returnNull was set.
            ExceptionHelper.handleException(TAG, e, true);
        }
        return returnNull ? null : section;
    }

    @Override
    public List<DPISection> getResult() {
        // The list is empty until a successful parseJson call.
        return mSections;
    }

    /**
     * Transforme un objet JSON en map
     *
     * @param object Object JSON
     * @return La Map
     * @throws JSONException Exception JSON
     */
    protected Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<>();

        // Keys come from a raw Iterator and are cast to String.
        Iterator keys = object.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();

            // Entries that hasValidString rejects are left out of the map.
            if (hasValidString(object, key)) {
                map.put(key, object.getString(key));
            }
        }
        return map;
    }
}
