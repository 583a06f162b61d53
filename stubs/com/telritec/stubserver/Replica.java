/*
 * Stand-in for the kiosk (replica) service (under /replica): the newspapers list XML, with access per the
 * caller's SSO login-token cookie, and each newspaper's zip (journal XML, its pages as the one-page PDF
 * stubs/data/replica/page.pdf, page pictures, article JSON files and their pictures) built on the fly from
 * stubs/data/replica/newspapers.json.
 */
package com.telritec.stubserver;

import static com.telritec.stubserver.StubServer.arr;
import static com.telritec.stubserver.StubServer.esc;
import static com.telritec.stubserver.StubServer.obj;
import static com.telritec.stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telritec.stubserver.StubServer.Reply;
import com.telritec.stubserver.StubServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Replica {

    /**
     * Built files are kept by paper id until reset(). The id contains the date, so on a new day
     * new entries are added next to the old ones.
     */
    private static final Map<String, Map<String, byte[]>> sFiles = new LinkedHashMap<>();

    /** One newspaper or supplement of the data file, dated from today. */
    private static final class Paper {
        final JsonObject issue;
        final JsonObject edition;
        final String editionKey;
        final String date;
        final boolean supplement;
        final String id;
        final String name;
        final List<Paper> supplements = new ArrayList<>();

        Paper(JsonObject issue, JsonObject edition, String editionKey, String date, boolean supplement) {
            this.issue = issue;
            this.edition = edition;
            this.editionKey = editionKey;
            this.date = date;
            this.supplement = supplement;
            this.name = str(supplement ? issue : edition, "name");
            this.id = str(supplement ? issue : edition, "product") + "-" + editionKey + "-" + date;
        }
    }

    private Replica() {
    }

    static synchronized void reset() {
        sFiles.clear();
    }

    static synchronized Reply handle(Req r) throws IOException {
        Matcher m;
        if (r.path.matches("/newspapers(\\.xml)?")) {
            return newspapers(r);
        }
        if ((m = StubServer.match("/files/([\\w-]+)/([\\w-]+\\.jpg)", r.path)) != null && find(r, m.group(1)) != null) {
            // Page and article pictures, and the kiosk thumbnails (whatever their suffix), are free.
            byte[] file = files(r, find(r, m.group(1))).get(m.group(2));
            // Names that were never built, such as thumb_lis.jpg and half_lis.jpg, fall back to a
            // 300x424 picture drawn from the paper id.
            return new Reply(200, "image/jpeg", file != null ? file : Dpi.image(m.group(1), 300, 424));
        }
        if ((m = StubServer.match("/zip/([\\w-]+)\\.zip", r.path)) != null && find(r, m.group(1)) != null) {
            return Sso.cookieHasRight(r, "replica", "light-replica") ? new Reply(200, "application/zip", zip(files(r, find(r, m.group(1)))))
                    : Reply.error(403, "030", "No replica access for this login token");
        }
        return null;
    }

    // Newspapers list: <date value="yyyyMMdd"><edition ...><supplement .../></edition></date>

    private static Reply newspapers(Req r) throws IOException {
        String access = String.valueOf(Sso.cookieHasRight(r, "replica", "light-replica"));
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<newspapers>\n");
        String date = null;
        for (Paper paper : papers(r)) {
            if (!paper.date.equals(date)) {
                x.append(date == null ? "" : "</date>\n").append("<date value=\"").append(paper.date).append("\">\n");
                date = paper.date;
            }
            x.append("<edition").append(attributes(r, paper, access)).append(">\n");
            for (Paper supplement : paper.supplements) {
                x.append("  <supplement").append(attributes(r, supplement, access)).append("/>\n");
            }
            x.append("</edition>\n");
        }
        return Reply.text(200, "text/xml", x.append(date == null ? "" : "</date>\n").append("</newspapers>\n").toString());
    }

    private static String attributes(Req r, Paper paper, String access) throws IOException {
        String files = r.base() + "/replica/files/" + paper.id + "/";
        String[] a = {"extRef", paper.id, "lExtRef", str(paper.edition, "lExtRef"), "name", paper.name, "product", paper.id.replaceAll("-.*", ""),
                "zone", paper.supplement ? paper.editionKey : str(paper.edition, "zone"), "lRegroup", paper.editionKey,
                "lName", str(paper.edition, "lName"), "urlZip", r.base() + "/replica/zip/" + paper.id + ".zip",
                "sizeZip", String.valueOf(zip(files(r, paper)).length), "urlThumb", files + "thumb_lis.jpg",
                "urlIphoneThumb", files + "half_lis.jpg", "access", access};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length; i += 2) {
            sb.append(' ').append(a[i]).append("=\"").append(esc(a[i + 1])).append('"');
        }
        return sb.toString();
    }

    private static List<Paper> papers(Req r) throws IOException {
        JsonObject data = StubServer.json(r, "replica/newspapers.json");
        List<Paper> papers = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("issues")) {
            JsonObject issue = e.getAsJsonObject();
            String key = str(issue, "edition");
            // The date is today minus "daysAgo" whole days, so the same data file gives later
            // dates as time passes.
            String date = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(StubServer.now() - issue.get("daysAgo").getAsLong() * 86400000L));
            Paper paper = new Paper(issue, data.getAsJsonObject("editions").getAsJsonObject(key), key, date, false);
            for (JsonElement supplement : issue.has("supplements") ? issue.getAsJsonArray("supplements") : new JsonArray()) {
                paper.supplements.add(new Paper(supplement.getAsJsonObject(), paper.edition, key, date, true));
            }
            papers.add(paper);
        }
        papers.sort((a, b) -> b.date.compareTo(a.date));
        return papers;
    }

    private static Paper find(Req r, String id) throws IOException {
        for (Paper paper : papers(r)) {
            for (Paper p : paper.supplements) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
            if (paper.id.equals(id)) {
                return paper;
            }
        }
        return null;
    }

    // Zip content, in the flat layout the reader expects after unzipping; article zones are fractions of the
    // page's width and height from its top-left corner, as the reader compares them with a tap

    private static Map<String, byte[]> files(Req r, Paper paper) throws IOException {
        Map<String, byte[]> files = sFiles.get(paper.id);
        if (files != null) {
            return files;
        }
        files = new LinkedHashMap<>();
        JsonObject articles = StubServer.json(r, "replica/newspapers.json").getAsJsonObject("articles");
        JsonArray pages = paper.issue.getAsJsonArray("pages");
        String url = r.base() + "/replica/files/" + paper.id + "/";
        String pubDate = paper.date.replaceAll("(\\d{4})(\\d\\d)(\\d\\d)", "$1-$2-$3T05:00:00");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<journal id=\"" + paper.id + "\" date=\"" + paper.date + "\">\n");
        String cahier = null;
        for (int i = 0; i < pages.size(); i++) {
            JsonArray page = pages.get(i).getAsJsonArray();
            String n = String.valueOf(i + 1);
            if (!page.get(0).getAsString().equals(cahier)) {
                cahier = page.get(0).getAsString();
                x.append(i == 0 ? "" : " </cahier>\n").append(" <cahier name=\"").append(esc(cahier)).append("\">\n");
            }
            x.append("  <page id=\"").append(paper.id).append("-p").append(n).append("\" page=\"").append(n).append("\" page_absolute_index=\"")
                    .append(n).append("\" name=\"").append(esc(cahier)).append(' ').append(n).append("\" edition_name=\"")
                    .append(esc(str(paper.edition, "lName"))).append("\">\n   <pdf url=\"").append(url).append("page_").append(n)
                    .append(".pdf\"/>\n   <app url=\"").append(url).append("page_").append(n).append(".jpg\"/>\n   <articles>\n");
            for (int k = 0; k < page.get(1).getAsJsonArray().size(); k++) {
                String key = page.get(1).getAsJsonArray().get(k).getAsString();
                JsonObject a = articles.getAsJsonObject(key);
                x.append("    <article id=\"").append(key).append("\" urlDPIJson=\"").append(url).append("art_").append(key)
                        .append(".json\"><coords><coord x1=\"0.07\" y1=\"").append(String.format(Locale.ROOT, "%.2f", 0.17 + k * 0.35))
                        .append("\" x2=\"0.93\" y2=\"").append(String.format(Locale.ROOT, "%.2f", 0.50 + k * 0.35)).append("\"/></coords></article>\n");
                files.put("art_" + key + ".json", article(a, key, url, pubDate, files));
            }
            // Every page of every paper gets the same PDF bytes.
            files.put("page_" + n + ".pdf", StubServer.bytes("replica/page.pdf"));
            files.put("page_" + n + ".jpg", Dpi.image(paper.id + n, 300, 424));
            x.append("   </articles>\n  </page>\n");
        }
        files.put("journal_" + paper.id + ".xml", x.append(cahier == null ? "" : " </cahier>\n").append("</journal>\n")
                .toString().getBytes(StandardCharsets.UTF_8));
        sFiles.put(paper.id, files);
        return files;
    }

    /** Article JSON as the replica reader parses it: the article is the first of "packages". */
    private static byte[] article(JsonObject a, String key, String url, String pubDate, Map<String, byte[]> files) throws IOException {
        JsonObject o = obj("id", key, "title", a.get("title"), "chapo", a.get("chapo"), "body", a.get("body"), "byline", a.get("byline"),
                "pubDate", pubDate);
        JsonObject definitions = new JsonObject();
        JsonArray relations = new JsonArray();
        if (a.has("pic")) {
            definitions.add("photo:" + key, obj("url", url + "img_" + key + ".jpg", "title", a.getAsJsonArray("pic").get(0),
                    "credit", a.getAsJsonArray("pic").get(1)));
            relations.add(obj("uri", "photo:" + key, "object_type", "photo"));
            files.put("img_" + key + ".jpg", Dpi.image(key, 640, 400));
        }
        if (a.has("links")) {
            JsonArray items = new JsonArray();
            a.getAsJsonArray("links").forEach(l -> items.add(obj("curl", obj("title", l.getAsJsonArray().get(0), "url", l.getAsJsonArray().get(1)))));
            definitions.add("links:" + key, obj("title", "En savoir plus", "linkitems", items));
            relations.add(obj("uri", "links:" + key, "object_type", "linkslist"));
        }
        if (relations.size() > 0) {
            o.add("object_definitions", definitions);
            o.add("object_relations", relations);
        }
        return obj("packages", arr(o)).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                // The fixed entry time makes the same files give the same zip bytes, so the
                // sizeZip in the list matches the zip served.
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
