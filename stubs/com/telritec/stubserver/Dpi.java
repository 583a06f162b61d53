/*
 * Stand-in for the DPI content web service (under /dpi): menus, section article lists (paged), single
 * articles by node id, DAM id and DAM URL, search, linked articles, tag pages, thematic push lists, an
 * RSS section and generated pictures. Lists are derived from stubs/data/dpi/articles.json.
 */
package com.telritec.stubserver;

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
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

final class Dpi {

    private static final int PAGE_SIZE = 8;
    private static final String[][] CROPS = {
            {"small", "320x180"}, {"medium", "640x360"}, {"large", "1280x720"}, {"default", "1024x768"}, {"pano", "1600x500"}};

    private Dpi() {
    }

    static Reply handle(Req r) throws IOException {
        String p = r.path;
        Matcher m;
        if ((m = match("/api/menu/apps/([\\w-]+)\\.json", p)) != null) {
            JsonElement menu = menus(r).get(m.group(1));
            if (menu == null) {
                return null;
            }
            JsonObject o = new JsonObject();
            o.add("main", menu);
            return Reply.json(o);
        }
        if ((m = match("/api/section/apps/(\\d+)/([\\w-]+)\\.json", p)) != null) {
            String id = m.group(1);
            JsonObject meta = sectionMeta(r, id);
            return list(r, id, meta, a -> inSection(a, id));
        }
        if ((m = match("/api/node/apps/([\\w-]+)\\.json", p)) != null) {
            String nid = m.group(1);
            return single(r, a -> nid.equals(str(a, "nid")), false);
        }
        if (p.equals("/api/dam/apps/url.json")) {
            String url = r.q("url") == null ? "" : r.q("url");
            String last = url.replaceAll("[?#].*", "").replaceAll("/+$", "");
            String id = last.substring(last.lastIndexOf('/') + 1);
            return single(r, a -> url.equals(str(a, "url")) || id.equals(str(a, "dam")), true);
        }
        if ((m = match("/api/dam/apps/([\\w-]+)\\.json", p)) != null) {
            String dam = m.group(1);
            return single(r, a -> dam.equals(str(a, "dam")), true);
        }
        if (p.equals("/api/search/apps.json")) {
            String[] words = norm(r.q("words") == null ? "" : r.q("words")).trim().split("[\\s+]+");
            JsonObject meta = new JsonObject();
            meta.addProperty("title", "Recherche");
            return list(r, "search", meta, a -> str(a, "nid") != null && matchesWords(a, words));
        }
        if ((m = match("/api/linked/apps/([\\w-]+)/(\\d+)\\.json", p)) != null) {
            String section = m.group(2);
            JsonObject meta = sectionMeta(r, section);
            meta.addProperty("related", true);
            return list(r, section, meta, a -> section.equals(mainSection(a)));
        }
        if ((m = match("/api/taxonomy/apps/([\\w-]+)/(\\w+)\\.json", p)) != null) {
            String tag = m.group(2);
            JsonObject tagData = articles(r).getAsJsonObject("tags").getAsJsonObject(tag);
            if (tagData == null || !m.group(1).equals(str(tagData, "type"))) {
                return null;
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("title", str(tagData, "name"));
            return list(r, tag, meta, a -> a.has("tags") && a.getAsJsonArray("tags").toString().contains("\"" + tag + "\""));
        }
        if (p.equals("/api/pushs/apps/thematics.json")) {
            return Reply.json(StubServer.json(r, "dpi/pushs.json"));
        }
        if ((m = match("/api/rss/apps/(\\d+)\\.xml", p)) != null) {
            return rss(r, m.group(1));
        }
        if ((m = match("/img/([\\w-]+?)(?:_(\\d+)x(\\d+))?\\.jpg", p)) != null) {
            int w = m.group(2) == null ? 400 : Math.min(1600, Integer.parseInt(m.group(2)));
            int h = m.group(3) == null ? 300 : Math.min(1600, Integer.parseInt(m.group(3)));
            return new Reply(200, "image/jpeg", image(m.group(1), w, h));
        }
        return null;
    }

    // ----------------------------------------------------------------------------------------------
    // Lists

    private static Reply list(Req r, String id, JsonObject meta, Predicate<JsonObject> filter) throws IOException {
        List<JsonObject> all = select(r, filter);
        int size = Math.max(1, r.q("limit", PAGE_SIZE));
        int page = Math.max(0, r.q("page", 0));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        for (String key : new String[]{"title", "description", "libelle_description", "illustration", "context"}) {
            if (meta.has(key)) {
                o.add(key, meta.get(key));
            }
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("totalResults", all.size());
        pager.addProperty("page", page);
        pager.addProperty("itemsPerPage", size);
        o.add("pager", pager);
        JsonArray packages = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            packages.add(pkg(r, all.get(i), false, true));
        }
        o.add(meta.has("related") ? "related_articles" : "packages", packages);
        return Reply.json(o);
    }

    private static Reply single(Req r, Predicate<JsonObject> filter, boolean dam) throws IOException {
        List<JsonObject> found = select(r, filter);
        if (found.isEmpty()) {
            return Reply.error(404, "404", "Article not found");
        }
        return Reply.json(pkg(r, found.get(0), dam, true));
    }

    /** Articles of the data file that pass the filter, newest first. */
    private static List<JsonObject> select(Req r, Predicate<JsonObject> filter) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : articles(r).getAsJsonArray("articles")) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort(Comparator.comparingInt(a -> a.get("h").getAsInt()));
        return out;
    }

    static JsonObject articles(Req r) throws IOException {
        return StubServer.json(r, "dpi/articles.json").getAsJsonObject();
    }

    static JsonObject findArticle(Req r, String nid) throws IOException {
        List<JsonObject> found = select(r, a -> nid.equals(str(a, "nid")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject menus(Req r) throws IOException {
        return StubServer.json(r, "dpi/menus.json").getAsJsonObject();
    }

    /** Title, description and context of a section, read from its menu entry. */
    private static JsonObject sectionMeta(Req r, String id) throws IOException {
        JsonObject meta = new JsonObject();
        for (String menu : menus(r).keySet()) {
            JsonObject entry = findEntry(menus(r).getAsJsonArray(menu), id);
            if (entry != null) {
                JsonObject options = entry.has("options") ? entry.getAsJsonObject("options") : new JsonObject();
                meta.addProperty("title", str(entry, "label"));
                meta.addProperty("libelle_description", str(entry, "label"));
                if (options.has("description")) {
                    meta.addProperty("description", str(options, "description"));
                }
                meta.addProperty("context", options.has("context") ? str(options, "context") : "/");
                if (options.has("image")) {
                    meta.addProperty("illustration", str(options, "image"));
                }
                break;
            }
        }
        return meta;
    }

    private static JsonObject findEntry(JsonArray entries, String id) {
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (id.equals(str(entry, "id")) && entry.has("feed")) {
                return entry;
            }
            if (entry.has("childrens")) {
                JsonObject child = findEntry(entry.getAsJsonArray("childrens"), id);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    private static boolean inSection(JsonObject a, String id) {
        return a.has("s") && a.getAsJsonArray("s").toString().contains("\"" + id + "\"");
    }

    private static String mainSection(JsonObject a) {
        return a.has("mainSection") ? str(a, "mainSection") : a.has("s") ? a.getAsJsonArray("s").get(0).getAsString() : null;
    }

    private static boolean matchesWords(JsonObject a, String[] words) {
        StringBuilder all = new StringBuilder();
        for (String key : new String[]{"title", "foretitle", "chapo", "body"}) {
            all.append(a.has(key) ? str(a, key) : "").append(' ');
        }
        String text = norm(all.toString());
        for (String word : words) {
            if (word.isEmpty() || !text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    // ----------------------------------------------------------------------------------------------
    // One article in the DPI package shape

    private static JsonObject pkg(Req r, JsonObject a, boolean dam, boolean withRelated) throws IOException {
        JsonObject data = articles(r);
        JsonObject o = new JsonObject();
        String nid = str(a, "nid");
        if (nid != null && !dam) {
            o.addProperty("nid", nid);
        } else {
            o.addProperty("id_dam", str(a, "dam"));
        }
        for (String key : new String[]{"title", "foretitle", "chapo", "body", "context", "type"}) {
            if (a.has(key)) {
                o.add(key, a.get(key));
            }
        }
        long date = System.currentTimeMillis() / 1000 - a.get("h").getAsLong() * 3600;
        o.addProperty("pubDate", String.valueOf(date));
        o.addProperty("updateDate", String.valueOf(date + 600));
        o.addProperty("freeaccess", a.has("paid") && a.get("paid").getAsBoolean() ? "false" : "true");
        o.addProperty("url", a.has("url") ? str(a, "url") : r.base() + "/web/news/" + nid + "/article/");
        o.addProperty("package_type", dam ? "Archive" : "Article");
        o.addProperty("comment_count", String.valueOf(a.has("comments") ? a.get("comments").getAsInt() : 0));
        if (nid != null) {
            o.addProperty("mainSection", mainSection(a));
            o.addProperty("mainDestination", "cible_principale");
        }
        if (a.has("authors")) {
            JsonArray authors = new JsonArray();
            StringBuilder byline = new StringBuilder();
            for (JsonElement e : a.getAsJsonArray("authors")) {
                JsonObject author = new JsonObject();
                author.add("name", e);
                authors.add(author);
                byline.append(byline.length() > 0 ? ", " : "").append(e.getAsString());
            }
            if (dam) {
                o.addProperty("byline", byline.toString());
            } else {
                o.add("authors", authors);
            }
        }
        if (a.has("layout")) {
            o.add("layout", a.get("layout"));
        }
        if (a.has("cible")) {
            o.add("article_cible", a.get("cible"));
        }
        if (a.has("packageLayout")) {
            JsonArray layouts = new JsonArray();
            JsonObject layout = new JsonObject();
            layout.add("name", a.get("packageLayout"));
            layouts.add(layout);
            o.add("package_layout", layouts);
        }
        if (a.has("live")) {
            JsonArray destinations = new JsonArray();
            for (JsonElement s : a.getAsJsonArray("s")) {
                JsonObject d = new JsonObject();
                d.add("code", s);
                d.add("layout", a.get("live"));
                destinations.add(d);
            }
            o.add("destinations", destinations);
        }
        if (a.has("tags")) {
            // Each taxonomy value is a JSON string holding an array whose first element lists the tags.
            JsonObject byType = new JsonObject();
            for (JsonElement t : a.getAsJsonArray("tags")) {
                JsonObject tag = data.getAsJsonObject("tags").getAsJsonObject(t.getAsString());
                String type = str(tag, "type");
                if (!byType.has(type)) {
                    byType.add(type, new JsonArray());
                }
                JsonObject item = new JsonObject();
                item.add("name", tag.get("name"));
                item.addProperty("feed", "dpijson/taxonomy/" + type + "/" + t.getAsString() + ".json");
                byType.getAsJsonArray(type).add(item);
            }
            JsonObject taxonomy = new JsonObject();
            for (String type : byType.keySet()) {
                JsonArray wrap = new JsonArray();
                wrap.add(byType.get(type));
                taxonomy.addProperty(type, wrap.toString());
            }
            o.add("taxonomy", taxonomy);
        }
        JsonObject definitions = new JsonObject();
        JsonArray relations = new JsonArray();
        if (a.has("pics")) {
            for (JsonElement e : a.getAsJsonArray("pics")) {
                String name = e.getAsString();
                JsonArray info = data.getAsJsonObject("pictures").getAsJsonArray(name);
                JsonObject pic = new JsonObject();
                pic.add("caption", info.get(0));
                pic.add("credit", info.get(1));
                JsonObject crops = new JsonObject();
                JsonObject cropDefinitions = new JsonObject();
                for (String[] crop : CROPS) {
                    crops.addProperty(crop[0], "crop_" + crop[0]);
                    JsonObject def = new JsonObject();
                    def.addProperty("url", r.base() + "/dpi/img/" + name + "_" + crop[1] + ".jpg");
                    cropDefinitions.add("crop_" + crop[0], def);
                }
                pic.add("crops", crops);
                pic.add("crop_definitions", cropDefinitions);
                relation(definitions, relations, "image:" + name, "image", pic);
            }
        }
        if (a.has("video")) {
            JsonObject video = new JsonObject();
            video.add("vid", a.getAsJsonArray("video").get(1));
            relation(definitions, relations, "video:" + nid, a.getAsJsonArray("video").get(0).getAsString(), video);
        }
        if (a.has("links")) {
            JsonObject list = new JsonObject();
            list.addProperty("title", "À lire aussi");
            JsonArray links = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("links")) {
                JsonObject link = new JsonObject();
                link.add("title", e.getAsJsonArray().get(0));
                link.add("url", e.getAsJsonArray().get(1));
                links.add(link);
            }
            list.add("links", links);
            relation(definitions, relations, "links:" + nid, "links_list", list);
        }
        if (withRelated && a.has("related")) {
            for (JsonElement e : a.getAsJsonArray("related")) {
                JsonObject related = findArticle(r, e.getAsString());
                if (related != null) {
                    relation(definitions, relations, "package:" + e.getAsString(), "atom_package", pkg(r, related, false, false));
                }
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
        JsonObject relation = new JsonObject();
        relation.addProperty("uri", uri);
        relation.addProperty("object_type", type);
        relations.add(relation);
    }

    // ----------------------------------------------------------------------------------------------
    // RSS section

    private static Reply rss(Req r, String id) throws IOException {
        JsonObject meta = sectionMeta(r, id);
        List<JsonObject> all = select(r, a -> inSection(a, id));
        int size = Math.max(1, r.q("limit", PAGE_SIZE));
        int page = Math.max(0, r.q("page", 0));
        SimpleDateFormat format = new SimpleDateFormat("EEE',' MM/dd/yyyy '-' HH:mm", Locale.ENGLISH);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n");
        x.append("<title>").append(esc(str(meta, "title"))).append("</title>\n");
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            JsonObject a = all.get(i);
            String nid = str(a, "nid");
            x.append("<item>\n<title>").append(esc(str(a, "title"))).append("</title>\n")
                    .append("<link>").append(r.base()).append("/web/news/").append(nid).append("/article/</link>\n")
                    .append("<guid>").append(nid).append("</guid>\n")
                    .append("<description>").append(esc(str(a, "chapo"))).append("</description>\n")
                    .append("<content:encoded>").append(esc(a.has("body") ? str(a, "body") : "")).append("</content:encoded>\n")
                    .append("<pubDate>").append(format.format(new Date(System.currentTimeMillis() - a.get("h").getAsLong() * 3600000)))
                    .append("</pubDate>\n");
            if (a.has("authors")) {
                x.append("<dc:creator>").append(esc(a.getAsJsonArray("authors").get(0).getAsString())).append("</dc:creator>\n");
            }
            if (a.has("pics")) {
                x.append("<media:thumbnail url=\"").append(r.base()).append("/dpi/img/")
                        .append(a.getAsJsonArray("pics").get(0).getAsString()).append("_640x360.jpg\"/>\n");
            }
            x.append("</item>\n");
        }
        return Reply.text(200, "application/rss+xml", x.append("</channel>\n</rss>\n").toString());
    }

    // ----------------------------------------------------------------------------------------------
    // Helpers

    /** A JPEG of the given size, one solid colour taken from the name. */
    static byte[] image(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.55f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
