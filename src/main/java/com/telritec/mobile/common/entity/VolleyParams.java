/*
 * Describes one Volley request: context, HTTP method, request id, URL, optional JSON body,
 * headers, parameters, success listeners for JSON, string or byte responses, an error listener,
 * parsers, extras, a cache flag and a retry policy. It also holds a first-in first-out queue of
 * callbacks. VolleyResult.sendCallback takes the head through getNextCallback and hands the result
 * to it, leaving the rest queued. Context, method and request id have no setters and are fixed at
 * construction.
 */
package com.telritec.mobile.common.entity;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.common.interfaces.IVolleyCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

public class VolleyParams {

    private Context context;
    private int httpMethod;
    private int requestId;
    private String url;
    private JSONObject jsonBody;
    /**
     * Headers and parameters start as empty maps, so their getters return non-null until a setter
     * replaces them. The setters store the given map itself.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> parameters = new HashMap<String, String>();
    /**
     * Entries are typed Object, but VolleyResult.sendCallback casts the head to IVolleyCallback,
     * so any other entry fails at that cast.
     */
    private Queue<Object> callbacks = new LinkedList<Object>();
    private Response.Listener<JSONObject> successJsonListener;
    private Response.Listener<String> successStringListener;
    private Response.Listener<byte[]> successByteListener;
    private Response.ErrorListener errorListener;
    private IParser errorParser;
    private IParser parser;
    private Bundle extras;
    private boolean fromCache;
    private RetryPolicy retryPolicy;

    public VolleyParams(Context context, int httpMethod, int requestId, String url) {
        this.context = context;
        this.httpMethod = httpMethod;
        this.requestId = requestId;
        this.url = url;
    }

    public VolleyParams(Context context, int httpMethod, int requestId, String url, IVolleyCallback callback) {
        this(context, httpMethod, requestId, url);
        // A null callback is not queued. The queue stays empty, so sendCallback notifies nobody.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    // GETTER & SETTERS

    public Context getContext() {
        return context;
    }

    public int getHttpMethod() {
        return httpMethod;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }


    public JSONObject getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }

    public Response.Listener<JSONObject> getSuccessJsonListener() {
        return successJsonListener;
    }

    public void setSuccessJsonListener(Response.Listener<JSONObject> successListener) {
        this.successJsonListener = successListener;
    }

    public Response.Listener<String> getSuccessStringListener() {
        return successStringListener;
    }

    public void setSuccessStringListener(Response.Listener<String> successListener) {
        this.successStringListener = successListener;
    }

    public Response.Listener<byte[]> getSuccessByteListener() {
        return successByteListener;
    }

    public void setSuccessByteListener(Response.Listener<byte[]> successListener) {
        this.successByteListener = successListener;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setParser(IParser parser) {
        this.parser = parser;
    }

    public IParser getParser() {
        return parser;
    }

    public IParser getErrorParser() {
        return errorParser;
    }

    public void setErrorParser(IParser errorParser) {
        this.errorParser = errorParser;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * The queue is shared by reference. VolleyResult stores this same instance, so a callback
     * taken through one is gone from the other.
     */
    public void setCallbacks(Queue<Object> callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Package-private; VolleyResult, in the same package, uses it before taking a callback.
     */
    boolean hasCallback(){
        return !callbacks.isEmpty();
    }

    public Queue<Object> getCallbacks() {
        return callbacks;
    }

    public Object getNextCallback() {
        // Returns null on an empty queue instead of the exception that Queue.remove throws.
        if(callbacks.size()>0) {
            return callbacks.remove();
        } else {
            return null;
        }
    }

    public boolean fromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }
}
