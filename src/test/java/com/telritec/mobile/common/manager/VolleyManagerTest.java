/*
 * Exercises VolleyManager and WebservicesUtils against a JDK HttpServer on a free local port, with
 * one route answering JSON with status 200 and one answering status 403. setUp starts the server
 * and initializes the VolleyManager singleton with the Robolectric application before each test,
 * and tearDown stops the server. Volley hands results to callbacks on the main looper, so request
 * pumps that looper until the callback fills in the result. The WebservicesUtils tests call
 * downloadAndParse directly with a small parser that keeps the title field.
 */
package com.telritec.mobile.common.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.android.volley.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telritec.mobile.common.entity.VolleyParams;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.exception.WebserviceException;
import com.telritec.mobile.common.parser.AbstractJsonParser;
import com.telritec.mobile.common.util.WebservicesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VolleyManagerTest {

    private HttpServer mServer;
    private String mBaseUrl;
    private Context mContext;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and the real port is read back from the server
        // address to build the base URL.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The /menu route echoes the request path in its body, so a response also shows which path
        // reached the server.
        mServer.createContext("/menu", exchange -> reply(exchange, 200, "{\"title\":\"Accueil\",\"path\":\"" + exchange.getRequestURI().getPath() + "\"}"));
        mServer.createContext("/forbidden", exchange -> reply(exchange, 403, "{\"message\":\"token expired\"}"));
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mContext = RuntimeEnvironment.getApplication();
        VolleyManager.getInstance().init(mContext);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Volley delivers on the main looper: run it until the callback came. */
    private VolleyResult request(String path) throws InterruptedException {
        // A one-element array lets the callback lambda store the result, since a lambda may only
        // capture effectively final locals.
        final VolleyResult[] result = new VolleyResult[1];
        // The 7 is the request id given in VolleyParams; fetchesJsonFromTheServer checks that it
        // comes back unchanged in the result.
        VolleyManager.getInstance().requestForJSON(new VolleyParams(mContext, Request.Method.GET, 7, mBaseUrl + path, r -> result[0] = r));
        // The wait is capped at ten seconds; if no callback arrives by then, the assertion below
        // fails and names the path.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs any delivery Volley has posted, and the short sleep
            // gives the network thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from " + path, result[0]);
        return result[0];
    }

    @Test
    public void fetchesJsonFromTheServer() throws Exception {
        VolleyResult result = request("/menu");
        assertEquals(VolleyResult.Status.SUCCESS, result.getStatus());
        assertEquals(7, result.getRequestId());
        JSONObject json = result.get();
        assertEquals("Accueil", json.getString("title"));
    }

    @Test
    public void httpErrorGivesItsCodeAndJsonBody() throws Exception {
        VolleyResult result = request("/forbidden");
        // A 403 is reported with status UNKNOWN_ERROR, yet the HTTP code and the parsed JSON error
        // body are still available on the result.
        assertEquals(VolleyResult.Status.UNKNOWN_ERROR, result.getStatus());
        assertEquals(403, result.getHTTPRequestCode());
        JSONObject error = result.getError();
        assertEquals("token expired", error.getString("message"));
    }

    /**
     * Keeps the title field of the parsed object as its result; onParseError does nothing.
     */
    private static class TitleParser extends AbstractJsonParser<String, JSONObject> {
        private String mTitle;

        @Override
        public void parseJson(JSONObject obj) {
            mTitle = obj.optString("title");
        }

        @Override
        public void onParseError(Exception e) {
        }

        @Override
        public String getResult() {
            return mTitle;
        }
    }

    @Test
    public void webservicesUtilsDownloadsAndParses() throws Exception {
        assertEquals("Accueil", WebservicesUtils.downloadAndParse(mContext, Uri.parse(mBaseUrl + "/menu"), new TitleParser()));
    }

    @Test(expected = WebserviceException.class)
    public void webservicesUtilsTurnsAnHttpErrorIntoWebserviceException() throws Exception {
        // The added false argument is passed through to downloadAndParse, and with it the 403
        // answer surfaces as WebserviceException.
        WebservicesUtils.downloadAndParse(mContext, Uri.parse(mBaseUrl + "/forbidden"), new TitleParser(), false);
    }
}
