/*
 * Stand-in for the SSO (under /sso): server time, login (e-mail and password, long-term token, social
 * token, Passmedia code), token check, logout, account creation, mails, profile, service access list,
 * purchases and the register-wall configuration. Every call but /sync and the Passmedia mail checks the
 * X-Apikey, X-Timestamp and X-Signature headers. Accounts come from stubs/data/sso/accounts.json and
 * live in memory with the sessions, mails and purchases.
 */
package com.telritec.stubserver;

import static com.telritec.stubserver.StubServer.arr;
import static com.telritec.stubserver.StubServer.has;
import static com.telritec.stubserver.StubServer.obj;
import static com.telritec.stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telritec.stubserver.StubServer.Reply;
import com.telritec.stubserver.StubServer.Req;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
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
    private static final Map<String, String> sPassmediaCodes = new HashMap<>(); // one-time code -> e-mail
    private static final Map<String, Map<String, Long>> sAnonymousViews = new HashMap<>();

    private static final class Session {
        final JsonObject account;
        final String longTermToken = token();
        String loginToken = token();
        long issued = StubServer.now();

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
    }

    private static void load(Req r) throws IOException {
        if (sConfig == null) {
            sConfig = StubServer.json(r, "sso/config.json");
            JsonObject data = StubServer.json(r, "sso/accounts.json");
            data.getAsJsonArray("accounts").forEach(e -> sAccounts.put(str(e.getAsJsonObject(), "email"), e.getAsJsonObject()));
            sSocials = data.getAsJsonArray("socials");
        }
    }

    static synchronized Reply handle(Req r) throws IOException {
        load(r);
        Map<String, String> f = r.form;
        if (r.path.equals("/sync")) {
            return Reply.text(200, "text/plain", String.valueOf(StubServer.now() / 1000));
        }
        if (r.path.equals("/passmedia/sendMail")) {
            if (!sConfig.get("passmedia").equals(obj("apiKey", f.get("apiKey"), "secret", f.get("secret"), "userKey", f.get("userKey")))) {
                return Reply.error(401, "012", "Bad Passmedia credentials");
            }
            String email = sPassmediaCodes.get(f.get("UID"));
            return email == null ? Reply.error(404, "020", "Unknown uid") : mail("passmediaVerification", email);
        }
        String refused = checkSignature(r);
        if (refused != null) {
            return Reply.error(403, "010", refused);
        }
        switch (r.path) {
            case "/services/login":
                return login(f);
            case "/services/getLoginId": {
                Session s = session(r.q("loginToken"));
                if (s == null) {
                    return Reply.error(404, "020", "Login token not found");
                }
                if (StubServer.now() - s.issued > sConfig.get("loginTokenTtlSeconds").getAsLong() * 1000) {
                    return Reply.error(401, "021", "Login token expired");
                }
                return Reply.json(obj("loginId", s.account.get("loginId")));
            }
            case "/services/logout": {
                Session s = session(f.get("loginToken"));
                if (s == null) {
                    return Reply.error(404, "020", "Login token not found");
                }
                sSessions.remove(s.loginToken);
                sSessions.remove(s.longTermToken);
                return status("ok");
            }
            case "/services/createUser":
                return createUser(f);
            case "/services/sendChangePasswordEmail":
                return sAccounts.containsKey(lower(f.get("login"))) ? mail("changePassword", lower(f.get("login")))
                        : Reply.error(404, "002", "Unknown login");
            case "/services/sendAccountActivationEmail":
            case "/services/sendMailAfterCreateAccount": {
                JsonObject account = f.get("login") != null ? sAccounts.get(lower(f.get("login"))) : byLoginId(f.get("loginId"));
                return account == null ? Reply.error(404, "002", "Unknown account")
                        : mail(r.path.endsWith("ActivationEmail") ? "activation" : "welcome", str(account, "email"));
            }
            case "/read/get_profile": {
                JsonObject account = byLoginId(r.q("loginId"));
                return account == null ? Reply.error(404, "002", "Unknown loginId") : Reply.json(profile(account));
            }
            case "/write/update_profile":
                return updateProfile(JsonParser.parseString(r.body).getAsJsonObject());
            case "/v2/service/access/list":
                return Reply.json(obj("accessList", r.q("resource") != null ? registerWall(r) : rights(byLoginId(r.q("loginID")))));
            case "/v2/purchase/":
                return purchase(JsonParser.parseString(r.body).getAsJsonObject());
            case "/v2/freemium/list": {
                JsonElement conf = sConfig.getAsJsonObject("freemium").get(String.valueOf(r.q("federationID")));
                return Reply.json(conf == null ? new JsonArray() : arr(conf));
            }
            case "/social/link": {
                JsonObject social = social(r.q("socialType"), r.q("socialToken"));
                JsonObject account = social == null ? null : sAccounts.get(str(social, "email"));
                if (account == null) {
                    return Reply.error(404, "004", "Unknown social account");
                }
                account.getAsJsonArray("socials").add(r.q("socialType"));
                return newSession(account, "linked");
            }
            case "/social/passmedia/app": {
                JsonObject account = sAccounts.get(String.valueOf(sPassmediaCodes.get(r.q("code"))));
                if (account == null) {
                    return Reply.error(404, "004", "Unknown Passmedia code");
                }
                // An unverified e-mail is refused with the uid the app sends back to ask for the mail.
                return account.get("verified").getAsBoolean() ? newSession(account, "ok")
                        : Reply.json(403, obj("code", "013", "message", "E-mail not verified", "uid", r.q("code")));
            }
            default:
                return null;
        }
    }

    /** Refusal reason, or null when the headers carry base64(sha256("secret;timestamp;body")) for this body. */
    private static String checkSignature(Req r) {
        if (!str(sConfig, "apiKey").equals(r.header("X-Apikey"))) {
            return "Unknown api key";
        }
        String timestamp = String.valueOf(r.header("X-Timestamp"));
        if (!timestamp.matches("\\d{1,18}")
                || Math.abs(StubServer.now() / 1000 - Long.parseLong(timestamp)) > sConfig.get("timestampToleranceSeconds").getAsLong()) {
            return "Bad or out of range timestamp";
        }
        String expected = Base64.getEncoder().encodeToString(sha256(str(sConfig, "secretKey") + ";" + timestamp + ";" + r.body));
        return expected.equals(r.header("X-Signature")) ? null : "Invalid signature";
    }

    // Login and accounts

    private static Reply login(Map<String, String> f) {
        if (isEmpty(f.get("unitId"))) {
            return Reply.error(400, "003", "Missing unitId");
        }
        if (!isEmpty(f.get("login"))) {
            JsonObject account = sAccounts.get(lower(f.get("login")));
            return account != null && account.has("password") && str(account, "password").equals(f.get("password"))
                    ? newSession(account, "ok") : Reply.error(401, "001", "Wrong login or password");
        }
        if (!isEmpty(f.get("socialToken"))) {
            String type = f.get("socialType");
            JsonObject social = social(type, f.get("socialToken"));
            if (social == null) {
                return Reply.error(404, "004", "Invalid social token");
            }
            if (str(social, "email") == null) {
                return Reply.error(403, "005", "No e-mail from the social network");
            }
            JsonObject account = sAccounts.get(str(social, "email"));
            if (account == null) {
                account = newAccount(str(social, "email"), null, true);
                account.add("contact", obj("firstName", social.get("firstName"), "lastName", social.get("lastName")));
                account.getAsJsonArray("socials").add(type);
                return newSession(account, "created");
            }
            if (!has(account, "socials", type)) {
                // Known e-mail, social account not linked yet: the app opens this link (on the login manager URL).
                return Reply.json(obj("urlLinkSocial", "/social/link?socialType=" + type + "&socialToken=" + f.get("socialToken")));
            }
            return newSession(account, "ok");
        }
        Session s = sSessions.get(f.get("longTermToken"));
        if (s == null || !s.longTermToken.equals(f.get("longTermToken"))) {
            return Reply.error(401, "001", "Unknown long-term token");
        }
        sSessions.remove(s.loginToken);
        s.loginToken = token();
        s.issued = StubServer.now();
        sSessions.put(s.loginToken, s);
        return Reply.json(loginResult(s, "ok"));
    }

    private static Reply newSession(JsonObject account, String status) {
        Session s = new Session(account);
        sSessions.put(s.loginToken, s);
        sSessions.put(s.longTermToken, s);
        return Reply.json(loginResult(s, status));
    }

    private static JsonObject loginResult(Session s, String status) {
        return obj("status", status, "mail", s.account.get("email"), "loginId", s.account.get("loginId"),
                "loginToken", s.loginToken, "longTermToken", s.longTermToken);
    }

    /** The session whose current login token this is. */
    private static Session session(String loginToken) {
        Session s = loginToken == null ? null : sSessions.get(loginToken);
        return s != null && s.loginToken.equals(loginToken) ? s : null;
    }

    private static Reply createUser(Map<String, String> f) {
        String email = lower(f.get("login"));
        String password = String.valueOf(f.get("password"));
        if (isEmpty(f.get("unitId")) || email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[a-z]{2,}")
                || password.length() < sConfig.get("passwordMinLength").getAsInt() || password.length() > 100) {
            return Reply.error(400, "003", "Invalid registration form");
        }
        if (sAccounts.containsKey(email)) {
            return Reply.error(409, "006", "Login already used");
        }
        return Reply.json(201, obj("loginId", newAccount(email, password, !"1".equals(f.get("notVerified"))).get("loginId")));
    }

    private static JsonObject newAccount(String email, String password, boolean verified) {
        long loginId = 1000001;
        for (JsonObject other : sAccounts.values()) {
            loginId = Math.max(loginId, other.get("loginId").getAsLong() + 1);
        }
        JsonObject account = obj("loginId", String.valueOf(loginId), "email", email, "password", password, "verified", verified,
                "verifyDays", 7, "rights", new JsonArray(), "socials", new JsonArray(), "contact", new JsonObject(), "newsletters", new JsonArray(),
                "purchases", new JsonArray());
        sAccounts.put(email, account);
        return account;
    }

    private static JsonObject social(String type, String token) {
        for (JsonElement e : sSocials) {
            if (String.valueOf(type).equals(str(e.getAsJsonObject(), "type")) && String.valueOf(token).equals(str(e.getAsJsonObject(), "token"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject byLoginId(String loginId) {
        for (JsonObject account : sAccounts.values()) {
            if (str(account, "loginId").equals(loginId)) {
                return account;
            }
        }
        return null;
    }

    /** Whether the caller's SSO login-token cookie belongs to an account with one of the services (kiosk access). */
    static synchronized boolean cookieHasRight(Req r, String... services) throws IOException {
        load(r);
        Session s = session(r.cookie(str(sConfig, "cookieLoginToken")));
        for (String service : services) {
            if (s != null && has(s.account, "rights", service)) {
                return true;
            }
        }
        return false;
    }

    /** Checks an e-mail and password on the Passmedia login page and gives a one-time code for them. */
    static synchronized String passmediaCode(Req r, String email, String password) throws IOException {
        load(r);
        JsonObject account = sAccounts.get(lower(email));
        if (account == null || !String.valueOf(password).equals(str(account, "password"))) {
            return null;
        }
        String code = token();
        sPassmediaCodes.put(code, str(account, "email"));
        return code;
    }

    // Profile, rights, purchases

    /** The stored contact (in the shape update_profile sends) with e-mail, its hash and the full name. */
    private static JsonObject profile(JsonObject account) {
        JsonObject contact = account.getAsJsonObject("contact").deepCopy();
        String fullName = (str(contact, "firstName") + " " + str(contact, "lastName")).replace("null", "").trim();
        obj("email", account.get("email"), "emailHash", String.format("%064x", new BigInteger(1, sha256(str(account, "email")))),
                "fullName", contact.has("fullName") ? null : fullName).entrySet().forEach(e -> contact.add(e.getKey(), e.getValue()));
        JsonObject o = obj("loginId", account.get("loginId"), "contact", contact, "newsletters", account.get("newsletters"));
        if (!account.get("verified").getAsBoolean()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            o.addProperty("mailNotVerified", true);
            o.addProperty("needVerifiedUntil", format.format(new Date(StubServer.now() + account.get("verifyDays").getAsLong() * 86400000L)));
        }
        return o;
    }

    private static Reply updateProfile(JsonObject body) {
        JsonObject account = byLoginId(str(body, "loginId"));
        JsonObject profile = body.has("profile") ? body.getAsJsonObject("profile") : null;
        if (account == null || profile == null) {
            return Reply.error(400, "003", "Unknown loginId or no profile");
        }
        if (profile.has("contact")) {
            profile.getAsJsonObject("contact").entrySet().forEach(e -> account.getAsJsonObject("contact").add(e.getKey(), e.getValue()));
        }
        if (profile.has("newsletters")) {
            account.add("newsletters", profile.get("newsletters"));
        }
        return status("updated");
    }

    private static JsonObject rights(JsonObject account) {
        JsonObject list = new JsonObject();
        for (String service : SERVICES) {
            list.addProperty(service, has(account, "rights", service));
        }
        return list;
    }

    /** Register wall: an anonymous reader may open a few distinct articles per period ("30d", "2w", "1m"). */
    private static JsonObject registerWall(Req r) {
        JsonObject conf = sConfig.getAsJsonObject("freemium").entrySet().iterator().next().getValue().getAsJsonObject();
        String validity = str(conf, "validityRWAnonymous");
        long days = Long.parseLong(validity.replaceAll("\\D", "")) * (validity.endsWith("m") ? 30 : validity.endsWith("w") ? 7 : 1);
        long since = StubServer.now() - days * 86400000L;
        Map<String, Long> views = sAnonymousViews.computeIfAbsent(String.valueOf(r.q("anonymousID")), k -> new HashMap<>());
        views.values().removeIf(t -> t < since);
        boolean allowed = views.containsKey(r.q("resource")) || views.size() < Integer.parseInt(str(conf, "nbViewRWAnonymous"));
        if (allowed) {
            views.putIfAbsent(r.q("resource"), StubServer.now());
        }
        return obj(String.valueOf(r.q("access")), allowed);
    }

    private static Reply purchase(JsonObject purchase) {
        JsonObject account = byLoginId(str(purchase, "loginID"));
        JsonArray granted = sConfig.getAsJsonObject("offers").getAsJsonArray(String.valueOf(str(purchase, "offerID")));
        if (account == null || granted == null) {
            return Reply.error(400, "007", "Unknown loginID or offerID");
        }
        for (JsonElement service : granted) {
            if (!has(account, "rights", service.getAsString())) {
                account.getAsJsonArray("rights").add(service);
            }
        }
        account.getAsJsonArray("purchases").add(purchase);
        StubServer.log("purchase " + purchase);
        return Reply.json(201, obj("status", "inserted", "purchaseNumber", account.getAsJsonArray("purchases").size()));
    }

    /** Mails are only written to the log. */
    private static Reply mail(String type, String email) {
        StubServer.log("mail " + type + " to " + email);
        return status("sent");
    }

    // Helpers

    private static Reply status(String status) {
        return Reply.json(obj("status", status));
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

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
