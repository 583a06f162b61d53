/*
 * Sends GET requests and form-encoded POST requests over HttpURLConnection, and hands back the
 * open connection only when the status is 2xx. Both public methods go through openConnection,
 * which refuses to start without a network and sets the timeouts and cache flag. They then go
 * through checkResponse, which reads the status code and turns anything outside 200 to 299 into an
 * HttpRequestException carrying that code. On every failure the connection is disconnected before
 * the exception leaves, so the caller only has to close the connections it receives.
 */
package com.telritec.mobile.common.util;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.common.helper.AppHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plain HTTP requests. The connection is returned once the server answered with a 2xx code, so
 * the caller reads its stream and closes it.
 */
public class HttpUtils {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final String DEFAULT_ENCODING = "UTF-8";

    public static HttpURLConnection get(@NonNull Context context, @NonNull Uri uri, boolean useCaches) throws IOException, HttpRequestException {
        HttpURLConnection connection = openConnection(context, uri, useCaches);
        connection.setRequestMethod("GET");
        try {
            return checkResponse(connection);
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
    }

    /**
     * POST the params as a form (application/x-www-form-urlencoded).
     */
    public static HttpURLConnection post(@NonNull Context context, @NonNull Uri uri, @NonNull Map<String, String> params, boolean useCaches) throws IOException, HttpRequestException {
        // Builds key=value pairs joined by '&' in the map's iteration order, with each side
        // URL-encoded; e.g. q="a b" and n=null give "q=a+b&n=".
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), DEFAULT_ENCODING)).append('=')
                    .append(URLEncoder.encode(param.getValue() != null ? param.getValue() : "", DEFAULT_ENCODING));
        }
        // The byte count, not the char count, is the body length: "é" is one char but two UTF-8
        // bytes.
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = openConnection(context, uri, useCaches);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + DEFAULT_ENCODING);
        // Streams the body without buffering it; the bytes written must match this length exactly
        // or the write fails.
        connection.setFixedLengthStreamingMode(bytes.length);
        try {
            try (OutputStream os = connection.getOutputStream()) {
                os.write(bytes);
            }
            return checkResponse(connection);
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
    }

    private static HttpURLConnection openConnection(Context context, Uri uri, boolean useCaches) throws IOException, HttpRequestException {
        if (!AppHelper.isNetworkConnection(context)) {
            throw new HttpRequestException("No network connection.");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setUseCaches(useCaches);
        return connection;
    }

    private static HttpURLConnection checkResponse(HttpURLConnection connection) throws IOException, HttpRequestException {
        int statusCode = connection.getResponseCode();
        // Any status outside 200 to 299 is rejected, e.g. a 304, a 404, or the -1 returned for a
        // response that is not valid HTTP.
        if (statusCode < 200 || statusCode >= 300) {
            connection.disconnect();
            HttpRequestException exception = new HttpRequestException(String.format("HTTP %d for %s", statusCode, connection.getURL()));
            exception.setStatusCode(statusCode);
            throw exception;
        }
        return connection;
    }
}
