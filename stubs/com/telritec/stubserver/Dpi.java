/*
 * Stand-in for the DPI content web service (under /dpi): menus, section article lists (paged), single
 * articles by node id, DAM id and DAM URL, search, linked articles, tag pages, thematic push lists, an
 * RSS section and generated pictures. Lists are derived from stubs/data/dpi/articles.json.
 */
package com.telritec.stubserver;

import static com.telritec.stubserver.StubServer.arr;
import static com.telritec.stubserver.StubServer.esc;
import static com.telritec.stubserver.StubServer.has;
import static com.telritec.stubserver.StubServer.match;
import static com.telritec.stubserver.StubServer.obj;
import static com.telritec.stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telritec.stubserver.StubServer.Reply;
import com.telritec.stubserver.StubServer.Req;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import javax.imageio.ImageIO;

final class Dpi {

    private static final int PAGE_SIZE = 8;
    /** The search screen pages its results by 10 (SearchArticlesActivity.ARTICLES_BY_PAGE). */
    private static final int SEARCH_PAGE_SIZE = 10;
    private static final String[][] CROPS = {
            {"small", "320x180"}, {"medium", "640x360"}, {"large", "1280x720"}, {"default", "1024x768"}, {"pano", "1600x500"}};

    private Dpi() {
    }

    static Reply handle(Req r) throws IOException {
        String p = r.path;
        Matcher m;
        if ((m = match("/api/menu/apps/([\\w-]+)\\.json", p)) != null) {
            JsonElement menu = StubServer.json(r, "dpi/menus.json").get(m.group(1));
            return menu == null ? null : Reply.json(obj("main", menu));
        }
        if ((m = match("/api/section/apps/(\\d+)/[\\w-]+\\.json", p)) != null) {
            String id = m.group(1);
            return list(r, id, sectionMeta(r, id), "packages", a -> has(a, "s", id));
        }
        if ((m = match("/api/node/apps/([\\w-]+)\\.json", p)) != null) {
            String nid = m.group(1);
            return single(r, a -> nid.equals(str(a, "nid")), false);
        }
        if (p.equals("/api/dam/apps/url.json")) {
            // The app sends the article URL unencoded; the DAM id is its last path segment.
            String url = String.valueOf(r.q("url"));
            String id = url.replaceAll("[?#].*", "").replaceAll("/+$", "").replaceAll(".*/", "");
            return single(r, a -> url.equals(str(a, "url")) || id.equals(str(a, "dam")), true);
        }
        if ((m = match("/api/dam/apps/([\\w-]+)\\.json", p)) != null) {
            String dam = m.group(1);
            return single(r, a -> dam.equals(str(a, "dam")), true);
        }
        if (p.equals("/api/search/apps.json")) {
            String[] words = norm(String.valueOf(r.q("words"))).trim().split("\\s+");
            return list(r, "search", obj("title", "Recherche"), "packages", a -> a.has("nid") && matchesWords(a, words), SEARCH_PAGE_SIZE);
        }
        if ((m = match("/api/linked/apps/[\\w-]+/(\\d+)\\.json", p)) != null) {
            String section = m.group(1);
            return list(r, section, sectionMeta(r, section), "related_articles", a -> section.equals(mainSection(a)));
        }
        if ((m = match("/api/taxonomy/apps/([\\w-]+)/(\\w+)\\.json", p)) != null) {
            String tag = m.group(2);
            JsonObject tagData = articles(r).getAsJsonObject("tags").getAsJsonObject(tag);
            if (tagData == null || !m.group(1).equals(str(tagData, "type"))) {
                return null;
            }
            return list(r, tag, obj("title", tagData.get("name")), "packages", a -> has(a, "tags", tag));
        }
        if (p.equals("/api/pushs/apps/thematics.json")) {
            return Reply.json(StubServer.json(r, "dpi/pushs.json"));
        }
        if ((m = match("/api/rss/apps/(\\d+)\\.xml", p)) != null) {
            return rss(r, m.group(1));
        }
        if ((m = match("/img/([\\w-]+?)(?:_(\\d+)x(\\d+))?\\.jpg", p)) != null) {
            // Pictures are drawn on request, not read from files, so any name gives an image. A
            // missing size gives 400x300, and each side is capped at 1600, so "_2000x900" gives
            // 1600x900.
            int w = m.group(2) == null ? 400 : Math.min(1600, Integer.parseInt(m.group(2)));
            int h = m.group(3) == null ? 300 : Math.min(1600, Integer.parseInt(m.group(3)));
            return new Reply(200, "image/jpeg", image(m.group(1), w, h));
        }
        return null;
    }

    // Lists, paged by ?page= (from 0) and ?limit=

    private static Reply list(Req r, String id, JsonObject meta, String key, Predicate<JsonObject> filter) throws IOException {
        return list(r, id, meta, key, filter, PAGE_SIZE);
    }

    private static Reply list(Req r, String id, JsonObject meta, String key, Predicate<JsonObject> filter, int pageSize) throws IOException {
        List<JsonObject> all = select(r, filter);
        int size = Math.max(1, r.q("limit", pageSize));
        int page = Math.max(0, r.q("page", 0));
        JsonArray packages = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            packages.add(pkg(r, all.get(i), false, true));
        }
        JsonObject o = obj("id", id, "pager", obj("totalResults", all.size(), "page", page, "itemsPerPage", size), key, packages);
        meta.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return Reply.json(o);
    }

    private static Reply single(Req r, Predicate<JsonObject> filter, boolean dam) throws IOException {
        List<JsonObject> found = select(r, filter);
        return found.isEmpty() ? Reply.error(404, "404", "Article not found") : Reply.json(pkg(r, found.get(0), dam, true));
    }

    /** Articles of the data file that pass the filter, newest first. */
    private static List<JsonObject> select(Req r, Predicate<JsonObject> filter) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : articles(r).getAsJsonArray("articles")) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        // Sorting by ascending "h" puts the newest first because "h" is an article's age in hours,
        // not a date: an article with h=2 comes before one with h=30.
        out.sort(Comparator.comparingInt(a -> a.get("h").getAsInt()));
        return out;
    }

    static JsonObject articles(Req r) throws IOException {
        return StubServer.json(r, "dpi/articles.json");
    }

    /** Title, description and context of a section, from its entry in the menus. */
    private static JsonObject sectionMeta(Req r, String id) throws IOException {
        JsonObject menus = StubServer.json(r, "dpi/menus.json");
        for (String menu : menus.keySet()) {
            JsonObject entry = findEntry(menus.getAsJsonArray(menu), id);
            if (entry != null) {
                JsonObject options = entry.has("options") ? entry.getAsJsonObject("options") : new JsonObject();
                return obj("title", entry.get("label"), "libelle_description", entry.get("label"), "description", options.get("description"),
                        "context", options.has("context") ? options.get("context") : "/", "illustration", options.get("image"));
            }
        }
        return new JsonObject();
    }

    private static JsonObject findEntry(JsonArray entries, String id) {
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject found = id.equals(str(entry, "id")) && entry.has("feed") ? entry
                    : entry.has("childrens") ? findEntry(entry.getAsJsonArray("childrens"), id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String mainSection(JsonObject a) {
        return a.has("mainSection") ? str(a, "mainSection") : a.has("s") ? a.getAsJsonArray("s").get(0).getAsString() : null;
    }

    private static boolean matchesWords(JsonObject a, String[] words) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "foretitle", "chapo", "body"}) {
            text.append(a.has(key) ? norm(str(a, key)) : "").append(' ');
        }
        for (String word : words) {
            if (word.isEmpty() || text.indexOf(word) < 0) {
                return false;
            }
        }
        return true;
    }

    private static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    // One article in the DPI package shape (DAM shape: id_dam and byline instead of nid and authors)

    private static JsonObject pkg(Req r, JsonObject a, boolean dam, boolean withRelated) throws IOException {
        JsonObject data = articles(r);
        String nid = dam ? null : str(a, "nid");
        // The data file stores no dates, so pubDate is the current time minus the age, in epoch
        // seconds. An article with h=3 therefore always reads as three hours old, and updateDate
        // is always 600 s (ten minutes) later.
        long date = StubServer.now() / 1000 - a.get("h").getAsLong() * 3600;
        JsonArray authors = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonElement e : a.has("authors") ? a.getAsJsonArray("authors") : new JsonArray()) {
            authors.add(obj("name", e));
            names.add(e.getAsString());
        }
        JsonObject o = obj("nid", nid, "id_dam", nid == null ? a.get("dam") : null, "title", a.get("title"), "foretitle", a.get("foretitle"),
                "chapo", a.get("chapo"), "body", a.get("body"), "context", a.get("context"), "type", a.get("type"),
                "pubDate", String.valueOf(date), "updateDate", String.valueOf(date + 600),
                "freeaccess", String.valueOf(!(a.has("paid") && a.get("paid").getAsBoolean())),
                "url", a.has("url") ? a.get("url") : r.base() + "/web/news/" + nid + "/article/",
                "package_type", dam ? "Archive" : "Article", "comment_count", String.valueOf(a.has("comments") ? a.get("comments").getAsInt() : 0),
                "mainSection", nid != null ? mainSection(a) : null, "mainDestination", nid != null ? "cible_principale" : null,
                "layout", a.get("layout"), "article_cible", a.get("cible"),
                "package_layout", a.has("packageLayout") ? arr(obj("name", a.get("packageLayout"))) : null);
        if (!names.isEmpty()) {
            o.add(dam ? "byline" : "authors", dam ? new com.google.gson.JsonPrimitive(String.join(", ", names)) : authors);
        }
        if (a.has("live")) {
            JsonArray destinations = new JsonArray();
            a.getAsJsonArray("s").forEach(s -> destinations.add(obj("code", s, "layout", a.get("live"))));
            o.add("destinations", destinations);
        }
        if (a.has("tags")) {
            // Each taxonomy value is a JSON string holding an array whose first element lists the tags.
            JsonObject byType = new JsonObject();
            for (JsonElement t : a.getAsJsonArray("tags")) {
                JsonObject tag = data.getAsJsonObject("tags").getAsJsonObject(t.getAsString());
                if (!byType.has(str(tag, "type"))) {
                    byType.add(str(tag, "type"), new JsonArray());
                }
                byType.getAsJsonArray(str(tag, "type")).add(obj("name", tag.get("name"), "feed", "dpijson/taxonomy/" + str(tag, "type") + "/" + t.getAsString() + ".json"));
            }
            JsonObject taxonomy = new JsonObject();
            byType.entrySet().forEach(e -> taxonomy.addProperty(e.getKey(), arr(e.getValue()).toString()));
            o.add("taxonomy", taxonomy);
        }
        JsonObject definitions = new JsonObject();
        JsonArray relations = new JsonArray();
        for (JsonElement e : a.has("pics") ? a.getAsJsonArray("pics") : new JsonArray()) {
            String name = e.getAsString();
            // Caption and credit come from the data file's "pictures" entry for this name, as its
            // first and second elements.
            JsonArray info = data.getAsJsonObject("pictures").getAsJsonArray(name);
            JsonObject crops = new JsonObject();
            JsonObject cropDefinitions = new JsonObject();
            for (String[] crop : CROPS) {
                crops.addProperty(crop[0], "crop_" + crop[0]);
                // Every crop points at a picture drawn at that crop's size: crop_small of "x" is
                // "x_320x180.jpg" and crop_pano is "x_1600x500.jpg".
                cropDefinitions.add("crop_" + crop[0], obj("url", r.base() + "/dpi/img/" + name + "_" + crop[1] + ".jpg"));
            }
            relation(definitions, relations, "image:" + name, "image",
                    obj("caption", info.get(0), "credit", info.get(1), "crops", crops, "crop_definitions", cropDefinitions));
        }
        if (a.has("video")) {
            relation(definitions, relations, "video:" + nid, a.getAsJsonArray("video").get(0).getAsString(), obj("vid", a.getAsJsonArray("video").get(1)));
        }
        if (a.has("links")) {
            JsonArray links = new JsonArray();
            a.getAsJsonArray("links").forEach(l -> links.add(obj("title", l.getAsJsonArray().get(0), "url", l.getAsJsonArray().get(1))));
            relation(definitions, relations, "links:" + nid, "links_list", obj("title", "À lire aussi", "links", links));
        }
        for (JsonElement e : withRelated && a.has("related") ? a.getAsJsonArray("related") : new JsonArray()) {
            for (JsonObject related : select(r, x -> e.getAsString().equals(str(x, "nid")))) {
                relation(definitions, relations, "package:" + e.getAsString(), "atom_package", pkg(r, related, false, false));
            }
        }
        if (relations.size() > 0) {
            o.add("object_definitions", definitions);
            o.add("object_relations", relations);
        }
        return o;
    }

    private static void relation(JsonObject definitions, JsonArray relations, String uri, String type, JsonObject object) {
        definitions.add(uri, object);
        relations.add(obj("uri", uri, "object_type", type));
    }

    // RSS section

    private static Reply rss(Req r, String id) throws IOException {
        List<JsonObject> all = select(r, a -> has(a, "s", id));
        int size = Math.max(1, r.q("limit", PAGE_SIZE));
        int page = Math.max(0, r.q("page", 0));
        SimpleDateFormat format = new SimpleDateFormat("EEE',' MM/dd/yyyy '-' HH:mm", Locale.ENGLISH);
        // The reader matches element names without their prefix, except content:encoded.
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:content="
                + "\"http://purl.org/rss/1.0/modules/content/\">\n<channel>\n<title>" + esc(str(sectionMeta(r, id), "title")) + "</title>\n");
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            JsonObject a = all.get(i);
            x.append("<item>\n<title>").append(esc(str(a, "title"))).append("</title>\n<link>").append(r.base()).append("/web/news/")
                    .append(str(a, "nid")).append("/article/</link>\n<guid>").append(str(a, "nid")).append("</guid>\n<description>")
                    .append(esc(str(a, "chapo"))).append("</description>\n<content:encoded>").append(esc(str(a, "body")))
                    .append("</content:encoded>\n<pubDate>").append(format.format(new Date(StubServer.now() - a.get("h").getAsLong() * 3600000)))
                    .append("</pubDate>\n");
            if (a.has("authors")) {
                x.append("<creator>").append(esc(a.getAsJsonArray("authors").get(0).getAsString())).append("</creator>\n");
            }
            if (a.has("pics")) {
                x.append("<thumbnail url=\"").append(r.base()).append("/dpi/img/").append(a.getAsJsonArray("pics").get(0).getAsString())
                        .append("_640x360.jpg\"/>\n");
            }
            x.append("</item>\n");
        }
        return Reply.text(200, "application/rss+xml", x.append("</channel>\n</rss>\n").toString());
    }

    /** A JPEG of the given size, one solid colour taken from the name. */
    static byte[] image(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The hue is the low 8 bits of the name's hash divided by 255, so the same name always
        // gives the same colour.
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.55f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
