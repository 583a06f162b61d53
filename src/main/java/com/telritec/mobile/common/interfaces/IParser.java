package com.telritec.mobile.common.interfaces;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Parses input into a result of type T, read back through getResult after one of the parse calls.
 */
public interface IParser<T> {

    /**
     * Parse a Stream
     *
     * @param inputStream  input stream to parser
     * @param isCompressed true if inputStream is compressed, false otherwise
     */
    void parse(InputStream inputStream, boolean isCompressed);

    /**
     * Parse a JSONObject
     *
     * @param resultJSON json to parser
     */
    void parse(JSONObject resultJSON);

    /**
     * Get Parsed Object
     */
    T getResult();
}
