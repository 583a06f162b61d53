/*
 * Stand-in for the web pages the app opens in web views (under /web: account, password recovery,
 * paper-subscriber activation, registration and its FAQ, Passmedia login, elections widget, terms,
 * article pages), built from stubs/data/web/*.html, and for the WallyTags ad targeting service (under
 * /wallytags), answered from stubs/data/wallytags/sites.json.
 */
package com.telritec.stubserver;

import com.google.gson.JsonObject;
import com.telritec.stubserver.StubServer.Reply;
import com.telritec.stubserver.StubServer.Req;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Web {

    private Web() {
    }

    static Reply handle(Req r) throws IOException {
        Map<String, String> vars = new HashMap<>();
        Matcher m;
        if ((m = Dpi.match("/(?:news/(\\d+)/article|art/([\\w-]+))/?.*", r.path)) != null) {
            String id = m.group(1) != null ? m.group(1) : m.group(2);
            for (com.google.gson.JsonElement e : Dpi.articles(r).getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (id.equals(Dpi.str(a, "nid")) || id.equals(Dpi.str(a, "dam"))) {
                    vars.put("title", Dpi.esc(Dpi.str(a, "title")));
                    vars.put("chapo", Dpi.esc(Dpi.str(a, "chapo")));
                    vars.put("body", a.has("body") ? Dpi.str(a, "body") : "");
                    return page(r, "article", vars);
                }
            }
            return null;
        }
        String name = r.path.replaceAll("^/([\\w-]+).*", "$1");
        if (name.equals("passmedia") && r.method.equals("POST")) {
            String code = Sso.passmediaCode(r, r.form.get("email"), r.form.get("password"));
            String redirect = r.form.get("redirect");
            if (code != null && redirect != null && !redirect.isEmpty()) {
                Reply reply = new Reply(302, "text/plain", new byte[0]);
                reply.headers.put("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
                return reply;
            }
            r.query.put("redirect", redirect);
            vars.put("error", "Adresse e-mail ou mot de passe incorrect.");
        } else if (r.method.equals("POST")) {
            StubServer.log("web form " + name + " " + r.form.keySet());
            vars.put("title", "Demande enregistrée");
            vars.put("content", "<p>Merci, votre demande « " + Dpi.esc(name) + " » a bien été enregistrée.</p>");
            return page(r, null, vars);
        }
        vars.put("config", Dpi.esc(r.path.replaceAll("^/elections/?", "").replaceAll("[/&].*", "")));
        vars.put("name", Dpi.esc(r.path.replaceAll("^/terms/?", "")));
        return StubServer.dataFile("web/" + name + ".html").isFile() && !name.equals("page") && !name.equals("article")
                ? page(r, name, vars) : null;
    }

    /** The named page's content inside page.html, with ${host}, ${q:param} and the given values filled in. */
    private static Reply page(Req r, String name, Map<String, String> vars) throws IOException {
        if (name != null) {
            String content = StubServer.text(r, "web/" + name + ".html");
            Matcher title = Pattern.compile("<!-- title: (.*) -->\\n?").matcher(content);
            if (title.find()) {
                vars.putIfAbsent("title", title.group(1));
                content = content.substring(title.end());
            }
            vars.put("content", content);
        }
        String html = StubServer.text(r, "web/page.html");
        for (int pass = 0; pass < 2; pass++) {
            for (Map.Entry<String, String> v : vars.entrySet()) {
                html = html.replace("${" + v.getKey() + "}", v.getValue() == null ? "" : v.getValue());
            }
            Matcher q = Pattern.compile("\\$\\{q:(\\w+)}").matcher(html);
            StringBuffer sb = new StringBuffer();
            while (q.find()) {
                q.appendReplacement(sb, Matcher.quoteReplacement(Dpi.esc(r.q(q.group(1)))));
            }
            html = q.appendTail(sb).toString();
        }
        return Reply.text(200, "text/html", html.replaceAll("\\$\\{\\w+}", ""));
    }

    // ----------------------------------------------------------------------------------------------
    // WallyTags: ad unit and targets per site, domain, edition, page type, context and position

    static Reply wallyTags(Req r) throws IOException {
        if (!r.path.equals("/Wally-Tags/rest/wally/script/detail")) {
            return null;
        }
        JsonObject data = StubServer.json(r, "wallytags/sites.json").getAsJsonObject();
        JsonObject site = data.getAsJsonObject("sites").getAsJsonObject(String.valueOf(r.q("site")));
        String position = String.valueOf(r.q("position"));
        JsonObject positions = data.getAsJsonObject("positions");
        String format = positions.has(position) ? Dpi.str(positions, position) : Dpi.str(positions, position.replaceAll("_\\d+$", ""));
        if (!"DFPMob".equals(r.q("scriptType"))) {
            return Reply.error(400, "400", "Unsupported scriptType " + r.q("scriptType"));
        }
        if (site == null || !site.getAsJsonArray("domains").toString().contains("\"" + r.q("domain") + "\"") || format == null) {
            return Reply.error(404, "404", "No ad unit for site " + r.q("site") + ", domain " + r.q("domain") + ", position " + position);
        }
        String context = r.q("context") == null || r.q("context").isEmpty() ? "/" : r.q("context");
        String pageType = r.q("pageType") == null ? "index" : r.q("pageType");
        JsonObject o = new JsonObject();
        o.addProperty("adUnitId", Dpi.str(site, "network") + "/" + r.q("domain") + "_" + r.q("edition") + "/" + pageType
                + (context.equals("/") ? "/home" : context.replaceAll("/+$", "")));
        JsonObject targets = site.getAsJsonObject("targets").deepCopy();
        targets.addProperty("pos", position);
        targets.addProperty("format", format);
        targets.addProperty("pagetype", pageType);
        targets.addProperty("edition", r.q("edition"));
        targets.addProperty("ctx", context.replaceAll("^/|/$", "").replace('/', '_'));
        o.add("targets", targets);
        return Reply.json(o);
    }
}
