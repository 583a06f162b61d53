/*
 * Single-method callback that hands a JSON string to its implementer.
 */
package com.telritec.mobile.news.interfaces;

public interface IDidomiCallback {

    void jsIsInjected(String json);
}
