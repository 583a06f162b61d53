/*
 * Stand-in for the kiosk (replica) service (under /replica): the newspapers list XML, with access per the
 * caller's SSO login-token cookie, and each newspaper's zip (journal XML, one-page PDFs, page pictures,
 * article JSON files and their pictures) built on the fly from stubs/data/replica/newspapers.json.
 */
package com.telritec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telritec.stubserver.StubServer.Reply;
import com.telritec.stubserver.StubServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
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

    private static final Map<String, Map<String, byte[]>> sFiles = new LinkedHashMap<>();

    /** One newspaper or supplement of the data file, dated from today. */
    private static final class Paper {
        String id;
        String date;
        JsonObject edition;
        String editionKey;
        String product;
        String name;
        JsonArray pages;
        final List<Paper> supplements = new ArrayList<>();
        boolean supplement;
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
        if ((m = Dpi.match("/zip/([\\w-]+)\\.zip", r.path)) != null || (m = Dpi.match("/pdf/([\\w-]+)\\.pdf", r.path)) != null) {
            Paper paper = find(r, m.group(1));
            if (paper == null) {
                return null;
            }
            if (!hasAccess(r)) {
                return Reply.error(403, "030", "No replica access for this login token");
            }
            return r.path.endsWith(".zip")
                    ? new Reply(200, "application/zip", zip(files(r, paper)))
                    : new Reply(200, "application/pdf", pdf(paper, pageTexts(r, paper)));
        }
        if ((m = Dpi.match("/files/([\\w-]+)/([\\w.-]+)", r.path)) != null) {
            Paper paper = find(r, m.group(1));
            byte[] file = paper == null ? null : files(r, paper).get(m.group(2));
            if (file != null && !m.group(2).endsWith(".jpg") && !hasAccess(r)) {
                return Reply.error(403, "030", "No replica access for this login token");
            }
            if (file == null && paper != null && m.group(2).endsWith(".jpg")) {
                file = Dpi.image(paper.id, 300, 424);
            }
            return file == null ? null : new Reply(200, type(m.group(2)), file);
        }
        return null;
    }

    // ----------------------------------------------------------------------------------------------
    // Newspapers list

    private static Reply newspapers(Req r) throws IOException {
        String access = String.valueOf(hasAccess(r));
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
        Map<String, String> a = new LinkedHashMap<>();
        a.put("extRef", paper.id);
        a.put("lExtRef", Dpi.str(paper.edition, "lExtRef"));
        a.put("name", paper.name);
        a.put("product", paper.product);
        a.put("zone", paper.supplement ? paper.editionKey : Dpi.str(paper.edition, "zone"));
        a.put("lRegroup", paper.editionKey);
        a.put("lName", Dpi.str(paper.edition, "lName"));
        a.put("urlZip", r.base() + "/replica/zip/" + paper.id + ".zip");
        a.put("sizeZip", String.valueOf(zip(files(r, paper)).length));
        a.put("urlFullPdf", r.base() + "/replica/pdf/" + paper.id + ".pdf");
        a.put("urlThumb", files + "thumb_lis.jpg");
        a.put("urlIphoneThumb", files + "half_lis.jpg");
        a.put("access", access);
        StringBuilder sb = new StringBuilder();
        a.forEach((k, v) -> sb.append(' ').append(k).append("=\"").append(Dpi.esc(v)).append('"'));
        return sb.toString();
    }

    private static boolean hasAccess(Req r) throws IOException {
        JsonObject account = Sso.accountByLoginToken(r, r.cookie(Sso.cookieName(r)));
        return Sso.hasRight(account, "replica") || Sso.hasRight(account, "light-replica");
    }

    private static List<Paper> papers(Req r) throws IOException {
        JsonObject data = StubServer.json(r, "replica/newspapers.json").getAsJsonObject();
        List<Paper> papers = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("issues")) {
            JsonObject issue = e.getAsJsonObject();
            Paper paper = new Paper();
            paper.editionKey = issue.get("edition").getAsString();
            paper.edition = data.getAsJsonObject("editions").getAsJsonObject(paper.editionKey);
            paper.date = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(
                    new Date(System.currentTimeMillis() - issue.get("daysAgo").getAsLong() * 86400000L));
            paper.product = Dpi.str(paper.edition, "product");
            paper.name = Dpi.str(paper.edition, "name");
            paper.id = paper.product + "-" + paper.editionKey + "-" + paper.date;
            paper.pages = issue.getAsJsonArray("pages");
            if (issue.has("supplements")) {
                for (JsonElement s : issue.getAsJsonArray("supplements")) {
                    Paper supplement = new Paper();
                    supplement.supplement = true;
                    supplement.edition = paper.edition;
                    supplement.editionKey = paper.editionKey;
                    supplement.date = paper.date;
                    supplement.product = Dpi.str(s.getAsJsonObject(), "product");
                    supplement.name = Dpi.str(s.getAsJsonObject(), "name");
                    supplement.id = supplement.product + "-" + paper.editionKey + "-" + paper.date;
                    supplement.pages = s.getAsJsonObject().getAsJsonArray("pages");
                    paper.supplements.add(supplement);
                }
            }
            papers.add(paper);
        }
        papers.sort((a, b) -> b.date.compareTo(a.date));
        return papers;
    }

    private static Paper find(Req r, String id) throws IOException {
        for (Paper paper : papers(r)) {
            if (paper.id.equals(id)) {
                return paper;
            }
            for (Paper supplement : paper.supplements) {
                if (supplement.id.equals(id)) {
                    return supplement;
                }
            }
        }
        return null;
    }

    // ----------------------------------------------------------------------------------------------
    // Zip content, in the flat layout the reader expects after unzipping

    private static Map<String, byte[]> files(Req r, Paper paper) throws IOException {
        Map<String, byte[]> files = sFiles.get(paper.id);
        if (files != null) {
            return files;
        }
        files = new LinkedHashMap<>();
        JsonObject articles = StubServer.json(r, "replica/newspapers.json").getAsJsonObject().getAsJsonObject("articles");
        String url = r.base() + "/replica/files/" + paper.id + "/";
        String pubDate = paper.date.substring(0, 4) + "-" + paper.date.substring(4, 6) + "-" + paper.date.substring(6) + "T05:00:00";
        List<String[]> texts = pageTexts(r, paper);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<journal id=\"" + paper.id + "\" date=\"" + paper.date + "\">\n");
        String cahier = null;
        for (int i = 0; i < paper.pages.size(); i++) {
            JsonArray page = paper.pages.get(i).getAsJsonArray();
            String n = String.valueOf(i + 1);
            if (!page.get(0).getAsString().equals(cahier)) {
                x.append(cahier == null ? "" : " </cahier>\n").append(" <cahier name=\"").append(Dpi.esc(page.get(0).getAsString())).append("\">\n");
                cahier = page.get(0).getAsString();
            }
            x.append("  <page id=\"").append(paper.id).append("-p").append(n).append("\" page=\"").append(n)
                    .append("\" page_absolute_index=\"").append(n).append("\" name=\"").append(Dpi.esc(cahier)).append(' ').append(n)
                    .append("\" edition_name=\"").append(Dpi.esc(Dpi.str(paper.edition, "lName"))).append("\">\n")
                    .append("   <pdf url=\"").append(url).append("page_").append(n).append(".pdf\"/>\n")
                    .append("   <app url=\"").append(url).append("page_").append(n).append(".jpg\"/>\n   <articles>\n");
            files.put("page_" + n + ".pdf", pdf(paper, texts.subList(i, i + 1)));
            files.put("page_" + n + ".jpg", Dpi.image(paper.id + n, 300, 424));
            JsonArray keys = page.get(1).getAsJsonArray();
            for (int k = 0; k < keys.size(); k++) {
                String key = keys.get(k).getAsString();
                int top = 700 - k * 300;
                x.append("    <article id=\"").append(key).append("\" urlDPIJson=\"").append(url).append("art_").append(key).append(".json\">")
                        .append("<coords><coord x1=\"40\" y1=\"").append(top - 280).append("\" x2=\"555\" y2=\"").append(top).append("\"/></coords></article>\n");
                files.put("art_" + key + ".json", article(r, articles.getAsJsonObject(key), key, url, pubDate, files));
            }
            x.append("   </articles>\n  </page>\n");
        }
        files.put("journal_" + paper.id + ".xml", x.append(cahier == null ? "" : " </cahier>\n").append("</journal>\n")
                .toString().getBytes(StandardCharsets.UTF_8));
        sFiles.put(paper.id, files);
        return files;
    }

    /** Article JSON as the replica reader parses it: the article is the first of "packages". */
    private static byte[] article(Req r, JsonObject a, String key, String url, String pubDate, Map<String, byte[]> files) throws IOException {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"title", "chapo", "body", "byline"}) {
            o.add(k, a.get(k));
        }
        o.addProperty("pubDate", pubDate);
        o.addProperty("id", key);
        JsonObject definitions = new JsonObject();
        JsonArray relations = new JsonArray();
        if (a.has("pic")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("url", url + "img_" + key + ".jpg");
            pic.add("title", a.getAsJsonArray("pic").get(0));
            pic.add("credit", a.getAsJsonArray("pic").get(1));
            definitions.add("photo:" + key, pic);
            files.put("img_" + key + ".jpg", Dpi.image(key, 640, 400));
            JsonObject relation = new JsonObject();
            relation.addProperty("uri", "photo:" + key);
            relation.addProperty("object_type", "photo");
            relations.add(relation);
        }
        if (a.has("links")) {
            JsonObject list = new JsonObject();
            list.addProperty("title", "En savoir plus");
            JsonArray items = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("links")) {
                JsonObject link = new JsonObject();
                link.add("title", e.getAsJsonArray().get(0));
                link.add("url", e.getAsJsonArray().get(1));
                JsonObject item = new JsonObject();
                item.add("curl", link);
                items.add(item);
            }
            list.add("linkitems", items);
            definitions.add("links:" + key, list);
            JsonObject relation = new JsonObject();
            relation.addProperty("uri", "links:" + key);
            relation.addProperty("object_type", "linkslist");
            relations.add(relation);
        }
        if (relations.size() > 0) {
            o.add("object_definitions", definitions);
            o.add("object_relations", relations);
        }
        JsonArray packages = new JsonArray();
        packages.add(o);
        JsonObject root = new JsonObject();
        root.add("packages", packages);
        return root.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** For each page: its heading and the titles of its articles. */
    private static List<String[]> pageTexts(Req r, Paper paper) throws IOException {
        JsonObject articles = StubServer.json(r, "replica/newspapers.json").getAsJsonObject().getAsJsonObject("articles");
        List<String[]> texts = new ArrayList<>();
        for (int i = 0; i < paper.pages.size(); i++) {
            JsonArray page = paper.pages.get(i).getAsJsonArray();
            List<String> lines = new ArrayList<>();
            lines.add(paper.name + " - " + Dpi.str(paper.edition, "lName") + " - " + paper.date + " - " + page.get(0).getAsString() + " - page " + (i + 1));
            for (JsonElement key : page.get(1).getAsJsonArray()) {
                lines.add(Dpi.str(articles.getAsJsonObject(key.getAsString()), "title"));
            }
            texts.add(lines.toArray(new String[0]));
        }
        return texts;
    }

    /** A plain PDF with one A4 page per entry, each showing its lines of text in Helvetica. */
    private static byte[] pdf(Paper paper, List<String[]> pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        int font = 3 + 2 * pages.size();
        for (int i = 0; i < pages.size(); i++) {
            StringBuilder content = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
            for (String line : pages.get(i)) {
                String ascii = Normalizer.normalize(line, Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7e]", "");
                content.append(" (").append(ascii.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
            }
            content.append(" ET");
            kids.append(3 + 2 * i).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 " + font
                    + " 0 R >> >> /Contents " + (4 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        objects.add(0, "<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(1, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n% " + paper.id + "\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String type(String name) {
        return name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".xml") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8";
    }
}
