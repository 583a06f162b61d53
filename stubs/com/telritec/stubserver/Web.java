/*
 * Stand-in for the web pages the app opens in web views (under /web: account, password recovery,
 * paper-subscriber activation, registration and its FAQ, Passmedia login, elections widget, terms),
 * from stubs/data/web/*.html, and for the WallyTags ad targeting service (under /wallytags), answered
 * from stubs/data/wallytags/sites.json.
 */
package com.telritec.stubserver;

import static com.telritec.stubserver.StubServer.esc;
import static com.telritec.stubserver.StubServer.obj;
import static com.telritec.stubserver.StubServer.str;

import com.google.gson.JsonObject;
import com.telritec.stubserver.StubServer.Reply;
import com.telritec.stubserver.StubServer.Req;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Web {

    private Web() {
    }

    static Reply handle(Req r) throws IOException {
        String name = r.path.replaceAll("^/([\\w-]+).*", "$1");
        String error = "";
        if (name.equals("passmedia") && r.method.equals("POST")) {
            // Passmedia login form: back to the app's redirect URL with a one-time code for the SSO.
            String code = Sso.passmediaCode(r, r.form.get("email"), r.form.get("password"));
            String redirect = String.valueOf(r.form.get("redirect"));
            if (code != null) {
                Reply reply = new Reply(302, "text/plain", new byte[0]);
                reply.headers.put("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
                return reply;
            }
            r.query.put("redirect", redirect);
            error = "Adresse e-mail ou mot de passe incorrect.";
        }
        if (name.equals("page") || !StubServer.hasData("web/" + name + ".html")) {
            return null;
        }
        // The page's text goes into page.html; ${title}, ${error}, ${path} (what follows the page name)
        // and ${q:param} (a query parameter) are filled in.
        String content = StubServer.text(r, "web/" + name + ".html");
        Matcher title = Pattern.compile("<!-- title: (.*) -->\\n?").matcher(content);
        String html = StubServer.text(r, "web/page.html").replace("${content}", title.find() ? content.substring(title.end()) : content)
                .replace("${title}", title.find(0) ? title.group(1) : name).replace("${error}", error)
                .replace("${path}", esc(r.path.substring(name.length() + 1).replaceAll("^/|[/&?].*$", "")));
        Matcher q = Pattern.compile("\\$\\{q:(\\w+)}").matcher(html);
        StringBuffer sb = new StringBuffer();
        while (q.find()) {
            q.appendReplacement(sb, Matcher.quoteReplacement(esc(r.q(q.group(1)))));
        }
        return Reply.text(200, "text/html", q.appendTail(sb).toString());
    }

    // WallyTags: ad unit and targets per site, domain, edition, page type, context and position

    static Reply wallyTags(Req r) throws IOException {
        if (!r.path.equals("/Wally-Tags/rest/wally/script/detail")) {
            return null;
        }
        JsonObject data = StubServer.json(r, "wallytags/sites.json");
        JsonObject site = data.getAsJsonObject("sites").getAsJsonObject(String.valueOf(r.q("site")));
        JsonObject positions = data.getAsJsonObject("positions");
        // A position may carry an ad index: "imu_hp_1_2" is position "imu_hp_1", second ad.
        String position = String.valueOf(r.q("position"));
        String format = positions.has(position) ? str(positions, position) : str(positions, position.replaceAll("_\\d+$", ""));
        if (!"DFPMob".equals(r.q("scriptType"))) {
            return Reply.error(400, "400", "Unsupported scriptType " + r.q("scriptType"));
        }
        if (site == null || !StubServer.has(site, "domains", String.valueOf(r.q("domain"))) || format == null) {
            return Reply.error(404, "404", "No ad unit for site " + r.q("site") + ", domain " + r.q("domain") + ", position " + position);
        }
        String context = r.q("context") == null || r.q("context").isEmpty() ? "/" : r.q("context");
        String pageType = r.q("pageType") == null ? "index" : r.q("pageType");
        JsonObject targets = site.getAsJsonObject("targets").deepCopy();
        obj("pos", position, "format", format, "pagetype", pageType, "edition", r.q("edition"),
                "ctx", context.replaceAll("^/|/$", "").replace('/', '_')).entrySet().forEach(e -> targets.add(e.getKey(), e.getValue()));
        return Reply.json(obj("adUnitId", str(site, "network") + "/" + r.q("domain") + "_" + r.q("edition") + "/" + pageType
                + (context.equals("/") ? "/home" : context.replaceAll("/+$", "")), "targets", targets));
    }
}
