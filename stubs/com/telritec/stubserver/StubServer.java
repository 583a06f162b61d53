/*
 * Stand-in for the app's outside services (DPI content, SSO, kiosk, WallyTags, web pages): one JDK HTTP
 * server on 127.0.0.1:18080 that answers each request from its path, parameters, headers and body and
 * from the data files in stubs/data. Started in-process by the tests and the start command, or alone.
 */
package com.telritec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    public static final int PORT = 18080;
    public static final String HOST = "127.0.0.1";

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static File sDataDir;
    private static boolean sVerbose;

    private StubServer() {
    }

    /**
     * Starts the server once; later calls only return its base URL. When the port is already held by
     * a running stub server (started alone, or by another class loader), that one is used.
     */
    public static synchronized String start() {
        if (sServer == null) {
            sDataDir = findDataDir();
            System.setProperty("java.awt.headless", "true");
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
                server.createContext("/", StubServer::handle);
                sExecutor = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                });
                server.setExecutor(sExecutor);
                server.start();
                sServer = server;
            } catch (BindException e) {
                if (!isRunning()) {
                    throw new IllegalStateException("stub server: port " + PORT + " is taken", e);
                }
            } catch (IOException e) {
                throw new IllegalStateException("stub server: cannot listen on " + HOST + ":" + PORT, e);
            }
        }
        return baseUrl();
    }

    /** Stops the server started here and forgets its in-memory state (sessions, new accounts, purchases). */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
        }
        Sso.reset();
        Replica.reset();
    }

    public static String baseUrl() {
        return "http://" + HOST + ":" + PORT;
    }

    public static void main(String[] args) {
        sVerbose = true;
        System.out.println("stub server on " + start() + " (data: " + sDataDir + ")");
    }

    private static boolean isRunning() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + "/sso/sync").openConnection();
            c.setConnectTimeout(2000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            String p = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            int cut = p.indexOf('/', 1);
            String prefix = cut < 0 ? p : p.substring(0, cut);
            req.path = cut < 0 ? "/" : p.substring(cut);
            switch (prefix) {
                case "/dpi": reply = Dpi.handle(req); break;
                case "/sso": reply = Sso.handle(req); break;
                case "/replica": reply = Replica.handle(req); break;
                case "/wallytags": reply = Web.wallyTags(req); break;
                case "/web": reply = Web.handle(req); break;
                default: reply = null;
            }
            if (reply == null) {
                reply = Reply.error(404, "404", "No route for " + p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "500", String.valueOf(e));
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.code);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Real time: Robolectric rewrites System.currentTimeMillis() calls in the classes it loads. */
    static long now() {
        return java.time.Instant.now().toEpochMilli();
    }

    static void log(String message) {
        if (sVerbose || Boolean.getBoolean("stubserver.verbose")) {
            System.out.println(message);
        }
    }

    // Data files

    private static File findDataDir() {
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            if (new File(dir, "stubs/data").isDirectory()) {
                return new File(dir, "stubs/data");
            }
        }
        throw new IllegalStateException("stub server: no stubs/data above " + System.getProperty("user.dir"));
    }

    static boolean hasData(String name) {
        return new File(sDataDir, name).isFile();
    }

    /** Text of a data file with "${host}" replaced by the address the caller reached the server at. */
    static String text(Req req, String name) throws IOException {
        return new String(bytes(name), StandardCharsets.UTF_8).replace("${host}", req.base());
    }

    static byte[] bytes(String name) throws IOException {
        return Files.readAllBytes(new File(sDataDir, name).toPath());
    }

    static JsonObject json(Req req, String name) throws IOException {
        return JsonParser.parseString(text(req, name)).getAsJsonObject();
    }

    // Small helpers

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) {
            a.add(item);
        }
        return a;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** Whether a JSON array holds the given string. */
    static boolean has(JsonObject o, String arrayKey, String value) {
        return o != null && o.has(arrayKey) && o.getAsJsonArray(arrayKey).contains(new com.google.gson.JsonPrimitive(value));
    }

    static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // Request and reply

    static final class Req {
        final HttpExchange ex;
        final String method;
        final Map<String, String> query;
        final String body;
        final Map<String, String> form;
        String path;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            query = parse(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded") ? parse(body) : new HashMap<>();
        }

        String q(String name) {
            return query.get(name);
        }

        int q(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            for (String part : String.valueOf(header("Cookie")).split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return part.substring(eq + 1).trim();
                }
            }
            return null;
        }

        String base() {
            String host = header("Host");
            return "http://" + (host != null ? host : HOST + ":" + PORT);
        }

        static Map<String, String> parse(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
                }
            }
            return map;
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, JsonElement json) {
            return text(code, "application/json", json.toString());
        }

        static Reply json(JsonElement json) {
            return json(200, json);
        }

        static Reply text(int code, String type, String text) {
            return new Reply(code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** Error body in the SSO's shape: {"code": ..., "message": ...}. */
        static Reply error(int code, String errorCode, String message) {
            return json(code, obj("code", errorCode, "message", message));
        }
    }
}
