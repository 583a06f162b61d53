/*
 * Stand-in for the SSO (under /sso): server time, login (e-mail and password, long-term token, social
 * token, Passmedia code), token check, logout, account creation, mails, profile, service access list,
 * purchases and the register-wall configuration. Every call but /sync checks the X-Apikey, X-Timestamp
 * and X-Signature headers. Accounts come from stubs/data/sso/accounts.json and live in memory with the
 * sessions, mails and purchases.
 */
package com.telritec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telritec.stubserver.StubServer.Reply;
import com.telritec.stubserver.StubServer.Req;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class Sso {

    private static final String[] SERVICES = {"news", "replica", "light-ena", "light-replica"};

    private static JsonObject sConfig;
    private static JsonArray sSocials;
    private static final Map<String, JsonObject> sAccounts = new HashMap<>();   // e-mail -> account
    private static final Map<String, Session> sSessions = new HashMap<>();      // login or long-term token -> session
    private static final Map<String, String> sPassmediaCodes = new HashMap<>(); // code -> e-mail
    private static final Map<String, Map<String, Long>> sAnonymousViews = new HashMap<>();
    static final List<String> MAILS = new ArrayList<>();
    static final List<JsonObject> PURCHASES = new ArrayList<>();

    private static final class Session {
        final JsonObject account;
        final String longTermToken = token();
        String loginToken = token();
        long issued = System.currentTimeMillis();

        Session(JsonObject account) {
            this.account = account;
        }
    }

    private Sso() {
    }

    static synchronized void reset() {
        sConfig = null;
        sAccounts.clear();
        sSessions.clear();
        sPassmediaCodes.clear();
        sAnonymousViews.clear();
        MAILS.clear();
        PURCHASES.clear();
    }

    private static void load(Req r) throws IOException {
        if (sConfig == null) {
            sConfig = StubServer.json(r, "sso/config.json").getAsJsonObject();
            JsonObject data = StubServer.json(r, "sso/accounts.json").getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("accounts")) {
                JsonObject account = e.getAsJsonObject();
                if (!account.has("socials")) {
                    account.add("socials", new JsonArray());
                }
                sAccounts.put(account.get("email").getAsString(), account);
            }
            sSocials = data.getAsJsonArray("socials");
        }
    }

    static synchronized Reply handle(Req r) throws IOException {
        load(r);
        String p = r.path;
        if (p.equals("/sync")) {
            return Reply.text(200, "text/plain", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if (p.equals("/passmedia/sendMail")) {
            JsonObject pm = sConfig.getAsJsonObject("passmedia");
            for (String key : new String[]{"apiKey", "secret", "userKey"}) {
                if (!pm.get(key).getAsString().equals(r.form.get(key))) {
                    return Reply.error(401, "012", "Bad Passmedia credentials");
                }
            }
            String email = sPassmediaCodes.get(r.form.get("UID"));
            if (email == null) {
                return Reply.error(404, "020", "Unknown uid");
            }
            return mail("passmediaVerification", email);
        }
        String refused = checkSignature(r);
        if (refused != null) {
            return Reply.error(403, "010", refused);
        }
        Map<String, String> f = r.form;
        switch (p) {
            case "/services/login":
                return login(r);
            case "/services/getLoginId": {
                Session s = sSessions.get(r.q("loginToken"));
                if (s == null || !s.loginToken.equals(r.q("loginToken"))) {
                    return Reply.error(404, "020", "Login token not found");
                }
                if (System.currentTimeMillis() - s.issued > sConfig.get("loginTokenTtlSeconds").getAsLong() * 1000) {
                    return Reply.error(401, "021", "Login token expired");
                }
                JsonObject o = new JsonObject();
                o.add("loginId", s.account.get("loginId"));
                return Reply.json(o);
            }
            case "/services/logout": {
                Session s = sSessions.get(f.get("loginToken"));
                if (s == null) {
                    return Reply.error(404, "020", "Login token not found");
                }
                sSessions.remove(s.loginToken);
                sSessions.remove(s.longTermToken);
                return status("ok");
            }
            case "/services/createUser":
                return createUser(f);
            case "/services/sendChangePasswordEmail": {
                JsonObject account = sAccounts.get(lower(f.get("login")));
                return account == null ? Reply.error(404, "002", "Unknown login") : mail("changePassword", lower(f.get("login")));
            }
            case "/services/sendAccountActivationEmail":
            case "/services/sendMailAfterCreateAccount": {
                JsonObject account = f.get("login") != null ? sAccounts.get(lower(f.get("login"))) : byLoginId(f.get("loginId"));
                if (account == null) {
                    return Reply.error(404, "002", "Unknown account");
                }
                return mail(p.endsWith("ActivationEmail") ? "activation" : "welcome", account.get("email").getAsString());
            }
            case "/read/get_profile": {
                JsonObject account = byLoginId(r.q("loginId"));
                return account == null ? Reply.error(404, "002", "Unknown loginId") : Reply.json(profile(account));
            }
            case "/write/update_profile":
                return updateProfile(r);
            case "/v2/service/access/list":
                return accessList(r);
            case "/v2/purchase/":
                return purchase(r);
            case "/v2/freemium/list": {
                JsonArray list = new JsonArray();
                JsonElement conf = sConfig.getAsJsonObject("freemium").get(String.valueOf(r.q("federationID")));
                if (conf != null) {
                    list.add(conf);
                }
                return Reply.json(list);
            }
            case "/social/link": {
                JsonObject social = social(r.q("socialType"), r.q("socialToken"));
                JsonObject account = social == null ? null : sAccounts.get(str(social, "email"));
                if (account == null) {
                    return Reply.error(404, "004", "Unknown social account");
                }
                linkSocial(account, r.q("socialType"));
                return session(account, "linked");
            }
            case "/social/passmedia/app": {
                String email = sPassmediaCodes.get(r.q("code"));
                if (email == null) {
                    return Reply.error(404, "004", "Unknown Passmedia code");
                }
                JsonObject account = sAccounts.get(email);
                if (!account.get("verified").getAsBoolean()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("code", "013");
                    o.addProperty("uid", r.q("code"));
                    return Reply.json(403, o);
                }
                return session(account, "ok");
            }
            default:
                return null;
        }
    }

    // ----------------------------------------------------------------------------------------------
    // Signature: base64(sha256("<secret>;<timestamp>;<body>")), the body being "" for a GET

    private static String checkSignature(Req r) throws IOException {
        if (!sConfig.get("apiKey").getAsString().equals(r.header("X-Apikey"))) {
            return "Unknown api key";
        }
        long timestamp;
        try {
            timestamp = Long.parseLong(r.header("X-Timestamp"));
        } catch (RuntimeException e) {
            return "Bad timestamp";
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - timestamp) > sConfig.get("timestampToleranceSeconds").getAsLong()) {
            return "Timestamp out of range";
        }
        String expected = Base64.getEncoder().encodeToString(
                sha256(sConfig.get("secretKey").getAsString() + ";" + r.header("X-Timestamp") + ";" + r.body));
        return expected.equals(r.header("X-Signature")) ? null : "Invalid signature";
    }

    // ----------------------------------------------------------------------------------------------
    // Login and accounts

    private static Reply login(Req r) {
        Map<String, String> f = r.form;
        if (isEmpty(f.get("unitId"))) {
            return Reply.error(400, "003", "Missing unitId");
        }
        if (!isEmpty(f.get("login"))) {
            JsonObject account = sAccounts.get(lower(f.get("login")));
            if (account == null || !account.has("password") || !account.get("password").getAsString().equals(f.get("password"))) {
                return Reply.error(401, "001", "Wrong login or password");
            }
            return session(account, "ok");
        }
        if (!isEmpty(f.get("socialToken"))) {
            JsonObject social = social(f.get("socialType"), f.get("socialToken"));
            if (social == null) {
                return Reply.error(404, "004", "Invalid social token");
            }
            String email = str(social, "email");
            if (email == null) {
                return Reply.error(403, "005", "No e-mail from the social network");
            }
            JsonObject account = sAccounts.get(email);
            if (account == null) {
                account = newAccount(email, null, true);
                JsonObject contact = account.getAsJsonObject("contact");
                contact.addProperty("firstName", str(social, "firstName"));
                contact.addProperty("lastName", str(social, "lastName"));
                linkSocial(account, f.get("socialType"));
                return session(account, "created");
            }
            if (!account.getAsJsonArray("socials").toString().contains("\"" + f.get("socialType") + "\"")) {
                JsonObject o = new JsonObject();
                o.addProperty("urlLinkSocial", "/social/link?socialType=" + f.get("socialType") + "&socialToken=" + f.get("socialToken"));
                return Reply.json(o);
            }
            return session(account, "ok");
        }
        Session old = sSessions.get(f.get("longTermToken"));
        if (old == null || !old.longTermToken.equals(f.get("longTermToken"))) {
            return Reply.error(401, "001", "Unknown long-term token");
        }
        sSessions.remove(old.loginToken);
        old.loginToken = token();
        old.issued = System.currentTimeMillis();
        sSessions.put(old.loginToken, old);
        return Reply.json(loginResult(old, "ok"));
    }

    private static Reply session(JsonObject account, String status) {
        Session s = new Session(account);
        sSessions.put(s.loginToken, s);
        sSessions.put(s.longTermToken, s);
        return Reply.json(loginResult(s, status));
    }

    private static JsonObject loginResult(Session s, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("mail", s.account.get("email"));
        o.add("loginId", s.account.get("loginId"));
        o.addProperty("loginToken", s.loginToken);
        o.addProperty("longTermToken", s.longTermToken);
        return o;
    }

    private static Reply createUser(Map<String, String> f) {
        String email = lower(f.get("login"));
        String password = f.get("password");
        if (isEmpty(f.get("unitId")) || email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[a-z]{2,}")
                || password == null || password.length() < sConfig.get("passwordMinLength").getAsInt() || password.length() > 100) {
            return Reply.error(400, "003", "Invalid registration form");
        }
        if (sAccounts.containsKey(email)) {
            return Reply.error(409, "006", "Login already used");
        }
        JsonObject account = newAccount(email, password, !"1".equals(f.get("notVerified")));
        JsonObject o = new JsonObject();
        o.add("loginId", account.get("loginId"));
        return Reply.json(201, o);
    }

    private static JsonObject newAccount(String email, String password, boolean verified) {
        JsonObject account = new JsonObject();
        long loginId = 1000001;
        for (JsonObject other : sAccounts.values()) {
            loginId = Math.max(loginId, other.get("loginId").getAsLong() + 1);
        }
        account.addProperty("loginId", String.valueOf(loginId));
        account.addProperty("email", email);
        if (password != null) {
            account.addProperty("password", password);
        }
        account.addProperty("verified", verified);
        account.addProperty("verifyDays", 7);
        account.add("rights", new JsonArray());
        account.add("socials", new JsonArray());
        account.add("contact", new JsonObject());
        sAccounts.put(email, account);
        return account;
    }

    private static void linkSocial(JsonObject account, String type) {
        account.getAsJsonArray("socials").add(type);
    }

    private static JsonObject social(String type, String token) {
        for (JsonElement e : sSocials) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("type").getAsString().equals(type) && s.get("token").getAsString().equals(token)) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject byLoginId(String loginId) {
        for (JsonObject account : sAccounts.values()) {
            if (account.get("loginId").getAsString().equals(loginId)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose login token is live, for the other services (kiosk access). */
    static synchronized JsonObject accountByLoginToken(Req r, String token) throws IOException {
        load(r);
        Session s = token == null ? null : sSessions.get(token);
        return s != null && s.loginToken.equals(token) ? s.account : null;
    }

    static String cookieName(Req r) throws IOException {
        load(r);
        return sConfig.get("cookieLoginToken").getAsString();
    }

    static boolean hasRight(JsonObject account, String service) {
        return account != null && account.getAsJsonArray("rights").toString().contains("\"" + service + "\"");
    }

    /** Checks an e-mail and password on the Passmedia login page and gives the one-time code. */
    static synchronized String passmediaCode(Req r, String email, String password) throws IOException {
        load(r);
        JsonObject account = sAccounts.get(lower(email));
        if (account == null || !account.has("password") || !account.get("password").getAsString().equals(password)) {
            return null;
        }
        String code = token();
        sPassmediaCodes.put(code, account.get("email").getAsString());
        return code;
    }

    // ----------------------------------------------------------------------------------------------
    // Profile, rights, purchases

    private static JsonObject profile(JsonObject account) {
        JsonObject stored = account.getAsJsonObject("contact");
        JsonObject contact = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "greetings", "birthDate", "gender"}) {
            if (stored.has(key) && !stored.get(key).isJsonNull()) {
                contact.add(key, stored.get(key));
            }
        }
        contact.addProperty("fullName", (str(stored, "firstName") + " " + str(stored, "lastName")).replace("null", "").trim());
        contact.add("email", account.get("email"));
        contact.addProperty("emailHash", hex(sha256(account.get("email").getAsString())));
        if (stored.has("postalCode")) {
            JsonObject def = new JsonObject();
            def.add("postalCode", stored.get("postalCode"));
            JsonObject addresses = new JsonObject();
            addresses.add("default", def);
            contact.add("addresses", addresses);
        }
        JsonObject o = new JsonObject();
        o.add("loginId", account.get("loginId"));
        o.add("contact", contact);
        JsonArray newsletters = new JsonArray();
        if (account.has("newsletters")) {
            for (Map.Entry<String, JsonElement> e : account.getAsJsonObject("newsletters").entrySet()) {
                JsonObject n = new JsonObject();
                n.addProperty("newsletter", e.getKey());
                n.add("active", e.getValue());
                newsletters.add(n);
            }
        }
        o.add("newsletters", newsletters);
        if (!account.get("verified").getAsBoolean()) {
            o.addProperty("mailNotVerified", true);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            long days = account.has("verifyDays") ? account.get("verifyDays").getAsLong() : 7;
            o.addProperty("needVerifiedUntil", format.format(new Date(System.currentTimeMillis() + days * 86400000L)));
        }
        return o;
    }

    private static Reply updateProfile(Req r) {
        JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
        JsonObject account = byLoginId(str(body, "loginId"));
        if (account == null || !body.has("profile")) {
            return Reply.error(400, "003", "Unknown loginId or no profile");
        }
        JsonObject profile = body.getAsJsonObject("profile");
        JsonObject contact = account.getAsJsonObject("contact");
        if (profile.has("contact")) {
            JsonObject in = profile.getAsJsonObject("contact");
            for (String key : new String[]{"firstName", "lastName", "greetings", "birthDate", "gender"}) {
                if (in.has(key)) {
                    contact.add(key, in.get(key));
                }
            }
            if (in.has("addresses")) {
                contact.add("postalCode", in.getAsJsonObject("addresses").getAsJsonObject("default").get("postalCode"));
            }
        }
        if (profile.has("newsletters")) {
            JsonObject newsletters = new JsonObject();
            for (JsonElement e : profile.getAsJsonArray("newsletters")) {
                newsletters.add(str(e.getAsJsonObject(), "newsletter"), e.getAsJsonObject().get("active"));
            }
            account.add("newsletters", newsletters);
        }
        return status("updated");
    }

    private static Reply accessList(Req r) {
        JsonObject list = new JsonObject();
        if (r.q("resource") != null) {
            // Register wall: an anonymous reader may open a few distinct articles per period.
            JsonObject conf = sConfig.getAsJsonObject("freemium").entrySet().iterator().next().getValue().getAsJsonObject();
            String validity = str(conf, "validityRWAnonymous");
            long unit = validity.endsWith("d") ? 86400000L : validity.endsWith("w") ? 7 * 86400000L : 30 * 86400000L;
            long since = System.currentTimeMillis() - Long.parseLong(validity.substring(0, validity.length() - 1)) * unit;
            Map<String, Long> views = sAnonymousViews.computeIfAbsent(String.valueOf(r.q("anonymousID")), k -> new HashMap<>());
            views.values().removeIf(t -> t < since);
            boolean allowed = views.containsKey(r.q("resource")) || views.size() < Integer.parseInt(str(conf, "nbViewRWAnonymous"));
            if (allowed) {
                views.putIfAbsent(r.q("resource"), System.currentTimeMillis());
            }
            list.addProperty(String.valueOf(r.q("access")), allowed);
        } else {
            JsonObject account = byLoginId(r.q("loginID"));
            for (String service : SERVICES) {
                list.addProperty(service, hasRight(account, service));
            }
        }
        JsonObject o = new JsonObject();
        o.add("accessList", list);
        return Reply.json(o);
    }

    private static Reply purchase(Req r) {
        JsonObject purchase = JsonParser.parseString(r.body).getAsJsonObject();
        JsonObject account = byLoginId(str(purchase, "loginID"));
        JsonArray granted = sConfig.getAsJsonObject("offers").getAsJsonArray(String.valueOf(str(purchase, "offerID")));
        if (account == null || granted == null) {
            return Reply.error(400, "007", "Unknown loginID or offerID");
        }
        for (JsonElement service : granted) {
            if (!hasRight(account, service.getAsString())) {
                account.getAsJsonArray("rights").add(service);
            }
        }
        purchase.addProperty("recorded", System.currentTimeMillis());
        PURCHASES.add(purchase);
        StubServer.log("purchase " + purchase);
        JsonObject o = new JsonObject();
        o.addProperty("status", "inserted");
        o.addProperty("purchaseNumber", PURCHASES.size());
        return Reply.json(201, o);
    }

    private static Reply mail(String type, String email) {
        MAILS.add(type + " " + email);
        StubServer.log("mail " + type + " to " + email);
        return status("sent");
    }

    // ----------------------------------------------------------------------------------------------
    // Helpers

    private static Reply status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return Reply.json(o);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(JsonObject o, String key) {
        return Dpi.str(o, key);
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
