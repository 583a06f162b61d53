/*
 * Holds a raw HTTP response as a status code, an input stream and string content, each of which
 * can be replaced after construction. The constructor stores the stream without reading it, so the
 * content and the stream are independent values.
 */
package com.telritec.mobile.common.entity;

import java.io.InputStream;

public class WebResponse {
    private int mHttpRequestCode;
    private InputStream mInputStream;
    private String mContent;

    public WebResponse(int httpRequestCode, InputStream inputStream, String result) {
        mHttpRequestCode = httpRequestCode;
        mInputStream = inputStream;
        mContent = result;
    }

    public int getHttpRequestCode() {
        return mHttpRequestCode;
    }

    public void setHttpRequestCode(int httpRequestCode) {
        mHttpRequestCode = httpRequestCode;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public void setInputStream(InputStream inputStream) {
        mInputStream = inputStream;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

}
