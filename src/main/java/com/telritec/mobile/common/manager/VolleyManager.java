/*
 * Sends HTTP requests through Volley and reports each outcome through VolleyResult, as a raw
 * string, parsed JSON, parsed XML or raw bytes. One eagerly created instance owns a single
 * RequestQueue, and init must build that queue before any request is sent. Each request method
 * builds a Volley request from VolleyParams, whose listeners, headers, parameters and body replace
 * the defaults, then hands it to checkRequestAndEnqueue to check connectivity, set caching and
 * retry, and queue it. Success paths run through the process methods, which apply the optional
 * parser. The shared ErrorListener follows 301, 302 and 303 redirects by rewriting the params URL
 * and re-running the same kind of request; any other failure is reported as an unknown error.
 */
package com.telritec.mobile.common.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.telritec.mobile.common.entity.VolleyParams;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.ExceptionHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VolleyManager {

	public static final String TAG = VolleyManager.class.getSimpleName();
	public static final String DEFAULT_ENCODING = "UTF-8";
 
	/**
	 * Created when the class loads; the private constructor below keeps this the only instance, so
	 * every caller shares one request queue.
	 */
	private static VolleyManager sInstance = new VolleyManager();
	
	private RequestQueue mRequestQueue;
	
	public static VolleyManager getInstance() {
		return sInstance;
	}
	
	private VolleyManager() {
		
	}
	
	/**
	 * Must run before any request method, because enqueue uses mRequestQueue without a null check;
	 * calling it again builds and starts a fresh queue that replaces the field.
	 */
	public void init(Context context) {
		/*
         * Creates the HTTP disk cache and the network,
         * then starts the request queue.
        */
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024); // 1MB cap
        // HurlStack performs the actual connections through HttpURLConnection.
        BasicNetwork network = new BasicNetwork(new HurlStack());
        mRequestQueue = new RequestQueue(cache, network);
        mRequestQueue.start();
	}
	
	/**
	 * Raw Request type, so any request kind built in this class can be queued here.
	 */
	private void enqueue(Request request) {
		mRequestQueue.add(request);
	}
	
	/**
	 * When params.fromCache() is true, nothing is sent and this method delivers no result.
	 */
	public void requestForString(VolleyParams params) {
		
		if (!params.fromCache()) {
			// A caller-supplied string listener takes over completely; otherwise the default logs
			// the body and passes the raw string to sendSuccess.
			checkRequestAndEnqueue(params, new BaseStringRequest(params, RequestResultType.STRING, params.getSuccessStringListener() != null ? params.getSuccessStringListener() : response -> {
				logResponse(params.getUrl(), response);
		        VolleyResult.sendSuccess(params, response);
		    }));
		}
	}
	
	public void requestForJSON(VolleyParams params) {
		
		if (!params.fromCache()) {
	        // With no JSON body, the request goes out as a plain string request, and the text is
	        // turned into JSON afterwards.
	        if (params.getJsonBody() == null || TextUtils.isEmpty(params.getJsonBody().toString())) {
	        	// This writes into the shared params and replaces any string listener the caller
	        	// set, so requestForString below picks up the JSON handling.
	        	params.setSuccessStringListener(response -> {
                    logResponse(params.getUrl(), response);

                    try {
                        // An empty body succeeds with null, and a body that is not JSON is logged
                        // and still delivered as success with the raw text.
                        if (!TextUtils.isEmpty(response)) {
                            processJSONResponse(params, new JSONObject(response));
                        }
                        else {
                            VolleyResult.sendSuccess(params, null);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);

                        VolleyResult.sendSuccess(params, response);
                    }
                });

                requestForString(params);
	        }
	        else {
	        	// With a body, JsonObjectRequest sends it and parses the reply; the error side
	        	// uses the caller's listener or an ErrorListener tagged JSON, so redirects come
	        	// back through this method.
	        	JsonObjectRequest request = new JsonObjectRequest(params.getHttpMethod(), params.getUrl(), params.getJsonBody(), params.getSuccessJsonListener() != null ? params.getSuccessJsonListener() : response -> {
					logResponse(params.getUrl(), response);
					
			    	if (response == null) {
		            	VolleyResult.sendSuccess(params, null);
					}
			    	
			    	processJSONResponse(params, response);
			    }, params.getErrorListener() != null ? params.getErrorListener() : new ErrorListener(params, RequestResultType.JSON)) {
	    			
	    			@Override
	    			public Map<String, String> getHeaders() throws AuthFailureError {
	    				// Non-empty params headers replace Volley's defaults entirely rather than
	    				// being merged with them.
	    				return !params.getHeaders().isEmpty() ? params.getHeaders() : super.getHeaders();
	    			}
	    		};
		        
		        checkRequestAndEnqueue(params, request);
	        }
		}
	}
	
	/**
	 * Unlike the string path, an empty XML body is reported as an unknown error with status 0
	 * instead of a success.
	 */
	public void requestForXML(VolleyParams params) {
		
		if (!params.fromCache()) {
			checkRequestAndEnqueue(params, new BaseStringRequest(params, RequestResultType.XML, params.getSuccessStringListener() != null ? params.getSuccessStringListener() : response -> {
				logResponse(params.getUrl(), response);
				
				if (!TextUtils.isEmpty(response)) {
					processXMLResponse(params, response);
				} else {
					VolleyResult.sendUnknownError(params, null, 0);
				}
		    }));
		}
	}

	/**
	 * No fromCache check here, so byte requests are always built and passed to
	 * checkRequestAndEnqueue.
	 */
	public void requestForByte(VolleyParams params) {
		checkRequestAndEnqueue(params, new ByteRequest(params, RequestResultType.BYTE, params.getSuccessByteListener() != null ? params.getSuccessByteListener() : response -> {
			logResponse(params.getUrl(), response);
			
			processByteResponse(params, response);
	    }));
	}
	
	/**
	 * Joins each key and its URL-encoded UTF-8 value as key=value followed by '&', in the map's
	 * iteration order. For example, {a: "x y"} gives "a=x+y&", with a trailing '&'. An encoding
	 * failure is passed to ExceptionHelper, and the pairs built so far are returned.
	 */
	public static String getBodyToSign(Map<String, String> body) {
		StringBuilder stringBuilder = new StringBuilder();
		Iterator<String> iterator = body.keySet().iterator();
		
		try {
			String key;
			while (iterator.hasNext()) {
				key = iterator.next();
				stringBuilder.append(String.format("%s=%s", key, URLEncoder.encode(body.get(key), DEFAULT_ENCODING)));
				stringBuilder.append("&");
			}
		} catch (UnsupportedEncodingException e) {
			ExceptionHelper.handleException(TAG, e);
		}

		return stringBuilder.toString();
	}
	
	/**
	 * String request whose headers, form parameters and body come from VolleyParams when they are
	 * set, and from Volley's defaults otherwise.
	 */
	private class BaseStringRequest extends StringRequest {

		private VolleyParams mParams;
		
		BaseStringRequest(VolleyParams params, RequestResultType requestResultType, Response.Listener<String> listener) {
			super(params.getHttpMethod(), params.getUrl(), listener, params.getErrorListener() != null ? params.getErrorListener() : new ErrorListener(params, requestResultType));
			this.mParams = params;
		}
		
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			return !mParams.getHeaders().isEmpty() ? mParams.getHeaders() : super.getHeaders();
		}
		
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// Form parameters are used only when the map is non-null and non-empty; super.getBody
			// encodes them only when no JSON body overrides getBody below.
			return mParams.getParameters() != null && !mParams.getParameters().isEmpty() ? mParams.getParameters() : super.getParams();
		}
		
		@Override
		public byte[] getBody() throws AuthFailureError {
	        // A non-empty JSON body takes precedence over form parameters and is encoded with the
	        // platform default charset.
	        return mParams != null && mParams.getJsonBody() != null && !TextUtils.isEmpty(mParams.getJsonBody().toString()) ? mParams.getJsonBody().toString().getBytes() : super.getBody();
	    }
		
		@Override
	    public String getBodyContentType() {
			// Keeps the declared content type in step with getBody: JSON when the JSON body is
			// sent, and Volley's form type otherwise.
			return mParams != null && mParams.getJsonBody() != null && !TextUtils.isEmpty(mParams.getJsonBody().toString()) ? "application/json; charset=utf-8" : super.getBodyContentType();
	    }
		
	}
	
	// Byte request
	private class ByteRequest extends Request<byte[]> {

		/**
		 * Receives the raw response bytes on delivery; the error listener is held by the base
		 * Request.
		 */
		private final Response.Listener<byte[]> mListener;
		private VolleyParams mParams;
		
		/**
		 * The result type is passed only to the default ErrorListener, so a redirect re-runs
		 * requestForByte.
		 */
		ByteRequest(VolleyParams params, RequestResultType requestResultType, Response.Listener<byte[]> listener) {
			super(params.getHttpMethod(), params.getUrl(), params.getErrorListener() != null ? params.getErrorListener() : new ErrorListener(params, requestResultType));
			this.mParams = params;
			this.mListener = listener;
		}
		
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			return !mParams.getHeaders().isEmpty() ? mParams.getHeaders() : super.getHeaders();
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			return !mParams.getParameters().isEmpty() ? mParams.getParameters() : super.getParams();
		}

		@Override
		protected void deliverResponse(byte[] bytes) {
			// Passes the bytes unchanged to the listener; logging and VolleyResult happen inside
			// the listener built in requestForByte.
			mListener.onResponse(bytes);
		}

		@Override
		protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
			// The body is returned unconverted, and the cache entry is built from the response
			// headers so the queue's disk cache can store it.
			return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
		}

	}
	
	/**
	 * Without a network connection, no request is queued and only sendNetworkError is reported.
	 */
	private void checkRequestAndEnqueue(VolleyParams params, Request request) {
		if (AppHelper.isNetworkConnection(params.getContext())) {
	        logRequest(request);
	        
	        // Every request is marked cacheable, so responses whose headers allow it are kept in
	        // the 1 MB disk cache.
	        request.setShouldCache(true);
	        
			if (params.getRetryPolicy() != null) {
				request.setRetryPolicy(params.getRetryPolicy());
			} else {
				// Default is a 30000 ms timeout with 5 retries. With the default multiplier of 1
				// each retry doubles the timeout: 30 s, 60 s, 120 s, 240 s, 480 s and 960 s over
				// up to six attempts.
				request.setRetryPolicy(new DefaultRetryPolicy(30000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			}
			
			// Enqueue
			enqueue(request);
		} else {
			VolleyResult.sendNetworkError(params);
		}
	}
	
	private void requestFromCache(VolleyParams params, RequestResultType requestResultType) {
		
	}

	/**
	 * Holds the params and result type so that a redirect can re-issue the same kind of request
	 * with the same listeners and settings.
	 */
	private class ErrorListener implements Response.ErrorListener {

		private VolleyParams mVolleyParams;
		private RequestResultType mRequestResultType;
		
		ErrorListener(VolleyParams params, RequestResultType requestResultType) {
			super();
			this.mVolleyParams = params;
			this.mRequestResultType = requestResultType;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
       		if (error != null && error.networkResponse != null && ((301 == error.networkResponse.statusCode) || (302 == error.networkResponse.statusCode) || (303 == error.networkResponse.statusCode))) {
       			String location = error.networkResponse.headers.get("Location");
       			logRedirect(location);
       			// This changes the shared params, so the re-issued request, and anything reading
       			// params later, uses the new URL.
       			mVolleyParams.setUrl(location);
            	
           		switch (mRequestResultType) {
				case BYTE:
					requestForByte(mVolleyParams);
					break;
				case JSON:
					requestForJSON(mVolleyParams);
					break;
				case STRING:
					requestForString(mVolleyParams);
					break;
				case XML:
					requestForXML(mVolleyParams);
					break;
				default:
					break;
				}
       			
       			// Returning here means the redirect response itself is never reported as an error.
       			return;
       		}
        	
           // When a response arrived, its body is read as JSON (null if it is not JSON) and
           // reported with the HTTP status. Failures with no response, such as timeouts, report
           // null and status 0.
           if (error != null && error.networkResponse != null) {
        	   JSONObject jsonObject = parseNetworkResponse(error.networkResponse);
        	   processJSONError(mVolleyParams, jsonObject, error.networkResponse.statusCode);
    	   } else {
    		   processError(mVolleyParams, null, 0);
    	   }
      	}
		
		/**
		 * Decodes with the charset from the response headers, falling back to UTF-8, and returns
		 * null for a missing body, an unknown charset or text that is not a JSON object.
		 */
		public JSONObject parseNetworkResponse(NetworkResponse response) {
    		
	        if (response != null && response.data != null) {

		        try {
		            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()));
		            return new JSONObject(jsonString);
		        } catch (UnsupportedEncodingException | JSONException e) {
		            return null;
		        }
	        }

	        return null;
	    }
	}
	
	/**
	 * Tells ErrorListener which request method to call again after a redirect.
	 */
	private enum RequestResultType {
		BYTE,
		JSON,
		STRING,
		XML;
	}


	private void processByteResponse(VolleyParams params, byte[] response) {
		VolleyResult.sendSuccess(params, response);
	}
	
	/**
	 * When a parser is set, it consumes the JSON and its getResult is delivered instead of the
	 * JSONObject.
	 */
	private void processJSONResponse(VolleyParams params, JSONObject response) {
		Object result = response;

		if (params.getParser() != null) {
			params.getParser().parse(response);
			result = params.getParser().getResult();
		}
		
		VolleyResult.sendSuccess(params, result);
	}
	
	private void processError(VolleyParams params, VolleyError error, int statusCode) {
		VolleyResult.sendUnknownError(params, error, statusCode);
	}
	
	private void processJSONError(VolleyParams params, JSONObject error, int statusCode) {
		VolleyResult.sendUnknownError(params, error, statusCode);
	}
	
	private void processXMLResponse(VolleyParams params, String response) {
		Object result = response;

		if (params.getParser() != null) {
			// The XML text is re-encoded as UTF-8 bytes because the parser reads from a stream.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));

			try {
				params.getParser().parse(inputStream, true);
			} catch (RuntimeException e) {
				// A document that does not parse is an error, not an empty result.
				VolleyResult.sendUnknownError(params, null, 0);
				return;
			}
			result = params.getParser().getResult();
		}
		
		VolleyResult.sendSuccess(params, result);
	}
	
	/**
	 * Builds a text dump of the method, content type, URL, headers and body. The header and body
	 * getters run here, before the request is queued.
	 */
	private static void logRequest(Request request) {
		StringBuilder stringBuilder = new StringBuilder();
		
		try {
			stringBuilder.append(" \n\n\n");
			stringBuilder.append("---------------------------------------\n");
			stringBuilder.append("*************** REQUEST ***************\n");
			stringBuilder.append("\n");

			// Method codes not matched below, such as Volley's deprecated GET-or-POST code, are
			// logged as GET.
			String method = "GET";
	    	switch (request.getMethod()) {
			case Request.Method.DELETE:
				method = "DELETE";
				break;
			case Request.Method.GET:
				method = "GET";
				break;
			case Request.Method.HEAD:
				method = "HEAD";
				break;
			case Request.Method.OPTIONS:
				method = "OPTIONS";
				break;
			case Request.Method.PATCH:
				method = "PATCH";
				break;
			case Request.Method.POST:
				method = "POST";
				break;
			case Request.Method.PUT:
				method = "PUT";
				break;
			case Request.Method.TRACE:
				method = "TRACE";
				break; 
			}
	    	
			stringBuilder.append(String.format("METHOD: %s\n", method));
			stringBuilder.append(String.format("CONTENT TYPE: %s\n", request.getBodyContentType()));
			stringBuilder.append(String.format("URL: %s\n", request.getUrl()));
			
			if (request.getHeaders().size() == 0) {
				stringBuilder.append("HEADERS: /\n");
			} else {
				stringBuilder.append("HEADERS:\n");
				
				for (Object key : request.getHeaders().keySet()) {
					// %S upper-cases the header name in the log, for example "CONTENT-TYPE ->
					// ...".
					stringBuilder.append(String.format("     %S -> %s\n", key, request.getHeaders().get(key)));
				}
			}
			
			if (request.getBody() != null) {
				// The closing separator lines are added only when the request has a body.
				stringBuilder.append(String.format("BODY: %s\n", IOUtils.toString(request.getBody(), "UTF-8")));
				stringBuilder.append("---------------------------------------\n");
				stringBuilder.append(" \n\n\n");
			}
	    	
			log(stringBuilder.toString());
		} catch (AuthFailureError | IOException e) {
			ExceptionHelper.handleException(TAG, e);
		}
	}
	
	private static void logResponse(String url, byte[] response) {
		// Byte responses are logged by size only; a 2048-byte body logs "Bytes: 2048".
		logResponse(url, String.format("Bytes: %d", response.length));
	}
	
	private static void logResponse(String url, JSONObject response) {
		// A null JSON response is logged as "/".
		logResponse(url, response != null ? response.toString() : "/");
	}
	
	private static void logResponse(String url, String response) {
		if (isLogsEnabled()) {
			log(" \n\n\n" +
	    			"---------------------------------------\n" +
	    			"*********** RESPONSE SUCCESS **********\n" +
	    			" \n" +
	    			String.format("URL: %s\n", url) +
	    			response +
	    			"---------------------------------------\n" +
	    			" \n\n\n");
		}
	}

	private static void logRedirect(String url) {
		if (isLogsEnabled()) {
			log(" \n\n\n" +
						"---------------------------------------\n" +
					"\n" +
					"**************** REDIRECT ***************\n" +
					" \n" +
					String.format("URL: %s\n", url) +
					"---------------------------------------\n" +
					" \n\n\n");
		}
	}
	
	private static void logError(String url, VolleyError error) {
		if (isLogsEnabled()) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(" \n\n\n");
			stringBuilder.append("---------------------------------------\n");
			stringBuilder.append("\n");
			stringBuilder.append("*********** RESPONSE ERROR ************\n");
			stringBuilder.append("\n");
			stringBuilder.append(String.format("URL: %s\n", url));
			// Uses "/" when the error has no message, then appends the error body decoded as UTF-8
			// if there is one.
			stringBuilder.append(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "/\n");
			
			if (error.networkResponse != null && error.networkResponse.data != null) {
				String response = new String(error.networkResponse.data, StandardCharsets.UTF_8);
				
				stringBuilder.append(response);
				stringBuilder.append(" \n");
			}
			
			stringBuilder.append("---------------------------------------\n");
			stringBuilder.append(" \n\n\n");

			log(stringBuilder.toString());
		}
	}

	/**
	 * All response, redirect and error logging is gated on the HTTP log event being enabled.
	 */
	private static boolean isLogsEnabled() {
		return (LogsManager.LogEvent.HTTP.isEnabled());
	}
	
	private static void log(String s) {
		LogsManager.log(LogsManager.LogEvent.HTTP, s);
	}
}
