/*
 * Carries the outcome of a request back to the app. It holds a Status, the request id, success and
 * error values stored as Object, optional form fields, extras, the callback queue and an HTTP
 * status code. The static send methods build a result from a VolleyParams, attach its extras and
 * callback queue, and pass it to the next queued IVolleyCallback. Callers read the payload with
 * the generic getters, which cast to the type the caller expects.
 */
package com.telritec.mobile.common.entity;

import android.content.Context;
import android.os.Bundle;

import com.telritec.mobile.common.helper.ExceptionHelper;
import com.telritec.mobile.common.interfaces.IVolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

/**
 * VolleyResult wraps the return values of volley calls. It notifies the app of the success/failure, and the content of the response.
 */
public class VolleyResult {

    public enum Status {
        SUCCESS,
        WEBSERVICE_ERROR,
        FORM_FIELD,
        PARAMETER_ERROR,
        NETWORK_ERROR,
        UNKNOWN_ERROR,
    }

    private static final String TAG = VolleyResult.class.getSimpleName();

    private Context context;
    private Status status;
    private int requestId;
    private Object successValue = null;
    private Object errorValue = null;
    private List<FormField> formFields;
    private Bundle extras;
    private Queue<Object> callbacks;
    /**
     * 0 means no code was set. It is assigned only by the int constructor, setHTTPRequestCode and
     * sendUnknownError.
     */
    private int HTTPRequestCode;

    public VolleyResult(Context context, int requestId) {
        this.context = context;
        this.requestId = requestId;
    }

    public VolleyResult(Context context, int requestId, Status status) {
        this(context, requestId);
        this.status = status;
    }

    public VolleyResult(Context context, int requestId, Status status, Object successValue, Object errorValue) {
        this(context, requestId, status);
        this.successValue = successValue;
        this.errorValue = errorValue;
    }

    public VolleyResult(Context context, int requestId, Status status, int HTTPRequestCode) {
        this(context, requestId, status);
        this.HTTPRequestCode = HTTPRequestCode;
    }

    public VolleyResult(Context context, int requestId, Status status, List<FormField> formFields) {
        this(context, requestId, status);
        this.formFields = formFields;
    }

    // GETTER & SETTER

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Queue<Object> getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(Queue<Object> callbacks) {
        this.callbacks = callbacks;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setSuccessValue(Object value) {
        successValue = value;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public int getHTTPRequestCode() {
        return HTTPRequestCode;
    }

    public void setHTTPRequestCode(int HTTPRequestCode) {
        this.HTTPRequestCode = HTTPRequestCode;
    }

    public boolean hasHTTPRequestCodeError() {
        // 0 counts as no error; any other code outside 200..399 is an error. So 404 and 199 give
        // true, and 302 gives false.
        return (HTTPRequestCode != 0 && (200 > HTTPRequestCode || HTTPRequestCode >= 400));
    }

    // GET OBJECT FROM RESULT

    @SuppressWarnings("unchecked")
    public <K> K get() {
        try {
            // The cast to K is erased at runtime, so a type mismatch surfaces as a
            // ClassCastException at the caller's assignment rather than in this catch.
            return (K) successValue;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <K> ArrayList<K> getList() {
        try {
            // This cast is checked at runtime. A success value that is not an ArrayList is
            // reported through ExceptionHelper and null is returned; a null success value also
            // gives null.
            return (ArrayList) successValue;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <K, V> HashMap<K, V> getMap() {
        try {
            // Behaves like getList: a success value that is not a HashMap is reported and gives
            // null.
            return (HashMap) successValue;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <K> K getError() {
        try {
            return (K) errorValue;
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return null;
    }

    // RETURN METHODS TO CALLBACKS

    public static void sendSuccess(VolleyParams task, Object api) {
        // The HTTP code stays 0 here, so hasHTTPRequestCodeError is false for successes.
        VolleyResult result = new VolleyResult(task.getContext(), task.getRequestId(), VolleyResult.Status.SUCCESS, api, null);
        sendCallback(task, result);
    }

    public static void sendNetworkError(VolleyParams task) {
        // The success value is Boolean false and the error value is null, so get() yields false
        // for network errors.
        VolleyResult result = new VolleyResult(task.getContext(), task.getRequestId(), VolleyResult.Status.NETWORK_ERROR, false, null);
        sendCallback(task, result);
    }

    public static void sendUnknownError(VolleyParams task, Object api, int HTTPRequestCode) {
        // The response object becomes the error value, read back through getError, and the HTTP
        // code is kept for hasHTTPRequestCodeError.
        VolleyResult result = new VolleyResult(task.getContext(), task.getRequestId(), VolleyResult.Status.UNKNOWN_ERROR, false, api);
        result.setHTTPRequestCode(HTTPRequestCode);
        sendCallback(task, result);
    }

    /**
     * Send a VolleyResult to the next callback of the task
     *
     * @param task   The task to return
     * @param result The result to return
     */
    private static void sendCallback(VolleyParams task, VolleyResult result) {
        result.setExtras(task.getExtras());
        // The result shares the task's queue instance. After the head is taken below, the result
        // holds only the callbacks not yet called.
        result.setCallbacks(task.getCallbacks());
        if (task.hasCallback()) {
            // Only the first queued callback is invoked. A queued entry that does not implement
            // IVolleyCallback throws ClassCastException here.
            IVolleyCallback callback = (IVolleyCallback) task.getNextCallback();
            if (callback != null) {
                callback.onFinished(result);
            }
        }
    }
}
